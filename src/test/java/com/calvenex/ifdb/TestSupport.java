package com.calvenex.ifdb;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.calvenex.ifdb.helpers.AppUtils;
import com.calvenex.ifdb.helpers.PreferenceHelperKt;
import com.calvenex.ifdb.service.CategoryService;
import com.calvenex.ifdb.service.OrmEntityService;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in, waits for answers on the main looper and clears static state. */
public final class TestSupport {

    /** Call first in each test: backend up with its own data, no singleton left from another test. */
    public static void reset() throws Exception {
        // Start, then reset, so each test begins with the backend's default data.
        BackendServer.start();
        BackendServer.reset();
        setStatic(OrmEntityService.class, "instance", null);
        setStatic(CategoryService.class, "instance", null);
        // The broadcast manager singleton keeps the earlier test's application and receivers.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // Cleared together so the next getHelper builds a new helper for the new application with
        // a count from zero.
        setStatic(OpenHelperManager.class, "helper", null);
        setStatic(OpenHelperManager.class, "instanceCount", 0);
        ((Set<?>) getStatic(AppUtils.class, "runningKeys")).clear();
        // Fields are found by name as strings, so renaming any of them makes reset throw
        // NoSuchFieldException.
        setStatic(IFDB.class, "marketVersionName", null);
        setStatic(NotificationHandler.class, "pendingAction", null);
        // The launch and display counts' preferences stay bound to the first test's application.
        PreferenceHelperKt.getPrefs().edit().clear().commit();
    }

    /** Runs the main looper until the condition holds (Volley answers on its own threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds, checking about every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A null result counts as not yet reached.
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
