/*
 * Robolectric tests for LocationConfirmDialog, which showLocation opens either with a located
 * province, city and district or in a failure state. After a success, back is ignored, confirm
 * closes the dialog, and reselect closes it and routes through ARouter to the region picker with
 * an "enter" extra. After a failure, only reselect is offered, and the message depends on whether
 * the device's location switch is on. Each test gets a new dialog over a set-up FragmentActivity,
 * and nothing is shown until showLocation runs.
 */
package com.quavafen.weather.module.weather.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.quavafen.stepaward.business.location.LocationData;
import com.quavafen.weather.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationConfirmDialogTest {

    /**
     * This ARouter path is registered by hand in the first test so that the reselect click
     * resolves to an Activity.
     */
    private static final String PICKER = "/weather/selectLocationActivity";

    private final Application app = RuntimeEnvironment.getApplication();
    private LocationConfirmDialog dialog;

    @Before
    public void setUp() {
        dialog = new LocationConfirmDialog(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmAndReselectCloseAndReselectOpensRegionPicker() throws Exception {
        LocationData location = new LocationData();
        location.setProvince("广东省");
        location.setCity("深圳市");
        location.setDistrict("南山区");
        dialog.showLocation(true, location);
        // The three parts are joined with '-' in province, city, district order.
        assertEquals("广东省-深圳市-南山区", text(R.id.tv_location));
        // Back does not dismiss a successful result, so the dialog can only be left through
        // confirm or reselect.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());

        // The region picker is not in this app: a route stands in for it while the test runs.
        Map<String, RouteMeta> routes = ReflectionHelpers.getStaticField(
                Class.forName("com.alibaba.android.arouter.core.Warehouse"), "routes");
        // Warehouse.routes is ARouter's static path table. A RouteMeta of type ACTIVITY pointing
        // at plain Activity.class, in group "weather", lets navigation to PICKER start a real
        // intent that the shadow application records.
        routes.put(PICKER, RouteMeta.build(RouteType.ACTIVITY, Activity.class, PICKER, "weather", -1, 0));
        try {
            // Confirm dismissed the dialog above, so showLocation is called again to reopen it
            // before reselect is tried.
            dialog.showLocation(true, location);
            dialog.findViewById(R.id.tv_select).performClick();
            assertFalse(dialog.isShowing());
            Intent intent = shadowOf(app).getNextStartedActivity();
            // The picker is started with the extra "enter" set to the value checked here.
            assertEquals("新手弹窗", intent.getStringExtra("enter"));
        } finally {
            // Removing the route in finally keeps the static table from carrying the entry into
            // later tests, even when an assertion fails.
            routes.remove(PICKER);
        }
    }

    @Test
    public void failureShowsOnlyReselectWithMessageForLocationSwitch() {
        LocationManager manager = app.getSystemService(LocationManager.class);
        // With the location switch off, the failure text asks the user to turn it on.
        shadowOf(manager).setLocationEnabled(false);
        dialog.showLocation(false, null);
        assertEquals("地区获取失败", text(R.id.tv_location));
        // Confirm is removed from layout (GONE) when there is no location to confirm, leaving only
        // reselect.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_confirm).getVisibility());
        assertEquals("请开启定位开关，以自动获取地区天气", text(R.id.tv_message));
        // The dialog is dismissed so that the second showLocation starts from a closed dialog.
        dialog.dismiss();

        // With the switch on, the same failure instead asks for manual selection.
        shadowOf(manager).setLocationEnabled(true);
        dialog.showLocation(false, null);
        assertEquals("获取地区失败，请手动选择地区", text(R.id.tv_message));
    }
}
