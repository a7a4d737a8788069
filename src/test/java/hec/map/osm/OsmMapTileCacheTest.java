/*
 * Tests the shared tile loader with a source that counts its URL requests and holds each one at a
 * latch. Two requests for one tile share one fetch and both listeners hear of it, and a later
 * request is answered from memory. A listener removed with stop hears nothing, a queued tile still
 * loads for a second listener when the listener that queued it stops, even twice, and main starts
 * one more loader thread.
 */
package hec.map.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openstreetmap.gui.jmapviewer.Tile;
import org.openstreetmap.gui.jmapviewer.interfaces.TileCache;
import org.openstreetmap.gui.jmapviewer.interfaces.TileLoaderListener;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

/** The shared tile loader fetches each tile once, tells every listener that asked, and none that stopped. */
public class OsmMapTileCacheTest {

    /** Counts its tile fetches; each fetch waits until the gate opens. */
    private static class CountingSource extends OsmTileSource.Mapnik {
        /**
         * fetches counts getTileUrl calls, each of which is one fetch of a tile; gate holds every
         * fetch until it is counted down once, and tests that need no hold open it first.
         */
        final AtomicInteger fetches = new AtomicInteger();
        final CountDownLatch gate = new CountDownLatch(1);

        @Override
        public String getName() {
            return "Counting";
        }

        @Override
        public String getTileUrl(int zoom, int tilex, int tiley) throws IOException {
            // Counted before waiting, so a fetch held at the gate already shows in the count.
            fetches.incrementAndGet();
            try {
                gate.await();
            } catch (InterruptedException ex) {
                throw new IOException(ex);
            }
            return super.getTileUrl(zoom, tilex, tiley);
        }
    }

    private static class Listener implements TileLoaderListener {
        /**
         * Counts down on the first callback, success or not, so awaiting it tells whether the
         * listener was ever told.
         */
        final CountDownLatch told = new CountDownLatch(1);

        public void tileLoadingFinished(Tile tile, boolean success) {
            told.countDown();
        }

        public TileCache getTileCache() {
            return null;
        }
    }

    @BeforeClass
    public static void serveTiles() throws Exception {
        TileServerStandIn.serve();
    }

    @Test
    public void oneFetchTellsEveryListenerAndLaterRequestsComeFromMemory() throws Exception {
        CountingSource source = new CountingSource();
        source.gate.countDown();
        Listener first = new Listener(), second = new Listener();
        OsmMapTileCache cache = OsmMapTileCache.getDefault();
        // loadTile returns what it can answer at once: nothing here, since tile 1,1 at zoom 3 is
        // not loaded yet, and one entry below once it is.
        assertTrue(cache.loadTile(Arrays.asList(new OsmTileRequest(source, 1, 1, 3, first), new OsmTileRequest(source, 1, 1, 3, second))).isEmpty());
        assertTrue(first.told.await(10, TimeUnit.SECONDS));
        assertTrue(second.told.await(10, TimeUnit.SECONDS));
        assertEquals(1, cache.loadTile(Collections.singletonList(new OsmTileRequest(source, 1, 1, 3, first))).size());
        // One URL request in all: the second listener joined the first fetch and the third request
        // was answered from memory.
        assertEquals(1, source.fetches.get());
    }

    @Test
    public void aListenerThatStoppedIsNotTold() throws Exception {
        CountingSource source = new CountingSource();
        Listener stays = new Listener(), stops = new Listener();
        OsmMapTileCache cache = OsmMapTileCache.getDefault();
        cache.loadTile(Arrays.asList(new OsmTileRequest(source, 2, 2, 3, stays), new OsmTileRequest(source, 2, 2, 3, stops)));
        // stop runs while the fetch waits at the closed gate, so the result arrives only after the
        // listener was removed.
        cache.stop(stops);
        source.gate.countDown();
        assertTrue(stays.told.await(10, TimeUnit.SECONDS));
        // Count still 1: the callback never reached the stopped listener.
        assertEquals(1, stops.told.getCount());
    }

    @Test
    public void aQueuedTileStillLoadsForTheOthersWhenTheListenerThatQueuedItStops() throws Exception {
        CountingSource source = new CountingSource();
        Listener queues = new Listener(), joins = new Listener();
        CountDownLatch dispatching = new CountDownLatch(1);
        OsmMapTileCache cache = OsmMapTileCache.getDefault();
        // the loader's dispatcher waits on this request until the gate opens, so the next batch stays queued
        cache.loadTile(Collections.singletonList(new OsmTileRequest(source, 4, 4, 3, new Listener()) {
            @Override
            public TileSource getmTileSource() {
                if ("LoadPendingRunnable".equals(Thread.currentThread().getName())) {
                    dispatching.countDown();
                    try {
                        source.gate.await();
                    } catch (InterruptedException ex) {
                        throw new IllegalStateException(ex);
                    }
                }
                return super.getmTileSource();
            }
        }));
        // With the dispatcher held, both requests for tile 5,5 below can only wait in the queue.
        assertTrue(dispatching.await(10, TimeUnit.SECONDS));
        cache.loadTile(Collections.singletonList(new OsmTileRequest(source, 5, 5, 3, queues)));
        cache.loadTile(Collections.singletonList(new OsmTileRequest(source, 5, 5, 3, joins)));
        // queues made the queued request but joins still wants the tile, so stopping queues must
        // keep the request for joins.
        cache.stop(queues);
        // stopping it again must not drop the request either
        cache.stop(queues);
        // Opening the gate frees the dispatcher and lets the held fetches finish.
        source.gate.countDown();
        assertTrue(joins.told.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void mainStartsTheTileLoaderService() {
        // The default loader is created first so its thread already exists when counting; main
        // must then add exactly one more thread of that name.
        OsmMapTileCache.getDefault();
        long before = loaders();
        OsmMapTileCache.main(new String[0]);
        assertEquals(before + 1, loaders());
    }

    private static long loaders() {
        // Counts live threads named LoadPendingRunnable across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && "LoadPendingRunnable".equals(t.getName())).count();
    }
}
