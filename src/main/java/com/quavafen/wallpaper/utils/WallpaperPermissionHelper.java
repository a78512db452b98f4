/*
 * Builds Intents for system settings screens and starts them from the given activity. Nothing here
 * waits for a result, so granting is not reported back.
 */
package com.quavafen.wallpaper.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionFixHelper;

/**
 * Opens the system settings screens where the user grants the app's permissions.
 */
public final class WallpaperPermissionHelper {

    private WallpaperPermissionHelper() {
    }

    /**
     * Opens the settings screen that grants the permission with this id.
     */
    public static void requestPermission(Activity activity, int permissionId) {
        activity.startActivity(PermissionFixHelper.getSettingsIntent(activity, permissionId));
    }

    public static void openAppSettings(Activity activity) {
        // The package: URI makes the details page open for this app itself.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
