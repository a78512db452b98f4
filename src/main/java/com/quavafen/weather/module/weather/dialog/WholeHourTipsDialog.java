/*
 * Shows a real-time weather popup with a banner ad and a guide button whose action comes from the
 * server. showWithWeather sets the weather data and useFirstGuide before show(). show() then runs
 * onStart, which fills the views, loads banner slot "757", fetches the guide list if none is held,
 * and preloads popup slot "848" when closing may use it. The sorted guide list supplies entry 0 or
 * 1, chosen by useFirstGuide, for both the button text and its click action. Closing offers
 * FloatWindowPermissionDialog, shows the popup ad, or dismisses. On activity resume the dialog
 * rechecks overlay permission.
 */
package com.quavafen.weather.module.weather.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imusic.ringshow.accessibilitysuper.permissionfix.FloatPermissionChecker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.stepaward.business.config.RestrictMode;
import com.quavafen.stepaward.business.net.CommonServerError;
import com.quavafen.stepaward.business.net.bean.NetworkResultHelper;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;
import com.quavafen.stepaward.business.statistics.EventTracker;
import com.quavafen.stepaward.business.utils.AppUtils;
import com.quavafen.weather.R;
import com.quavafen.weather.module.floatwindow.FloatWindowManager;
import com.quavafen.weather.module.weather.model.bean.RespWholeHourGuide;
import com.quavafen.weather.module.weather.model.RealTimeBoxInfoModel;
import com.xmiles.sceneadsdk.ad.listener.SimpleAdListener;
import com.xmiles.sceneadsdk.core.AdWorker;
import com.xmiles.sceneadsdk.core.AdWorkerParams;
import com.xmiles.sceneadsdk.core.JumpHelper;
import com.xmiles.sceneadsdk.util.device.PxUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WholeHourTipsDialog extends Dialog implements LifecycleEventObserver {
    private TextView confirmButton;
    private TextView messageView;
    private TextView comfortView;
    private TextView temperatureView;
    private TextView weatherStateView;
    private ImageView iconView;
    private ImageView closeButton;

    private FrameLayout adContainer;

    private AdWorker bannerAd;

    private Activity activity;

    /**
     * Set only by showWithWeather. onStart dereferences it, so calling plain show() without it
     * fails.
     */
    private WeatherIndexBean.RealTimeWeatherInfoBean weatherInfo;

    /**
     * 24-hour hours and minutes for the message, for example 14:05, in the device's default
     * locale.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * True selects guide entry 0 after sorting and false selects entry 1. True also sends the
     * close button to the float-window offer while that window is off.
     */
    private boolean useFirstGuide;

    /**
     * Each dialog keeps its own sorted guide list, so each one sets its button and sub ad. It is
     * requested in onStart() only while it is null or empty.
     */
    private List<RespWholeHourGuide.Data> guideItems;
    private AdWorker subAd;
    /**
     * Set by the sub ad's onAdLoaded. The confirm click shows the ad only once this is true.
     */
    private boolean subAdLoaded;
    private AdWorker popupAd;
    /**
     * Plays the same role for the popup ad used by the close button.
     */
    private boolean popupAdLoaded;

    /**
     * Kept so onStateChanged can tell on resume whether the permission prompt is still open, and
     * close it.
     */
    private FloatWindowPermissionDialog permissionDialog;

    public WholeHourTipsDialog(Activity context) {
        super(context, R.style.Theme_CustomDialog);

        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_whole_hour_tips, null);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = PxUtils.dip2px(275);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        confirmButton = view.findViewById(R.id.tv_confirm);
        messageView = view.findViewById(R.id.tv_message);
        temperatureView = view.findViewById(R.id.tv_temperature);
        comfortView = view.findViewById(R.id.tv_human_comfort);
        weatherStateView = view.findViewById(R.id.tv_weather_state);
        iconView = view.findViewById(R.id.iv_icon);
        closeButton = view.findViewById(R.id.iv_close);
        adContainer = view.findViewById(R.id.fl_ad_container);

        confirmButton.setOnClickListener(this::onConfirmClick);
        // The root view is passed in so the close handler can hide this dialog while the
        // permission dialog is on top.
        closeButton.setOnClickListener(v -> onCloseClick(view, v));
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        // With fewer than two guide entries the button just closes the dialog. Index 1 must exist
        // even when entry 0 is chosen.
        if(guideItems != null && guideItems.size() > 1) {
            RespWholeHourGuide.Data item;
            if(useFirstGuide) {
                item = guideItems.get(0);
            } else {
                item = guideItems.get(1);
            }

            // Jump type 1 opens the URL through ARouter and type 2 through JumpHelper; both close
            // the dialog. A type other than 1, 2 or 3 does nothing and leaves the dialog open.
            if(item.getJumpType() == 1) {
                ARouter.getInstance()
                        .build(Uri.parse(item.getJumpUrl()))
                        .navigation();

                dismiss();
            } else if(item.getJumpType() == 2) {
                JumpHelper.handleJump(getContext(), item.getJumpUrl());

                dismiss();
            } else if(item.getJumpType() == 3) {
                if(subAd != null && subAdLoaded) {
                    subAd.show();
                }
                else {
                    runSubJump();
                }
            }
        } else {
            dismiss();
        }

        try {
            JSONObject props = new JSONObject();
            props.put("np_process", "实时弹窗点击");
            // Records the button's current text, which is either the server's content or the
            // layout default.
            props.put("ss_dlg", confirmButton.getText().toString().trim());

            EventTracker.track("we_np_process", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view, View v) {
        try {
            JSONObject props = new JSONObject();
            props.put("np_process", "实时弹窗点击");
            props.put("ss_dlg", "关闭按钮");

            EventTracker.track("we_np_process", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Offer the float window before closing if it is not enabled yet
        if(useFirstGuide && !FloatWindowManager.INSTANCE.isFloatWindowEnabled()) {
            // Hiding the root view instead of dismissing keeps this dialog, and the
            // permissionDialog reference that onStateChanged checks, until the permission dialog
            // closes and onPermissionDialogDismissed dismisses this one.
            permissionDialog = new FloatWindowPermissionDialog(activity);
            permissionDialog.setOnDismissListener(this::onPermissionDialogDismissed);
            permissionDialog.show();

            view.setVisibility(View.GONE);
        } else {
            // onStart loads the popup ad only under the opposite of the condition above, so this
            // branch is the only one that can find it loaded. If it hasn't loaded, the dialog
            // closes at once.
            if(popupAdLoaded && popupAd != null) {
                popupAd.show();
            }
            else {
                dismiss();
            }
        }
    }

    /**
     * Any dismissal of the permission dialog, granted or not, also closes this one.
     */
    private void onPermissionDialogDismissed(DialogInterface dialog) {
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Recomputed on every start, so the time shown is when the dialog appeared.
        messageView.setText(String.format("现时%s分，实时天气情况", timeFormat.format(new Date())));
        comfortView.setText("舒适度 " + weatherInfo.getCoTitle());
        temperatureView.setText(weatherInfo.getTemperature());
        weatherStateView.setText(weatherInfo.getWeather());

        Glide.with(getContext()).load(weatherInfo.getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(iconView);

        AdWorkerParams config = new AdWorkerParams();
        config.setAdContainer(adContainer);
        bannerAd = new AdWorker(activity, "757", config);
        bannerAd.setAdListener(new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                if(bannerAd != null) {
                    bannerAd.show();
                }
            }
        });
        bannerAd.load();

        // The request body is an object whose "data" member is an empty object.
        if(guideItems == null || guideItems.size() < 1) {
            JSONObject data = new JSONObject();
            JSONObject params = new JSONObject();
            try {
                params.put("data", data);

                new RealTimeBoxInfoModel(getContext())
                        .getRealTimeBoxInfo(params, new NetworkResultHelper<RespWholeHourGuide>() {
                            @Override
                            public void onSuccess(RespWholeHourGuide guide) {
                                onGuideLoaded(guide);
                            }

                            public void onGuideLoaded(RespWholeHourGuide guide) {
                                // In RestrictMode, or with no list, guideItems is left as it was,
                                // so the button keeps its layout text and only closes the dialog.
                                if (guide == null || guide.getList() == null || RestrictMode.isEnabled()) {
                                    return;
                                }

                                Collections.sort(guide.getList(), new Comparator<RespWholeHourGuide.Data>() {
                                    @Override
                                    public int compare(RespWholeHourGuide.Data left, RespWholeHourGuide.Data right) {
                                        if(left == null || right == null) {
                                            // Example: [B with firstType 2, null, A with firstType
                                            // 1] sorts to [A, B, null], so entry 0 is A and entry
                                            // 1 is B.
                                            return left == right ? 0 : (left == null ? 1 : -1);
                                        }

                                        // Sorts by firstType ascending, null entries last, so
                                        // index 0 and index 1 follow that order.
                                        return Integer.compare(left.getFirstType(), right.getFirstType());
                                    }
                                });

                                // A one-entry list is still stored. That stops later starts from
                                // refetching, while the click handler treats the list as too
                                // short.
                                guideItems = guide.getList();
                                if(guideItems == null || guideItems.size() <= 1) {
                                    return;
                                }

                                RespWholeHourGuide.Data item;
                                if(useFirstGuide) {
                                    item = guideItems.get(0);
                                } else {
                                    item = guideItems.get(1);
                                }

                                confirmButton.setText(item.getContent());

                                // For jump type 3 the sub ad is preloaded so it can be shown when
                                // the button is clicked; a dialog already dismissed loads none.
                                if(item.getJumpType() == 3 && isShowing()) {
                                    // The sub ad must load before the click handler will show it.
                                    subAd = new AdWorker(activity, "844");
                                    subAd.setAdListener(new SimpleAdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            subAdLoaded = true;
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            // Closing the sub ad and failing to show it both
                                            // continue to the sub jump, which dismisses this
                                            // dialog first.
                                            runSubJump();
                                        }

                                        @Override
                                        public void onAdShowFailed() {
                                            runSubJump();
                                        }
                                    });
                                    subAd.load();
                                }
                            }

                            @Override
                            public void onFail(CommonServerError error) {
                            }
                        });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Loaded only when the close button will use it: when entry 1 is selected, or when the
        // float window is already on, so no permission offer comes first.
        if(!useFirstGuide || FloatWindowManager.INSTANCE.isFloatWindowEnabled()) {
            popupAd = new AdWorker(activity, "848");
            popupAd.setAdListener(new SimpleAdListener() {
                @Override
                public void onAdLoaded() {
                    popupAdLoaded = true;
                }

                @Override
                public void onAdClosed() {
                    dismiss();
                }

                @Override
                public void onAdShowFailed() {
                    dismiss();
                }
            });
            popupAd.load();
        }
    }

    private void runSubJump() {
        // Dismisses before any navigation, even when no usable entry exists.
        dismiss();

        if(guideItems == null || guideItems.size() <= 1) {
            return;
        }

        RespWholeHourGuide.Data item;
        if(useFirstGuide) {
            item = guideItems.get(0);
        } else {
            item = guideItems.get(1);
        }

        // subJumpType picks how the same jumpUrl opens: 1 through ARouter, 2 through JumpHelper.
        // Any other value only dismisses.
        if(item.getSubJumpType() == 1) {
            ARouter.getInstance()
                    .build(Uri.parse(item.getJumpUrl()))
                    .navigation();


        } else if(item.getSubJumpType() == 2) {
            JumpHelper.handleJump(getContext(), item.getJumpUrl());

        }
    }

    @Override
    public void dismiss() {

        // Ad workers are destroyed after the window closes. The null checks cover workers never
        // created, such as the popup ad when the float-window offer applies.
        super.dismiss();

        if(bannerAd != null) {
            bannerAd.destroy();
        }

        if(subAd != null) {
            subAd.destroy();
        }

        if(popupAd != null) {
            popupAd.destroy();
        }
    }

    public void showWithWeather(WeatherIndexBean.RealTimeWeatherInfoBean weatherBean, boolean useFirstGuide) {
        this.weatherInfo = weatherBean;
        this.useFirstGuide = useFirstGuide;

        // Both fields are set before this call because show() triggers onStart, which reads them.
        // The display event is logged afterwards.
        show();

        try {
            JSONObject props = new JSONObject();
            props.put("np_process", "实时弹窗展示");

            EventTracker.track("we_np_process", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        Log.e("WholeHourTipsDialog", "onStateChanged" + event.name());
        // Only ON_RESUME matters, and only while the permission prompt is still showing. Events
        // arrive only from a Lifecycle this observer has been added to.
        if (event.equals(Lifecycle.Event.ON_RESUME)) {
            if(permissionDialog != null && permissionDialog.isShowing()) {
                AppUtils.onAppResumed();

                // This parses as checker || (API 23+ && canDrawOverlays), so either source of
                // permission counts. On API 22 only the checker decides.
                if (FloatPermissionChecker.hasFloatWindowPermission(getContext())
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getContext())) {
                    // Dismissing the prompt also closes this dialog through its dismiss listener;
                    // the float window is then enabled and shown.
                    permissionDialog.dismiss();

                    FloatWindowManager.INSTANCE.setFloatWindowEnabled(true);
                    FloatWindowManager.INSTANCE.showFloatWindow(getContext());
                } else {

                    // Without permission a toast reports failure, and the prompt stays open for
                    // another try.
                    ToastUtils.showShort("悬浮窗权限申请失败");
                }
            }
        }
    }
}
