/*
 * Robolectric tests of the first launch against a stub server. The location service's last fix and
 * a shadowed Geocoder decide what WeatherFragment.locateDevice finds. They check that a found
 * place is saved, reported and loaded and shown in the confirm dialog, and that failure texts
 * appear when location is off or nothing is found. launchAndConfirm also asserts that the
 * first-launch flag is cleared.
 */
package com.quavafen.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavafen.stepaward.business.location.LocationData;
import com.quavafen.stepaward.business.utils.PreferenceHelper;
import com.quavafen.stubserver.StubServer;
import com.quavafen.weather.module.main.MainActivity;
import com.quavafen.weather.module.weather.dialog.LocationConfirmDialog;
import com.quavafen.weather.module.weather.model.LocationRepository;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirstLaunchTest.FixedGeocoder.class)
public class FirstLaunchTest {

    /** The device's geocoder: Robolectric's keeps its answer per instance, out of a test's reach. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static, so a test can set it before the activity builds its Geocoder. tearDown resets it
         * to empty.
         */
        static List<Address> addresses = List.of();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = app.getSystemService(LocationManager.class);
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Without these grants getLastKnownLocation throws SecurityException and locateDevice
        // returns null.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
        FixedGeocoder.addresses = List.of();
    }

    /** Launches the app and lets the splash close; returns the location dialog's text view. */
    private TextView launchAndConfirm(int textId) {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling for two seconds lets the splash close, so onLaunchFinished runs and shows the
        // dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof LocationConfirmDialog).findFirst().get();
        assertFalse(PreferenceHelper.getInstance(app).getBoolean("IS_FIRST_LAUNCH", true));
        return dialog.findViewById(textId);
    }

    @Test
    public void deviceLocationIsSavedReportedAndConfirmed() {
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(22.53);
        position.setLongitude(113.93);
        // Only GPS has a fix, so the network lookup is null and locateDevice falls back to GPS.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        FixedGeocoder.addresses = List.of(address);

        // The dialog joins province, city and district with hyphens.
        assertEquals("广东省-深圳市-南山区", launchAndConfirm(R.id.tv_location).getText().toString());
        LocationData saved = LocationRepository.getInstance(app).getLocation();
        assertEquals("南山区", saved.getDistrict());
        // The report reaches the stub server with the geocoded locality as cityName.
        TestSupport.idleUntil(() -> server.data().getAsJsonArray("reports").size() == 1);
        JsonObject report = server.data().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("深圳市", report.get("cityName").getAsString());
        // Saving the location triggers exactly one weather request.
        TestSupport.idleUntil(() -> server.requests("currency-service-api/api/weather/getInfo").size() == 1);
    }

    @Test
    public void noLocationShowsTheFailureForTheLocationSwitch() {
        // With location switched off, the dialog asks the user to turn it on.
        shadowOf(locationManager).setLocationEnabled(false);
        assertEquals("请开启定位开关，以自动获取地区天气", launchAndConfirm(R.id.tv_message).getText().toString());

        // Location is back on, but there is no fix and the geocoder has no address. Dialogs and
        // the first-launch flag are reset so the launch path runs again and shows the general
        // failure text.
        shadowOf(locationManager).setLocationEnabled(true);
        ShadowDialog.reset();
        PreferenceHelper.getInstance(app).putBoolean("IS_FIRST_LAUNCH", true);
        PreferenceHelper.getInstance(app).commit();
        assertEquals("获取地区失败，请手动选择地区", launchAndConfirm(R.id.tv_message).getText().toString());
        // Nothing is saved when no address was found.
        assertEquals(null, LocationRepository.getInstance(app).getLocation());
    }
}
