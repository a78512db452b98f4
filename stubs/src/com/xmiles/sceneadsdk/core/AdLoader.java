// Stand-in for the ad SDK's AdLoader: an AdWorker that takes its listener in the constructor.
package com.xmiles.sceneadsdk.core;

import android.app.Activity;

import com.xmiles.sceneadsdk.ad.listener.SimpleAdListener;

public class AdLoader extends AdWorker {

    public AdLoader(Activity activity, String position, AdLoaderParams params, SimpleAdListener listener) {
        super(activity, position, params);
        setAdListener(listener);
    }

    public AdLoader(Activity activity, String position, AdLoaderParams params) {
        super(activity, position, params);
    }
}
