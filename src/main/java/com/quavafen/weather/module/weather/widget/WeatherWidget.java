/*
 * Feeds a two-day weather home-screen widget from one lazily built instance, which registers
 * itself on the default EventBus when created. Each qualifying WeatherEvent writes today's and
 * tomorrow's weather, temperature and icon URL, plus today's air quality, into the held
 * WidgetData, then asks the base widget to update. When no data is held yet, placeholder text is
 * used as the starting point. updateViews copies the data into the RemoteViews and attaches a tap
 * intent that opens MainActivity. It shows a cloud icon when no icon URL is held; otherwise it
 * downloads both icons with Glide and pushes the views again as each one arrives.
 */
package com.quavafen.weather.module.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavafen.stepaward.business.event.WeatherEvent;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;
import com.quavafen.weather.R;
import com.quavafen.weather.module.main.MainActivity;
import com.xmiles.sceneadsdk.widget.BaseAppWidget;
import com.xmiles.sceneadsdk.widget.IAppWidget;
import com.xmiles.sceneadsdk.widget.IAppWidgetUpdater;
import com.xmiles.sceneadsdk.widget.NewAppWidget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WeatherWidget extends BaseAppWidget {

    public static final String TAG = "WeatherWidget";

    /**
     * Always the application context, because the single static instance outlives any activity.
     */
    private Context context;

    private static WeatherWidget instance;

    private WidgetData widgetData;

    public static IAppWidget obtain(Context context) {
        return getOrCreateInstance(context);
    }

    public static IAppWidgetUpdater obtainUpdater(Context context) {
        return getOrCreateInstance(context);
    }

    /**
     * Created on the first call and reused afterwards; later calls ignore their context argument.
     */
    private static BaseAppWidget getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new WeatherWidget(context.getApplicationContext());
        }
        return instance;
    }

    private WeatherWidget(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onWeatherDataChange(WeatherEvent event) {
        Log.d(TAG, "onWeatherDataChange: ");
        WeatherIndexBean weatherIndexBean = event.weatherIndexBean;
        if (weatherIndexBean == null) {
            return;
        }
        // Requires at least three days, though only indices 0 and 1 are read. With two or fewer
        // days the event is ignored and the widget keeps its old data.
        if (weatherIndexBean.getDaysWeatherInfos() != null && weatherIndexBean.getDaysWeatherInfos().size() > 2) {

            // Titles come only from the placeholder, so this keeps them set while the lines below
            // overwrite the other fields.
            if (widgetData == null) {
                widgetData = createPlaceholderData();
            }

            WeatherIndexBean.DaysWeatherInfosBean today =
                    weatherIndexBean.getDaysWeatherInfos().get(0);
            WeatherIndexBean.DaysWeatherInfosBean tomorrow =
                    weatherIndexBean.getDaysWeatherInfos().get(1);
            widgetData.weather1 = today.getWeather();
            widgetData.weather2 = tomorrow.getWeather();
            // Appends °C to the raw day temperature, so 23 becomes "23°C", unlike the
            // placeholder's "23°".
            widgetData.temp1 = today.getDayAirTemperature() + "°C";
            widgetData.temp2 = tomorrow.getDayAirTemperature() + "°C";
            widgetData.iconUrl1 = today.getIconUrl();
            widgetData.iconUrl2 = tomorrow.getIconUrl();
            widgetData.airQuality = today.getQuality();

            updateWidget(context);
        }
    }

    /**
     * Fetches the image as a file through Glide, copies it into a cache file, decodes it and sets
     * it on the given view id.
     */
    private void loadIcon(String url, final int viewId, final RemoteViews views) {
        Glide.with(Utils.getApp())
                .asFile()
                .load(url)
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {

                        // Both icons use this one file name. It is deleted first so each copy
                        // starts from an empty file, and the bitmap is decoded right after the
                        // copy inside the same callback.
                        File icon = new File(context.getCacheDir(), "notification_icon_today.png");

                        if (icon.exists()) {
                            icon.delete();
                        }

                        try (
                                FileChannel in = new FileInputStream(resource).getChannel();
                                FileChannel out = new FileOutputStream(icon).getChannel()) {
                            out.transferFrom(in, 0, in.size());

                            Bitmap bitmap = BitmapFactory.decodeFile(icon.getAbsolutePath());

                            views.setImageViewBitmap(viewId, bitmap);

                            // getSystemService(Class) needs API 23, so only there are the updated
                            // views pushed to the NewAppWidget component. Below that the bitmap is
                            // set on the views but not pushed from here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);

                                // 更新天气详情widget
                                appWidgetManager.updateAppWidget(new ComponentName(context, NewAppWidget.class), views);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    @Override
    protected void updateViews(RemoteViews views) {

        // Covers drawing before any event or setData has supplied data.
        if (widgetData == null) {
            widgetData = createPlaceholderData();
        }

        views.setTextViewText(R.id.tv_title_1, widgetData.title1);
        views.setTextViewText(R.id.tv_title_2, widgetData.title2);

        // Only the first URL is checked. When it is empty both slots get the cloud drawable;
        // otherwise both URLs are loaded asynchronously, and each slot changes only when its
        // download completes.
        if (TextUtils.isEmpty(widgetData.iconUrl1)) {
            views.setImageViewResource(R.id.iv_part_1, R.drawable.main_cloud_icon);
            views.setImageViewResource(R.id.iv_part_2, R.drawable.main_cloud_icon);
        } else {
            loadIcon(widgetData.iconUrl1, R.id.iv_part_1, views);
            loadIcon(widgetData.iconUrl2, R.id.iv_part_2, views);
        }


        views.setTextViewText(R.id.tv_temp_1, widgetData.temp1);
        views.setTextViewText(R.id.tv_weather_1, widgetData.weather1);

        views.setTextViewText(R.id.tv_temp_2, widgetData.temp2);
        views.setTextViewText(R.id.tv_weather_2, widgetData.weather2);

        views.setTextViewText(R.id.tv_air, widgetData.airQuality);

        views.setOnClickPendingIntent(R.id.fl_root, createClickIntent());
    }

    @Override
    public void setData(Object param) {
        // Replaces the held data outright, so titles absent from param are lost. An object of
        // another type throws ClassCastException, and a null is replaced by the placeholder on the
        // next updateViews.
        this.widgetData = (WidgetData) param;
        updateWidget(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_weather_app_widget;
    }

    private WidgetData createPlaceholderData() {
        return new WidgetDataBuilder()
                .setTitle1("今天天气")
                .setTitle2("明天天气")
                .setTemp1("23°")
                .setTemp2("25°")
                .setWeather1("晴天")
                .setWeather2("多云")
                .setAirQuality("良")
                .build();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
     * FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take the new
     * extras.
     */
    private PendingIntent createClickIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tabId", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 90, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fields and constructor are private, so outside code goes through WidgetDataBuilder, while
     * the enclosing widget writes the fields directly.
     */
    public static class WidgetData {

        private String title1;

        private String title2;

        private String temp1;

        private String temp2;

        private String weather1;

        private String weather2;

        private String airQuality;

        private String iconUrl1;

        private String iconUrl2;

        private WidgetData(WidgetDataBuilder builder) {
            this.title1 = builder.title1;
            this.title2 = builder.title2;
            this.temp1 = builder.temp1;
            this.temp2 = builder.temp2;
            this.weather1 = builder.weather1;
            this.weather2 = builder.weather2;
            this.airQuality = builder.airQuality;
            this.iconUrl1 = builder.iconUrl1;
            this.iconUrl2 = builder.iconUrl2;
        }
    }

    /**
     * Any setter left uncalled leaves its field null in the built WidgetData. build copies every
     * value, so later setter calls do not change an already built object.
     */
    public static final class WidgetDataBuilder {
        private String title1;
        private String title2;
        private String temp1;
        private String temp2;
        private String weather1;
        private String weather2;
        private String airQuality;
        private String iconUrl1;
        private String iconUrl2;

        public WidgetDataBuilder setTitle1(String title1) {
            this.title1 = title1;
            return this;
        }

        public WidgetDataBuilder setTitle2(String title2) {
            this.title2 = title2;
            return this;
        }

        public WidgetDataBuilder setTemp1(String temp1) {
            this.temp1 = temp1;
            return this;
        }

        public WidgetDataBuilder setTemp2(String temp2) {
            this.temp2 = temp2;
            return this;
        }

        public WidgetDataBuilder setWeather1(String weather1) {
            this.weather1 = weather1;
            return this;
        }

        public WidgetDataBuilder setWeather2(String weather2) {
            this.weather2 = weather2;
            return this;
        }

        public WidgetDataBuilder setAirQuality(String airQuality) {
            this.airQuality = airQuality;
            return this;
        }

        public WidgetDataBuilder setIconUrl1(String iconUrl1) {
            this.iconUrl1 = iconUrl1;
            return this;
        }

        public WidgetDataBuilder setIconUrl2(String iconUrl2) {
            this.iconUrl2 = iconUrl2;
            return this;
        }

        public WidgetData build() {
            return new WidgetData(this);
        }
    }

}
