/*
 * Forwards each event name and its JSON properties unchanged to the shared SensorsDataAPI
 * instance, so every caller reports through one tracker.
 */
package com.quavafen.stepaward.business.statistics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * Hands the app's events to the analytics SDK.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void track(String event, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(event, properties);
    }
}
