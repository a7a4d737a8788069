/*
 * Paints map tiles into an off-screen ARGB image the size of the viewport and copies that image
 * onto the map graphics on every draw. A change of viewport size, visible world rectangle or tile
 * source makes draw build a new image and stretch the old one into it as a placeholder. It then
 * stops the running TileDrawingThread and submits a new one to a single-thread executor. Property
 * change events mark the layer for repainting and ask the map panel to paint on the Swing event
 * thread. Swapping the image and reading it both hold ImageLock.IMAGE_LOCK.
 */
package hec.map.osm;

import hec.map.LayerSelectionFactory;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;
import hec.map.crs.CRSException;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.openstreetmap.gui.jmapviewer.MemoryTileCache;
import org.openstreetmap.gui.jmapviewer.interfaces.TileCache;

public class OsmMapGlyph extends MapGlyph implements PropertyChangeListener {
    
    private static final Logger logger = Logger.getLogger(OsmMapGlyph.class.getName());
    
    OsmMapAttributeSet attributeSet;
    
    TileCache tileCache;
    
    static {
        // Runs once at class load, mapping this glyph class to its selection panel and the OsmMap
        // attribute name to its attribute set.
        LayerSelectionFactory.addMapping(OsmMapGlyph.class.getName(), OsmMapGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping(OsmMapAttributeSet.NAME, OsmMapAttributeSet.class.getName());
    }
    
    protected static final Point[] move = { new Point(1, 0), new Point(0, 1), new Point(-1, 0), new Point(0, -1) };
    
    
    public OsmMapGlyph(final MapPanel mapPanel, OsmMapObject map) throws CRSException {
        super(mapPanel, map);
        tileCache  = new MemoryTileCache();
        ((OsmMapObject)getMap()).addPropertyChangeListener(this);
    }
    
    @Override
    public void close() {
        ((OsmMapObject)getMap()).removePropertyChangeListener(this);
        // Stops drawing in progress, then shuts the executor down; shutdown accepts no new tasks
        // but does not interrupt one already running.
        if(drawingThread != null) {
            drawingThread.stop();
        }
        executor.shutdown();
    }
    
    @Override
    protected void init() {
    }
    
    @Override
    public WorldRect getBounds() {
        return super.getBounds();
    }
    
    /**
     * Starts true, so the first draw always builds an image and starts a drawing thread.
     */
    boolean repaint = true;
    
    WorldRect lastWorldRect;
    
    BufferedImage image;
    
    BufferedImage previousImage = null;
    
    ExecutorService executor = Executors.newFixedThreadPool(1);
    
    Future future = null;
    
    long lastUpdate;
    
    TileDrawingThread drawingThread = null;
    
    @Override
    public void draw(Graphics graphics, MapScale mapScale) {
        Dimension size = this.getMapPanel().viewport().getSize();
        // A resize, e.g. from 800x600 to 1024x768, needs a new image because the old one no longer
        // matches the panel.
        if(image == null || image.getWidth() != size.getWidth() || image.getHeight() != size.getHeight()) {
            repaint = true;
        }
        
        if(lastWorldRect == null || !mapScale.getWorldRect().equals(lastWorldRect)) {
            repaint = true;
        }
        
        
        
        if(repaint){
            if(drawingThread != null) {
                drawingThread.stop();
            }
            synchronized(ImageLock.IMAGE_LOCK){
                previousImage = image;
                image = new BufferedImage((int)size.getWidth(), (int)size.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = (Graphics2D)image.getGraphics();
                // Clear makes every pixel transparent; Src then copies the old pixels, alpha
                // included, instead of blending them.
                g2d.setComposite(AlphaComposite.Clear);
                g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
                g2d.setComposite(AlphaComposite.Src);
                if(previousImage != null) {
                    // scale the previous image into the new view until the tiles are redrawn
                    AffineTransform atr = new AffineTransform();
                    // Mapping the area the old image showed into the new scale gives where to draw
                    // it and how large. E.g. after zooming out, an 800x600 image whose area maps
                    // to 400x300 at (200,150) is moved by (200,150) and scaled by 0.5.
                    LocalRect lr = mapScale.wr2lr(lastWorldRect);
                    atr.translate(lr.l, lr.t);
                    atr.scale((double)lr.width()/(double)previousImage.getWidth(), (double)lr.height()/(double)previousImage.getHeight());
                    g2d.drawImage(previousImage, atr, null);
                }                
                g2d.dispose();
            }
        }
        lastWorldRect = mapScale.getWorldRect();
        AffineTransform atr = new AffineTransform();
        Graphics2D g2d = (Graphics2D)graphics.create();
        g2d.setComposite(AlphaComposite.SrcOver);
        synchronized(ImageLock.IMAGE_LOCK){
            g2d.drawImage(image, atr, null);
        }
        
        if(repaint){
            // The new thread gets the freshly created image to fill; repaint is cleared only after
            // the thread is built.
            drawingThread = new TileDrawingThread(image, this, mapScale, ((OsmMapObject)this.getMap()).getTileSource(), tileCache);
            drawingThread.initialize();
            repaint = false;
            
            executor.submit((Callable)drawingThread);
        }
        
        g2d.dispose();
        
    }
    
    @Override
    public boolean isRepaintNeeded() {
        return super.isRepaintNeeded() || repaint;
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
        // A new tile source needs fresh tiles, so it sets repaint too; a drawn tile only needs the
        // current image copied to the panel again.
        if("TileSource".equalsIgnoreCase(evt.getPropertyName())) {
            repaint = true; // when the tile souce changes, we will want to repaint the tiles
            this.setRepaintNeeded(true);
            this.repaintMap();
        } else if("TileImageDrawn".equalsIgnoreCase(evt.getPropertyName())) {
            this.setRepaintNeeded(true);
            this.repaintMap();
        }
    }
    
    private void repaintMap() {
        Runnable run = new Runnable() {
            public void run() {
                getMapPanel().paintMap();
            }
        };
        // paintMap runs at once on the event dispatch thread and is queued onto it from any other
        // thread.
        if(SwingUtilities.isEventDispatchThread())
            run.run();
        else
            SwingUtilities.invokeLater(run);
    }
    
    
}
