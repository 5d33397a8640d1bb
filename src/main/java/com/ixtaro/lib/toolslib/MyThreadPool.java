package com.ixtaro.lib.toolslib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A second process-wide pool, kept apart from ThreadPool so that network reads and checks
 * queued here never wait behind ThreadPool's jobs. Threads are created on demand and reused.
 */
public class MyThreadPool {

    /**
     * volatile is required for the double-checked locking in get() to publish a fully built pool.
     */
    private static volatile MyThreadPool instance;
    private final ExecutorService executor;

    private MyThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        // A cached pool has no upper limit on threads, and idle ones end after 60 seconds.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "MyThreadPool-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM from exiting.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static MyThreadPool get() {
        if (instance == null) {
            synchronized (MyThreadPool.class) {
                if (instance == null) {
                    instance = new MyThreadPool();
                }
            }
        }
        return instance;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
