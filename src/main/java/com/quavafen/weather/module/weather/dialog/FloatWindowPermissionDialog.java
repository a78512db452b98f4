/*
 * Asks the user to turn on the float window, and turns it on once the overlay permission is held.
 * The dialog is centred and 275 dp wide. It can't be closed by cancel, outside touch or the back
 * key, so only its two buttons end it. Confirm either starts the permission request and leaves the
 * dialog open, or, if permission is already granted, enables and shows the float window and then
 * dismisses. WholeHourTipsDialog opens this dialog and closes it on resume once permission
 * appears. Each show and each confirm click sends a "weather_float" analytics event.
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

import com.imusic.ringshow.accessibilitysuper.permissionfix.FloatPermissionChecker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.stepaward.business.statistics.EventTracker;
import com.quavafen.wallpaper.utils.WallpaperPermissionHelper;
import com.quavafen.weather.R;
import com.quavafen.weather.module.floatwindow.FloatWindowManager;
import com.test.rommatch.entity.AutoPermission;
import com.xmiles.sceneadsdk.util.device.PxUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowPermissionDialog extends Dialog {
    private TextView confirmView;

    /**
     * Kept apart from getContext() because the permission requester and WallpaperPermissionHelper
     * both take the Activity.
     */
    private Activity activity;

    public FloatWindowPermissionDialog(Activity context) {
        super(context, R.style.Theme_CustomDialog);

        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_float_window_permission_request, null);
        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = PxUtils.dip2px(275);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        confirmView = view.findViewById(R.id.tv_confirm);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        // Without permission the dialog stays open while two requests start: the requester flow,
        // with an empty permission list and a tips fragment, and WallpaperPermissionHelper.
        if(!FloatPermissionChecker.hasFloatWindowPermission(getContext())) {
            com.test.rommatch.activity.PermissionRequester.getInstance()
                    .prepare(activity, new ArrayList<AutoPermission>(1))
                    .request(new com.test.rommatch.fragment.PermissionTipsFragment(), FloatWindowPermissionDialog::onPermissionResult);

            WallpaperPermissionHelper.requestPermission(activity, 1);
        } else {
            // With permission already held, the window is flagged as enabled before it is shown,
            // and then this prompt closes.
            FloatWindowManager.INSTANCE.setFloatWindowEnabled(true);
            FloatWindowManager.INSTANCE.showFloatWindow(getContext());

            dismiss();
        }

        // Logged on every confirm click, whichever branch ran.
        try {
            JSONObject props = new JSONObject();
            props.put("float_state", "马上开启点击");

            EventTracker.track("weather_float", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void show() {
        // The show event is logged each time show() is called, after the window is displayed.
        super.show();

        try {
            JSONObject props = new JSONObject();
            props.put("float_state", "弹窗开启展示");

            EventTracker.track("weather_float", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void onPermissionResult(int result) {
    }

    /**
     * Left empty so the back key does nothing, in addition to setCancelable(false).
     */
    @Override
    public void onBackPressed() {
    }
}
