// Stand-in for the ad SDK's AdWorker: no real ads; it answers on the main looper and shows a
// placeholder view in the container (or plays a full-screen ad's callbacks when there is none).
package com.xmiles.sceneadsdk.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xmiles.sceneadsdk.ad.listener.SimpleAdListener;
import com.xmiles.sceneadsdk.util.device.PxUtils;

import java.util.function.Consumer;

public class AdWorker {

    /** Set by tests: load() answers onAdFailed("no fill"). */
    public static boolean failLoads;

    /** Set by tests: load() never answers. */
    public static boolean silentLoads;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ViewGroup container;

    private SimpleAdListener listener;

    private TextView placeholder;

    public AdWorker(Activity activity, String position) {
        this(activity, position, null);
    }

    public AdWorker(Activity activity, String position, AdWorkerParams params) {
        container = params == null ? null : params.getAdContainer();
    }

    public void setAdListener(SimpleAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (silentLoads) {
            return;
        }
        if (failLoads) {
            post(l -> l.onAdFailed("no fill"));
        } else {
            post(SimpleAdListener::onAdLoaded);
        }
    }

    public void show() {
        if (container == null) {
            post(SimpleAdListener::onAdShowed);
            post(SimpleAdListener::onVideoFinish);
            post(SimpleAdListener::onRewardFinish);
            post(SimpleAdListener::onAdClosed);
            return;
        }
        if (placeholder == null) {
            placeholder = new TextView(container.getContext());
            placeholder.setText("广告");
            placeholder.setBackgroundColor(Color.LTGRAY);
            placeholder.setTextColor(Color.DKGRAY);
            placeholder.setGravity(Gravity.CENTER);
            container.addView(placeholder, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, PxUtils.dip2px(60)));
        }
        post(SimpleAdListener::onAdShowed);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (placeholder != null) {
            container.removeView(placeholder);
            placeholder = null;
        }
    }

    private void post(Consumer<SimpleAdListener> callback) {
        handler.post(() -> {
            if (listener != null) {
                callback.accept(listener);
            }
        });
    }
}
