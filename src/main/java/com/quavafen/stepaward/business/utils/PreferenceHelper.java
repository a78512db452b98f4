/*
 * A single process-wide instance wraps the private settings file "weather_settings". Gets read
 * committed values straight from that file. Puts collect in one shared editor, which commit writes
 * synchronously and then drops, so the next put starts a new batch.
 */
package com.quavafen.stepaward.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file. Puts are collected until commit().
 */
public class PreferenceHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore the context they pass.
     */
    private static PreferenceHelper instance;

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceHelper(Context context) {
        // The application context is used rather than the caller's, so the singleton holds no
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences("weather_settings", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    /**
     * Puts that are still pending are not seen here until commit.
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public synchronized void putString(String key, String value) {
        editor().putString(key, value);
    }

    public synchronized void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public synchronized void commit() {
        if (editor != null) {
            // commit writes to disk before it returns; the editor is then cleared, so a second
            // commit without new puts does nothing.
            editor.commit();
            editor = null;
        }
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
