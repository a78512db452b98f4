/*
 * Robolectric tests for WholeHourTipsDialog against a StubServer whose JSON data supplies both the
 * realtime weather shown and the guide list the dialog loads on its own. show() builds a dialog
 * from the first district's realTimeWeatherInfo, then waits until the guide list has arrived, so
 * every test acts on a fully loaded dialog. Tests edit the guide array in server.data() before
 * show() to steer the button. The cases are a route jump, a URL jump, jump type 3 with a sub ad
 * first, a close-only button for a single entry, and the two close paths, which depend on whether
 * the dialog is a first node.
 */
package com.quavafen.weather.module.weather.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;
import com.quavafen.stubserver.StubServer;
import com.quavafen.weather.R;
import com.quavafen.weather.TestSupport;
import com.quavafen.weather.module.floatwindow.FloatWindowManager;
import com.quavafen.weather.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WholeHourTipsDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() {
        // A server is started in every setUp and stopped in tearDown, so each test edits the data
        // of its own server.
        server = TestSupport.startServer();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonArray guide() {
        // This returns the live array inside the server's data, not a copy. Edits made through it
        // change what the server answers, because getRealTimeBoxInfo copies the array at request
        // time.
        return server.data().getAsJsonArray("guide");
    }

    private WholeHourTipsDialog show(boolean firstNode) {
        // This is the same weather object the server returns for getInfo, so the dialog shows what
        // the data file holds for the first district.
        JsonObject weather = server.data().getAsJsonArray("districts").get(0).getAsJsonObject().getAsJsonObject("weather");
        WholeHourTipsDialog dialog = new WholeHourTipsDialog(controller.get());
        dialog.showWithWeather(new Gson().fromJson(weather.get("realTimeWeatherInfo"),
                WeatherIndexBean.RealTimeWeatherInfoBean.class), firstNode);
        // The dialog's private guideItems stays null until its guide request has been answered, so
        // idling until it is set waits out that load.
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(dialog, "guideItems") != null);
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String nextStarted() {
        // This throws NullPointerException if no activity was started, which makes a missing jump
        // fail the test.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstNodeShowsWeatherAdAndFirstGuideWhichNavigatesItsRoute() {
        WholeHourTipsDialog dialog = show(true);

        // The message embeds the current time as HH:mm, so it is matched by pattern rather than by
        // equality.
        assertTrue(text(dialog, R.id.tv_message).matches("现时\\d\\d:\\d\\d分，实时天气情况"));
        assertEquals("舒适度 舒适", text(dialog, R.id.tv_human_comfort));
        assertEquals("26", text(dialog, R.id.tv_temperature));
        assertEquals("多云", text(dialog, R.id.tv_weather_state));
        ViewGroup ad = dialog.findViewById(R.id.fl_ad_container);
        // The ad is checked through the first child view put into fl_ad_container.
        assertEquals("广告", ((TextView) ad.getChildAt(0)).getText().toString());
        assertEquals("领取整点红包", text(dialog, R.id.tv_confirm));

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertFalse(dialog.isShowing());
        // A second first-node dialog still offers the same entry, so clicking it once does not
        // move the first node on to another guide.
        assertEquals("领取整点红包", text(show(true), R.id.tv_confirm));
    }

    @Test
    public void laterNodeTakesSecondGuideByFirstTypeAndJumpsThroughJumpHelper() {
        // This moves the first guide entry to the end, reversing a two-entry list. A later node
        // then shows the tomorrow-weather entry and opens its URL.
        guide().add(guide().remove(0));
        WholeHourTipsDialog dialog = show(false);
        assertEquals("看看明日天气", text(dialog, R.id.tv_confirm));

        dialog.findViewById(R.id.tv_confirm).performClick();
        // The URL jump is an intent whose data string is the entry's link.
        assertEquals("https://weather.example.com/tomorrow", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void jumpTypeThreeShowsSubAdAndJumpsWhenItCloses() {
        // The first entry becomes jump type 3 with sub jump type 1. The button then plays a sub ad
        // before it jumps.
        guide().get(0).getAsJsonObject().addProperty("jumpType", 3);
        guide().get(0).getAsJsonObject().addProperty("subJumpType", 1);
        WholeHourTipsDialog dialog = show(true);
        TestSupport.idle();

        dialog.findViewById(R.id.tv_confirm).performClick();
        // Right after the click the dialog stays open and nothing has started. Only after idling
        // does the dialog close and MainActivity start, so the jump waits for the sub ad to close.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void withOneGuideItemTheButtonOnlyCloses() {
        // Leaving a single guide entry turns the button into a plain "我知道了" close that starts
        // nothing.
        guide().remove(1);
        WholeHourTipsDialog dialog = show(true);
        assertEquals("我知道了", text(dialog, R.id.tv_confirm));

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void closingFirstNodeOffersFloatWindowAndChecksPermissionOnReturn() {
        WholeHourTipsDialog dialog = show(true);
        // The dialog is added as a lifecycle observer so that the pause and resume below reach it.
        // The permission check on return depends on those callbacks.
        controller.get().getLifecycle().addObserver(dialog);

        dialog.findViewById(R.id.iv_close).performClick();
        // The close click raises FloatWindowPermissionDialog, which is now the most recently shown
        // dialog.
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission instanceof FloatWindowPermissionDialog);
        // The row holding the confirm button is hidden while the float-window offer is up.
        assertEquals(View.GONE, ((View) dialog.findViewById(R.id.tv_confirm).getParent()).getVisibility());

        // Pause then resume acts as a return from the settings screen. Without overlay permission,
        // a failure toast appears and the permission dialog stays open.
        controller.pause().resume();
        TestSupport.idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("悬浮窗权限申请失败", toast.getText().toString());
        assertTrue(permission.isShowing());

        // Once overlay drawing is granted, the next resume closes the permission dialog. After
        // idling, the tips dialog closes too and the float window is on.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertFalse(permission.isShowing());
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertTrue(FloatWindowManager.INSTANCE.isFloatWindowEnabled());
    }

    @Test
    public void closingLaterNodeShowsPopupAdAndClosesWithIt() {
        WholeHourTipsDialog dialog = show(false);

        // For a later node, close first shows a popup ad, and the dialog only closes after idling
        // lets that ad finish.
        dialog.findViewById(R.id.iv_close).performClick();
        assertTrue(dialog.isShowing());
        TestSupport.idle();
        assertFalse(dialog.isShowing());
    }
}
