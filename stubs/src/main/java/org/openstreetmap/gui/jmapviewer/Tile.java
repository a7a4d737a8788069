package org.openstreetmap.gui.jmapviewer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.openstreetmap.gui.jmapviewer.interfaces.TileLoaderListener;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

/**
 * Stand-in for the old tile library's tile: one image of a source at x, y and zoom, fetched over
 * HTTP on the job dispatcher's workers.
 */
public class Tile {
    private static final Logger LOG = Logger.getLogger(Tile.class.getName());
    private final TileSource source;
    private final int xtile;
    private final int ytile;
    private final int zoom;
    private volatile BufferedImage image;
    private volatile TileLoaderListener listener;

    public Tile(TileSource source, int xtile, int ytile, int zoom) {
        this.source = source;
        this.xtile = xtile;
        this.ytile = ytile;
        this.zoom = zoom;
    }

    public static String getTileKey(TileSource source, int xtile, int ytile, int zoom) {
        return zoom + "/" + xtile + "/" + ytile + "@" + source.getName();
    }

    public String getKey() {
        return getTileKey(source, xtile, ytile, zoom);
    }

    public boolean isLoaded() {
        return image != null;
    }

    public int getXtile() {
        return xtile;
    }

    public int getYtile() {
        return ytile;
    }

    public void paint(Graphics g, int x, int y) {
        if (image != null) {
            g.drawImage(image, x, y, null);
        }
    }

    public void setListener(TileLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; a worker fetches the image, puts the loaded tile into the listener's cache
     * and tells the listener whether it succeeded.
     */
    public void loadTile() {
        JobDispatcher.execute(() -> {
            try {
                image = ImageIO.read(new URL(source.getTileUrl(zoom, xtile, ytile)));
            } catch (IOException ex) {
                LOG.log(Level.WARNING, "Tile " + getKey() + " not loaded", ex);
            }
            if (isLoaded()) {
                listener.getTileCache().addTile(this);
            }
            listener.tileLoadingFinished(this, isLoaded());
        });
    }
}
