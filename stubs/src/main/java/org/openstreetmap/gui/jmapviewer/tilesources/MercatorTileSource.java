package org.openstreetmap.gui.jmapviewer.tilesources;

import java.io.IOException;

import org.openstreetmap.gui.jmapviewer.OsmMercator;

/**
 * Stand-in for the old tile library's web-Mercator tile sources: 256-pixel PNG tiles at
 * base/zoom/x/y.png, zoom 0 to 18.
 */
public class MercatorTileSource extends AbstractTileSource {
    private final String name;
    protected final String baseUrl;

    public MercatorTileSource(String name, String baseUrl) {
        this.name = name;
        this.baseUrl = baseUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMinZoom() {
        return 0;
    }

    @Override
    public int getMaxZoom() {
        return 18;
    }

    @Override
    public int getTileSize() {
        return OsmMercator.TILE_SIZE;
    }

    @Override
    public String getTileUrl(int zoom, int tilex, int tiley) throws IOException {
        return baseUrl + "/" + zoom + "/" + tilex + "/" + tiley + "." + getTileType();
    }

    @Override
    public String getTileType() {
        return "png";
    }

    @Override
    public TileUpdate getTileUpdate() {
        // Every source here gives None, where the library's Mapnik source gives IfNoneMatch.
        return TileUpdate.None;
    }

    @Override
    public double latToTileY(double lat, int zoom) {
        return OsmMercator.LatToY(lat, zoom) / OsmMercator.TILE_SIZE;
    }

    @Override
    public double lonToTileX(double lon, int zoom) {
        return OsmMercator.LonToX(lon, zoom) / OsmMercator.TILE_SIZE;
    }

    @Override
    public double tileYToLat(int y, int zoom) {
        return OsmMercator.YToLat(y * OsmMercator.TILE_SIZE, zoom);
    }

    @Override
    public double tileXToLon(int x, int zoom) {
        return OsmMercator.XToLon(x * OsmMercator.TILE_SIZE, zoom);
    }
}
