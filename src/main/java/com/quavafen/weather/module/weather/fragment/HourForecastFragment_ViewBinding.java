/*
 * Wires three views of an hourly forecast layout into HourForecastFragment's fields, and later
 * clears them. The constructor looks up each view by id under the given root and fails if one is
 * missing or has the wrong type. unbind may run only once.
 */
package com.quavafen.weather.module.weather.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavafen.weather.R;

public class HourForecastFragment_ViewBinding implements Unbinder {

    private HourForecastFragment target;

    @UiThread
    public HourForecastFragment_ViewBinding(HourForecastFragment target, View source) {
        this.target = target;
        target.tvSunrise = Utils.findRequiredViewAsType(source, R.id.tv_sunrise_time, "field 'tvSunrise'", TextView.class);
        target.tvSunset = Utils.findRequiredViewAsType(source, R.id.tv_sunset_time, "field 'tvSunset'", TextView.class);
        target.rvHour = Utils.findRequiredViewAsType(source, R.id.rv_hour, "field 'rvHour'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HourForecastFragment target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSunrise = null;
        target.tvSunset = null;
        target.rvHour = null;
    }
}
