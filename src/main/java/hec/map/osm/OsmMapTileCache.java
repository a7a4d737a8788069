/*
 * Process-wide tile loader that merges requests from many listeners, so a tile already requested
 * is not requested again. loadTile returns the tiles already loaded in tileCache and queues the
 * rest as one batch. A background thread takes batches from pendingQueues and starts each tile's
 * load with this object as its listener. tileLoadingFinished then passes the tile to every
 * listener registered under its key. loadingListeners serves both as the set of tiles in flight
 * and as their subscriber lists, and every access to it or to the queues holds lock.
 */
package hec.map.osm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import org.openstreetmap.gui.jmapviewer.JobDispatcher;
import org.openstreetmap.gui.jmapviewer.MemoryTileCache;
import org.openstreetmap.gui.jmapviewer.Tile;
import org.openstreetmap.gui.jmapviewer.TileController;
import org.openstreetmap.gui.jmapviewer.interfaces.TileCache;
import org.openstreetmap.gui.jmapviewer.interfaces.TileLoaderListener;

public class OsmMapTileCache implements TileLoaderListener {
    
    /**
     * Eagerly built singleton, so the sender thread starts as soon as the class is first used.
     */
    private static final OsmMapTileCache instance = new OsmMapTileCache();
    
    public static OsmMapTileCache getDefault() {
        return instance;
    }
    
    String cacheDir;
    
    TileCache tileCache;
    
    Map<String, TileController> tileControllers;
    
    Map<String, Collection<TileLoaderListener>> loadingListeners;
    
    BlockingQueue<Queue<OsmTileRequest>> pendingQueues;
    
    private final int maxWorkers;
    
    ExecutorService executor;
    
    final Object lock;
    
    private OsmMapTileCache() {
        tileCache  = new MemoryTileCache();
        tileControllers = new HashMap<String, TileController>();
        loadingListeners = new HashMap<String, Collection<TileLoaderListener>>();
        pendingQueues = new LinkedBlockingQueue<Queue<OsmTileRequest>>();
        maxWorkers = 5;
        lock = new Object();
        
        // The sender thread loops forever and blocks on take while no batch is waiting.
        Thread senderThread = new Thread(new LoadPendingRunnable(), "LoadPendingRunnable");
        senderThread.start();
        
        JobDispatcher.setMaxWorkers(this.maxWorkers);
        
        // disk tile cache location, overridable by system property
        cacheDir = System.getProperty("java.io.tmpdir") + "/osmtilecache";
        // E.g. -Dosm.filecache.dir=/data/tiles makes cacheDir /data/tiles; otherwise it is
        // java.io.tmpdir followed by /osmtilecache.
        cacheDir = System.getProperty("osm.filecache.dir", cacheDir);
        
    }
    
    /**
     * Holds both the instance monitor and lock; stop and tileLoadingFinished take only lock, so
     * they are excluded too. Tiles not returned here arrive later through each request's listener.
     */
    public synchronized List<Tile> loadTile(Collection<OsmTileRequest> requests) {
        List<Tile> loaded = new ArrayList<Tile>();
        synchronized(lock) {
            Iterator<OsmTileRequest> iter = requests.iterator();
            Queue<OsmTileRequest> newreqs = new ConcurrentLinkedQueue<OsmTileRequest>();
            while(iter.hasNext()) {
                OsmTileRequest req = iter.next();
                Tile cached = tileCache.getTile(req.getmTileSource(), req.getX(), req.getY(), req.getZ());
                if(cached != null  && cached.isLoaded()) {
                    loaded.add(cached);
                } else {
                    String key = Tile.getTileKey(req.getmTileSource(), req.getX(), req.getY(), req.getZ());
                    Collection<TileLoaderListener> listeners = null;
                    // When the key is already tracked, the listener just joins it and no second
                    // request is queued. E.g. two views asking for tile (3,5,4) cause one load,
                    // and both are told.
                    if((listeners = loadingListeners.get(key)) != null) {
                        listeners.add(req.getTileLoaderListener());
                    } else {
                        listeners = new ArrayList<TileLoaderListener>();
                        listeners.add(req.getTileLoaderListener());
                        loadingListeners.put(key, listeners);
                        newreqs.add(req);
                    }
                }
            }
            // Only non-empty batches are queued, so the sender never takes a batch with nothing to
            // send.
            if(!newreqs.isEmpty()) {
                pendingQueues.add(newreqs);
            }
        }
        return loaded;
    } // loadTile()
    
    /**
     * Removes the listener's queued requests that no other listener waits for, and its
     * registrations for tiles in flight; requests already sent still load but it is no longer told.
     */
    public void stop(TileLoaderListener listener) {
        synchronized(lock) {
            Iterator<Queue<OsmTileRequest>> iter = pendingQueues.iterator();
            while(iter.hasNext()) {
                while(iter.hasNext()) {
                    Queue<OsmTileRequest> queue = iter.next();
                    Iterator<OsmTileRequest> reqiter = queue.iterator();
                    while(reqiter.hasNext()) {
                        OsmTileRequest req = reqiter.next();
                        Collection<TileLoaderListener> waiting = loadingListeners.get(Tile.getTileKey(req.getmTileSource(), req.getX(), req.getY(), req.getZ()));
                        // A queued request is dropped only when it is this listener's and no other
                        // listener waits on that tile; a shared tile stays queued for the others.
                        // Batches left empty are then removed.
                        if(req.getTileLoaderListener().equals(listener) && (waiting == null || waiting.size() == 1 && waiting.contains(listener))) {
                            reqiter.remove();
                        }
                    }
                    if(queue.isEmpty()) {
                        iter.remove();
                    }
                }
            }
            
            // now that we have removed the requests, lets detemine if this listener is listening
            // for any other tiles that may be loading and remove it so that it may not receive any updates.
            Iterator<String> tilekeyiter = loadingListeners.keySet().iterator();
            while(tilekeyiter.hasNext()) {
                String key = tilekeyiter.next();
                Collection<TileLoaderListener> lists = loadingListeners.get(key);
                // Unsubscribes the listener from every tile key and drops keys left with no
                // listeners. Those tiles are then no longer tracked, so a later loadTile queues
                // them again.
                lists.remove(listener);
                if(lists.isEmpty()) {
                    tilekeyiter.remove();
                }
            }
            
        }
    }
    
    @Override
    public void tileLoadingFinished(Tile tile, boolean success) {
        
        // Listeners are removed under lock but notified after it is released, so callbacks run
        // without holding lock.
        Collection<TileLoaderListener> listeners = null;
        synchronized(lock) {
            String key = tile.getKey();
            listeners = loadingListeners.get(key);
            // the tile is done, so its listeners no longer need to be tracked
            if(listeners != null) {
                loadingListeners.remove(key);
            }
        }
        if(listeners != null) {
            for(TileLoaderListener resp : listeners) {
                if(resp == null) {
                    continue;
                }
                resp.tileLoadingFinished(tile, success);
            }
        }
        
    }
    
    private class LoadPendingRunnable implements Runnable {
        
        /**
         * Fair semaphore with maxWorkers permits; one permit is taken per batch and returned when
         * that batch's loads have been started.
         */
        Semaphore semaphore = new Semaphore(maxWorkers, true);
        
        public void run() {
            while(true) {
                try {
                    // The permit is taken before blocking on take. The batch is then sent on this
                    // same thread, which releases the permit when it finishes.
                    semaphore.acquire();
                    Queue<OsmTileRequest> pending = pendingQueues.take();
                    new SendRequestForPendingRunnable(pending, semaphore).run();
                } catch (InterruptedException ex) {
                    // An interrupt is printed and the loop carries on.
                    ex.printStackTrace();
                }
            }
        }
    }
    
    public TileCache getTileCache() {
        return tileCache;
    }
    
    private class SendRequestForPendingRunnable implements Runnable {
        
        Queue<OsmTileRequest> pending;
        
        Semaphore semaphore;
        
        public SendRequestForPendingRunnable(Queue<OsmTileRequest> queue, Semaphore semaphore) {
            pending = queue;
            this.semaphore = semaphore;
        }
        
        public void run() {
            OsmTileRequest req = null;
            // Polls until the batch is empty; stop may remove requests from this queue at the same
            // time, and a null poll ends the loop.
            while(!pending.isEmpty() && ((req = pending.poll()) != null)) {
                Tile tile = new Tile(req.getmTileSource(), req.getX(), req.getY(), req.getZ());
                
                // Routes completion back through tileLoadingFinished, which notifies every
                // subscriber.
                tile.setListener(OsmMapTileCache.this);
                
                tile.loadTile();
                
            }
            // we just loaded all of the pending for this queue, so free up a thread for new requests
            semaphore.release();
        }
        
    }
    
    public static final void main(String[] args) {
        new OsmMapTileCache();
        
    }
    
}
