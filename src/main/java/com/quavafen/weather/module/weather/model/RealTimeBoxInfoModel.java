/*
 * Requests real-time box info by handing the caller's JSON body and helper to the inherited
 * sendRequest, using a fixed service path and the inherited requestMethod.
 */
package com.quavafen.weather.module.weather.model;

import android.content.Context;

import com.quavafen.stepaward.business.net.base.BaseNetModel;
import com.quavafen.stepaward.business.net.bean.NetworkResultHelper;

import org.json.JSONObject;

public class RealTimeBoxInfoModel extends BaseNetModel{

    public RealTimeBoxInfoModel(Context context) {
        super(context);
    }

    /**
     * 获取实时宝箱信息
     */
    public void getRealTimeBoxInfo(JSONObject jsonObject, NetworkResultHelper helper){
        sendRequest("currency-service-api/api/weather/getRealTimeBoxInfo",
                requestMethod,jsonObject,helper
                );
    }
}
