/*
 * Every instance reads and writes one private preferences file, and putBoolean writes through
 * apply, which does not wait.
 */
package com.imusic.ringshow.accessibilitysuper.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the permission SDK's AccessibilityUtil: boolean permission flags in SharedPreferences. */
public class AccessibilityUtil {
    private final SharedPreferences prefs;

    private AccessibilityUtil(Context context) {
        prefs = context.getSharedPreferences("accessibility_permission", Context.MODE_PRIVATE);
    }

    public static AccessibilityUtil get(Context context) {
        return new AccessibilityUtil(context);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
