/*
 * Keeps one lazily built, process-wide cached executor with numbered daemon threads; callers reach
 * it through get() and pass Runnables to submit, which returns the executor's Future.
 */
package com.ixtaro.lib.toolslib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide pool for short background jobs (uploads, database work). Threads are created on
 * demand and reused; idle ones end after 60 seconds.
 */
public class ThreadPool {

    private static volatile ThreadPool instance;
    private final ExecutorService executor;

    private ThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ThreadPool-" + count.incrementAndGet());
                // A running job does not keep the JVM from exiting.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static ThreadPool get() {
        // The unlocked check skips the lock once the pool exists; the locked recheck keeps two
        // threads from each building one.
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
