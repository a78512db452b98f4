package com.quavafen.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavafen.stepaward.business.location.LocationData;
import com.quavafen.stepaward.business.utils.PreferenceHelper;
import com.quavafen.stubserver.StubServer;
import com.quavafen.weather.module.main.MainActivity;
import com.quavafen.weather.module.weather.dialog.WholeHourTipsDialog;
import com.quavafen.weather.module.weather.model.LocationRepository;
import com.quavafen.weather.module.weather.widget.WeatherWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xmiles.sceneadsdk.widget.NewAppWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {

    private static final String WEATHER = "currency-service-api/api/weather/getInfo";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        PreferenceHelper.getInstance(app).putBoolean("IS_FIRST_LAUNCH", false);
        PreferenceHelper.getInstance(app).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app with a saved district and waits for the weather screen to end loading. */
    private void launch(String district) {
        LocationData location = new LocationData();
        location.setProvince("广东省");
        location.setCity("深圳市");
        location.setDistrict(district);
        LocationRepository.getInstance(app).saveLocation(location);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> view(R.id.loading).getVisibility() == View.GONE);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int items(int id) {
        return ((RecyclerView) view(id)).getAdapter().getItemCount();
    }

    @Test
    public void showsTheSavedDistrictsWeather() {
        launch("南山区");
        assertEquals("26°", text(R.id.temperature));
        assertEquals("多云", text(R.id.tv_state_text));
        assertEquals("65%", text(R.id.tv_humidity_level));
        assertEquals("18~27°", text(R.id.tv_today_temperature_range));
        assertEquals("晴", text(R.id.tv_tomorrow_forecast_state));
        assertEquals("南山区", text(R.id.tv_location));
        assertEquals("06:52", text(R.id.tv_sunrise_time));
        assertEquals(5, items(R.id.rv_life_index));
        assertEquals(24, items(R.id.rv_hour));
        assertEquals(15, items(R.id.rv_day));
        assertEquals(3, items(R.id.rv_gift));
        // The day's first load shows the whole-hour tips once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WholeHourTipsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pullToRefreshRequestsAgain() {
        launch("南山区");
        ((SmartRefreshLayout) view(R.id.refreshLayout)).autoRefresh();
        TestSupport.idleUntil(() -> server.requests(WEATHER).size() == 2);
    }

    @Test
    public void serverErrorsShowTheFailureState() {
        launch("未知区");
        assertEquals(View.VISIBLE, view(R.id.ll_no_support_district).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_hide).getVisibility());

        server.stop();
        launch("南山区");
        assertEquals(View.VISIBLE, view(R.id.ll_hide).getVisibility());
        assertEquals("天气获取失败", text(R.id.tv_tips));
    }

    @Test
    public void widgetShowsTheLoadedWeatherAndOpensTheWeatherTab() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(NewAppWidget.class, R.layout.layout_weather_app_widget);
        WeatherWidget.obtain(app).updateWidget(app);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertEquals("23°", ((TextView) widget.findViewById(R.id.tv_temp_1)).getText().toString());

        launch("南山区");
        widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertEquals("多云", ((TextView) widget.findViewById(R.id.tv_weather_1)).getText().toString());
        assertEquals("27°C", ((TextView) widget.findViewById(R.id.tv_temp_1)).getText().toString());
        assertEquals("晴", ((TextView) widget.findViewById(R.id.tv_weather_2)).getText().toString());
        assertEquals("26°C", ((TextView) widget.findViewById(R.id.tv_temp_2)).getText().toString());

        widget.findViewById(R.id.fl_root).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("tabId", -1));
    }
}
