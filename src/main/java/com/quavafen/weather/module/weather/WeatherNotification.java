/*
 * Keeps one shared RemoteViews for the persistent weather notification, fills it from a
 * WeatherIndexBean and hands it to AdSdk, which shows or hides the notification. updateWeather
 * redraws only in three cases: when forced, after six hours, or when the current district differs
 * from the last one drawn. It writes the text at once, then loads the weather icon through Glide
 * and redraws again once the icon file arrives. Every redraw and enable change goes through
 * applyEnabled, which records the static enabled flag, rebuilds the SDK params and refreshes
 * keep-alive. setEnabledAsync reaches applyEnabled through the main thread.
 */
package com.quavafen.weather.module.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavafen.stepaward.base.thread.MainThreadHandler;
import com.quavafen.stepaward.business.statistics.EventTracker;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;
import com.quavafen.weather.R;
import com.quavafen.weather.application.ApplicationHolder;
import com.quavafen.weather.sdk.SdkInitializer;
import com.quavafen.weather.module.weather.model.LocationRepository;
import com.xmiles.sceneadsdk.core.AdSdk;
import com.xmiles.sceneadsdk.core.AdSdkParams;
import com.xmiles.sceneadsdk.keeplive.KeepLiveHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherNotification {
    /**
     * 上一次更新时间
     */
    private long lastUpdateTime;

    /**
     * 上一次更新时，天气位置区域
     */
    private String lastDistrict = "";

    /**
     * 是否强制更新
     */
    public static boolean forceUpdate;

    /**
     * 通知栏天气的最短更新间隔
     */
    public static final long UPDATE_INTERVAL_MS = TimeUnit.HOURS.toMillis(6);

    /**
     * 常驻通知栏是否开启
     */
    public static boolean enabled = true;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile WeatherNotification instance;

    private RemoteViews remoteViews;

    private Context appContext;

    /**
     * The layout is inflated once, and this same RemoteViews object is changed and re-sent on
     * every update. Holding the application context avoids keeping the caller's context alive.
     */
    private WeatherNotification(Context context) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.remoteview_weather_notification);
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed in later calls are ignored.
     */
    public static WeatherNotification getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherNotification.class) {
                if (instance == null) {
                    instance = new WeatherNotification(context);
                }
            }
        }

        return instance;
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    public void updateNotification() {
        applyEnabled(enabled);
    }

    /**
     * A null bean does nothing. Example: after a redraw at 08:00 in the same district, a call at
     * 13:00 (5 h elapsed) is skipped unless forced, while a call at 14:00 redraws.
     */
    public void updateWeather(WeatherIndexBean weatherIndexBean) {
        if (weatherIndexBean != null && getRemoteViews() != null) {
            // 执行更新条件：
            // 1、距离上一次更新已满6小时
            // 2、原区域与新区域不一致
            // 3、强制更新
            if (forceUpdate
                    || (System.currentTimeMillis() - lastUpdateTime >= UPDATE_INTERVAL_MS)
                    || !lastDistrict.equals(LocationRepository.getInstance(appContext).getCurrentLocation().getDistrict())) {

                RemoteViews remoteView = getRemoteViews();

                WeatherIndexBean.RealTimeWeatherInfoBean info = weatherIndexBean.getRealTimeWeatherInfo();
                remoteView.setTextViewText(R.id.tv_human_comfort, "人体舒适度 " + info.getCoTitle());
                remoteView.setTextViewText(R.id.tv_weather_state, info.getWeather());
                remoteView.setTextViewText(R.id.tv_temperature, info.getTemperature());
                // The time shown is when this redraw happened, formatted in the device's default
                // time zone.
                remoteView.setTextViewText(R.id.tv_time, new SimpleDateFormat("HH:mm").format(new Date()) + "发布");
                // Pushes the text immediately so it appears without waiting for the icon.
                updateNotification();

                // The load is asynchronous, so this callback usually runs after the bookkeeping
                // below has already been updated.
                Glide.with(Utils.getApp())
                        .asFile().load(info.getIconUrl())
                        .into(new CustomTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                            // A fixed cache file name is used, so each icon replaces the previous
                            // one.
                            File outputFile = new File(appContext.getCacheDir(), "notification_icon.png");
                            if (outputFile.exists()) {
                                outputFile.delete();
                            }

                            // 拷贝图标文件到缓存目录后解码显示
                            try (   FileChannel in = new FileInputStream(file).getChannel();
                                    FileChannel out = new FileOutputStream(outputFile).getChannel()) {
                                // Copies the whole source file, starting at position 0, for
                                // in.size() bytes.
                                out.transferFrom(in, 0, in.size());

                                Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath());
                                remoteView.setImageViewBitmap(R.id.iv_icon, bitmap);
                                // Second redraw, this time with the icon. On an I/O error the
                                // stack trace is printed and the earlier icon stays in place.
                                updateNotification();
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

                // Recorded when the icon request starts, so a failed icon load still counts as an
                // update for the six-hour window.
                lastUpdateTime = System.currentTimeMillis();
                lastDistrict = LocationRepository.getInstance(appContext).getCurrentLocation().getDistrict();
                forceUpdate = false;
            }
        }
    }

    /**
     * The parameter shadows the static field; the value is applied on the main thread.
     */
    public void setEnabledAsync(final boolean enabled) {
        MainThreadHandler.runOnMainThread(() -> applyEnabled(enabled));
    }

    private void applyEnabled(boolean enabled) {
        // A fresh builder is filled and passed to AdSdk.updateParams on every call, replacing the
        // params set previously.
        AdSdkParams.Builder builder = SdkInitializer.buildConfig(ApplicationHolder.sApplication);
        WeatherNotification.enabled = enabled;
        if (enabled) {
            builder.setNotificationView(getRemoteViews());

            try {
                JSONObject params = new JSONObject();
                // Tracked on every apply while enabled, which includes both redraws of a single
                // weather update.
                params.put("notice_state", "数据更新");
                EventTracker.track("permanent_notice", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            builder.setNotificationView(null);
        }

        builder.setShowNotification(enabled);

        AdSdk.updateParams(builder.build());
        KeepLiveHelper.refresh(ApplicationHolder.sApplication);
    }
}
