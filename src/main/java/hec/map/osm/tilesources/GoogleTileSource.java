package hec.map.osm.tilesources;

import org.openstreetmap.gui.jmapviewer.tilesources.MercatorTileSource;

/**
 * Base of the Google tile sources: 256-pixel web-Mercator tiles, whose addresses each source gives
 * in getTileUrl.
 */
public abstract class GoogleTileSource extends MercatorTileSource {

    public GoogleTileSource(String name) {
        // No base URL is passed, because each subclass gives whole addresses in getTileUrl.
        super(name, null);
    }
}
