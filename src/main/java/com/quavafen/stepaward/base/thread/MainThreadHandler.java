/*
 * Gives every caller one Handler bound to the main Looper. Work posted from any thread, with or
 * without a delay, therefore runs in posting order on the main thread. Passing back the same
 * Runnable instance withdraws it while it is still pending.
 */
package com.quavafen.stepaward.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one shared Handler.
 */
public final class MainThreadHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {
    }

    /**
     * Runs at once when called on the main thread, otherwise posts.
     */
    public static void runOnMainThread(Runnable runnable) {
        // Comparing Loopers tells whether the caller already is the main thread, where posting
        // would only delay the work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
