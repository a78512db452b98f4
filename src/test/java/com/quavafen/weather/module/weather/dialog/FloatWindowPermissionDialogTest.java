/*
 * Robolectric tests for what FloatWindowPermissionDialog's confirm button does under each
 * overlay-permission state. Without permission it opens the system overlay settings for this
 * package and stays open until cancel. With permission it closes and turns the float window on,
 * and that window then shows the temperature from the next posted WeatherEvent. Each test starts
 * with a newly shown dialog over a set-up FragmentActivity.
 */
package com.quavafen.weather.module.weather.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.quavafen.stepaward.business.event.WeatherEvent;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;
import com.quavafen.weather.R;
import com.quavafen.weather.module.floatwindow.FloatWindowManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowPermissionDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FloatWindowPermissionDialog dialog;

    @Before
    public void setUp() {
        // FloatWindowManager.INSTANCE is one object shared by every test here, so its private
        // floatView is cleared by reflection before each test. This keeps a window added by an
        // earlier test out of the next one.
        ReflectionHelpers.setField(FloatWindowManager.INSTANCE, "floatView", null);
        // setup() takes the activity through create, start and resume, so the dialog has a running
        // activity window to show over.
        dialog = new FloatWindowPermissionDialog(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        dialog.show();
    }

    @Test
    public void withoutPermissionConfirmOpensOverlaySettingsAndStaysUntilCancel() {
        dialog.findViewById(R.id.tv_confirm).performClick();
        // getNextStartedActivity removes and returns the oldest recorded start, which here is the
        // one the confirm click launched.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        // The data URI names this app's package, so the settings screen opens on this app's own
        // entry.
        assertEquals("package:com.quavafen.weather", intent.getDataString());
        // Confirming without permission must not dismiss the dialog or enable the float window;
        // only cancel closes it, as the next step checks.
        assertTrue(dialog.isShowing());
        assertFalse(FloatWindowManager.INSTANCE.isFloatWindowEnabled());

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withPermissionConfirmShowsFloatWindowWithLatestTemperature() {
        // Robolectric reports canDrawOverlays from this static flag, so the same click now takes
        // the granted branch.
        ShadowSettings.setCanDrawOverlays(true);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(FloatWindowManager.INSTANCE.isFloatWindowEnabled());

        // The event holds only realTimeWeatherInfo.temperature "26", and the overlay is expected
        // to render it with a degree sign, as "26°".
        EventBus.getDefault().post(new WeatherEvent(new Gson().fromJson(
                "{\"realTimeWeatherInfo\":{\"temperature\":\"26\"}}", WeatherIndexBean.class)));
        // All views added through the WindowManager are searched for the one with layout type
        // TYPE_APPLICATION_OVERLAY; get() throws if the float window was never added.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View overlay = windows.getViews().stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).findFirst().get();
        assertEquals("26°", ((TextView) overlay).getText().toString());
    }
}
