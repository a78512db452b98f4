/*
 * Sends the user's status requests through BaseNetModel, each to a fixed path under the server
 * base URL. The method comes from requestMethod, which is POST unless a subclass changes it. The
 * helper's type argument decides how data is parsed.
 */
package com.quavafen.stepaward.business.net.model;

import android.content.Context;

import com.quavafen.stepaward.business.net.base.BaseNetModel;
import com.quavafen.stepaward.business.net.bean.NetworkResultHelper;

import org.json.JSONObject;

/**
 * The user's switches on the server: warnStatu (smart reminder) and informStatu (notification).
 */
public class AccountNetModel extends BaseNetModel {

    public AccountNetModel(Context context) {
        super(context);
    }

    public void requestUserStatus(JSONObject data, NetworkResultHelper helper) {
        // data goes out unchanged as the JSON body; its shape is not checked here.
        sendRequest("currency-service-api/api/weatheruser/getUserStatus", requestMethod, data, helper);
    }

    /**
     * data is {"data":{"status":0|1,"type":1 for the reminder, 0 for the notification}}.
     */
    public void updateUserStatus(JSONObject data, NetworkResultHelper helper) {
        sendRequest("currency-service-api/api/weatheruser/updateUserStatus", requestMethod, data, helper);
    }
}
