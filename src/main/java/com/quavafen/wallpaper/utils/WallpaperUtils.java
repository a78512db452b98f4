/*
 * Keeps wallpaper state as Gson JSON in the private "wallpaper" SharedPreferences file. The
 * current theme sits under one key, and a per-number copy of a theme sits under contact_theme_
 * plus the number. applyTheme does its contact writes on a background thread and reports back on
 * the main thread. The path getter only builds a string and never checks that the file exists.
 */
package com.quavafen.wallpaper.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.quavafen.stepaward.base.thread.MainThreadHandler;
import com.quavafen.stepaward.base.thread.ThreadUtils;
import com.quavafen.stepaward.business.net.bean.wallpaper.ThemeData;
import com.quavafen.wallpaper.model.bean.ContactInfo;

import java.io.File;
import java.util.List;

/**
 * The current wallpaper theme and the weather wallpaper.
 */
public final class WallpaperUtils {

    private static final String KEY_WEATHER_CODE = "weather_wallpaper_code";
    private static final String KEY_CURRENT_THEME = "current_theme";
    private static final String KEY_CONTACT_THEME = "contact_theme_";

    private static final Gson GSON = new Gson();

    private WallpaperUtils() {
    }

    /**
     * Utils.getApp() needs utilcode to be initialised before any method here runs.
     */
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
        // Example: code "rain" gives filesDir/weather_wallpaper/rain.mp4.
        return new File(new File(Utils.getApp().getFilesDir(), "weather_wallpaper"), code + ".mp4").getAbsolutePath();
    }

    /**
     * The theme set as wallpaper, or null when none is.
     */
    public static ThemeData getCurrentThemeData() {
        String json = preferences().getString(KEY_CURRENT_THEME, null);
        // The stored JSON is parsed again on every call, so each call returns a new ThemeData.
        return json == null ? null : GSON.fromJson(json, ThemeData.class);
    }

    public static void setCurrentThemeData(ThemeData theme) {
        preferences().edit().putString(KEY_CURRENT_THEME, GSON.toJson(theme)).apply();
    }

    public interface OnThemeAppliedListener {
        void onThemeApplied(boolean ringEnabled);
    }

    /**
     * In the background, records the theme for each contact's number and, with ring on, sets the theme's
     * ringtone (the app's file theme_ring/ID.mp3) as the contact's ringtone; then calls back on the main thread.
     */
    public static void applyTheme(Context context, ThemeData theme, boolean ringEnabled, List<ContactInfo> contacts,
                                  OnThemeAppliedListener listener) {
        // The application context is captured so the background task holds no reference to an
        // activity.
        Context app = context.getApplicationContext();
        ThreadUtils.execute(() -> {
            String json = GSON.toJson(theme);
            // Example: theme id 42 gives a file URI for filesDir/theme_ring/42.mp3. It is built
            // once and shared by all contacts.
            String ringtone = Uri.fromFile(new File(new File(app.getFilesDir(), "theme_ring"), theme.getId() + ".mp3")).toString();
            SharedPreferences.Editor editor = preferences().edit();
            for (ContactInfo contact : contacts) {
                // Numbers repeated across contacts share one key, so the last write wins.
                editor.putString(KEY_CONTACT_THEME + contact.getNumber(), json);
                if (ringEnabled) {
                    ContentValues values = new ContentValues();
                    values.put(Contacts.CUSTOM_RINGTONE, ringtone);
                    // Updating the Contacts table needs WRITE_CONTACTS, which
                    // SystemUtils.hasWallpaperPermission checks. A contact with several numbers is
                    // updated once per number with the same value.
                    app.getContentResolver().update(Contacts.CONTENT_URI, values, Contacts._ID + "=?",
                            new String[] {String.valueOf(contact.getContactId())});
                }
            }
            // All preference writes go out in one apply after the loop, before the callback is
            // queued.
            editor.apply();
            MainThreadHandler.runOnMainThread(() -> listener.onThemeApplied(ringEnabled));
        });
    }
}
