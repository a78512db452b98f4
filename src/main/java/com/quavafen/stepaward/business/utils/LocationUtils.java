/*
 * Reads the system-wide location switch through LocationManagerCompat, which handles the API-level
 * differences. A device without a location service counts as having the switch off.
 */
package com.quavafen.stepaward.business.utils;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * Whether the device's location switch is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }
}
