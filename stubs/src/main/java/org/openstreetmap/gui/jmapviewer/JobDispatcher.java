package org.openstreetmap.gui.jmapviewer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Stand-in for the old tile library's job dispatcher: the worker threads that load tiles. */
public final class JobDispatcher {
    /**
     * Starts with one worker thread, where the library's dispatcher allows up to eight by default.
     */
    private static final ThreadPoolExecutor WORKERS = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), job -> {
                Thread worker = new Thread(job, "JobDispatcher worker");
                worker.setDaemon(true);
                return worker;
            });

    private JobDispatcher() {
    }

    public static synchronized void setMaxWorkers(int workers) {
        if (workers > WORKERS.getMaximumPoolSize()) {
            WORKERS.setMaximumPoolSize(workers);
            WORKERS.setCorePoolSize(workers);
        } else {
            WORKERS.setCorePoolSize(workers);
            WORKERS.setMaximumPoolSize(workers);
        }
    }

    static void execute(Runnable job) {
        WORKERS.execute(job);
    }
}
