// Stand-in for the wallpaper SDK's WallpaperPreferences: the video path and enabled flag.
package com.xmiles.wallpapersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class WallpaperPreferences {

    private static final String KEY_VIDEO_PATH = "video_path";

    private static final String KEY_ENABLED = "enabled";

    private WallpaperPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_wallpaper", Context.MODE_PRIVATE);
    }

    public static void setVideoPath(String path, Context context) {
        prefs(context).edit().putString(KEY_VIDEO_PATH, path).apply();
    }

    public static String getVideoPath(Context context) {
        return prefs(context).getString(KEY_VIDEO_PATH, null);
    }

    public static void setEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }
}
