package org.openstreetmap.gui.jmapviewer.interfaces;

import java.io.IOException;

/** Stand-in for the old tile library's tile source: a named server of square map tiles. */
public interface TileSource {

    /** How a source's tiles are checked for updates. */
    enum TileUpdate {
        None, IfNoneMatch
    }

    String getName();

    int getMinZoom();

    int getMaxZoom();

    int getTileSize();

    String getTileUrl(int zoom, int tilex, int tiley) throws IOException;

    String getTileType();

    TileUpdate getTileUpdate();

    /** Fractional tile row of a latitude at a zoom. */
    double latToTileY(double lat, int zoom);

    double lonToTileX(double lon, int zoom);

    /** Latitude of a tile row's north edge. */
    double tileYToLat(int y, int zoom);

    double tileXToLon(int x, int zoom);
}
