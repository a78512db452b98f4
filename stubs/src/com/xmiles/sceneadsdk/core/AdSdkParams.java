// Stand-in for the ad SDK's AdSdkParams: the keep-alive notification settings.
package com.xmiles.sceneadsdk.core;

import android.widget.RemoteViews;

public class AdSdkParams {

    private final RemoteViews notificationView;

    private final boolean showNotification;

    private AdSdkParams(Builder builder) {
        notificationView = builder.notificationView;
        showNotification = builder.showNotification;
    }

    public static Builder builder() {
        return new Builder();
    }

    public RemoteViews getNotificationView() {
        return notificationView;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public static class Builder {

        private RemoteViews notificationView;

        private boolean showNotification;

        public Builder setNotificationView(RemoteViews notificationView) {
            this.notificationView = notificationView;
            return this;
        }

        public Builder setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public AdSdkParams build() {
            return new AdSdkParams(this);
        }
    }
}
