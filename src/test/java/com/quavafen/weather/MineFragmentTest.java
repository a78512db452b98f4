/*
 * Drives the mine tab of MainActivity against the stub server started by TestSupport. Each test
 * builds the activity afresh, finds the two switches, and waits until the reminder switch shows
 * the status the server returned. A click on a switch posts to the update endpoint. The tests then
 * poll until the stub server has recorded the request and the shadow NotificationManager holds the
 * expected number of notifications. Teardown drains the main looper before stopping the server, so
 * delayed work from one test cannot run in the next.
 */
package com.quavafen.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavafen.stubserver.StubServer;
import com.quavafen.weather.module.main.MainActivity;
import com.quavafen.weather.module.mine.MineFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Path relative to the stub server's base URL; server.requests(UPDATE) returns the JSON bodies
     * recorded for it, in arrival order.
     */
    private static final String UPDATE = "currency-service-api/api/weatheruser/updateUserStatus";

    private StubServer server;
    private MainActivity activity;
    private Switch reminder;
    private Switch notification;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        reminder = activity.findViewById(R.id.switch1);
        notification = activity.findViewById(R.id.switch2);
        // The activity is built before the server has answered, so setUp polls; the reminder
        // switch being checked is the sign that the user status has been loaded and applied.
        TestSupport.idleUntil(reminder::isChecked);
    }

    @After
    public void tearDown() {
        // ButterKnife's debouncing is static: let its re-enable run before the next test.
        TestSupport.idle();
        server.stop();
    }

    /**
     * Counts the notifications currently posted, read through Robolectric's shadow of the
     * application's NotificationManager; cancelled ones no longer count.
     */
    private int notifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications().size();
    }

    @Test
    public void serverStatusSetsTheSwitchesAndChangesAreSent() {
        assertFalse(notification.isChecked());
        notification.performClick();
        // The request and the notification are awaited in one condition because the notification
        // can only follow the response, and checking either alone could race it.
        TestSupport.idleUntil(() -> server.requests(UPDATE).size() == 1 && notifications() == 1);
        JsonObject sent = server.requests(UPDATE).get(0).getAsJsonObject("data");
        assertEquals(1, sent.get("status").getAsInt());
        // status 1 turns the setting on, and the notification switch identifies itself with type
        // 0.
        assertEquals(0, sent.get("type").getAsInt());

        // Lets the click debounce from the first click re-enable clicks; without it the second
        // performClick could be swallowed and no second request would arrive.
        TestSupport.idle();
        notification.performClick();
        TestSupport.idleUntil(() -> server.requests(UPDATE).size() == 2 && notifications() == 0);
        // server.data() is the stub's live state, so this checks that the second request actually
        // wrote 0 into the user's informStatu field.
        assertEquals(0, server.data().getAsJsonObject("user").get("informStatu").getAsInt());
    }

    @Test
    public void failedChangeFlipsTheSwitchBack() {
        // With the server stopped the update request fails: the switch flips at once on click and
        // must return to checked after the failure is handled.
        server.stop();
        reminder.performClick();
        assertFalse(reminder.isChecked());
        TestSupport.idleUntil(reminder::isChecked);
    }

    @Test
    public void fixToolEntryWarnsAndOpensTheFixTool() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_mine_fix_warn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_mine_fix_entrance).getVisibility());
        activity.findViewById(R.id.item_fix_tool).performClick();
        // getNextStartedActivity takes the intent from the shadow's queue of started activities,
        // so this reads the one started by the click above.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quavafen.wallpaper.activity.FixToolActivity", intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("onekey", true));
        assertFalse(intent.getBooleanExtra("isCheckAllPermission", true));
        // The permission ids are compared as an ordered List, so both their values and their order
        // 3, 100, 1 are fixed.
        assertEquals(List.of(3, 100, 1), intent.getIntegerArrayListExtra("permissionIds"));
    }

    @Test
    public void becomingVisibleLoadsTheBanner() {
        // The fragment is created by MainActivity and found by type; findFirst().get() throws if
        // none exists.
        MineFragment mine = (MineFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        FrameLayout banner = mine.getView().findViewById(R.id.fl_ad_container);
        // Nothing is loaded into the ad container while the tab is not selected.
        assertEquals(0, banner.getChildCount());
        activity.findViewById(R.id.tab_mine).performClick();
        // Idling lets the tab switch and the ad load it starts run before the container's first
        // child is read.
        TestSupport.idle();
        assertEquals("广告", ((TextView) banner.getChildAt(0)).getText().toString());
    }
}
