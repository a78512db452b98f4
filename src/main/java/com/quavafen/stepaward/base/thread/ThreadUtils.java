/*
 * Sends background work to one cached thread pool, which reuses idle threads and adds new ones as
 * needed. Delayed work and its cancellation go to the shared main-thread Handler, so a delayed
 * Runnable runs on the main thread, not in the pool.
 */
package com.quavafen.stepaward.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work on a shared pool; delayed work on the main thread.
 */
public final class ThreadUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MainThreadHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        MainThreadHandler.removeCallbacks(runnable);
    }
}
