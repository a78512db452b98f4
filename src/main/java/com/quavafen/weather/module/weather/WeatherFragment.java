/*
 * Shows the weather for the location saved in LocationRepository and fills real-time values, today
 * and tomorrow, the life-index grid and three child forecast fragments. Each start and each
 * pull-down refresh runs loadSavedLocation, which asks WeatherPresenter for the weather. The
 * presenter then answers through showWeather on success or onIndexChanged with a failure code, and
 * both end the loading state. The first time onLaunchFinished runs, the device's last known
 * position is geocoded, saved, reported and loaded, and a confirm dialog is shown. onDataRefresh
 * shows the whole-hour dialog from the last weather stored by showWeather, so it depends on that
 * call having run first.
 */
package com.quavafen.weather.module.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavafen.stepaward.business.fragment.BaseSimpleFragment;
import com.quavafen.stepaward.business.location.LocationData;
import com.quavafen.stepaward.business.net.bean.weather.LifeIndexBean;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;
import com.quavafen.stepaward.business.presenter.BasePresenter;
import com.quavafen.weather.R;
import com.quavafen.weather.module.main.view.LaunchCompleteCallback;
import com.quavafen.weather.module.weather.dialog.LocationConfirmDialog;
import com.quavafen.weather.module.weather.dialog.WholeHourTipsDialog;
import com.quavafen.weather.module.weather.fragment.DayForecastCurveFragment;
import com.quavafen.weather.module.weather.fragment.GiftFragment;
import com.quavafen.weather.module.weather.fragment.HourForecastFragment;
import com.quavafen.weather.module.weather.model.LocationRepository;
import com.quavafen.weather.module.weather.widgets.WeatherScrollView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather tab: the weather of the saved location, pull to refresh, and on the first launch the
 * device's location once the startup view has closed.
 */
public class WeatherFragment extends BaseSimpleFragment implements WeatherView, LaunchCompleteCallback {

    /** The server's answer for a district it does not support. */
    private static final int CODE_DISTRICT_NOT_SUPPORTED = 1001;

    RecyclerView rvLifeIndex;
    WeatherScrollView weatherScrollView;
    TextView tvRealTimeTemperature;
    TextView tvRealTimeWeather;
    TextView tvRealTimeWindDirection;
    TextView tvRealTimeWindPower;
    TextView tvRealTimeHumidity;
    TextView tvRealTimeAirQualityNum;
    TextView tvRealTimeAirQuality;
    TextView tvRealTimeUvIntensity;
    TextView tvTodayForecastAirQuality;
    TextView tvTodayForecastState;
    TextView tvTodayForecastTemperatureRange;
    ImageView ivTodayForecastState;
    TextView tvTomorrowForecastState;
    TextView tvTomorrowForecastAirQuality;
    ImageView ivTomorrowForecastState;
    TextView tvTomorrowForecastTemperatureRange;
    SmartRefreshLayout smartRefreshLayout;
    LinearLayout llLocation;
    TextView tvLocation;
    FrameLayout loadingLayout;
    TextView tvTips;
    TextView tvTipSelect;
    ImageView ivBg;
    ImageView ivAirQuality;
    ImageView ivTitleWeather;
    TextView tvTitleTemperature;
    LinearLayout llHide;
    LinearLayout llNoSupportDistrictLayout;
    FrameLayout adContainer;
    FrameLayout rootContainer;
    LottieAnimationView wheelBannerView;
    LottieAnimationView lottieGift;
    TextView lastUpdateTime;
    ConstraintLayout weatherInfo;

    /**
     * The adapter holds this same list instance, so showWeather clears and refills it in place and
     * then notifies the adapter instead of replacing it.
     */
    private final List<LifeIndexBean> lifeIndices = new ArrayList<>();
    private BaseQuickAdapter<LifeIndexBean, BaseViewHolder> lifeIndexAdapter;
    /**
     * The last bean passed to showWeather. It is null until the first success, and onDataRefresh
     * reads it.
     */
    private WeatherIndexBean weather;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new WeatherPresenter(getContext(), this);
    }

    /**
     * createPresenter builds a WeatherPresenter, which this cast expects.
     */
    private WeatherPresenter weatherPresenter() {
        return (WeatherPresenter) presenter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only pull-down is used. Its refresh reloads the saved location, and the spinner ends in
        // endLoading or in loadSavedLocation's early return.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(layout -> loadSavedLocation());
        // Five cells per row. For example, seven life indices fill one row of five and a second
        // row of two.
        rvLifeIndex.setLayoutManager(new GridLayoutManager(getContext(), 5));
        lifeIndexAdapter = new BaseQuickAdapter<LifeIndexBean, BaseViewHolder>(R.layout.item_life_index, lifeIndices) {
            @Override
            protected void convert(BaseViewHolder helper, LifeIndexBean item) {
                helper.setImageResource(R.id.iv_life_icon, item.getIconRes())
                        .setText(R.id.tv_life_title, item.getTitle())
                        .setText(R.id.tv_life_name, item.getName());
            }
        };
        rvLifeIndex.setAdapter(lifeIndexAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads every time the fragment starts, so returning from location selection shows the
        // newly saved place.
        loadSavedLocation();
    }

    private void loadSavedLocation() {
        LocationData location = LocationRepository.getInstance(getContext()).getLocation();
        // With nothing saved no request is sent, so the refresh has to be finished here or the
        // pull-down spinner would keep running.
        if (location == null) {
            smartRefreshLayout.finishRefresh();
            return;
        }
        weatherPresenter().loadWeather(location.getProvince(), location.getCity(), location.getDistrict(), location.getMode());
    }

    /**
     * On the first launch the device's location becomes the saved one and is confirmed in a dialog.
     */
    @Override
    public void onLaunchFinished() {
        WeatherPresenter weatherPresenter = weatherPresenter();
        // Runs once: the flag is cleared at the end of this method whether or not a location was
        // found.
        if (!weatherPresenter.isFirstLaunch()) {
            return;
        }
        LocationData location = locateDevice();
        if (location != null) {
            // Saving must come before loadSavedLocation, because that method reads the location
            // back from the repository.
            LocationRepository.getInstance(getContext()).saveLocation(location);
            loadSavedLocation();
            weatherPresenter.reportLocation(location);
        }
        // The dialog is shown in both cases. When no position or address was found it gets false
        // and a null location.
        new LocationConfirmDialog(getActivity()).showLocation(location != null, location);
        weatherPresenter.setFirstLaunch(false);
    }

    /**
     * The last known network (else GPS) position named by the geocoder, or null.
     */
    private LocationData locateDevice() {
        // The application context serves both the location service and the Geocoder, so neither
        // holds on to the fragment's activity.
        Context context = requireContext().getApplicationContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The network provider's last fix is preferred and GPS is the fallback. Nothing new is
            // requested, so a device with no cached fix gives null.
            Location position = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (position == null) {
                position = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (position == null) {
                return null;
            }
            // Asks for at most one address, and only the first one is used.
            List<Address> addresses = new Geocoder(context)
                    .getFromLocation(position.getLatitude(), position.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            LocationData location = new LocationData();
            // Admin area becomes the province, locality the city and sub-locality the district.
            // The mode is left unset here.
            location.setProvince(address.getAdminArea());
            location.setCity(address.getLocality());
            location.setDistrict(address.getSubLocality());
            return location;
        } catch (SecurityException | IOException e) {
            return null;
        }
    }

    @Override
    public void showWeather(WeatherIndexBean bean) {
        // Stored for onDataRefresh, which builds the whole-hour dialog from it.
        weather = bean;
        endLoading();
        // Hides both failure layouts that onIndexChanged may have shown on an earlier attempt.
        llHide.setVisibility(View.GONE);
        llNoSupportDistrictLayout.setVisibility(View.GONE);

        WeatherIndexBean.RealTimeWeatherInfoBean now = bean.getRealTimeWeatherInfo();
        // The temperature gets a degree sign, so 25 is shown as "25°". The same text goes to the
        // title bar.
        tvRealTimeTemperature.setText(now.getTemperature() + "°");
        tvTitleTemperature.setText(now.getTemperature() + "°");
        tvRealTimeWeather.setText(now.getWeather());
        tvRealTimeWindDirection.setText(now.getWindDirection());
        tvRealTimeWindPower.setText(now.getWindPower());
        tvRealTimeHumidity.setText(now.getHumidity());
        tvRealTimeAirQualityNum.setText(now.getAqi());
        tvRealTimeAirQuality.setText(now.getQuality());
        tvRealTimeUvIntensity.setText(now.getUvIntensity());
        lastUpdateTime.setText(now.getUpdateTime() + " 更新");
        Glide.with(this).load(now.getIconUrl()).into(ivTitleWeather);
        // getCurrentLocation never returns null, so this line works even with nothing saved,
        // though the district text may then be null.
        tvLocation.setText(LocationRepository.getInstance(getContext()).getCurrentLocation().getDistrict());

        List<WeatherIndexBean.DaysWeatherInfosBean> days = bean.getDaysWeatherInfos();
        // The list must hold at least two days: index 0 fills the today row and index 1 the
        // tomorrow row.
        showDay(days.get(0), tvTodayForecastState, tvTodayForecastAirQuality, tvTodayForecastTemperatureRange, ivTodayForecastState);
        showDay(days.get(1), tvTomorrowForecastState, tvTomorrowForecastAirQuality, tvTomorrowForecastTemperatureRange, ivTomorrowForecastState);

        lifeIndices.clear();
        // A null index list leaves the grid empty rather than showing the previous location's
        // entries.
        if (bean.getLifeIndexBeanList() != null) {
            lifeIndices.addAll(bean.getLifeIndexBeanList());
        }
        lifeIndexAdapter.notifyDataSetChanged();

        ((HourForecastFragment) child(R.id.fl_hour_forecast)).showForecast(now.getSunrise(), now.getSunset(), bean.getHoursWeatherInfos());
        ((DayForecastCurveFragment) child(R.id.fl_day_forecast)).setDays(days);
        ((GiftFragment) child(R.id.fl_gift)).setGifts(bean.getWeatherUserPendingCoinDtos());
    }

    /**
     * Fills one forecast row. The range is written night first, so 18 at night and 26 by day gives
     * "18~26°".
     */
    private void showDay(WeatherIndexBean.DaysWeatherInfosBean day, TextView state, TextView quality, TextView range, ImageView icon) {
        state.setText(day.getWeather());
        quality.setText(day.getQuality());
        range.setText(day.getNightAirTemperature() + "~" + day.getDayAirTemperature() + "°");
        Glide.with(this).load(day.getIconUrl()).into(icon);
    }

    /**
     * Looks the child fragment up by its container id. The caller casts the result to the type it
     * expects in that container.
     */
    private Object child(int containerId) {
        return getChildFragmentManager().findFragmentById(containerId);
    }

    /**
     * Shared by the success and failure paths, so the loading overlay and the refresh spinner
     * always end together.
     */
    private void endLoading() {
        loadingLayout.setVisibility(View.GONE);
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onIndexChanged(int code) {
        endLoading();
        // 1001 shows the unsupported-district layout. Any other code shows the generic failure
        // tips with retry hints. showWeather hides both again.
        if (code == CODE_DISTRICT_NOT_SUPPORTED) {
            llNoSupportDistrictLayout.setVisibility(View.VISIBLE);
        } else {
            tvTips.setText("天气获取失败");
            tvTipSelect.setText("下拉刷新重试，或点击地区重新选择");
            llHide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first load of the day and each top of the hour: the whole-hour tips with the latest weather.
     */
    @Override
    public void onDataRefresh() {
        // The dialog observes the activity's lifecycle, so it follows the host screen rather than
        // this fragment.
        WholeHourTipsDialog dialog = new WholeHourTipsDialog(getActivity());
        getActivity().getLifecycle().addObserver(dialog);
        // The first-launch-today flag is read before markFirstLaunchToday, so only the first call
        // of the day passes true.
        dialog.showWithWeather(weather.getRealTimeWeatherInfo(), weatherPresenter().isFirstLaunchToday());
        weatherPresenter().markFirstLaunchToday();
    }

    /**
     * Location row and select-location text open the location picker by its router path. The
     * days-forecast row scrolls the content so the day-forecast container is at the top.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_location || id == R.id.tv_select_location) {
            ARouter.getInstance().build("/weather/selectLocationActivity").navigation();
        } else if (id == R.id.ll_days_forecast) {
            weatherScrollView.smoothScrollTo(0, getView().findViewById(R.id.fl_day_forecast).getTop());
        }
    }
}
