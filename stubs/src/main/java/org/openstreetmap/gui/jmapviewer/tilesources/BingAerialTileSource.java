package org.openstreetmap.gui.jmapviewer.tilesources;

/** Stand-in for the old tile library's Bing aerial source, whose tiles are addressed by quadkey. */
public class BingAerialTileSource extends MercatorTileSource {

    public BingAerialTileSource() {
        super("Bing Aerial Maps", "http://ecn.t2.tiles.virtualearth.net/tiles/a");
    }

    /** One base-4 digit a zoom level, from the top: bit 0 from x, bit 1 from y. */
    @Override
    public String getTileUrl(int zoom, int tilex, int tiley) {
        StringBuilder quadkey = new StringBuilder();
        for (int bit = zoom - 1; bit >= 0; bit--) {
            quadkey.append(((tilex >> bit) & 1) + 2 * ((tiley >> bit) & 1));
        }
        return baseUrl + quadkey + ".jpeg?g=587";
    }
}
