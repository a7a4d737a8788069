package org.openstreetmap.gui.jmapviewer.interfaces;

import org.openstreetmap.gui.jmapviewer.Tile;

/** Stand-in for the old tile library's listener of tile loads. */
public interface TileLoaderListener {

    void tileLoadingFinished(Tile tile, boolean success);

    /** The cache that a loaded tile is put into. */
    TileCache getTileCache();
}
