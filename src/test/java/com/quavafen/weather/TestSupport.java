/*
 * Shared helpers for the Robolectric tests: starting the stub server and pointing the app's server
 * URL at it, laying out views, and draining or polling the main looper. idleUntil is how tests
 * wait for work that finishes on background threads: it runs the main looper and sleeps in real
 * time, in turns, until a condition holds.
 */
package com.quavafen.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quavafen.stepaward.business.environment.EnvironmentUtil;
import com.quavafen.stubserver.StubServer;

import java.io.File;
import java.util.function.BooleanSupplier;

public class TestSupport {

    public static StubServer startServer() {
        // The data file path is relative to the working directory, so the tests must run from the
        // module root; setServerUrl must come before any activity sends requests.
        StubServer server = StubServer.start(new File("stubs/server/weather-data.json"));
        EnvironmentUtil.setServerUrl(server.baseUrl());
        return server;
    }

    /** Measures and lays out a view at 1000 x 600 px, so a list binds its rows. */
    public static <T extends View> T layOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 600);
        return view;
    }

    public static void idle() {
        // Runs only the main-looper tasks that are already due; it does not move the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition, idles and sleeps 10 ms, in turns, for up to 10 s of wall-clock time; a
     * condition that is already true returns without idling, and one still false at the end fails
     * the test with "timed out".
     */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
