// Stand-in for the ad SDK's StatisticsManager: reports are only logged.
package com.xmiles.sceneadsdk.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class StatisticsManager {

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance(Context context) {
        return INSTANCE;
    }

    public void report(String event, Map<String, Object> properties) {
        Log.i("StatisticsManager", event + " " + properties);
    }
}
