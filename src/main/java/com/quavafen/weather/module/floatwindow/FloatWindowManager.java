/*
 * An enum singleton that owns at most one overlay TextView showing the latest temperature. It
 * subscribes to WeatherEvent on EventBus as soon as INSTANCE is first used. It keeps the newest
 * temperature even while no window exists, so a window shown later starts with it. The enabled
 * switch lives in PreferenceHelper; showFloatWindow does not read it, so callers check
 * isFloatWindowEnabled first.
 */
package com.quavafen.weather.module.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.imusic.ringshow.accessibilitysuper.permissionfix.FloatPermissionChecker;
import com.quavafen.stepaward.business.event.WeatherEvent;
import com.quavafen.stepaward.business.utils.PreferenceHelper;
import com.xmiles.sceneadsdk.util.device.PxUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The float window: a small overlay over other apps with the latest temperature, once the user has
 * enabled it and the overlay permission is granted.
 */
public enum FloatWindowManager {
    INSTANCE;

    private static final String KEY_ENABLED = "float_window_enabled";

    /**
     * Shown as "--°" until the first weather event arrives.
     */
    private String temperature = "--";

    private TextView floatView;

    FloatWindowManager() {
        // Runs once, when INSTANCE is first touched, so events posted before then are not
        // received.
        EventBus.getDefault().register(this);
    }

    public boolean isFloatWindowEnabled() {
        return PreferenceHelper.getInstance(Utils.getApp()).getBoolean(KEY_ENABLED, false);
    }

    public void setFloatWindowEnabled(boolean enabled) {
        PreferenceHelper preferences = PreferenceHelper.getInstance(Utils.getApp());
        preferences.putBoolean(KEY_ENABLED, enabled);
        preferences.commit();
    }

    public void showFloatWindow(Context context) {
        // Calling again while a window is up does nothing, and without overlay permission nothing
        // is added.
        if (floatView != null || !FloatPermissionChecker.hasFloatWindowPermission(context)) {
            return;
        }
        // The application context ties the view and the window to the process rather than to the
        // calling activity.
        Context app = context.getApplicationContext();
        floatView = new TextView(app);
        floatView.setBackgroundColor(0xCC3A8EF6);
        floatView.setTextColor(Color.WHITE);
        floatView.setTextSize(16);
        floatView.setPadding(PxUtils.dip2px(10), PxUtils.dip2px(6), PxUtils.dip2px(10), PxUtils.dip2px(6));
        floatView.setText(temperature + "°");

        // From Android O onward, overlays must use TYPE_APPLICATION_OVERLAY; older versions take
        // TYPE_PHONE.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath. The window sits in the top
        // end corner, 120 dp down.
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = PxUtils.dip2px(120);
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(floatView, params);
    }

    @Subscribe
    public void onWeatherChange(WeatherEvent event) {
        temperature = event.weatherIndexBean.getRealTimeWeatherInfo().getTemperature();
        if (floatView != null) {
            floatView.setText(temperature + "°");
        }
    }
}
