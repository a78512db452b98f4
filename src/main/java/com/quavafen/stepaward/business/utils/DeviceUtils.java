/*
 * Tells from the platform version alone whether the device runs below Android 6 (API 23): true
 * there, false on newer versions.
 */
package com.quavafen.stepaward.business.utils;

import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Before Android 6 every permission is granted at install, so such a device needs no fixing.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
