// Stand-in for the ad SDK's DisplayUtils: dp to px, as PxUtils.
package com.xmiles.sceneadsdk.util.display;

import com.xmiles.sceneadsdk.util.device.PxUtils;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dip2px(float dp) {
        return PxUtils.dip2px(dp);
    }
}
