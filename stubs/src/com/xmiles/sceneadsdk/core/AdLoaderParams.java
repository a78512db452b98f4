// Stand-in for the ad SDK's AdLoaderParams: the banner container is the ad container.
package com.xmiles.sceneadsdk.core;

import android.view.ViewGroup;

public class AdLoaderParams extends AdWorkerParams {

    public void setBannerContainer(ViewGroup bannerContainer) {
        setAdContainer(bannerContainer);
    }
}
