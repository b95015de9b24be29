package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calletra.mobile.sonhoo.Fragment.LeftMenu.SonhooFragment;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.model.Credentials;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ImageUtils;

import org.json.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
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
    private static int userSerial;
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
     * into the next; each test starts with its own (empty) ones, set here rather than cleared, so that work still
     * running from an earlier test can't open them again from that test's context.
     */
    @org.junit.Before
    public void forgetCachedPrefs() throws Exception {
        lastToastFound = null;
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("SHARE", android.content.Context.MODE_PRIVATE);
        Object[][] fields = {{"share", prefs}, {"editor", prefs.edit()}};
        for (Object[] pair : fields) {
            java.lang.reflect.Field field = ImageUtils.class.getDeclaredField((String) pair[0]);
            field.setAccessible(true);
            field.set(null, pair[1]);
        }
    }

    /** A moment passes: the screen's pending layout passes run (the waits do not move the clock). */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Holds the server's replies to a method until the latch is released, as a device lays a screen out before a
     * reply arrives; the method is put back after the test.
     */
    static CountDownLatch hold(String name) {
        return hold(name, null, null);
    }

    /** Holds only the replies to the requests whose parameter has the given value. */
    static CountDownLatch hold(String name, String param, String value) {
        CountDownLatch latch = new CountDownLatch(1);
        ApiServer.Method method = server.methods.get(name);
        held.putIfAbsent(name, method);
        server.methods.put(name, request -> {
            // The server answers under the store's lock; waiting on it lets the other replies through meanwhile.
            long end = System.currentTimeMillis() + 15000;
            while ((param == null || value.equals(request.params.get(param))) && latch.getCount() > 0
                    && System.currentTimeMillis() < end) {
                server.store.wait(20);
            }
            return method.call(request);
        });
        return latch;
    }

    /** Notes for each request to a method whether it came over https; the method is put back after the test. */
    static List<Boolean> overHttps(String name) {
        List<Boolean> secure = java.util.Collections.synchronizedList(new ArrayList<>());
        ApiServer.Method method = server.methods.get(name);
        held.putIfAbsent(name, method);
        server.methods.put(name, request -> {
            secure.add(request.secure);
            return method.call(request);
        });
        return secure;
    }

    /** The server answers a method with HTTP 500 (a reply it can't write), until release() or the test's end. */
    static void failing(String name) {
        held.putIfAbsent(name, server.methods.get(name));
        server.methods.put(name, request -> new JSONObject().put("down", new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException("the server is down");
            }
        }));
    }

    private static final Map<String, ApiServer.Method> held = new HashMap<>();

    @After
    public void release() {
        server.methods.putAll(held);
        held.clear();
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
        submitLogin(openLogin(main), username, password);
        shownAgain(main);
        return main;
    }

    /** The side menu's login button leads to the login screen. */
    protected static LoginActivity openLogin(MainTabActivity main) {
        main.toggleMenu();
        click(main, R.id.imageView_login);
        return follow(main, LoginActivity.class);
    }

    /** Logs in with password 123456 on the login screen `from` opened; returns that screen (finished). */
    protected static LoginActivity logInOn(Activity from, String username) {
        LoginActivity login = follow(from, LoginActivity.class);
        submitLogin(login, username, "123456");
        return login;
    }

    /** Types the user name and password on a login screen and logs in: the screen finishes. */
    protected static void submitLogin(LoginActivity login, String username, String password) {
        type(login, R.id.et_username, username);
        type(login, R.id.et_pwd, password);
        click(login, R.id.bt_submit);
        waitUntil("login of " + username, login::isFinishing);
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

    /** Types `value` into field `fieldId`, clicks `buttonId` and waits for the toast the screen answers with. */
    protected static void enterAndExpectToast(Activity activity, int fieldId, String value, int buttonId, String toast) {
        type(activity, fieldId, value);
        click(activity, buttonId);
        waitForToast(toast);
    }

    /** Types `value` into field `fieldId`, clicks `buttonId` and checks the toast it showed at once. */
    protected static void enterAndCheckToast(Activity activity, int fieldId, String value, int buttonId, String toast) {
        type(activity, fieldId, value);
        click(activity, buttonId);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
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

    /** Opens the side menu (if closed) and taps item `position` of its screens group; returns that screen. */
    protected static Fragment menu(MainTabActivity main, int position) {
        return menu(main, 0, position, position);
    }

    /** Opens the side menu (if closed), taps item `child` of group `group`; returns the screen tagged content+position. */
    protected static Fragment menu(MainTabActivity main, int group, int child, int position) {
        if (main.findViewById(R.id.menu_frame).getVisibility() != View.VISIBLE) {
            main.toggleMenu();
        }
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.desktop_list);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), flat, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("content" + position);
    }

    /** The user hub Sonhoo2Fragment (示例助手, with the cart, supply and nearby shortcuts), item 6 of the side menu. */
    protected static Fragment userHub(MainTabActivity main) {
        return menu(main, 6);
    }

    /** The side menu's first screen, my shop. */
    protected static Fragment myShop(MainTabActivity main) {
        return menu(main, 0);
    }

    /** Opens the account hub (the side menu's top area, SonhooFragment) and returns it. */
    protected static SonhooFragment accountHub(MainTabActivity main) {
        if (main.findViewById(R.id.menu_frame).getVisibility() != View.VISIBLE) {
            main.toggleMenu();
        }
        click(main, R.id.desktop_top_layout);
        for (int i = 0; i < 20; i++) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("content" + i);
            if (fragment instanceof SonhooFragment && fragment.getView() != null && fragment.getView().getVisibility() == View.VISIBLE) {
                return (SonhooFragment) fragment;
            }
        }
        throw new AssertionError("the account screen is not shown");
    }

    /** Logs in as a user the server keeps (password 123456). */
    protected static MainTabActivity loginAs(JSONObject user) throws Exception {
        return login(user.getString("username"), "123456");
    }

    /** A user of the given name and type (0 person, 1 company) with password 123456, as the server keeps it. */
    protected static JSONObject newUser(String name, int type) throws Exception {
        int n = userSerial++;
        String tag = "u" + System.nanoTime() % 1000000 + n;
        return server.store.insert("users", new JSONObject().put("username", tag).put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e")
                .put("mobile", "139" + String.format("%08d", (System.nanoTime() / 1000 + n) % 100000000)).put("email", tag + "@example.com")
                .put("name", name).put("qymc", name + "公司").put("hubi", 0).put("money", 0).put("jifen", 0).put("type", type)
                .put("binding", -1));
    }

    /** The list (R.id.listview) of a screen. */
    protected static ListView listOf(Activity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    /** The list (R.id.listview) of a fragment's layout. */
    protected static ListView listOf(Fragment fragment) {
        return (ListView) in(fragment, R.id.listview);
    }

    /** Row `position` of a list (headers not counted), as its adapter makes it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The number of rows of a list, headers and footers not counted. */
    protected static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of view `textId` in each row of a list. */
    protected static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(textIn(row(list, i), textId));
        }
        return texts;
    }

    /** Clicks row `position` of a list (the row view's own click listener). */
    protected static void tapRow(ListView list, int position) {
        tap(row(list, position));
    }

    /** Clicks row `position` of a list through the list (its item click listener). */
    protected static void clickRow(ListView list, int position) {
        int at = list.getHeaderViewsCount() + position;
        list.performItemClick(row(list, position), at, at);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a TextView within a view. */
    protected static String textIn(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks a view and lets the main looper run. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks view `id` within a view (a row, a dialog's content). */
    protected static void tapIn(View view, int id) {
        tap(view.findViewById(id));
    }

    /** A view of a fragment's layout (it must be there). */
    protected static View in(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        assertNotNull("view " + id, view);
        return view;
    }

    /** Clicks a view of a fragment's layout. */
    protected static void tapView(Fragment fragment, int id) {
        tap(in(fragment, id));
    }

    /** Clicks the right button of a screen's title bar. */
    protected static void titleRight(Activity activity) {
        tap(((TitleView) activity.findViewById(R.id.title)).getBt_right());
    }

    /** The intent `from` started last, checked to open `type`, without opening it. */
    protected static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Hands the result of a finished screen straight to the activity that started it (no pause/resume). */
    protected static void returnResult(Activity from, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button (DialogInterface.BUTTON_*) of the latest alert dialog. */
    protected static void clickDialog(int which) {
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
    }

    /** The message of the latest alert dialog. */
    protected static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits for a shown alert dialog with this message and clicks its positive button. */
    protected static void confirm(String message) {
        waitUntil("dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Clicks a view of the latest popup window. */
    protected static void popup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup is shown", popup);
        tap(popup.getContentView().findViewById(id));
    }

    /** The names a spinner offers (a region's name, a contact's e-mail, or the item's text). */
    protected static List<String> items(Spinner spinner) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            names.add(item instanceof ContactInfo ? ((ContactInfo) item).getEmail()
                    : item instanceof Credentials ? ((Credentials) item).getUsername().trim() : String.valueOf(item));
        }
        return names;
    }

    /** Waits until a screen's spinner offers `name` and selects it. */
    protected static void choose(Activity activity, int spinnerId, String name) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        waitUntil(name + " offered", () -> items(spinner).contains(name));
        spinner.setSelection(items(spinner).indexOf(name));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The name a screen's spinner has selected ("" for none). */
    protected static String selected(Activity activity, int spinnerId) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        return spinner.getSelectedItemPosition() < 0 ? "" : items(spinner).get(spinner.getSelectedItemPosition());
    }

    /** Writes a small JPEG picture to a file (a photo the camera or the gallery hands over). */
    protected static void writeJpeg(java.io.File file) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 2, 0xff8800);
        file.getParentFile().mkdirs();
        assertTrue(javax.imageio.ImageIO.write(image, "jpg", file));
    }

    /** Picks a fresh JPEG from the gallery in the photo picker (DialogPicSelectActivity). */
    protected static void pickFromGallery(DialogPicSelectActivity picker) throws Exception {
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked-" + System.nanoTime() + ".jpg");
        writeJpeg(photo);
        click(picker, R.id.bt_gallery);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The "查看更多" (more) button of a list's footer. */
    protected static View moreButton(ListView list) {
        List<View> views = new ArrayList<>();
        collectWithText(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "查看更多", views);
        assertEquals(1, views.size());
        return views.get(0);
    }

    /** Adds the TextViews showing exactly `text` within a view (shown or not) to `found`. */
    private static void collectWithText(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collectWithText(((android.view.ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /** A phone address book of the given name/number rows, where ContactsContract looks for it. */
    public static class Contacts extends ContentProvider {
        final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
