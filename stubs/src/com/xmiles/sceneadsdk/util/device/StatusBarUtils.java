// Stand-in for the ad SDK's StatusBarUtils: makes a window's status bar translucent.
package com.xmiles.sceneadsdk.util.device;

import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setTranslucent(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
