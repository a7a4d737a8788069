package org.openstreetmap.gui.jmapviewer.tilesources;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

/** Stand-in for the old tile library's base of tile sources: a source shows as its name. */
public abstract class AbstractTileSource implements TileSource {

    @Override
    public String toString() {
        return getName();
    }
}
