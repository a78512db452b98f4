/*
 * Runs before the app's own onCreate for each test. It nulls every singleton's static instance
 * field by reflection, stopping or unregistering the old objects that would keep running refreshes
 * or receiving events. It also restores WeatherNotification's static flags and marks ARouter as
 * not initialized, then registers the route tables. All of this must happen before super.onCreate,
 * so the app starts from the state a fresh process would have.
 */
package com.quavafen.weather;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.stepaward.business.utils.PreferenceHelper;
import com.quavafen.weather.application.ApplicationHolder;
import com.quavafen.weather.module.weather.WeatherNotification;
import com.quavafen.weather.module.weather.model.LocationRepository;
import com.quavafen.weather.module.weather.model.WeatherCoinModel;
import com.quavafen.weather.module.weather.model.WeatherRefreshManager;
import com.quavafen.weather.module.weather.widget.WeatherWidget;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * The app under test (robolectric.properties). Robolectric makes a new Application for each test but
 * keeps static fields, so the singletons made for the previous test's Application are dropped first.
 * ARouter finds no route tables on the JVM (it scans dex files): they are registered by class name, as
 * the arouter-register plugin would.
 */
public class TestApplicationHolder extends ApplicationHolder {

    @Override
    public void onCreate() {
        try {
            // clear hands back the old instance so it can be stopped; dropping only the reference
            // would leave its refresh running.
            WeatherRefreshManager refresh = (WeatherRefreshManager) clear(WeatherRefreshManager.class);
            // Null on the first test in a JVM, before any instance has been made.
            if (refresh != null) {
                refresh.stopRefresh();
            }
            Object widget = clear(WeatherWidget.class);
            if (widget != null) {
                // The old widget is still subscribed on the process-wide default EventBus, and
                // unregistering keeps it from receiving the next test's events.
                EventBus.getDefault().unregister(widget);
            }
            clear(LocationRepository.class);
            clear(PreferenceHelper.class);
            clear(WeatherNotification.class);
            clear(WeatherCoinModel.class);
            // Tests change these flags (WeatherPresenterTest sets forceUpdate), so each test
            // starts from enabled and not forced.
            WeatherNotification.enabled = true;
            WeatherNotification.forceUpdate = false;

            // ARouter and its internal _ARouter each keep their own hasInit flag, so both are
            // reset to count as not initialized.
            setStatic(ARouter.class, "hasInit", false);
            setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            // Route groups and providers for the arouterapi and weather modules, registered under
            // the generated class names in com.alibaba.android.arouter.routes.
            for (String table : new String[] {"Root$$arouterapi", "Providers$$arouterapi", "Root$$weather", "Providers$$weather"}) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + table);
            }
        } catch (ReflectiveOperationException e) {
            // Any missing class, field or method stops the app from starting, so a renamed
            // singleton field fails every test at once instead of leaking state.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Requires a static field named instance; it reads the field, sets it to null and returns the
     * old value, which is null if none was made.
     */
    private static Object clear(Class<?> type) throws ReflectiveOperationException {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
