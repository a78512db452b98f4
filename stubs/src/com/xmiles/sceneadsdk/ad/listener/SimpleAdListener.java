// Stand-in for the ad SDK's SimpleAdListener: every ad callback, each a no-op to override.
package com.xmiles.sceneadsdk.ad.listener;

public class SimpleAdListener {

    public void onAdLoaded() {
    }

    public void onAdFailed(String message) {
    }

    public void onAdShowed() {
    }

    public void onAdShowFailed() {
    }

    public void onAdClosed() {
    }

    public void onAdSkipped() {
    }

    public void onVideoFinish() {
    }

    public void onRewardFinish() {
    }
}
