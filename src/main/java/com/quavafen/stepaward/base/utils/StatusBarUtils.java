/*
 * Flips only the light-status-bar bit in the window's system UI flags and keeps every other flag
 * as it was.
 */
package com.quavafen.stepaward.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Dark status bar icons on a light page when lightMode is false (the page itself is light), light
     * icons otherwise.
     */
    public static void setLightMode(Activity activity, boolean lightMode) {
        // The light-status-bar flag exists from Android 6 (API 23); on older versions the call
        // leaves the status bar as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
