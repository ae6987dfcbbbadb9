/*
 * Thin wrapper running Runnables on a cached thread pool owned by each instance.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executes tasks on a cached thread pool.
 */
public final class TaskExecutor {

    /**
     * Threads are created on demand and reused when idle; this class never shuts the pool down.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Puts a Runnable to thread pool to be executed.
     * 
     * @param r, what to run
     */
    public final void execute(Runnable r) {
        executor.execute(r);
    }
}
