/*
 * Shows the daily forecast as a horizontal list in which each item draws one segment of a day
 * curve and one of a night curve, along with weather text, icon, date and an air-quality bar.
 * setDays copies the given days into the list that the adapter holds, recomputes the day and night
 * temperature extremes, and refreshes the adapter. While binding, each item passes those extremes
 * and its neighbours' temperatures to FifTemperatureView, so adjacent segments share the same
 * scale and meet. setDays relies on the adapter that initView creates.
 */
package com.quavafen.weather.module.weather.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.xmiles.sceneadsdk.util.device.PxUtils;

import java.util.ArrayList;
import java.util.List;

public class DayForecastCurveFragment extends BaseFragment {

    @BindView(R.id.rv_day)
    RecyclerView rvDay;

    /**
     * The same list instance is handed to the adapter, and setDays changes it in place, so it must
     * not be reassigned.
     */
    private List<WeatherIndexBean.DaysWeatherInfosBean> days = new ArrayList<>();
    private BaseQuickAdapter<WeatherIndexBean.DaysWeatherInfosBean, BaseViewHolder> forecastAdapter;

    /**
     * These hold sentinel values until setDays runs, and an empty list leaves them at these
     * values.
     */
    private int maxDayTemp = Integer.MIN_VALUE;
    private int minDayTemp = Integer.MAX_VALUE;
    private int maxNightTemp = Integer.MIN_VALUE;
    private int minNightTemp = Integer.MAX_VALUE;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day_forecast_curve, container, false);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void initView() {
        rvDay.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        forecastAdapter = new BaseQuickAdapter<WeatherIndexBean.DaysWeatherInfosBean, BaseViewHolder>(R.layout.item_day_forecast_curve_layout, days) {
            @Override
            protected void convert(BaseViewHolder helper, WeatherIndexBean.DaysWeatherInfosBean item) {

                FifTemperatureView daysCurveView = helper.getView(R.id.day_line);
                FifTemperatureView nightCurveView = helper.getView(R.id.night_line);

                WeatherIndexBean.DaysWeatherInfosBean prevData;
                WeatherIndexBean.DaysWeatherInfosBean nextData;
                // Neighbours are looked up in days by adapter position. The first item has no
                // previous day and the last has no next day, and 888 is passed in place of a
                // missing temperature.
                if (helper.getAdapterPosition() > 0) {
                    prevData = days.get(helper.getAdapterPosition() - 1);
                } else {
                    prevData = null;
                }
                if (helper.getAdapterPosition() < days.size() - 1) {
                    nextData = days.get(helper.getAdapterPosition() + 1);
                } else {
                    nextData = null;
                }
                // For day temperatures 20, 25 and 22, the middle item passes 20, 25, 22, the first
                // passes 888, 20, 25 and the last passes 25, 22, 888. The night curve does the
                // same with night temperatures.
                daysCurveView.setCurveData("#FFB542", maxDayTemp, minDayTemp,
                        (prevData == null) ? 888 : prevData.getDayAirTemperatureInt(),
                        item.getDayAirTemperatureInt(),
                        (nextData == null) ? 888 : nextData.getDayAirTemperatureInt(),
                        helper.getAdapterPosition());
                nightCurveView.setCurveData("#4DA3FC", maxNightTemp, minNightTemp,
                        (prevData == null) ? 888 : prevData.getNightAirTemperatureInt(),
                        item.getNightAirTemperatureInt(),
                        (nextData == null) ? 888 : nextData.getNightAirTemperatureInt(),
                        helper.getAdapterPosition());

                helper.setText(R.id.tv_day_weather, item.getWeather())
                        .setText(R.id.tv_wind, item.getWindDirection())
                        .setText(R.id.tv_day_temperature, item.getDayAirTemperature() + "°")
                        .setText(R.id.tv_night_temperature, item.getNightAirTemperature() + "°")
                        .setText(R.id.tv_air_quality, item.getQuality())
                        .setText(R.id.tv_wind_speed, item.getWindPower());


                // Positions 0 and 1 get fixed labels for today and tomorrow, and later items use
                // the week value after the 周 prefix.
                if (helper.getAdapterPosition() == 0) {
                    helper.setText(R.id.tv_weekday, "今天");
                } else if (helper.getAdapterPosition() == 1) {
                    helper.setText(R.id.tv_weekday, "明天");
                } else {
                    helper.setText(R.id.tv_weekday, "周" + item.getWeek());
                }


                // yyyyMMdd -> MM/dd
                String date = TextUtils.isEmpty(item.getDate()) ? "" : item.getDate();
                // Only an eight-character value is reformatted. Any other length is shown
                // unchanged, and null or empty shows an empty text.
                if (date.length() == 8) {
                    date = date.substring(4, item.getDate().length());
                    date = date.substring(0, 2) + "/" + date.substring(2, 4);
                }
                helper.setText(R.id.tv_date, date);

                Glide.with(DayForecastCurveFragment.this.getContext()).load(item.getIconUrl()).into((ImageView) helper.getView(R.id.iv_icon));

                TextView airQualityView = helper.getView(R.id.tv_air_quality);
                // With an AQI colour, a rounded 12 by 3dp bar in that colour is drawn under the
                // text, and Color.parseColor throws IllegalArgumentException for a string it
                // cannot parse. Without one, the drawable is cleared so a recycled view does not
                // keep the bar of an earlier item.
                if (!TextUtils.isEmpty(item.getAqiColor())) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(PxUtils.dip2px(6));
                    gradientDrawable.setColor(Color.parseColor(item.getAqiColor()));
                    gradientDrawable.setSize(PxUtils.dip2px(12), PxUtils.dip2px(3));
                    airQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, gradientDrawable);
                } else {
                    airQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        };
        rvDay.setAdapter(forecastAdapter);
    }

    public void setDays(List<WeatherIndexBean.DaysWeatherInfosBean> days) {
        // A null list keeps the previous days and extremes.
        if (days == null) {
            return;
        }

        this.days.clear();
        this.days.addAll(days);

        // The bounds start over, so each list is scaled against its own extremes.
        maxDayTemp = maxNightTemp = Integer.MIN_VALUE;
        minDayTemp = minNightTemp = Integer.MAX_VALUE;
        // For day temperatures 18, 24 and 21 this yields maxDayTemp 24 and minDayTemp 18. Night
        // values are tracked separately in the same way.
        for (WeatherIndexBean.DaysWeatherInfosBean day : this.days) {
            if (day.getDayAirTemperatureInt() > maxDayTemp) {
                maxDayTemp = day.getDayAirTemperatureInt();
            }
            if (day.getDayAirTemperatureInt() < minDayTemp) {
                minDayTemp = day.getDayAirTemperatureInt();
            }

            if (day.getNightAirTemperatureInt() > maxNightTemp) {
                maxNightTemp = day.getNightAirTemperatureInt();
            }
            if (day.getNightAirTemperatureInt() < minNightTemp) {
                minNightTemp = day.getNightAirTemperatureInt();
            }
        }
        // forecastAdapter exists only after initView, so calling setDays earlier throws
        // NullPointerException here.
        forecastAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }
}
