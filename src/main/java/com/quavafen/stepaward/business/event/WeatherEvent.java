/*
 * Carries one loaded weather result to EventBus subscribers in a final field that is set once in
 * the constructor.
 */
package com.quavafen.stepaward.business.event;

import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;

/**
 * Posted on EventBus after each weather load.
 */
public class WeatherEvent {

    public final WeatherIndexBean weatherIndexBean;

    public WeatherEvent(WeatherIndexBean weatherIndexBean) {
        this.weatherIndexBean = weatherIndexBean;
    }
}
