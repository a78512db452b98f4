// Stand-in for the ad SDK's ToastUtils: a plain Toast.
package com.xmiles.sceneadsdk.util.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
