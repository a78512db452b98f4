/*
 * Answers the permission state from platform checks for ids 1, 2 and 31, and from stored
 * AccessibilityUtil flags for ids 3, 32 and 100. Any other id counts as denied, and the type
 * argument is ignored.
 */
package com.imusic.ringshow.accessibilitysuper.permissionfix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.imusic.ringshow.accessibilitysuper.util.AccessibilityUtil;

/** Stand-in for the permission SDK's PermissionFixHelper: each permission id's state and settings screen. */
public class PermissionFixHelper {

    /** Returns 3 when the permission is granted, 0 otherwise. */
    public static int getPermissionState(Context context, int id, int type) {
        boolean granted;
        switch (id) {
            case 1:
                granted = Settings.canDrawOverlays(context);
                break;
            case 2:
                granted = NotificationManagerCompat.getEnabledListenerPackages(context)
                        .contains(context.getPackageName());
                break;
            case 31:
                granted = Settings.System.canWrite(context);
                break;
            case 3:
                granted = AccessibilityUtil.get(context).getBoolean("cm_permission_auto_start", false);
                break;
            case 32:
                granted = AccessibilityUtil.get(context).getBoolean("screen_lock_display", false);
                break;
            case 100:
                granted = AccessibilityUtil.get(context).getBoolean("start_bg_activity", false);
                break;
            default:
                granted = false;
        }
        return granted ? 3 : 0;
    }

    public static Intent getSettingsIntent(Context context, int id) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        switch (id) {
            case 1:
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
            case 2:
                return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            case 31:
                return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
            default:
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        }
    }
}
