/*
 * Launches the whole app once against the stub server, with location permission granted, a last
 * known network position, and a fixed geocoder answer. It then runs the main looper until the
 * weather screen's loading view is gone. The decor view is drawn into a bitmap and saved as a PNG,
 * and the texts of the visible views, then those of each showing dialog, are printed in view-tree
 * order. The geocoder result goes through the static addresses field of
 * FirstLaunchTest.FixedGeocoder, so it must be set before the activity is built.
 */
package com.quavafen.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavafen.stubserver.StubServer;
import com.quavafen.weather.module.main.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (mvn -B -q test -Dtest=StartApp), not a test: its name is outside surefire's test
 * patterns. Runs the app against the stub server on a device in Shenzhen, writes target/screen.png
 * and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = FirstLaunchTest.FixedGeocoder.class)
public class StartApp {

    /**
     * Annotated as a test only so that the Robolectric runner runs it; it asserts nothing itself,
     * and only a timeout in idleUntil or an I/O error makes it fail.
     */
    @Test
    public void start() throws IOException {
        StubServer server = TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the app may read the last known location set
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location position = new Location(LocationManager.NETWORK_PROVIDER);
        position.setLatitude(22.53);
        position.setLongitude(113.93);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, position);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        // The shadow geocoder answers every lookup with this list, so the position above resolves
        // to these province, city and district names.
        FirstLaunchTest.FixedGeocoder.addresses = List.of(address);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of main-looper time let the delayed work posted during setup run before
        // waiting on the loading view.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View screen = activity.getWindow().getDecorView();
        TestSupport.idleUntil(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        // One more second lets work posted once loading ends run before the screen is captured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.stop();

        // The bitmap takes the decor view's laid-out size; the qualifiers give a 360 x 720 dp
        // screen, which is 720 x 1440 px at xhdpi's factor of 2.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in the native graphics mode.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen (target/screen.png)");
        printTexts(screen);
        // getShownDialogs returns every dialog shown so far, including dismissed ones, so only
        // those still showing are printed.
        ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).forEach(d -> {
            System.out.println("== dialog " + d.getClass().getSimpleName());
            printTexts(d.getWindow().getDecorView());
        });
    }

    /**
     * Depth-first walk that prints the text of each non-empty TextView, including subclasses such
     * as buttons; the early return skips a hidden view's whole subtree, because its children are
     * never visited.
     */
    private static void printTexts(View view) {
        // getGlobalVisibleRect returns false when no part of the view is on screen, for example
        // when it is clipped away by a parent.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
