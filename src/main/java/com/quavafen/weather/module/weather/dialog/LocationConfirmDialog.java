/*
 * Shows the result of a location lookup in a centered, non-cancellable dialog and lets the user
 * either accept it or pick a region by hand. showLocation stores the success flag and location
 * before it calls show, and onStart reads them to fill the texts, so they must be set before the
 * dialog is shown. onCreate inflates the layout and wires both buttons. Each button dismisses the
 * dialog and sends a tracking event, and the reselect button also opens the location selection
 * screen.
 */
package com.quavafen.weather.module.weather.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.stepaward.business.statistics.EventTracker;
import com.quavafen.stepaward.business.location.LocationData;
import com.quavafen.stepaward.business.utils.LocationUtils;
import com.quavafen.weather.R;
import com.xmiles.sceneadsdk.util.device.PxUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取地理位置结果提示框
 */
public class LocationConfirmDialog extends Dialog {

    private TextView tvLocation;
    private TextView tvSelect;
    private TextView tvConfirm;
    private TextView tvMessage;

    /**
     * Set by showLocation just before show and read in onStart. When locationSuccess is true,
     * location must be non-null, because onStart calls its getters.
     */
    private boolean locationSuccess;
    private LocationData location;

    public LocationConfirmDialog(Activity context) {
        super(context, R.style.Theme_CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Together with the empty onBackPressed, neither the back key nor a touch outside can
        // close the dialog, so it ends only through one of its buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_location_success_tips, null);

        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is fixed at 275dp, converted to pixels, and the height follows the content.
        params.width = PxUtils.dip2px(275);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        tvLocation = view.findViewById(R.id.tv_location);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvMessage = view.findViewById(R.id.tv_message);
        tvSelect = view.findViewById(R.id.tv_select);

        tvConfirm.setOnClickListener(v -> onConfirmClick(v));
        tvSelect.setOnClickListener(v -> onReselectClick(v));
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On success the text joins province, city and district with hyphens. On failure the
        // confirm button is hidden, leaving only reselect, and the message depends on whether
        // location services are switched on.
        if (locationSuccess) {
            tvLocation.setText(location.getProvince() + "-" + location.getCity() + "-" + location.getDistrict());
        } else {
            tvLocation.setText("地区获取失败");
            tvConfirm.setVisibility(View.GONE);
            if (LocationUtils.isLocationEnabled(getContext())) {
                tvMessage.setText("获取地区失败，请手动选择地区");
            } else {
                tvMessage.setText("请开启定位开关，以自动获取地区天气");
            }
        }
    }

    public void showLocation(boolean locationSuccess, LocationData locationData) {
        this.locationSuccess = locationSuccess;
        this.location = locationData;
        // show triggers onCreate on first use and then onStart, and both read the two fields set
        // above. The display event is tracked only after that.
        show();
        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put("np_process", "地点确认弹窗展示");
            EventTracker.track("we_np_process", eventObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View v){
        dismiss();
        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put("np_process", "确认无误");
            EventTracker.track("we_np_process", eventObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onReselectClick(View v) {
        // Two events are tracked in a row, first the reselect choice and then the region screen
        // display, before routing to the selection activity with an enter extra.
        dismiss();
        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put("np_process", "手动重选");
            EventTracker.track("we_np_process", eventObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put("np_process", "地区弹窗展示");
            EventTracker.track("we_np_process", eventObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ARouter.getInstance().build("/weather/selectLocationActivity")
                .withString("enter", "新手弹窗")
                .navigation();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
