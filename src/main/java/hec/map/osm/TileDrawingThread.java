/*
 * Draws web map tiles onto a display image. run first checks for a usable display coordinate
 * system, then updateTileBounds turns the view into a lat/lon extent, a zoom level and a tile
 * index range. drawTiles asks the shared OsmMapTileCache for those tiles and paints them into one
 * combined ARGB image. drawImage then re-projects that image from Mercator into the display system
 * and draws it onto the target image. Tiles that arrive later come through tileLoadingFinished and
 * are painted on a one-thread executor. Every step checks the volatile stopped flag, and drawing
 * happens under ImageLock.IMAGE_LOCK.
 */
package hec.map.osm;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openstreetmap.gui.jmapviewer.Tile;
import org.openstreetmap.gui.jmapviewer.interfaces.TileCache;
import org.openstreetmap.gui.jmapviewer.interfaces.TileLoaderListener;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

/**
 * One instance serves one view: the MapScale, tile range and combined image all belong to a single
 * drawing pass, and late-tile callbacks reuse them.
 */
public class TileDrawingThread implements Callable,  TileLoaderListener, Runnable {

    private final static Logger LOG = Logger.getLogger(TileDrawingThread.class.getName());
    /**
     * Both defaults stay null if their WKT fails to parse, so instances built with the short
     * constructor then carry null coordinate systems.
     */
    public static final CoordinateReferenceSystem DEFAULT_LAT_LON;
    public static final CoordinateReferenceSystem DEFAULT_MCRS;
    /**
     * Geographic WGS 84 (EPSG 4326) in degrees; tile row and column math is done in this system.
     */
    public static final String DEFAULT_LAT_WKT =
            "GEOGCS[\"WGS 84\",\n"
            + "    DATUM[\"WGS_1984\",\n"
            + "        SPHEROID[\"WGS 84\",6378137,298.257223563,\n"
            + "            AUTHORITY[\"EPSG\",\"7030\"]],\n"
            + "        AUTHORITY[\"EPSG\",\"6326\"]],\n"
            + "    PRIMEM[\"Greenwich\",0,\n"
            + "        AUTHORITY[\"EPSG\",\"8901\"]],\n"
            + "    UNIT[\"degree\",0.01745329251994328,\n"
            + "        AUTHORITY[\"EPSG\",\"9122\"]],\n"
            + "    AUTHORITY[\"EPSG\",\"4326\"]]";
    /**
     * Web Mercator (EPSG 3857) in metres; the combined tile image is laid out in this system
     * before it is re-projected for display.
     */
    public static final String DEFAULT_MER_WKT =
              "PROJCS[\"WGS 84 / Pseudo-Mercator\",\n"
            + "  GEOGCS[\"WGS 84\",\n"
            + "    DATUM[\"WGS_1984\",\n"
            + "      SPHEROID[\"WGS 84\", 6378137, 298.257223563, AUTHORITY[\"EPSG\",\"7030\"]],\n"
            + "      AUTHORITY[\"EPSG\",\"6326\"]],\n"
            + "    PRIMEM[\"Greenwich\", 0, AUTHORITY[\"EPSG\",\"8901\"]],\n"
            + "    UNIT[\"degree\", 0.01745329251994328, AUTHORITY[\"EPSG\",\"9122\"]],\n"
            + "    AUTHORITY[\"EPSG\",\"4326\"]],\n"
            + "  PROJECTION[\"Mercator_1SP\"],\n"
            + "  PARAMETER[\"central_meridian\",0],\n"
            + "  PARAMETER[\"scale_factor\",1],\n"
            + "  PARAMETER[\"false_easting\",0],\n"
            + "  PARAMETER[\"false_northing\",0],\n"
            + "  UNIT[\"metre\", 1, AUTHORITY[\"EPSG\",\"9001\"]],\n"
            + "  AXIS[\"X\",EAST],\n"
            + "  AXIS[\"Y\",NORTH],\n"
            + "  AUTHORITY[\"EPSG\",\"3857\"]]";

    /**
     * RGBImageFilterImpl compares packed ARGB values against this colour, so only pixels with zero
     * alpha and exactly these RGB values match.
     */
    public static final Color TRANSPARENT_COLOR = new Color(1, 255, 1, 0); // Fully transparent green
    static {
        // Locals are used so the final static fields are assigned exactly once in the finally
        // block, even when parsing throws.
        CoordinateReferenceSystem lat_lon = null;
        CoordinateReferenceSystem m_crs = null;
        try {
            lat_lon = CRS.getDefault().parseWkt(DEFAULT_LAT_WKT);
            m_crs = CRS.getDefault().parseWkt(DEFAULT_MER_WKT);
        } catch (CRSException ex) {
            LOG.log(Level.SEVERE, null, ex);
        } finally {
            DEFAULT_LAT_LON = lat_lon;
            DEFAULT_MCRS = m_crs;
        }
    }
    /**
     * Source of each instance's id; it goes up by one on every construction.
     */
    static int instanceCount = 0;
    /**
     * Transform cache shared by every instance made with the short constructor, so a CRS pair is
     * looked up once for all of them.
     */
    public static TransformCache defaultTransformCache = new TransformCache();

    public TileDrawingThread(Image img, PropertyChangeListener listner, MapScale mScale,
                        TileSource tileSrouce, TileCache tileCache ) {
        // Fills in the shared transform cache and the parsed Mercator and WGS 84 defaults.
        this(img, listner, mScale,tileSrouce, tileCache, defaultTransformCache, DEFAULT_MCRS, DEFAULT_LAT_LON);
    }
    //<editor-fold defaultstate="collapsed" desc="variables">
    //canceled or not
    volatile boolean stopped = false;
    /*
     *
     * Map scale
     */
    MapScale mapScale = null;
    /*
     * Tile Source
     */
    TileSource tileSource;
    /*
     * Tile Cache
     */
    TileCache tileCache;
    /*
     * Property change listner
     */
    PropertyChangeListener listener;
    /**
     * The image to be drawn on
     */
    final Image image;
    /*
    * Mercator coordinate system, which most web image tile sources comply with
    */
    protected CoordinateReferenceSystem mCrs;
    protected CoordinateReferenceSystem LAT_LON;
    /**
     * This is the result of image of all tiles combined together, images will be drawn
     * on this buffered image first, and then this image will be drawin on Image
     */
    BufferedImage tileImage = null;
    /**
     * Tile index bounds set by updateTileBounds; top and left are floored and bottom and right are
     * ceiled, so the range covers partly visible edge tiles.
     */
    double topTileY = 0;
    double bottomTileY = 0;
    double rightTileX = 0;
    double leftTileX = 0;
    /**
     * Column and row counts give the combined image's size in tiles.
     */
    int tileCols = 0;
    int tileRows = 0;
    int zoom;
    /**
     * Set by updateTileBounds, then moved onto tile edges by drawTiles; late-tile callbacks reuse
     * it.
     */
    WorldRect latLonRect;
    TransformCache transformCache;
    long id;
    /**
     * Null means use the default display coordinate system.
     */
    CoordinateReferenceSystem displayCrs = null;
//</editor-fold>
    public static final String TILE_IMAGE_DRAWN = "TileImageDrawn";
    /**
     * A single worker, so late tiles are painted one at a time; stop shuts it down.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);

//<editor-fold defaultstate="collapsed" desc="Public methods">
    public TileDrawingThread(Image img, PropertyChangeListener listner, MapScale mScale,
                        TileSource tileSrouce, TileCache tileCache, TransformCache cache, CoordinateReferenceSystem mCrs,
                        CoordinateReferenceSystem latlon) {
        id = instanceCount++;
        image = img;
        // Keeps its own MapScale built from mScale rather than the caller's reference.
        this.mapScale = new MapScale(mScale);
        this.listener = listner;
        this.tileSource = tileSrouce;
        this.tileCache = tileCache;
        this.transformCache = cache;
        this.mCrs = mCrs;
        LAT_LON = latlon;
    }

    /**
     * Clears the stop flag only, so the isStopped checks during drawing pass again.
     */
    public void initialize() {
        stopped = false;
    }

    /**
     * Stopping also tells the shared tile cache to drop this thread's pending requests, and ends
     * the worker that paints late tiles once the tiles it holds are done.
     */
    public synchronized void stop() {

        // The flag is set first so any running drawing step sees it. The cache then drops this
        // instance's requests. shutdown lets queued paints finish but refuses new ones.
        stopped = true;
        OsmMapTileCache.getDefault().stop(this);
        executor.shutdown();
    }

    public boolean isStopped() {
        return stopped;
    }


    /**
     * Runs the whole drawing pass on the calling thread and returns this object, so an instance
     * can also be submitted as a Callable.
     */
    @Override
    public Object call() throws Exception {
        this.run();
        return this;
    }

    /**
     * Sets the display coordinate system; when null the default display coordinate system is used.
     * @param displayCrs
     */
    public void setDisplayCoordinateReferenceSystem(CoordinateReferenceSystem displayCrs) {
        this.displayCrs = displayCrs;
    }

    /**
     * An explicitly set system wins; otherwise the application-wide default display system is
     * used.
     */
    private CoordinateReferenceSystem getDisplayCrs() {
        return displayCrs != null ? displayCrs : DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
    }
    //</editor-fold>

    @Override
    public void run() {
        CoordinateReferenceSystem dcs = getDisplayCrs();
        // Tiles cannot be placed without a geographic reference, so nothing is drawn when there is
        // no display system or its WKT contains "local cs" in any letter case.
        if (dcs == null || dcs.toWKT().toLowerCase().contains("local cs")) {
            Logger.getLogger(getClass().getName()).log(Level.INFO, "No Display Coordinate System or \"Local CS\" defined. Unable to draw Internet Map Tiles");
            return;
        }
        // Bounds are computed outside the lock; only the drawing holds IMAGE_LOCK, the same lock
        // the late-tile worker takes.
        updateTileBounds();
        synchronized (ImageLock.IMAGE_LOCK) {
            drawTiles(image, mapScale);
        }
    }

    /**
     * Computes the zoom level and the tile range covering the current view.
     */
    private void updateTileBounds() {
        CoordinateReferenceSystem dcs = getDisplayCrs();
        if (dcs == null || dcs.toWKT().toLowerCase().contains("local cs")) {
            Logger.getLogger(getClass().getName()).log(Level.INFO, "No Display Coordinate System or \"Local CS\" defined. Unable to draw Internet Map Tiles");
            return;
        }
        // The view's world rectangle, in display coordinates, becomes a lat/lon rectangle built
        // from its four transformed corners.
        latLonRect = transformRect(mapScale.getWorldRect(), dcs, LAT_LON);
        LocalRect localRect = mapScale.getViewRect();
        // Fixed at 256 for the zoom formula, while drawTiles sizes pixels with
        // tileSource.getTileSize().
        int tileSize = 256;
        double lonSpan = latLonRect.e - latLonRect.w;
        // A view crossing the antimeridian has e below w. For example, w=170 and e=-170 give -340,
        // and adding 360 gives a 20-degree span.
        if (lonSpan < 0) {
            lonSpan = lonSpan + 360;
        }
        // At zoom z the 360 degrees span 256·2^z pixels, so z = log2(360·viewWidth / span / 256).
        // Example: a 1024-pixel view spanning 45 degrees gives 360·1024/45/256 = 32, so zoom is 5.
        zoom = (int) Math.round(Math.log(360.0 * localRect.width() / lonSpan / tileSize) / Math.log(2));
        // Clamped to the range the tile source serves.
        zoom = zoom < tileSource.getMinZoom() ? tileSource.getMinZoom() : zoom;
        zoom = zoom > tileSource.getMaxZoom() ? tileSource.getMaxZoom() : zoom;
        // Tile rows grow southward, so the north edge gives the top row and the south edge the
        // bottom row.
        topTileY = Math.floor(tileSource.latToTileY(latLonRect.n, zoom));
        bottomTileY = Math.ceil(tileSource.latToTileY(latLonRect.s, zoom));
        rightTileX = Math.ceil(tileSource.lonToTileX(latLonRect.e, zoom));
        leftTileX = Math.floor(tileSource.lonToTileX(latLonRect.w, zoom));

        // Example: leftTileX 3 and rightTileX 6 give 3 columns, which the request loop covers as x
        // = 3, 4, 5.
        tileCols = (int) Math.abs(rightTileX - leftTileX);
        tileRows = (int) Math.abs(topTileY - bottomTileY);
    }

    private void drawTiles(Image image, MapScale scale) {
        if (tileSource == null) {
            return;
        }

        CoordinateReferenceSystem displayCrs = getDisplayCrs();
        if (displayCrs == null || displayCrs.toWKT().toLowerCase().contains("local cs")) {
            return;
        }
        // Moves the extent onto whole-tile edges so the combined image's geographic bounds match
        // its pixels exactly; this mutates the rectangle that late tiles reuse.
        latLonRect.n = tileSource.tileYToLat((int) topTileY, zoom);
        latLonRect.s = tileSource.tileYToLat((int) bottomTileY, zoom);
        latLonRect.e = tileSource.tileXToLon((int) rightTileX, zoom);
        latLonRect.w = tileSource.tileXToLon((int) leftTileX, zoom);

        int size = tileSource.getTileSize();


        // Reallocated only when its size changes, and cleared to transparent when new. A reused
        // image keeps tiles painted earlier at the same positions.
        if (tileImage == null || tileImage.getWidth() != tileCols * size || tileImage.getHeight() != tileRows * size) {
            tileImage = new BufferedImage(tileCols * size, tileRows * size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g_canvas = (Graphics2D) tileImage.getGraphics();
            g_canvas.setComposite(AlphaComposite.Clear);
            g_canvas.fillRect(0, 0, tileImage.getWidth(), tileImage.getHeight());
            g_canvas.setComposite(AlphaComposite.Src);
            g_canvas.dispose();
        }
        // One request per tile, column by column. Each request carries this object as a
        // TileLoaderListener.
        List<OsmTileRequest> requests = new ArrayList();

        for (int xTile = (int) leftTileX; xTile < rightTileX; xTile++) {
            for (int yTile = (int) topTileY; yTile < bottomTileY; yTile++) {
                // A stop before the cache is asked returns with nothing requested or drawn.
                if (!isStopped()) {
                    requests.add(new OsmTileRequest(tileSource, xTile, yTile, zoom, this));
                } else {
                    return;
                }
            }
        }
        // The returned list may hold null entries, which are skipped; tiles delivered later are
        // handled in tileLoadingFinished.
        List<Tile> tiles = OsmMapTileCache.getDefault().loadTile(requests);
        Iterator<Tile> tileIt = tiles.iterator();
        final Graphics2D g_canvas = (Graphics2D) tileImage.getGraphics();
        try {
            Tile tile;
            while (tileIt.hasNext()) {
                tile = tileIt.next();
                if (tile != null) {
                    // The subtraction is cast before multiplying. Example: tile x 5, leftTileX 3,
                    // size 256 gives dx = 512.
                    int dx = (int) (tile.getXtile() - leftTileX) * size;
                    int dy = (int) (tile.getYtile() - topTileY) * size;
                    // The cell is cleared first, then Src makes the tile's pixels, alpha included,
                    // replace the cell instead of blending with an older tile.
                    g_canvas.setComposite(AlphaComposite.Clear);
                    g_canvas.fillRect(dx, dy, size, size);
                    g_canvas.setComposite(AlphaComposite.Src);
                    tile.paint(g_canvas, dx, dy);
                }
            }
        } finally {
            g_canvas.dispose();
        }
        drawImage(tileImage, latLonRect, image, scale);
        // No event after a stop; the event's new value is the combined tile image.
        if (!isStopped()) {
            listener.propertyChange(new PropertyChangeEvent(this, TILE_IMAGE_DRAWN, null, tileImage));
        }
    }

    /**
     * Re-projects the combined tile image and draws it onto the target image.
     */
    private void drawImage(BufferedImage sim, WorldRect wr, Image img, MapScale ms) {
        Image im = null;
        WorldRect destRect = null;
        CoordinateReferenceSystem dcs = getDisplayCrs();
        try {
            // A stop before re-projection skips all drawing.
            if (isStopped()) {
                return;
            }
            // The tile-edge lat/lon extent becomes a Mercator rectangle, which is the frame of the
            // combined image.
            destRect = transformRect(wr, LAT_LON, mCrs);
            /* Transform the image */
            if (!mCrs.equals(dcs)) {
                im = transformLookup(mCrs, dcs).transform(sim, destRect.getRectangle2D());
            } else {
                im =  sim;
            }
        } catch (CRSException ex) {
            Logger.getLogger(OsmMapGlyph.class.getName()).log(Level.SEVERE, null, ex);
            return;
        } catch (NoClassDefFoundError nde) {
            // Image transform support may be unavailable at runtime
            Logger.getLogger(OsmMapGlyph.class.getName()).log(Level.SEVERE, null, nde);
        }

        try {
            /* Bounding box of the transformed corners and edge midpoints */
            WorldRect r_dest;

            // Eight sample points, walking the rectangle's corners and edge midpoints. Their
            // transformed bounding box follows a curved re-projected outline better than four
            // corners would.
            double[] X = new double[8];
            double[] Y = new double[8];

            /* Destination rectangle in native coordinates */
            r_dest = destRect;

            X[0] = r_dest.e;
            X[1] = r_dest.e;
            X[2] = r_dest.e;
            X[3] = r_dest.e - r_dest.width() / 2;
            X[4] = r_dest.w;
            X[5] = r_dest.w;
            X[6] = r_dest.w;
            X[7] = r_dest.e - r_dest.width() / 2;
            Y[0] = r_dest.n;
            Y[1] = r_dest.n - r_dest.height() / 2;
            Y[2] = r_dest.s;
            Y[3] = r_dest.s;
            Y[4] = r_dest.s;
            Y[5] = r_dest.n - r_dest.height() / 2;
            Y[6] = r_dest.n;
            Y[7] = r_dest.n;

            /* Transform destination to display coordinates */
            Transform trans = transformLookup(mCrs, dcs);
            try {
                if (trans != null) {
                    // Transforms the points in place. Without a transform they stay in Mercator.
                    trans.transform(X, Y, 0, X, Y, 0, 8);
                }
            } catch (CRSException ex) {
                Logger.getLogger(TileDrawingThread.class.getName()).log(Level.SEVERE, null, ex);
                return;
            } catch (NoClassDefFoundError nde) {
                throw nde;
            }
            double maxX, minX, maxY, minY;

            // The box around all eight transformed points becomes the destination rectangle in
            // display coordinates.
            maxX = Math.max(X[0], Math.max(X[1], Math.max(X[2], Math.max(X[3], Math.max(X[4], Math.max(X[5], Math.max(X[6], X[7])))))));
            minX = Math.min(X[0], Math.min(X[1], Math.min(X[2], Math.min(X[3], Math.min(X[4], Math.min(X[5], Math.min(X[6], X[7])))))));
            maxY = Math.max(Y[0], Math.max(Y[1], Math.max(Y[2], Math.max(Y[3], Math.max(Y[4], Math.max(Y[5], Math.max(Y[6], Y[7])))))));
            minY = Math.min(Y[0], Math.min(Y[1], Math.min(Y[2], Math.min(Y[3], Math.min(Y[4], Math.min(Y[5], Math.min(Y[6], Y[7])))))));
            r_dest = new WorldRect(minX, maxY, maxX, minY);

            if (isStopped()) {
                return;
            }
            /* Find new top-left bottom-right screen coordinates */
            /* what are the screen coordinates of the destination image crns now (native crs) */
            WorldRect rect = ms.getWorldRect();
            // Screen position is the offset from the view's west and north edges times the map
            // scale.
            double left = (r_dest.w - rect.w) * ms.getXScale();
            double right = (r_dest.e - rect.w) * ms.getXScale();
            double top = (r_dest.n - rect.n) * ms.getYScale();
            double bottom = (r_dest.s - rect.n) * ms.getYScale();

            // Screen pixels per source pixel. Example: a 768-pixel-wide tile image placed between
            // x=100 and x=484 gives scaleX 0.5.
            double scaleX = (right - left) / (sim.getWidth(null));
            double scaleY = (bottom - top) / (sim.getHeight(null));
            // Translate then scale, so source pixel (x, y) lands at (left + x·scaleX, top +
            // y·scaleY).
            AffineTransform at = new AffineTransform();
            at.translate(left, top);
            at.scale(scaleX, scaleY);
            /* Now draw  Image to the graphics context */
            if (isStopped()) {
                return;
            }
            // Reentrant here when run already holds the lock, and it serialises with the late-tile
            // worker.
            synchronized (ImageLock.IMAGE_LOCK) {
                Graphics2D g_im = (Graphics2D) img.getGraphics();
                // SrcOver keeps whatever lies under transparent, unloaded tile cells.
                g_im.setComposite(AlphaComposite.SrcOver);
                g_im.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g_im.setRenderingHint(RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_SPEED);
                g_im.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

                g_im.drawImage(im, at, null);
                g_im.dispose();
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Transforms a rectangle from one geographic coordinate system to another
     * @return re-projected rectangle
     */
    protected WorldRect transformRect(final WorldRect r, final CoordinateReferenceSystem srcCoorSys, final CoordinateReferenceSystem destCoorSys) {
        WorldRect rect = r;
        // A null rectangle is returned as null.
        if (rect == null) {
            LOG.log(Level.FINE, "MapGlph.transformRect() : NULL rectangle passed in as a parameter. Returning NULL");
            return rect;
        }
        double X[] = new double[4];
        double Y[] = new double[4];
        Transform t;
        t = transformLookup(srcCoorSys, destCoorSys);
        // Without a transform, the input rectangle is returned unchanged.
        if (t != null) {
            // Only the four corners are transformed here, unlike the eight points in drawImage.
            X[0] = r.e;
            Y[0] = r.n;
            X[1] = r.w;
            Y[1] = r.n;
            X[2] = r.w;
            Y[2] = r.s;
            X[3] = r.e;
            Y[3] = r.s;
            try {
                /* Transform the rectangle corners */
                t.transform(X, Y, 0, X, Y, 0, 4);
                // The result grows from an empty rectangle to the box around the transformed
                // corners. If the transform throws, rect is still the input and that is returned.
                rect = new WorldRect();
                final WorldPt pt = new WorldPt();
                pt.e = X[0];
                pt.n = Y[0];
                rect.grow(pt);
                pt.e = X[1];
                pt.n = Y[1];
                rect.grow(pt);
                pt.e = X[2];
                pt.n = Y[2];
                rect.grow(pt);
                pt.e = X[3];
                pt.n = Y[3];
                rect.grow(pt);
            } catch (CRSException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
        return rect;
    }

    /**
     * returns transform for the given coordinate systems
     */
    protected Transform transformLookup(CoordinateReferenceSystem srcCoorSys, CoordinateReferenceSystem destCoorSys) {
        // Transforms are cached per source and destination pair. A miss searches CRS.getDefault().
        Transform t = transformCache.get(srcCoorSys, destCoorSys);
        if (t == null) {
            try {
                t = CRS.getDefault().findTransform(srcCoorSys, destCoorSys, true);
                // putIfAbsent keeps the first stored transform when several instances share the
                // cache. On failure nothing is cached and null is returned.
                transformCache.putIfAbsent(srcCoorSys, destCoorSys, t);
            } catch (CRSException ex) {
                LOG.log(Level.SEVERE, null, ex);
            }
        }
        return t;

    }

    /**
     * Called by the tile loader for each finished request.
     */
    @Override
    public synchronized void tileLoadingFinished(final Tile tile, boolean success) {
        // Failed loads are ignored, so their cells stay as they were.
        if (!success) {
            return;
        }
        // Synchronized with stop(), so no tile is handed to the worker after stop() shuts it down.
        if (!isStopped()) {
            // Late tiles are painted on the single worker thread, so painting into the combined
            // image happens one tile at a time, and under the image lock that run() holds while it
            // draws.
            executor.submit(new Runnable() {

                // Uses the tile bounds, image and extent of the current pass. The tile's index
                // must fall inside that range to land on the image.
                public void run() {
                    synchronized (ImageLock.IMAGE_LOCK) {
                        int size = tileSource.getTileSize();
                        // Same offset rule as drawTiles: the tile index minus the range origin,
                        // times the tile size.
                        int dx = (int) (tile.getXtile() - leftTileX) * size;
                        int dy = (int) (tile.getYtile() - topTileY) * size;
                        final Graphics2D g_canvas = (Graphics2D) tileImage.getGraphics();
                        g_canvas.setComposite(AlphaComposite.Clear);
                        g_canvas.fillRect(dx, dy, size, size);
                        g_canvas.setComposite(AlphaComposite.Src);
                        tile.paint(g_canvas, dx, dy);
                        g_canvas.dispose();
                        // Every late tile redraws the whole combined image onto the target and
                        // sends its own event.
                        drawImage(tileImage, latLonRect, image, mapScale);
                        if (!isStopped()) {
                            listener.propertyChange(new PropertyChangeEvent(TileDrawingThread.this,
                                    TILE_IMAGE_DRAWN, null, tileImage));
                        }
                    }
                }
            });
        }
    }

    public TileCache getTileCache() {
        return tileCache;
    }

    /**
     * Replaces pixels of {@link TileDrawingThread#TRANSPARENT_COLOR} with opaque white.
     */
    public static class RGBImageFilterImpl extends RGBImageFilter {

        /**
         * Matches packed ARGB values exactly, so a pixel with the same RGB but nonzero alpha is
         * left as it is.
         */
        @Override
        public final int filterRGB(int x, int y, int rgb) {
           if (TileDrawingThread.TRANSPARENT_COLOR.getRGB() ==  rgb){
               // ORing with 0xFFFFFFFF sets every bit, so the result is always opaque white.
               return (0xFFFFFFFF | Color.WHITE.getRGB());
           }
           return rgb;
        }
    }

}
