/*
 * Mutable request naming one tile by its source and x, y and z values, plus the fixed listener to
 * notify when it loads. OsmMapTileCache builds its tile key from the source and those three
 * values. Changing them after loadTile has seen the request therefore changes which tile it refers
 * to.
 */
package hec.map.osm;

import org.openstreetmap.gui.jmapviewer.interfaces.TileLoaderListener;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

public class OsmTileRequest {
    
    private int x;
    private int y;
    private int z;
    
    private TileSource tileSource;
    
    /**
     * Final, unlike the coordinates; stop compares it with equals to find this listener's queued
     * requests.
     */
    private final TileLoaderListener tileLoaderListener;
    
    public OsmTileRequest(TileSource ts, int x, int y, int z, TileLoaderListener jl) {
        this.tileSource = ts;
        this.x = x;
        this.y = y;
        this.z = z;
        this.tileLoaderListener = jl;
    }
    
    public TileLoaderListener getTileLoaderListener() {
        return tileLoaderListener;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }
    
    public TileSource getmTileSource() {
        return tileSource;
    }
    
    public void setmTileSource(TileSource ts) {
        this.tileSource = ts;
    }
    
}
