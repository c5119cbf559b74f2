/*
 * Lazily created singleton over a cached thread pool: threads named sdk-pool are made on demand
 * and reused when idle. They are daemon threads, so running tasks do not keep the process from
 * exiting.
 */
package com.game.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService mPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sdk-pool");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        mPool.execute(task);
    }
}
