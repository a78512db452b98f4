/*
 * Every check goes through PermissionFixHelper, and the Integer values in the id maps and the
 * oneKey flag are ignored. isAllGranted and isAllPermissionsGranted use Utils.getApp(), and an
 * empty map counts as all granted.
 */
package com.test.rommatch.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.Utils;
import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionFixHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the ROM permission SDK's PermissionUtil: permission states and the one-key fix. */
public class PermissionUtil {
    private static final int[] ALL_IDS = {1, 2, 3, 31, 32, 100};

    private static boolean isGranted(Context context, int id) {
        return PermissionFixHelper.getPermissionState(context, id, 2) == 3;
    }

    public static Map<Integer, Boolean> getAllPermissionStates(Context context) {
        Map<Integer, Boolean> states = new LinkedHashMap<>();
        for (int id : ALL_IDS) {
            states.put(id, isGranted(context, id));
        }
        return states;
    }

    public static Map<Integer, Boolean> getPermissionStates(Context context, Map<Integer, Integer> ids) {
        Map<Integer, Boolean> states = new LinkedHashMap<>();
        for (Integer id : ids.keySet()) {
            states.put(id, isGranted(context, id));
        }
        return states;
    }

    public static boolean isAllGranted(Map<Integer, Integer> ids) {
        Context context = Utils.getApp();
        for (Integer id : ids.keySet()) {
            if (!isGranted(context, id)) {
                return false;
            }
        }
        return true;
    }

    public static boolean arePermissionsGranted(Map<Integer, Integer> ids) {
        return isAllGranted(ids);
    }

    public static boolean isAllPermissionsGranted() {
        return !getAllPermissionStates(Utils.getApp()).containsValue(false);
    }

    public static boolean isCallScreenSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Opens the settings screen of the first permission not granted. */
    public static void startOneKeyFix(Activity activity, boolean oneKey) {
        for (int id : ALL_IDS) {
            if (!isGranted(activity, id)) {
                activity.startActivity(PermissionFixHelper.getSettingsIntent(activity, id));
                return;
            }
        }
    }
}
