/*
 * Contract for the weather screen: receives an index change, weather data to display, and a notice
 * that the data has refreshed.
 */
package com.quavafen.weather.module.weather;

import com.quavafen.stepaward.business.activity.BaseView;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;

public interface WeatherView extends BaseView {

    void onIndexChanged(int index);

    void showWeather(WeatherIndexBean bean);

    void onDataRefresh();

}
