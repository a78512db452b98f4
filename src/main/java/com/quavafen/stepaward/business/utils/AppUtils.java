/*
 * Stores one volatile timestamp from SystemClock.elapsedRealtime. That clock counts from boot,
 * including sleep, and does not jump when the wall clock changes. checkState only refreshes this
 * timestamp.
 */
package com.quavafen.stepaward.business.utils;

import android.os.SystemClock;

/**
 * Remembers when the app last came back to the front (e.g. from a system settings screen).
 */
public final class AppUtils {

    private static volatile long lastResumedAt;

    private AppUtils() {
    }

    public static void onAppResumed() {
        lastResumedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Called by pages that check permissions again on resume.
     */
    public static void checkState() {
        onAppResumed();
    }

    public static long getLastResumedAt() {
        return lastResumedAt;
    }
}
