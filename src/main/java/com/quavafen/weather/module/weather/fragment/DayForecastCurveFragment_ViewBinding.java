/*
 * Assigns the fragment's rvDay from the rv_day view in the given root, failing when that view is
 * missing or not a RecyclerView, and unbind clears the field again. A second unbind throws
 * IllegalStateException because the target reference is already null.
 */
package com.quavafen.weather.module.weather.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavafen.weather.R;

public class DayForecastCurveFragment_ViewBinding implements Unbinder {
  private DayForecastCurveFragment target;

  @UiThread
  public DayForecastCurveFragment_ViewBinding(DayForecastCurveFragment target, View source) {
    this.target = target;

    target.rvDay = Utils.findRequiredViewAsType(source, R.id.rv_day, "field 'rvDay'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayForecastCurveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDay = null;
  }
}
