// Stand-in for the ad SDK's KeepLiveHelper: posts or cancels the ongoing notification that
// AdSdk's params describe.
package com.xmiles.sceneadsdk.keeplive;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.xmiles.sceneadsdk.core.AdSdk;
import com.xmiles.sceneadsdk.core.AdSdkParams;

public final class KeepLiveHelper {

    public static final int NOTIFICATION_ID = 1001;

    private static final String CHANNEL_ID = "keep_live";

    private KeepLiveHelper() {
    }

    public static void refresh(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AdSdkParams params = AdSdk.getParams();
        if (params == null || !params.isShowNotification() || params.getNotificationView() == null) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setCustomContentView(params.getNotificationView())
                .setOngoing(true)
                .build());
    }
}
