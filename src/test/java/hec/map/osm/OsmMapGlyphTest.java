/*
 * Draws an OsmMapGlyph into a 512 by 384 image and then polls the glyph's buffer, since tiles are
 * fetched and painted on worker threads. The first test checks where the view's tiles land, that a
 * late tile waits while the image lock is held, that a zoom onto a source that never answers shows
 * the old tiles scaled, and that a redraw and close end the executors. The other tests check that
 * a local display system paints and requests nothing, and how the image filter treats the
 * transparent marker colour.
 */
package hec.map.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectFactory;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openstreetmap.gui.jmapviewer.Tile;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

/**
 * Drawing: the glyph requests the tiles of its view from the tile server stand-in and paints them,
 * re-projected, where they belong in a latitude/longitude display.
 */
public class OsmMapGlyphTest {
    /** 160 by 120 degrees shown on 512 by 384 pixels: zoom 2, tile columns 0 and 1, rows 1 and 2. */
    private static final WorldRect VIEW = new WorldRect(-170, 60, -10, -60);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void serveTiles() throws Exception {
        // Starts the local tile server once per JVM and points the HTTP proxy at it, so every tile
        // URL is fetched from it.
        TileServerStandIn.serve();
    }

    /**
     * The display system is static and shared, so it is set here before the glyph is made; both
     * drawing tests set their own. Each call uses a new map file in the temporary folder, and the
     * caller polls for results after draw returns.
     */
    private OsmMapGlyph drawn(CoordinateReferenceSystem display, String sourceName) throws Exception {
        DisplayCoordinateReferenceSystem.getDefault().setCoordinateReferenceSystem(display);
        OsmMapObject map = (OsmMapObject) MapObjectFactory.createMapObject(new MapIdentifier(folder.newFile("map.osm").getPath()));
        map.setTileSource(OsmMapObject.findTileSourceByName(sourceName));
        MapPanel panel = new MapPanel(VIEW);
        panel.setSize(512, 384);
        OsmMapGlyph glyph = (OsmMapGlyph) MapGlyphFactory.createMapGlyph(panel, map);
        glyph.draw(new BufferedImage(512, 384, BufferedImage.TYPE_INT_ARGB).getGraphics(), new MapScale(VIEW, 512, 384));
        return glyph;
    }

    /**
     * Looks the tile up at zoom 2 in the shared cache; a tile missing from the cache counts as not
     * loaded.
     */
    private static boolean loaded(TileSource source, int x, int y) {
        Tile tile = OsmMapTileCache.getDefault().getTileCache().getTile(source, x, y, 2);
        return tile != null && tile.isLoaded();
    }

    /** Waits up to 10 seconds for the glyph's buffer to hold the colour at the point. */
    private static void assertPainted(OsmMapGlyph glyph, WorldRect view, double lon, double lat, int expected) throws InterruptedException {
        // Linear mapping into the buffer's pixels: for VIEW, longitude -130 gives (-130 + 170) *
        // 512 / 160 = 128 and latitude 30 gives (60 - 30) * 384 / 120 = 96.
        int px = (int) ((lon - view.w) * 512 / view.width()), py = (int) ((view.n - lat) * 384 / view.height());
        long until = System.currentTimeMillis() + 10000;
        // Polls every 50 ms until the colour appears or the deadline passes; the assertion below
        // then reports both colours in hex, with the point as the message.
        while (glyph.image.getRGB(px, py) != expected && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals(lon + "," + lat, Integer.toHexString(expected), Integer.toHexString(glyph.image.getRGB(px, py)));
    }

    @Test
    public void theViewsTilesArePaintedWhereTheyBelongAndAZoomShowsThemScaledUntilNewTilesCome() throws Exception {
        OsmMapGlyph glyph = drawn(TileDrawingThread.DEFAULT_LAT_LON, "Mapnik");
        TileSource source = glyph.drawingThread.tileSource;
        int[][] expected = new int[2][3];
        for (int x = 0; x <= 1; x++) {
            for (int y = 1; y <= 2; y++) {
                // The expected colour comes from fetching the same tile URL directly and sampling
                // one pixel of it.
                expected[x][y] = ImageIO.read(new URL(source.getTileUrl(2, x, y))).getRGB(128, 40);
                // a point a quarter of the way into the tile from its north-west corner
                assertPainted(glyph, VIEW, source.tileXToLon(x, 2) * 0.75 + source.tileXToLon(x + 1, 2) * 0.25,
                        source.tileYToLat(y, 2) * 0.75 + source.tileYToLat(y + 1, 2) * 0.25, expected[x][y]);
            }
        }
        // These tiles lie outside columns 0 to 1 and rows 1 to 2, so the view never asked for them
        // and none is in the cache as loaded.
        assertFalse(loaded(source, 2, 1));
        assertFalse(loaded(source, 0, 0));
        assertFalse(loaded(source, 0, 3));

        // a tile that comes late waits for the image lock that a draw holds, then is painted
        TileDrawingThread first = glyph.drawingThread;
        // Holds the lock as a draw does: while it is held the tile-finished callback must not
        // write into tileImage, so the pixel cleared to 0 keeps 0 through the 300 ms wait.
        synchronized (ImageLock.IMAGE_LOCK) {
            first.tileImage.setRGB(128, 40, 0);
            first.tileLoadingFinished(OsmMapTileCache.getDefault().getTileCache().getTile(source, 0, 1, 2), true);
            Thread.sleep(300);
            assertEquals(0, first.tileImage.getRGB(128, 40));
        }
        // An empty task queued behind the callback's work; once get returns, the late tile is
        // expected to be painted and the pixel to hold its colour from the server again.
        first.executor.submit(() -> null).get();
        assertEquals(expected[0][1], first.tileImage.getRGB(128, 40));

        // zoom in twice on tile 1,1 with a source whose tiles never come
        ((OsmMapObject) glyph.getMap()).setTileSource(new OsmTileSource.Mapnik() {
            @Override
            public String getName() {
                return "Unreachable";
            }

            @Override
            public String getTileUrl(int zoom, int tilex, int tiley) throws IOException {
                throw new IOException("no tile server");
            }
        });
        // 80 by 60 degrees on the same 512 by 384 pixels, half the width and height of VIEW, so
        // old tiles appear at twice their size.
        WorldRect zoomed = new WorldRect(-90, 60, -10, 0);
        glyph.draw(new BufferedImage(512, 384, BufferedImage.TYPE_INT_ARGB).getGraphics(), new MapScale(zoomed, 512, 384));
        glyph.executor.submit(() -> null).get();
        // -67.5 is a quarter across column 1 (-90 to 0) and 50 about a quarter down row 1 (about
        // 66.5 to 0), the point sampled before, now at pixel 144, 64.
        assertPainted(glyph, zoomed, -67.5, 50, expected[1][1]);

        // the redraw ended the first draw's worker; closing the layer ends the rest
        assertTrue(first.executor.awaitTermination(10, TimeUnit.SECONDS));
        // close has to shut down both the current drawing thread's executor and the glyph's own;
        // awaitTermination returns true only after shutdown was asked for and every task ended.
        glyph.close();
        assertTrue(glyph.drawingThread.executor.awaitTermination(10, TimeUnit.SECONDS));
        assertTrue(glyph.executor.awaitTermination(10, TimeUnit.SECONDS));
    }

    @Test
    public void aLocalDisplaySystemDrawsAndRequestsNothing() throws Exception {
        // A LOCAL_CS display system with metre axes, in which the glyph is expected to paint
        // nothing and ask for no tile.
        OsmMapGlyph glyph = drawn(CRS.getDefault().parseWkt("LOCAL_CS[\"Local CS\", LOCAL_DATUM[\"Unknown\", 0],"
                + " UNIT[\"metre\", 1], AXIS[\"X\", EAST], AXIS[\"Y\", NORTH]]"), "Cycle Map");
        glyph.executor.submit(() -> null).get();
        // The extra half second gives any late tile work time to paint before every pixel is
        // checked to be fully transparent.
        Thread.sleep(500);
        for (int x = 0; x < 512; x++) {
            for (int y = 0; y < 384; y++) {
                assertEquals(0, glyph.image.getRGB(x, y));
            }
        }
        // No loading listener left in the shared cache and tile 0,1 of this source not loaded show
        // that nothing was requested.
        assertTrue(OsmMapTileCache.getDefault().loadingListeners.isEmpty());
        assertFalse(loaded(glyph.drawingThread.tileSource, 0, 1));
    }

    @Test
    public void theTransparentMarkerTurnsOpaqueWhite() {
        TileDrawingThread.RGBImageFilterImpl filter = new TileDrawingThread.RGBImageFilterImpl();
        // Only TRANSPARENT_COLOR becomes opaque white; any other value, here one with alpha 0,
        // passes through unchanged.
        assertEquals(0xFFFFFFFF, filter.filterRGB(0, 0, TileDrawingThread.TRANSPARENT_COLOR.getRGB()));
        assertEquals(0x0001FF02, filter.filterRGB(0, 0, 0x0001FF02));
    }
}
