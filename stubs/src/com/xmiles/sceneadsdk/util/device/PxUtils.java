// Stand-in for the ad SDK's PxUtils: dp to px with the system display density.
package com.xmiles.sceneadsdk.util.device;

import android.content.res.Resources;

public final class PxUtils {

    private PxUtils() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
