/*
 * Shows sunrise and sunset times and a horizontal list of hourly forecasts, each item drawing one
 * segment of a temperature curve plus its text and icon. showForecast refills the list that the
 * adapter holds, recomputes the lowest and highest temperature, and refreshes the adapter. Binding
 * passes that range and the neighbouring hours' temperatures to FifTemperatureView, so the
 * segments share one scale and join up.
 */
package com.quavafen.weather.module.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavafen.stepaward.business.fragment.BaseFragment;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;
import com.quavafen.weather.R;
import com.quavafen.weather.module.weather.widgets.FifTemperatureView;

import java.util.ArrayList;
import java.util.List;

public class HourForecastFragment extends BaseFragment {

    @BindView(R.id.rv_hour)
    RecyclerView rvHour;
    @BindView(R.id.tv_sunrise_time)
    TextView tvSunrise;
    @BindView(R.id.tv_sunset_time)
    TextView tvSunset;

    /**
     * Shared with the adapter and changed in place by showForecast, so it must not be reassigned.
     */
    private List<WeatherIndexBean.HoursWeatherInfosBean> hours = new ArrayList<>();
    private BaseQuickAdapter<WeatherIndexBean.HoursWeatherInfosBean, BaseViewHolder> adapter;

    /**
     * These hold sentinel values until showForecast runs with a non-empty list.
     */
    private int maxTemp = Integer.MIN_VALUE;
    private int minTemp = Integer.MAX_VALUE;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hour_forecast, container, false);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void initView() {
        rvHour.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new BaseQuickAdapter<WeatherIndexBean.HoursWeatherInfosBean, BaseViewHolder>(R.layout.item_24hour_forecast_layout, hours) {
            @Override
            protected void convert(BaseViewHolder helper, WeatherIndexBean.HoursWeatherInfosBean item) {

                FifTemperatureView line = helper.getView(R.id.temp_line_view);
                // For temperatures 10, 12 and 15, position 0 passes 888, 10, 12, the middle one
                // passes 10, 12, 15 and the last passes 12, 15, 888. 888 stands where a neighbour
                // is missing.
                int prevTemp = helper.getAdapterPosition() > 0 ? hours.get(helper.getAdapterPosition() - 1).getTemperatureInt() : 888;
                int nextTemp = helper.getAdapterPosition() < hours.size() - 1 ? hours.get(helper.getAdapterPosition() + 1).getTemperatureInt() : 888;
                line.setCurveData("#4DA3FC", maxTemp, minTemp, prevTemp, item.getTemperatureInt(), nextTemp, helper.getAdapterPosition());

                helper.setText(R.id.tv_day_temp, item.getTemperature() + "°")
                        .setText(R.id.tv_day_weather, item.getWeather())
                        .setText(R.id.tv_wind, item.getWindDirection())
                        .setText(R.id.tv_wind_speed, item.getWindPower())
                        .setText(R.id.tv_time, item.getTime());

                Glide.with(HourForecastFragment.this.getContext()).load(item.getIconUrl()).into((ImageView) helper.getView(R.id.iv_icon));
            }
        };
        rvHour.setAdapter(adapter);
    }

    public void showForecast(String sunrise, String sunset, List<WeatherIndexBean.HoursWeatherInfosBean> hours) {
        // The sun times are set even when hours is null, and a null list then keeps the previous
        // hours and range.
        tvSunrise.setText(sunrise);
        tvSunset.setText(sunset);

        if (hours == null) {
            return;
        }

        this.hours.clear();
        this.hours.addAll(hours);
        // The range starts over, so each list is scaled against its own extremes.
        maxTemp = Integer.MIN_VALUE;
        minTemp = Integer.MAX_VALUE;
        // For 10, 12 and 15 this yields maxTemp 15 and minTemp 10.
        for (WeatherIndexBean.HoursWeatherInfosBean hour : this.hours) {
            if (hour.getTemperatureInt() > maxTemp) {
                maxTemp = hour.getTemperatureInt();
            }
            if (hour.getTemperatureInt() < minTemp) {
                minTemp = hour.getTemperatureInt();
            }
        }
        // adapter is created in initView, so calling showForecast before it throws
        // NullPointerException here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }
}
