package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calletra.mobile.sonhoo.util.ImageUtils;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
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
    private static Toast lastToastFound;
    /** The controllers of the activities start() opened, to pause and resume them (shownAgain). */
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new ApiServer(Store.load(Paths.get("stubs/server/seed")));
            server.start(80, 443, Paths.get(System.getProperty("javax.net.ssl.trustStore")));
        }
        // The app's data folder, which the device provides (the local databases are copied there).
        new java.io.File(com.calletra.mobile.sonhoo.util.CityDatabase.dbDirPath).mkdirs();
    }

    /**
     * ImageUtils keeps the SharedPreferences it opened first in statics, which would carry one test's login
     * into the next; each test starts with its own (empty) ones.
     */
    @org.junit.Before
    public void forgetCachedPrefs() throws Exception {
        lastToastFound = null;
        for (String name : new String[] {"share", "editor"}) {
            java.lang.reflect.Field field = ImageUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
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

    /** Waits for a toast with this text, shown after the one the last waitForToast found. */
    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> {
            Toast latest = ShadowToast.getLatestToast();
            if (latest != null && latest != lastToastFound && text.equals(ShadowToast.getTextOfLatestToast())) {
                lastToastFound = latest;
                return true;
            }
            return false;
        });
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

    /** Logs in from the side menu's login button through LoginActivity; returns the main screen, shown again (menu left open). */
    protected static MainTabActivity login(String username, String password) {
        MainTabActivity main = startApp();
        main.toggleMenu();
        click(main, R.id.imageView_login);
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.et_username, username);
        type(login, R.id.et_pwd, password);
        click(login, R.id.bt_submit);
        waitUntil("login of " + username, login::isFinishing);
        shownAgain(main);
        return main;
    }

    /** Pauses and resumes an activity, as when a screen it started has finished and it shows again. */
    protected static void shownAgain(Activity activity) {
        controllers.get(activity).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves a screen with the back button: it finishes and is destroyed. */
    protected static void leave(Activity activity) {
        activity.onBackPressed();
        controllers.get(activity).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands the result a finished screen set to the activity that started it for a result (request: the intent it
     * started), as Android does: paused, the result, resumed, with nothing else running in between.
     */
    protected static void deliverResult(Activity to, Intent request, Activity finished) {
        ActivityController<?> controller = controllers.get(to);
        controller.pause();
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls a view (a PullToRefreshView) down from its top by a long way and lets go, as a finger does. */
    protected static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        float distance = 300 * view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T activity = controller.get();
        controllers.put(activity, controller);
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
