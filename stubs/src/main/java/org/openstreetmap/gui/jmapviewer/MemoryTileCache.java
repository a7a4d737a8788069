package org.openstreetmap.gui.jmapviewer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.openstreetmap.gui.jmapviewer.interfaces.TileCache;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

/** Stand-in for the old tile library's memory cache: the most recently used tiles by key. */
public class MemoryTileCache implements TileCache {
    /**
     * Holds up to 1000 tiles, where the library's memory cache holds 200 by default.
     */
    private static final int CAPACITY = 1000;
    private final Map<String, Tile> tiles = Collections.synchronizedMap(new LinkedHashMap<String, Tile>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Tile> eldest) {
            return size() > CAPACITY;
        }
    });

    @Override
    public Tile getTile(TileSource source, int x, int y, int z) {
        return tiles.get(Tile.getTileKey(source, x, y, z));
    }

    @Override
    public void addTile(Tile tile) {
        tiles.put(tile.getKey(), tile);
    }
}
