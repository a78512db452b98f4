/*
 * Claims a weather coin from the server. One shared instance wraps the coin id in a body shaped
 * {"data":{"coinId":id}} and passes it, with the caller's helper, to the inherited sendRequest.
 */
package com.quavafen.weather.module.weather.model;

import android.content.Context;

import com.quavafen.stepaward.business.net.base.BaseNetModel;
import com.quavafen.stepaward.business.net.bean.NetworkResultHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherCoinModel extends BaseNetModel {

    private static WeatherCoinModel instance;

    /**
     * Double-checked lazy creation stores the application context, so the singleton does not hold
     * on to an activity passed in.
     */
    public static WeatherCoinModel getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherCoinModel.class) {
                if (instance == null) {
                    instance = new WeatherCoinModel(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private WeatherCoinModel(Context context) {
        super(context);
    }

    /**
     * 领取天气金币
     * @param coinId  天气金币ID
     * @param helper  请求成功or失败返回对应方法
     */
    public void clickWeatherCoin(int coinId, NetworkResultHelper<RewardResultBean> helper) {
        JSONObject postData = new JSONObject();
        JSONObject data = new JSONObject();
        // If building the JSON fails, the stack trace is printed and no request is sent, so this
        // method gives the helper no callback.
        try {
            data.put("coinId", coinId);
            postData.put("data", data);
            sendRequest("currency-service-api/api/weather/clickWeatherCoin", requestMethod,
                    postData, helper);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
