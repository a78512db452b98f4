/*
 * Tests WeatherPresenter directly. An anonymous WeatherView records each shown bean, each code
 * passed to onIndexChanged and each onDataRefresh call, and the test itself is registered on
 * EventBus to collect WeatherEvents. load derives the province and city from the district, calls
 * loadWeather, and polls until one more bean or code has arrived, so each load waits for exactly
 * one outcome. Beyond the request and the parsed bean, the tests check the side effects of a load:
 * the saved location, the ongoing notification, the weather wallpaper and the refresh timing, plus
 * location reporting and the persisted launch flags.
 */
package com.quavafen.weather.module.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavafen.stepaward.business.event.WeatherEvent;
import com.quavafen.stepaward.business.location.LocationData;
import com.quavafen.stepaward.business.net.bean.wallpaper.ThemeData;
import com.quavafen.stepaward.business.net.bean.weather.LifeIndexBean;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;
import com.quavafen.stubserver.StubServer;
import com.quavafen.wallpaper.utils.WallpaperUtils;
import com.quavafen.weather.R;
import com.quavafen.weather.TestSupport;
import com.quavafen.weather.module.weather.model.LocationRepository;
import com.quavafen.weather.module.weather.model.WeatherRefreshManager;
import com.xmiles.sceneadsdk.keeplive.KeepLiveHelper;
import com.xmiles.wallpapersdk.utils.WallpaperPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherPresenterTest {

    private static final String INFO = "currency-service-api/api/weather/getInfo";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the presenter's callbacks on the main thread and read by the polling conditions.
     */
    private final List<WeatherIndexBean> shown = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private final List<WeatherEvent> events = new ArrayList<>();
    private int refreshes;
    private StubServer server;
    private WeatherPresenter presenter;

    /**
     * Codes passed to onIndexChanged are collected as errors, which failuresReachTheViewAsCodes
     * checks.
     */
    private final WeatherView view = new WeatherView() {
        @Override
        public void onIndexChanged(int index) {
            errors.add(index);
        }

        @Override
        public void showWeather(WeatherIndexBean bean) {
            shown.add(bean);
        }

        @Override
        public void onDataRefresh() {
            refreshes++;
        }
    };

    @Subscribe
    public void onWeather(WeatherEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        presenter = new WeatherPresenter(app, view);
        // The default EventBus is process-wide, so this test instance must be unregistered in
        // tearDown or it would keep receiving events after the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        presenter.destroy();
        server.stop();
    }

    private void load(String district) {
        // Beans and codes are counted together, so the wait ends whether the load succeeds or
        // fails.
        int before = shown.size() + errors.size();
        // 朝阳区 is placed under 北京市 as both province and city; every other district goes under 广东省
        // and 深圳市.
        String province = district.equals("朝阳区") ? "北京市" : "广东省";
        // The final 1 is sent as the request's type and saved as the location's mode, as
        // loadsWeatherOfDistrict checks.
        presenter.loadWeather(province, district.equals("朝阳区") ? "北京市" : "深圳市", district, 1);
        TestSupport.idleUntil(() -> shown.size() + errors.size() > before);
    }

    @Test
    public void loadsWeatherOfDistrict() {
        load("南山区");

        JsonObject sent = server.requests(INFO).get(0).getAsJsonObject("data");
        assertEquals("广东省", sent.get("prov").getAsString());
        assertEquals("深圳市", sent.get("city").getAsString());
        assertEquals("南山区", sent.get("area").getAsString());
        assertEquals(1, sent.get("type").getAsInt());

        WeatherIndexBean bean = shown.get(0);
        assertEquals("26", bean.getRealTimeWeatherInfo().getTemperature());
        List<LifeIndexBean> indices = bean.getLifeIndexBeanList();
        // The five life indices come in a fixed order, and each takes its title from the matching
        // field of the first day.
        String[] names = {"穿衣", "感冒指数", "紫外线", "洗车", "舒适度"};
        WeatherIndexBean.DaysWeatherInfosBean today = bean.getDaysWeatherInfos().get(0);
        String[] titles = {today.getCtTitle(), today.getGmTitle(), today.getUvTitle(), today.getXcTitle(), today.getCoTitle()};
        assertEquals(5, indices.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], indices.get(i).getName());
            assertEquals(titles[i], indices.get(i).getTitle());
        }
        assertEquals(R.drawable.weather_ct_icon, indices.get(0).getIconRes());
        assertEquals(1, bean.getAdConfigList().get(0).getIndex());
        assertEquals(3, bean.getAdConfigList().get(1).getIndex());
        assertEquals(3, bean.getWeatherUserPendingCoinDtos().size());

        // Compared by identity: exactly one event must carry the very bean object that was handed
        // to the view.
        assertEquals("one event carries the bean", 1, events.stream().filter(e -> e.weatherIndexBean == bean).count());
        LocationData saved = LocationRepository.getInstance(app).getLocation();
        assertEquals("南山区", saved.getDistrict());
        assertEquals(1, saved.getMode());
    }

    @Test
    public void failuresReachTheViewAsCodes() {
        load("不存在区");
        // An unknown district arrives as code 1001, and once the server is stopped, an unreachable
        // server arrives as -1 at index 1.
        assertEquals(Integer.valueOf(1001), errors.get(0));
        assertTrue(shown.isEmpty());

        server.stop();
        load("南山区");
        assertEquals(Integer.valueOf(-1), errors.get(1));
    }

    @Test
    public void notificationShowsWeatherAndFollowsItsRules() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        load("南山区");
        Notification notification = shadowOf(manager).getNotification(KeepLiveHelper.NOTIFICATION_ID);
        assertNotNull(notification);
        // The RemoteViews are inflated into a throwaway parent so their texts can be read.
        View layout = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("人体舒适度 舒适", text(layout, R.id.tv_human_comfort));
        assertEquals("多云", text(layout, R.id.tv_weather_state));
        assertEquals("26", text(layout, R.id.tv_temperature));
        // The expected time is the current clock formatted as HH:mm, followed by the suffix the
        // layout shows.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()) + "发布", text(layout, R.id.tv_time));

        manager.cancelAll();
        load("南山区");
        // The same district loaded again within six hours posts nothing, so the notification stays
        // cancelled.
        assertNull("same district within 6 h", shadowOf(manager).getNotification(KeepLiveHelper.NOTIFICATION_ID));
        // forceUpdate bypasses that interval for one load, and the load clears it again.
        WeatherNotification.forceUpdate = true;
        load("南山区");
        assertNotNull(shadowOf(manager).getNotification(KeepLiveHelper.NOTIFICATION_ID));
        assertFalse(WeatherNotification.forceUpdate);
        manager.cancelAll();
        // A different district is posted at once, regardless of the interval.
        load("朝阳区");
        layout = shadowOf(manager).getNotification(KeepLiveHelper.NOTIFICATION_ID).contentView.apply(app, new FrameLayout(app));
        assertEquals("晴", text(layout, R.id.tv_weather_state));

        // The change takes effect only once the main looper is idled; disabling cancels the
        // notification, and enabling posts it again.
        WeatherNotification.getInstance(app).setEnabledAsync(false);
        TestSupport.idle();
        assertNull(shadowOf(manager).getNotification(KeepLiveHelper.NOTIFICATION_ID));
        WeatherNotification.getInstance(app).setEnabledAsync(true);
        TestSupport.idle();
        assertNotNull(shadowOf(manager).getNotification(KeepLiveHelper.NOTIFICATION_ID));
    }

    private static String text(View layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    @Test
    public void backgroundRefreshLoadsSavedLocation() throws Exception {
        WeatherRefreshManager refresh = WeatherRefreshManager.getInstance(app);
        refresh.startRefresh();
        // An absent request cannot be polled for, so a fixed 300 ms of real time is allowed for
        // one to appear.
        Thread.sleep(300);
        assertTrue("no saved location, no request", server.requests(INFO).isEmpty());

        LocationData location = new LocationData();
        location.setProvince("北京市");
        location.setCity("北京市");
        location.setDistrict("朝阳区");
        LocationRepository.getInstance(app).saveLocation(location);
        refresh.startRefresh();
        // The first WeatherEvent marks a finished background load; stopping the refresh right
        // after keeps it from running on into later tests.
        TestSupport.idleUntil(() -> !events.isEmpty());
        refresh.stopRefresh();
        assertEquals("朝阳区", server.requests(INFO).get(0).getAsJsonObject("data").get("area").getAsString());
    }

    @Test
    public void weatherWallpaperFollowsThemeOfType8() {
        // Only a theme whose third argument is 8 drives the weather wallpaper, so this theme sets
        // no video path and starts no activity.
        WallpaperUtils.setCurrentThemeData(new ThemeData(1, "壁纸", 3));
        load("南山区");
        TestSupport.idle();
        assertNull(WallpaperPreferences.getVideoPath(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        WallpaperUtils.setCurrentThemeData(new ThemeData(2, "天气视频", 8));
        load("南山区");
        TestSupport.idleUntil(() -> WallpaperPreferences.isEnabled(app));
        // The path is the weather wallpaper for the stub's cloudy state.
        assertEquals(WallpaperUtils.getWeatherWallPaperPath("cloudy"), WallpaperPreferences.getVideoPath(app));
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity can
        // still take it below.
        TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
    }

    @Test
    public void reportsLocation() {
        presenter.reportLocation(null);
        LocationData location = new LocationData();
        location.setProvince("广东省");
        location.setCity("深圳市");
        location.setDistrict("南山区");
        presenter.reportLocation(location);
        String path = "currency-service-api/api/weatheruser/reportWeatherUserInfo";
        TestSupport.idleUntil(() -> !server.requests(path).isEmpty());
        // Exactly one request proves that the null call sent nothing.
        assertEquals(1, server.requests(path).size());
        JsonObject sent = server.requests(path).get(0).getAsJsonObject("data");
        assertEquals("广东省", sent.get("provinceName").getAsString());
        assertEquals("深圳市", sent.get("cityName").getAsString());
        assertEquals("南山区", sent.get("areaName").getAsString());
    }

    @Test
    public void launchFlagsPersistAndDriveTheRefresh() {
        assertTrue(presenter.isFirstLaunch());
        presenter.setFirstLaunch(false);
        // A fresh presenter reads the stored flag, so the false written above outlives the
        // presenter that set it.
        assertFalse(new WeatherPresenter(app, null).isFirstLaunch());

        assertTrue(presenter.isFirstLaunchToday());
        load("南山区");
        // The day's first load calls onDataRefresh once; after markFirstLaunchToday, a new
        // presenter's load shows weather without a second call.
        assertEquals("the day's first load refreshes at once", 1, refreshes);
        presenter.markFirstLaunchToday();
        WeatherPresenter later = new WeatherPresenter(app, view);
        assertFalse(later.isFirstLaunchToday());
        later.loadWeather("广东省", "深圳市", "南山区", 1);
        TestSupport.idleUntil(() -> shown.size() == 2);
        assertEquals("later loads wait for the top of the hour", 1, refreshes);
        // tearDown destroys only the presenter field, so this extra presenter is destroyed here.
        later.destroy();
    }
}
