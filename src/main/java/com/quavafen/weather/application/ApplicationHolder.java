/*
 * Runs once per process before any component and starts the app's services in a fixed order: the
 * static application reference, utilcode, ARouter, analytics, then the widget and the refresh
 * work.
 */
package com.quavafen.weather.application;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.quavafen.weather.module.weather.model.WeatherRefreshManager;
import com.quavafen.weather.module.weather.widget.WeatherWidget;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * The app: initialises the libraries, the home-screen widget and the hourly weather refresh.
 */
public class ApplicationHolder extends Application {

    public static Application sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything below that reads sApplication already sees it.
        sApplication = this;
        // AAR manifests are not merged here, so utilcode's own initialiser never runs.
        Utils.init(this);
        // Needed before the router can open pages marked with @Route, such as MainActivity.
        ARouter.init(this);
        // No upload address: events are collected on the device only.
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(""));
        WeatherWidget.obtain(this);
        WeatherRefreshManager.getInstance(this).startRefresh();
    }
}
