// Stand-in for the ad SDK's AdSdk entry point: keeps the current params.
package com.xmiles.sceneadsdk.core;

public final class AdSdk {

    private static AdSdkParams params;

    private AdSdk() {
    }

    public static void updateParams(AdSdkParams newParams) {
        params = newParams;
    }

    public static AdSdkParams getParams() {
        return params;
    }
}
