/*
 * Refreshes weather on a timer. One shared manager runs a Timer that fires at once and then
 * hourly. Each run reads the last location from LocationRepository and, when there is one, asks
 * its own WeatherPresenter (built with a null second argument) to load weather for it.
 * startRefresh replaces any running timer; stopRefresh cancels it.
 */
package com.quavafen.weather.module.weather.model;

import android.content.Context;

import com.quavafen.stepaward.business.location.LocationData;
import com.quavafen.weather.module.weather.WeatherPresenter;

import java.util.Timer;
import java.util.TimerTask;

public class WeatherRefreshManager {

    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour.
     */
    public static final int REFRESH_INTERVAL_MS = 60 * 60 * 1000;

    private static WeatherRefreshManager instance;
    private Context context;
    private Timer timer;
    private WeatherPresenter weatherRequester;

    private WeatherRefreshManager(Context context) {
        this.context = context;
        weatherRequester = new WeatherPresenter(context, null);
    }

    public static WeatherRefreshManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherRefreshManager.class) {
                if (instance == null) {
                    instance = new WeatherRefreshManager(context);
                }
            }
        }
        return instance;
    }

    public void startRefresh() {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot be rescheduled, so each start builds a new one. run executes on
        // the Timer's background thread, not the UI thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //一个小时请求一次
                LocationData location = LocationRepository.getInstance(context).getLocation();
                if (location != null) {
                    weatherRequester.loadWeather(location.getProvince(), location.getCity(),
                            location.getDistrict(), location.getMode());
                }
            }
        },0, REFRESH_INTERVAL_MS);
    }

    public void stopRefresh() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
