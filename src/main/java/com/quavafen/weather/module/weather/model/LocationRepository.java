/*
 * Stores one LocationData as Gson JSON under a single key in a private preferences file, so the
 * chosen place survives restarts. All callers share one lazily created instance.
 */
package com.quavafen.weather.module.weather.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quavafen.stepaward.business.location.LocationData;

/**
 * The location the weather is shown for, kept across starts.
 */
public class LocationRepository {

    private static final String KEY_LOCATION = "location";

    private static LocationRepository instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private LocationRepository(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("weather_location", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context decides the preferences file. Only its application context is
     * kept, so no activity is held by the singleton.
     */
    public static synchronized LocationRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LocationRepository(context);
        }
        return instance;
    }

    public void saveLocation(LocationData location) {
        // commit writes to disk before returning, so the location is persisted by the time
        // loadSavedLocation runs.
        preferences.edit().putString(KEY_LOCATION, gson.toJson(location)).commit();
    }

    /**
     * The saved location, or null before one is saved.
     */
    public LocationData getLocation() {
        String json = preferences.getString(KEY_LOCATION, null);
        return json == null ? null : gson.fromJson(json, LocationData.class);
    }

    /**
     * The saved location, or an empty one before one is saved; never null.
     */
    public LocationData getCurrentLocation() {
        LocationData location = getLocation();
        return location != null ? location : new LocationData();
    }
}
