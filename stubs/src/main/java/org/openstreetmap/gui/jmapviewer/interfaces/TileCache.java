package org.openstreetmap.gui.jmapviewer.interfaces;

import org.openstreetmap.gui.jmapviewer.Tile;

/** Stand-in for the old tile library's tile cache. */
public interface TileCache {

    Tile getTile(TileSource source, int x, int y, int z);

    void addTile(Tile tile);
}
