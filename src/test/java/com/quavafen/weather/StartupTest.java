/*
 * Checks how the splash view on MainActivity closes under three ad outcomes: shown, failed, or
 * never answered. The outcome is chosen through static flags on AdWorker. The tests move the main
 * looper's clock by fixed steps with advance and check the splash just before and just after each
 * deadline. tearDown clears the flags because static fields outlive each test's Application. The
 * last test checks that the tabId extra picks the starting page.
 */
package com.quavafen.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.quavafen.stubserver.StubServer;
import com.quavafen.weather.module.main.MainActivity;
import com.quavafen.weather.module.main.view.StartupView;
import com.xmiles.sceneadsdk.core.AdWorker;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        AdWorker.failLoads = false;
        AdWorker.silentLoads = false;
    }

    /**
     * Moves the paused main looper's clock forward, running every task that falls due within that
     * span.
     */
    private static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void shownAdClosesTheSplashOnceResumed() {
        // Only created and started, not resumed, so the test can show that a shown ad keeps the
        // splash up until the activity resumes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        StartupView splash = controller.get().findViewById(R.id.startup_view);
        // A one-element array, because the lambda cannot assign to a local variable.
        int[] finished = {0};
        splash.setOnFinishLaunchCallback(() -> finished[0]++);
        // After 2 s the ad has been shown: the cover over it is gone and the ad container holds a
        // child.
        advance(2000);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.fl_main_startup_ad_cover).getVisibility());
        assertTrue(((FrameLayout) splash.findViewById(R.id.view_main_startup_ad)).getChildCount() > 0);

        controller.resume();
        // Once resumed, 10 s of clock time is enough for the splash to close on its own.
        advance(10_000);
        assertEquals(View.GONE, splash.getVisibility());
        // Together, the automatic close and this explicit call must finish the launch exactly
        // once, so the count is 1, not 2.
        splash.closeStartup();
        assertEquals(1, finished[0]);
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // Without a tabId extra the pager stays on page 0 and the weather tab is selected.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(controller.get().findViewById(R.id.tab_weather).isSelected());
    }

    @Test
    public void failedAdClosesTheSplashAfterOneAndAHalfSeconds() {
        AdWorker.failLoads = true;
        StartupView splash = launch();
        // The failure close lies between 1000 and 1500 ms after launch: still visible at 1000 ms,
        // gone after another 500 ms.
        advance(1000);
        assertEquals(View.VISIBLE, splash.getVisibility());
        advance(500);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void missingAdClosesTheSplashAtTenSeconds() {
        AdWorker.silentLoads = true;
        StartupView splash = launch();
        // 9000 + 1000 brackets the 10 s limit: visible at 9 s, gone at 10 s.
        advance(9000);
        assertEquals(View.VISIBLE, splash.getVisibility());
        advance(1000);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void tabIdOnePicksTheMineTab() {
        // tabId 1 selects pager page 1 and the mine tab, whereas the widget click in
        // WeatherScreenTest sends 0.
        Intent intent = new Intent().putExtra("tabId", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_mine).isSelected());
    }

    /** The splash's timers start when it is attached, during setup (which moves the clock a little). */
    private static StartupView launch() {
        // setup() creates, starts and resumes the activity, and the splash is attached during it.
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.startup_view);
    }
}
