/*
 * Static holder that is never instantiated. It hands out a new ad SDK parameter builder for
 * callers to finish configuring.
 */
package com.quavafen.weather.sdk;

import android.app.Application;

import com.xmiles.sceneadsdk.core.AdSdkParams;

/**
 * The ad SDK's configuration for this app.
 */
public final class SdkInitializer {

    private SdkInitializer() {
    }

    /**
     * A fresh base configuration; callers add their own settings before building it.
     */
    public static AdSdkParams.Builder buildConfig(Application application) {
        return AdSdkParams.builder();
    }
}
