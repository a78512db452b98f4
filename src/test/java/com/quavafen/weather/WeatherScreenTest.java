/*
 * Runs MainActivity on the weather tab against the stub server and reads the texts and list sizes
 * shown on screen. setUp clears the first-launch flag, and a location is saved before each launch.
 * The stub's data can be edited between requests through server.data(), so a refresh can return
 * other content. Stopping the server turns requests into failures. The widget test updates the
 * home-screen widget before and after a launch to show that it picks up the loaded weather.
 */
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {

    private static final String WEATHER = "currency-service-api/api/weather/getInfo";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Cleared so the launch goes straight to the saved location; commit writes the preference
        // before the activity reads it.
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
        // Saved before the activity is built, so the weather screen requests this district.
        LocationRepository.getInstance(app).saveLocation(location);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loading view becomes GONE after both success and failure, so every test waits on it.
        TestSupport.idleUntil(() -> view(R.id.loading).getVisibility() == View.GONE);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int items(int id) {
        // Counts the adapter's items rather than the bound rows, so no layout is needed.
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
        // These sizes follow the stub's entry for this district: 5 life indices, 24 hours, 15 days
        // and 3 gift entries.
        assertEquals(5, items(R.id.rv_life_index));
        assertEquals(24, items(R.id.rv_hour));
        assertEquals(15, items(R.id.rv_day));
        assertEquals(3, items(R.id.rv_gift));
        // The day's first load shows the whole-hour tips once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WholeHourTipsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The range that the first item's curve is scaled against, as "max min". */
    private String curveRange(int list, int curve) {
        // The list is laid out at 1000 x 600 px so its first row exists; the curve view's private
        // maxTemp and minTemp fields are then read by reflection.
        View line = TestSupport.layOut((RecyclerView) view(list)).getChildAt(0).findViewById(curve);
        return ReflectionHelpers.getField(line, "maxTemp") + " " + ReflectionHelpers.getField(line, "minTemp");
    }

    @Test
    public void pullToRefreshRequestsAgainAndScalesTheCurvesToTheNewData() {
        launch("南山区");
        // Before the refresh the hourly curve is scaled from 18 up to 27.
        assertEquals("27 18", curveRange(R.id.rv_hour, R.id.temp_line_view));
        // Copies the second district's daily and hourly data into the first district in the stub's
        // live data, so the next request for the same district returns the colder numbers.
        JsonArray districts = server.data().getAsJsonArray("districts");
        JsonObject weather = districts.get(0).getAsJsonObject().getAsJsonObject("weather");
        JsonObject cold = districts.get(1).getAsJsonObject().getAsJsonObject("weather");
        weather.add("daysWeatherInfos", cold.get("daysWeatherInfos"));
        weather.add("hoursWeatherInfos", cold.get("hoursWeatherInfos"));

        ((SmartRefreshLayout) view(R.id.refreshLayout)).autoRefresh();
        // Waits for the second request and for the hour list to shrink to the 3 copied items,
        // which shows that the new data has reached the adapter.
        TestSupport.idleUntil(() -> server.requests(WEATHER).size() == 2 && items(R.id.rv_hour) == 3);
        // Every curve must be rescaled to the new data (hours 5 to 2, day 6 to 3, night -4 to -7);
        // the old bounds 27 and 18 would flatten these values.
        assertEquals("5 2", curveRange(R.id.rv_hour, R.id.temp_line_view));
        assertEquals("6 3", curveRange(R.id.rv_day, R.id.day_line));
        assertEquals("-4 -7", curveRange(R.id.rv_day, R.id.night_line));
    }

    @Test
    public void serverErrorsShowTheFailureState() {
        // The stub answers an unknown district with an error that shows the unsupported-district
        // panel, not the general failure panel.
        launch("未知区");
        assertEquals(View.VISIBLE, view(R.id.ll_no_support_district).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_hide).getVisibility());

        // With the server stopped the request fails outright, and the failure panel shows its tip
        // text.
        server.stop();
        launch("南山区");
        assertEquals(View.VISIBLE, view(R.id.ll_hide).getVisibility());
        assertEquals("天气获取失败", text(R.id.tv_tips));
    }

    @Test
    public void widgetShowsTheLoadedWeatherAndOpensTheWeatherTab() {
        // The shadow creates a widget with this provider and layout and returns its id, which is
        // used to read the rendered view.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(NewAppWidget.class, R.layout.layout_weather_app_widget);
        WeatherWidget.obtain(app).updateWidget(app);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        // Before any launch the widget already shows a temperature, without the °C suffix that the
        // loaded format adds.
        assertEquals("23°", ((TextView) widget.findViewById(R.id.tv_temp_1)).getText().toString());

        launch("南山区");
        // The view is fetched again after the launch so the checks see the latest update.
        widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertEquals("多云", ((TextView) widget.findViewById(R.id.tv_weather_1)).getText().toString());
        assertEquals("27°C", ((TextView) widget.findViewById(R.id.tv_temp_1)).getText().toString());
        assertEquals("晴", ((TextView) widget.findViewById(R.id.tv_weather_2)).getText().toString());
        assertEquals("26°C", ((TextView) widget.findViewById(R.id.tv_temp_2)).getText().toString());

        // Clicking the root view sends its pending intent, which starts MainActivity with tabId 0.
        widget.findViewById(R.id.fl_root).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("tabId", -1));
    }
}
