package com.imusic.ringshow.accessibilitysuper.permissionfix;

import android.content.Context;

/** Stand-in for the permission SDK's FloatPermissionChecker: whether the float window permission is granted. */
public class FloatPermissionChecker {
    public static boolean hasFloatWindowPermission(Context context) {
        return PermissionFixHelper.getPermissionState(context, 1, 2) == 3;
    }
}
