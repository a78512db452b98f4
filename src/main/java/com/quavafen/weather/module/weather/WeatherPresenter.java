/*
 * Drives the weather screen. loadWeather sends the chosen province, city, district and mode to the
 * weather model and saves that location. On success it broadcasts a WeatherEvent, updates the
 * notification, may switch a video wallpaper, adds five life-index entries and sorted ads to the
 * result, then hands the result to the view. The first successful load also starts an hourly
 * chain: refreshRunnable asks the view to refresh and reposts itself for the next full hour until
 * onDestroy removes it. Launch flags live in PreferenceHelper, and the day is compared as a
 * yyyyMMdd string fixed when the presenter is built.
 */
package com.quavafen.weather.module.weather;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavafen.stepaward.base.thread.ThreadUtils;
import com.quavafen.stepaward.business.event.WeatherEvent;
import com.quavafen.stepaward.business.location.LocationData;
import com.quavafen.stepaward.business.net.CommonServerError;
import com.quavafen.stepaward.business.net.bean.NetworkResultHelper;
import com.quavafen.stepaward.business.net.bean.wallpaper.ThemeData;
import com.quavafen.stepaward.business.net.bean.weather.LifeIndexBean;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;
import com.quavafen.stepaward.business.presenter.BasePresenter;
import com.quavafen.stepaward.business.utils.PreferenceHelper;
import com.quavafen.wallpaper.utils.WallpaperUtils;
import com.quavafen.weather.R;
import com.quavafen.weather.module.weather.model.LocationRepository;
import com.quavafen.weather.module.weather.model.WeatherInfoModel;
import com.xmiles.wallpapersdk.service.VideoWallpaperService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WeatherPresenter extends BasePresenter<WeatherView> {

    public static final String TAG = "WeatherPresenter";

    private WeatherInfoModel weatherRepository;

    private static final String FIRST_LAUNCH_KEY = "IS_FIRST_LAUNCH";
    private static final String TODAY_FIRST_LAUNCH_KEY = "IS_TODAY_FIRST_LAUNCH";
    /**
     * Today's date as yyyyMMdd, captured once in the constructor, so a presenter kept past
     * midnight still holds the earlier day.
     */
    private String today;

    private PreferenceHelper preferences;

    private static final long REFRESH_INTERVAL_MS = 10000;

    /**
     * Stops a later successful load from starting a second hourly chain when the day's
     * first-launch path was not taken. It is cleared after either path schedules the chain.
     */
    private boolean isFirstRefresh = true;

    public WeatherPresenter(Context context, WeatherView view) {
        super(context, view);
        weatherRepository = new WeatherInfoModel(context.getApplicationContext());
        preferences = PreferenceHelper.getInstance(context);
        today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Shared by refreshRunnable and loadWeather only to read the current minute and second. It is
     * reset to now before each use.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Skips the view call once the presenter is destroyed but still reposts itself, so only the
     * removeCallbacks in onDestroy ends the chain.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (view != null && !isDestroyed) {
                view.onDataRefresh();
            }

            // 计算距离下一个整点的毫秒数
            calendar.setTime(new Date());
            // Milliseconds to the next full hour, ignoring the millisecond field. At 14:25:30 this
            // gives (60 - 25) * 60000 - 30 * 1000 = 2,070,000 ms, about 34.5 minutes, which lands
            // at 15:00:00. At exactly 14:00:00 it gives a full 3,600,000 ms.
            int nextRefresh = ((60 - calendar.get(Calendar.MINUTE)) * 60 * 1000)
                    - calendar.get(Calendar.SECOND) * 1000;
            ThreadUtils.postDelayed(refreshRunnable, nextRefresh);
        }
    };

    /**
     * 加载天气数据
     */
    public void loadWeather(final String province, final String city, final String district, int type) {
        // Builds {"data": {prov, city, area, type}} and persists the same location with type as
        // its mode. Any exception is swallowed, and the request below still goes out with whatever
        // was put so far.
        JSONObject param = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("prov", province);
            data.put("city", city);
            data.put("area", district);
            data.put("type", type);
            param.put("data", data);

            LocationData locationData = new LocationData();
            locationData.setMode(type);
            locationData.setProvince(province);
            locationData.setCity(city);
            locationData.setDistrict(district);
            LocationRepository.getInstance(context).saveLocation(locationData);
        } catch (Exception e) {

        }

        weatherRepository.getWeatherInfo(param, new NetworkResultHelper<WeatherIndexBean>() {
            @Override
            public void onSuccess(WeatherIndexBean weatherIndexBean) {
                // Posted first, so subscribers such as WeatherWidget receive the result before the
                // life-index list and ad sorting below are applied.
                org.greenrobot.eventbus.EventBus.getDefault().post(new WeatherEvent(weatherIndexBean));

                WeatherNotification.getInstance(context).updateWeather(weatherIndexBean);

                if (weatherIndexBean.getRealTimeWeatherInfo() != null) {
                    if (weatherIndexBean.getRealTimeWeatherInfo().getWeatherWallPaperCode() != null) {
                        WallpaperUtils.saveWeatherWallPaperCode(weatherIndexBean.getRealTimeWeatherInfo().getWeatherWallPaperCode());

                        // The wallpaper code is saved on the callback thread, then applyWallpaper
                        // runs on another thread through ThreadUtils.execute.
                        ThreadUtils.execute(() -> applyWallpaper(weatherIndexBean));
                    }
                }

                if (weatherIndexBean != null) {
                    if (weatherIndexBean.getDaysWeatherInfos() != null && weatherIndexBean.getDaysWeatherInfos().size() > 0) {
                        WeatherIndexBean.DaysWeatherInfosBean daysWeatherInfos = weatherIndexBean.getDaysWeatherInfos().get(0);

                        // Five life-index entries taken from the first day's titles, each with its
                        // own icon and label, in fixed order: clothing, cold, UV, car wash,
                        // comfort. They are attached before showWeather, so the view receives
                        // them.
                        LifeIndexBean ctLifeIndexBean = new LifeIndexBean(daysWeatherInfos.getCtTitle(), R.drawable.weather_ct_icon, "穿衣");
                        LifeIndexBean gmLifeIndexBean = new LifeIndexBean(daysWeatherInfos.getGmTitle(), R.drawable.weather_gm_icon, "感冒指数");
                        LifeIndexBean uvLifeIndexBean = new LifeIndexBean(daysWeatherInfos.getUvTitle(), R.drawable.weather_uv_icon, "紫外线");
                        LifeIndexBean xcLifeIndexBean = new LifeIndexBean(daysWeatherInfos.getXcTitle(), R.drawable.weather_xc_icon, "洗车");
                        LifeIndexBean coLifeIndexBean = new LifeIndexBean(daysWeatherInfos.getCoTitle(), R.drawable.weather_co_icon, "舒适度");
                        List<LifeIndexBean> lifeIndexBeanList = new ArrayList<>();
                        lifeIndexBeanList.add(ctLifeIndexBean);
                        lifeIndexBeanList.add(gmLifeIndexBean);
                        lifeIndexBeanList.add(uvLifeIndexBean);
                        lifeIndexBeanList.add(xcLifeIndexBean);
                        lifeIndexBeanList.add(coLifeIndexBean);

                        weatherIndexBean.setLifeIndexBeanList(lifeIndexBeanList);
                    }
                }

                // Sorts the ad list in place by ascending getIndex(), null entries last, so the
                // view receives it already ordered.
                if (weatherIndexBean.getAdConfigList() != null && weatherIndexBean.getAdConfigList().size() > 0) {
                    Collections.sort(weatherIndexBean.getAdConfigList(), (o1, o2) -> {
                        if (o1 != null && o2 != null) {
                            return Integer.compare(o1.getIndex(), o2.getIndex());
                        }
                        return o1 == o2 ? 0 : (o1 == null ? 1 : -1);
                    });
                }


                if (!isDestroyed) {
                    if (view != null) {
                        view.showWeather(weatherIndexBean);
                    }
                }
                // If the stored day differs from today, the chain starts at once with an immediate
                // view refresh. Otherwise the first load in this presenter only schedules the
                // chain for the next full hour. This method reads the day flag but never writes
                // it; markFirstLaunchToday does.
                if (isFirstLaunchToday()) {
                    refreshRunnable.run();
                    isFirstRefresh = false;
                } else if (isFirstRefresh) {
                    // 计算距离下一个整点的毫秒数
                    calendar.setTime(new Date());
                    int nextRefresh = ((60 - calendar.get(Calendar.MINUTE)) * 60 * 1000)
                            - calendar.get(Calendar.SECOND) * 1000;
                    ThreadUtils.postDelayed(refreshRunnable, nextRefresh);
                    isFirstRefresh = false;
                }
            }

            // Acts only when a current theme exists and its type is 8. It then points the video
            // wallpaper at the file path for the weather code, enables it and starts the wallpaper
            // service.
            private void applyWallpaper(WeatherIndexBean weatherIndexBean) {
                ThemeData themeData = WallpaperUtils.getCurrentThemeData();
                if (themeData == null) {
                    return;
                }

                if (themeData.getType() != 8) {
                    return;
                }

                String videoPath = WallpaperUtils.getWeatherWallPaperPath(weatherIndexBean.getRealTimeWeatherInfo()
                        .getWeatherWallPaperCode());

                com.xmiles.wallpapersdk.utils.WallpaperPreferences.setVideoPath(videoPath, context);
                com.xmiles.wallpapersdk.utils.WallpaperPreferences.setEnabled(true, context);
                VideoWallpaperService.start(context);
            }

            @Override
            public void onFail(CommonServerError commonServerError) {
                // Only the error code reaches the view, through onIndexChanged; the message is
                // only logged.
                Log.d(TAG, "onFail: " + commonServerError.getMsg());
                if (view != null && !isDestroyed) {
                    view.onIndexChanged(commonServerError.getCode());
                }
            }
        });
    }

    /**
     * Sends the location's province, city and district names to the server. Null input is ignored,
     * and both the server result and any JSON exception are discarded.
     */
    public void reportLocation(LocationData locationData) {
        if (locationData == null) {
            return;
        }

        JSONObject param = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("provinceName", locationData.getProvince());
            data.put("cityName", locationData.getCity());
            data.put("areaName", locationData.getDistrict());

            param.put("data", data);

            weatherRepository.reportUserInfo(param, new NetworkResultHelper<Object>() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFail(CommonServerError commonServerError) {
                    //do nothing
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending hourly post so refreshRunnable stops rescheduling itself.
        ThreadUtils.removeCallbacks(refreshRunnable);
    }

    /**
     * 判断是否是今天的第一次启动
     *
     * @return true:今天第一次进入程
     */
    public boolean isFirstLaunchToday() {
        // The empty default makes a fresh install count as a first launch today, and any stored
        // day other than today's string counts as well.
        String value = preferences.getString(TODAY_FIRST_LAUNCH_KEY, "");
        return !TextUtils.equals(today, value);
    }

    /**
     * 标记今天启动呢
     */
    public void markFirstLaunchToday() {
        // Commits today's string so later isFirstLaunchToday calls on the same date return false.
        preferences.putString(TODAY_FIRST_LAUNCH_KEY, today);
        preferences.commit();
    }

    /**
     * 是否是第一次启动
     */
    public boolean isFirstLaunch() {
        // Returns true until setFirstLaunch stores a value.
        return preferences.getBoolean(FIRST_LAUNCH_KEY, true);
    }

    public void setFirstLaunch(boolean flag) {
        preferences.putBoolean(FIRST_LAUNCH_KEY, flag);
        preferences.commit();
    }
}
