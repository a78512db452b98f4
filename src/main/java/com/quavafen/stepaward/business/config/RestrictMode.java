/*
 * Holds one process-wide switch that any thread may read or set; volatile makes a change visible
 * at once to other threads.
 */
package com.quavafen.stepaward.business.config;

/**
 * Restrict mode hides reward guidance (e.g. while an app store reviews the app). Off unless switched on.
 */
public final class RestrictMode {

    private static volatile boolean enabled;

    private RestrictMode() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean restrict) {
        enabled = restrict;
    }
}
