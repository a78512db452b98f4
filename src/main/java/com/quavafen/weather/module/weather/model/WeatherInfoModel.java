/*
 * Sends two weather requests through the inherited sendRequest: one fetches weather data and one
 * reports user info. Each passes the caller's JSON unchanged to its own service path, with the
 * inherited requestMethod and the caller's helper.
 */
package com.quavafen.weather.module.weather.model;

import android.content.Context;

import com.quavafen.stepaward.business.net.base.BaseNetModel;
import com.quavafen.stepaward.business.net.bean.NetworkResultHelper;

import org.json.JSONObject;

public class WeatherInfoModel extends BaseNetModel {

    public WeatherInfoModel(Context context) {
        super(context);
    }

    /**
     * 获取天气数据
     */
    public void getWeatherInfo(JSONObject data, NetworkResultHelper helper) {
        sendRequest("currency-service-api/api/weather/getInfo",
                requestMethod, data, helper);
    }

    /**
     * 天气用户数据上报
     */

    public void reportUserInfo(JSONObject data,NetworkResultHelper helper){
        sendRequest("currency-service-api/api/weatheruser/reportWeatherUserInfo",
                requestMethod, data, helper);
    }
}
