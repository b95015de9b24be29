package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.util.ImageUtils;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import stubserver.Store;

/**
 * Base of the job tests: the stand-in API server runs in-process (once per JVM, on ports 80 and
 * 443, found through stubs/hosts), and each test drives the app from its launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new ApiServer(Store.load(Paths.get("stubs/server/seed")));
            server.start(80, 443, Paths.get(System.getProperty("javax.net.ssl.trustStore")));
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the app from its launcher activity (the splash) and follows it to the main screen. */
    protected static MainTabActivity startApp() {
        ScreenSplash splash = Robolectric.buildActivity(ScreenSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the next screen", next);
        if (next.getComponent().getClassName().equals(WhatsnewPagesA.class.getName())) {
            WhatsnewPagesA intro = Robolectric.buildActivity(WhatsnewPagesA.class, next).setup().get();
            ((ViewPager) intro.findViewById(R.id.guidePagers)).setCurrentItem(5);
            shadowOf(Looper.getMainLooper()).idle();
            intro.findViewById(R.id.bt_start).performClick();
            next = shadowOf(intro).getNextStartedActivity();
        }
        return start(MainTabActivity.class, next);
    }

    /** Opens the activity that `from` started last, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", next);
        return start(type, next);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String pref(String key) {
        return ImageUtils.getPref(RuntimeEnvironment.getApplication(), key);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
