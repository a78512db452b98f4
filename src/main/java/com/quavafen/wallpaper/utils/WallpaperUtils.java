package com.quavafen.wallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.quavafen.stepaward.business.net.bean.wallpaper.ThemeData;

import java.io.File;

/**
 * The current wallpaper theme and the weather wallpaper.
 */
public final class WallpaperUtils {

    private static final String KEY_WEATHER_CODE = "weather_wallpaper_code";
    private static final String KEY_CURRENT_THEME = "current_theme";

    private static final Gson GSON = new Gson();

    private WallpaperUtils() {
    }

    private static SharedPreferences preferences() {
        return Utils.getApp().getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
    }

    public static void saveWeatherWallPaperCode(String code) {
        preferences().edit().putString(KEY_WEATHER_CODE, code).apply();
    }

    /**
     * The video of a weather wallpaper code, kept in the app's files as weather_wallpaper/CODE.mp4.
     */
    public static String getWeatherWallPaperPath(String code) {
        return new File(new File(Utils.getApp().getFilesDir(), "weather_wallpaper"), code + ".mp4").getAbsolutePath();
    }

    /**
     * The theme set as wallpaper, or null when none is.
     */
    public static ThemeData getCurrentThemeData() {
        String json = preferences().getString(KEY_CURRENT_THEME, null);
        return json == null ? null : GSON.fromJson(json, ThemeData.class);
    }

    public static void setCurrentThemeData(ThemeData theme) {
        preferences().edit().putString(KEY_CURRENT_THEME, GSON.toJson(theme)).apply();
    }
}
