// Stand-in for the ad SDK's AdWorkerParams: the container a banner ad is shown in.
package com.xmiles.sceneadsdk.core;

import android.view.ViewGroup;

public class AdWorkerParams {

    private ViewGroup adContainer;

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    ViewGroup getAdContainer() {
        return adContainer;
    }
}
