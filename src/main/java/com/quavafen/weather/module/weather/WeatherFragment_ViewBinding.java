/*
 * Connects a WeatherFragment to the views of an already inflated layout. The constructor looks up
 * each required view in source by resource id, checks its class and stores it in the matching
 * fragment field. It also attaches debounced click listeners to four views, and every listener
 * forwards to the fragment's single onClick(View). Those four clicked views are also kept in this
 * binding's own fields so that unbind can detach their listeners later. unbind must run once,
 * after the layout is no longer used: it nulls every fragment field and kept view, and a second
 * call throws.
 */
package com.quavafen.weather.module.weather;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavafen.weather.R;
import com.quavafen.weather.module.weather.widgets.WeatherScrollView;

public class WeatherFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets this to null, which marks the binding as cleared so that a
   * repeated unbind fails instead of running twice.
   */
  private WeatherFragment target;

  /**
   * Held only so unbind can remove the click listener. ll_days_forecast has no field in the
   * fragment, so this is the binding's only reference to it.
   */
  private View viewDaysForecast;

  private View viewLocation;

  private View viewWheelBanner;

  private View viewSelectLocation;

  /**
   * Every id used here must exist in source with a compatible class. Otherwise the Utils lookup
   * throws, and its message is built from the quoted description, such as "field 'tvLocation'",
   * which names the fragment member affected.
   */
  @UiThread
  public WeatherFragment_ViewBinding(final WeatherFragment target, View source) {
    this.target = target;

    // Reused for each view that gets a click listener, because the listener needs the raw View
    // before it is cast to the field's type.
    View view;
    target.rvLifeIndex = Utils.findRequiredViewAsType(source, R.id.rv_life_index, "field 'rvLifeIndex'", RecyclerView.class);
    target.weatherScrollView = Utils.findRequiredViewAsType(source, R.id.weather_scroll_view, "field 'weatherScrollView'", WeatherScrollView.class);
    target.tvRealTimeTemperature = Utils.findRequiredViewAsType(source, R.id.temperature, "field 'tvRealTimeTemperature'", TextView.class);
    target.tvRealTimeWeather = Utils.findRequiredViewAsType(source, R.id.tv_state_text, "field 'tvRealTimeWeather'", TextView.class);
    target.tvRealTimeWindDirection = Utils.findRequiredViewAsType(source, R.id.tv_wind_direction, "field 'tvRealTimeWindDirection'", TextView.class);
    target.tvRealTimeWindPower = Utils.findRequiredViewAsType(source, R.id.tv_wind_level, "field 'tvRealTimeWindPower'", TextView.class);
    target.tvRealTimeHumidity = Utils.findRequiredViewAsType(source, R.id.tv_humidity_level, "field 'tvRealTimeHumidity'", TextView.class);
    target.tvRealTimeAirQualityNum = Utils.findRequiredViewAsType(source, R.id.tv_air_quality_number, "field 'tvRealTimeAirQualityNum'", TextView.class);
    target.tvRealTimeAirQuality = Utils.findRequiredViewAsType(source, R.id.tv_air_quality, "field 'tvRealTimeAirQuality'", TextView.class);
    target.tvRealTimeUvIntensity = Utils.findRequiredViewAsType(source, R.id.tv_uv_intensity, "field 'tvRealTimeUvIntensity'", TextView.class);
    target.tvTodayForecastAirQuality = Utils.findRequiredViewAsType(source, R.id.tv_today_forecast_air_quality, "field 'tvTodayForecastAirQuality'", TextView.class);
    target.tvTodayForecastState = Utils.findRequiredViewAsType(source, R.id.tv_today_forecast_state, "field 'tvTodayForecastState'", TextView.class);
    target.tvTodayForecastTemperatureRange = Utils.findRequiredViewAsType(source, R.id.tv_today_temperature_range, "field 'tvTodayForecastTemperatureRange'", TextView.class);
    target.ivTodayForecastState = Utils.findRequiredViewAsType(source, R.id.iv_today_forecast_state, "field 'ivTodayForecastState'", ImageView.class);
    target.tvTomorrowForecastState = Utils.findRequiredViewAsType(source, R.id.tv_tomorrow_forecast_state, "field 'tvTomorrowForecastState'", TextView.class);
    target.tvTomorrowForecastAirQuality = Utils.findRequiredViewAsType(source, R.id.tv_tomorrow_forecast_air_quality, "field 'tvTomorrowForecastAirQuality'", TextView.class);
    target.ivTomorrowForecastState = Utils.findRequiredViewAsType(source, R.id.iv_tomorrow_forecast_state, "field 'ivTomorrowForecastState'", ImageView.class);
    target.tvTomorrowForecastTemperatureRange = Utils.findRequiredViewAsType(source, R.id.tv_tomorrow_temperature_range, "field 'tvTomorrowForecastTemperatureRange'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // The description names both the field and the handler, so a missing ll_location reports both
    // of its uses.
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'onClick'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    // Kept separately because unbind nulls target.llLocation first and still needs the view
    // afterwards to detach its listener.
    viewLocation = view;
    // The debouncing listener filters rapid repeat clicks and then calls doClick. The same
    // fragment onClick receives all four clickable views, so it has to tell them apart from the
    // View it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingLayout'", FrameLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvTipSelect = Utils.findRequiredViewAsType(source, R.id.tv_tip_select, "field 'tvTipSelect'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivAirQuality = Utils.findRequiredViewAsType(source, R.id.iv_air_quality, "field 'ivAirQuality'", ImageView.class);
    target.ivTitleWeather = Utils.findRequiredViewAsType(source, R.id.iv_title_weather, "field 'ivTitleWeather'", ImageView.class);
    target.tvTitleTemperature = Utils.findRequiredViewAsType(source, R.id.tv_title_temperature, "field 'tvTitleTemperature'", TextView.class);
    target.llHide = Utils.findRequiredViewAsType(source, R.id.ll_hide, "field 'llHide'", LinearLayout.class);
    target.llNoSupportDistrictLayout = Utils.findRequiredViewAsType(source, R.id.ll_no_support_district, "field 'llNoSupportDistrictLayout'", LinearLayout.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'adContainer'", FrameLayout.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.wheel_banner_view, "field 'wheelBannerView' and method 'onClick'");
    target.wheelBannerView = Utils.castView(view, R.id.wheel_banner_view, "field 'wheelBannerView'", LottieAnimationView.class);
    viewWheelBanner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lottieGift = Utils.findRequiredViewAsType(source, R.id.lottie_gift, "field 'lottieGift'", LottieAnimationView.class);
    // The fragment field lastUpdateTime is bound to the view with id textView10.
    target.lastUpdateTime = Utils.findRequiredViewAsType(source, R.id.textView10, "field 'lastUpdateTime'", TextView.class);
    target.weatherInfo = Utils.findRequiredViewAsType(source, R.id.weather_info, "field 'weatherInfo'", ConstraintLayout.class);
    // Click target only: the description names just the method, and no fragment field receives
    // this view.
    view = Utils.findRequiredView(source, R.id.ll_days_forecast, "method 'onClick'");
    viewDaysForecast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Same pattern as ll_days_forecast: a listener is attached, but the view is stored only in
    // this binding.
    view = Utils.findRequiredView(source, R.id.tv_select_location, "method 'onClick'");
    viewSelectLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherFragment target = this.target;
    // Guards against a double unbind. target is cleared on the next line, so a later call reaches
    // this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field leaves the fragment holding no references to views of the
    // discarded layout.
    target.rvLifeIndex = null;
    target.weatherScrollView = null;
    target.tvRealTimeTemperature = null;
    target.tvRealTimeWeather = null;
    target.tvRealTimeWindDirection = null;
    target.tvRealTimeWindPower = null;
    target.tvRealTimeHumidity = null;
    target.tvRealTimeAirQualityNum = null;
    target.tvRealTimeAirQuality = null;
    target.tvRealTimeUvIntensity = null;
    target.tvTodayForecastAirQuality = null;
    target.tvTodayForecastState = null;
    target.tvTodayForecastTemperatureRange = null;
    target.ivTodayForecastState = null;
    target.tvTomorrowForecastState = null;
    target.tvTomorrowForecastAirQuality = null;
    target.ivTomorrowForecastState = null;
    target.tvTomorrowForecastTemperatureRange = null;
    target.smartRefreshLayout = null;
    target.llLocation = null;
    target.tvLocation = null;
    target.loadingLayout = null;
    target.tvTips = null;
    target.tvTipSelect = null;
    target.ivBg = null;
    target.ivAirQuality = null;
    target.ivTitleWeather = null;
    target.tvTitleTemperature = null;
    target.llHide = null;
    target.llNoSupportDistrictLayout = null;
    target.adContainer = null;
    target.rootContainer = null;
    target.wheelBannerView = null;
    target.lottieGift = null;
    target.lastUpdateTime = null;
    target.weatherInfo = null;

    // The anonymous listeners capture the fragment, so removing them stops these views from
    // keeping it reachable.
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewWheelBanner.setOnClickListener(null);
    viewWheelBanner = null;
    viewDaysForecast.setOnClickListener(null);
    viewDaysForecast = null;
    viewSelectLocation.setOnClickListener(null);
    viewSelectLocation = null;
  }
}
