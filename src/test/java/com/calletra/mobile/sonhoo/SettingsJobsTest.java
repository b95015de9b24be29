/*
 * Drives the settings screen through Robolectric: each test reaches SetOptionActivity with
 * openSettings and then taps a row by position (0 cache, 1 about, 2 help, 3 feedback, 4 update, 5
 * share), checking the dialogs, toasts and started intents that follow and the records in the
 * server's store. The alert helpers always read the dialog Robolectric saw created last, so each
 * check has to come right after the action that shows it. Replies arrive asynchronously, so
 * results are polled with waitUntil. The update tests add version rows to the store and remove
 * them in finally blocks, so later tests see the installed version as newest again.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.Fragment.LeftMenu.MyshopFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.Sonhoo2Fragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.SonhooFragment;
import com.calletra.mobile.sonhoo.util.ACache;
import com.calletra.mobile.sonhoo.util.Constants;
import com.calletra.mobile.sonhoo.util.ImageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The settings menu and its rows (cache, about, help, feedback, update, share). */
public class SettingsJobsTest extends AppTest {

    /** Opens the settings screen from the side menu's settings button. */
    private static SetOptionActivity openSettings() {
        MainTabActivity main = startApp();
        click(main, R.id.bt_set);
        return follow(main, SetOptionActivity.class);
    }

    /**
     * Fails the test instead of returning null when no AlertDialog has been shown, so callers can
     * use the result directly; it is the dialog created last, not necessarily one still showing.
     */
    private static AlertDialog latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a dialog is shown", dialog);
        return dialog;
    }

    private static String alertMessage() {
        // String.valueOf turns a missing message into the text "null", so a dialog without a
        // message fails the equality checks instead of throwing.
        return String.valueOf(shadowOf(latestAlert()).getMessage());
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE; the button is taken from
     * the latest dialog, so call this before anything else opens a dialog.
     */
    private static void clickAlert(int which) {
        tap(latestAlert().getButton(which));
    }

    /** The view of the main screen's content fragment of a class. */
    private static View shown(MainTabActivity main, Class<? extends Fragment> type) {
        // The main screen tags its content fragments "content0", "content1" and so on; the first
        // tag holding an instance of type wins, and 20 only bounds the search. A missing tag gives
        // null, which isInstance rejects.
        for (int position = 0; position < 20; position++) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("content" + position);
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Reached when none of the first 20 tags holds that class, so the screen was never added.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void settingsOpenFromTheSideMenuAndTheHubsAndLogInOrOut() {
        SetOptionActivity settings = openSettings();
        ListView list = (ListView) settings.findViewById(R.id.listview);
        // Collecting every title in adapter order pins both the seven rows and their positions,
        // which the other tests rely on when they tap rows 0 to 5.
        String[] titles = new String[list.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = textIn(row(list, i), R.id.tv_search);
        }
        assertArrayEquals(new String[] {"清除缓存", "关于我们", "使用帮助", "意见反馈", "检查更新", "分享", "推送设置"}, titles);
        // Logged out, the bottom button offers a login and leads to LoginActivity instead of
        // logging out.
        assertEquals("马上登录", text(settings, R.id.bt_exit));
        click(settings, R.id.bt_exit);
        follow(settings, LoginActivity.class);

        // The shop hub opens settings without a login; the account hub (the menu's top area) asks
        // for a login first and opens settings once logged in.
        MainTabActivity main = startApp();
        shown(main, MyshopFragment.class).findViewById(R.id.imageView_right).performClick();
        follow(main, SetOptionActivity.class);
        // Tapping the menu's top area switches to SonhooFragment; its settings icon first leads to
        // a login, and only the second tap, once logged in, opens settings.
        click(main, R.id.desktop_top_layout);
        View accountSettings = shown(main, SonhooFragment.class).findViewById(R.id.imageView_right);
        accountSettings.performClick();
        logInOn(main, "buyer01");
        accountSettings.performClick();
        follow(main, SetOptionActivity.class);
        // The assistant hub, chosen in the side menu, opens settings for a logged-in user too.
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.desktop_list);
        // The assistant entry is found by its label in the first group's string array, so its
        // index follows the array's order.
        int assistant = Arrays.asList(main.getResources().getStringArray(R.array.sliper_list_item_strings1)).indexOf("示例助手");
        // performItemClick takes a flat list position, so the packed (group 0, child) position is
        // converted first.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, assistant)), 0);
        // Running the main looper's pending work lets the switch the click started finish before
        // the new fragment's view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        shown(main, Sonhoo2Fragment.class).findViewById(R.id.imageView_right).performClick();
        settings = follow(main, SetOptionActivity.class);
        // Logged in, the same button logs out: it clears the uid preference to an empty string and
        // turns back into the login button without leaving the screen.
        assertEquals("注销", text(settings, R.id.bt_exit));
        click(settings, R.id.bt_exit);
        assertEquals("", pref("uid"));
        assertEquals("马上登录", text(settings, R.id.bt_exit));
    }

    @Test
    public void clearingTheCacheAsksFirstThenEmptiesIt() {
        // After one put the ACache folder under the cache directory holds exactly one file, which
        // the confirmed clear must remove.
        ACache cache = ACache.getInstance(RuntimeEnvironment.getApplication());
        cache.put("ProductACache1", "{\"result\":{}}");
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ACache");
        assertEquals(1, folder.listFiles().length);
        SetOptionActivity settings = openSettings();

        tapRow(listOf(settings), 0);
        assertEquals("确定清除缓存", alertMessage());
        // Cancelling the confirmation leaves the entry readable.
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("{\"result\":{}}", cache.getString("ProductACache1"));

        tapRow(listOf(settings), 0);
        // Confirming empties both the entry and the folder.
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertNull(cache.getString("ProductACache1"));
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void aboutShowsTheInstalledVersionName() {
        SetOptionActivity settings = openSettings();
        tapRow(listOf(settings), 1);
        SetAboutActivity about = follow(settings, SetAboutActivity.class);
        // The text carries the installed version name, giving "for Android V1.0".
        assertEquals("for Android V1.0", text(about, R.id.tv_about_info1));
    }

    @Test
    public void helpShowsTheTopicsAndOpensAPictureFullScreen() {
        SetOptionActivity settings = openSettings();
        tapRow(listOf(settings), 2);
        SetHelpActivity help = follow(settings, SetHelpActivity.class);
        ListView list = (ListView) help.findViewById(R.id.listview);
        // Header and footer views are subtracted so only the nine topic rows count.
        assertEquals(9, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        View first = row(list, 0);
        assertEquals("功能简介", textIn(first, R.id.tv_help_title));
        // The first topic has no picture, so its image view is GONE; the fourth topic (index 3)
        // has a second picture that opens in the full-screen viewer.
        assertEquals(View.GONE, first.findViewById(R.id.imageView_help1).getVisibility());
        View binding = row(list, 3);
        assertEquals("员工绑定申请", textIn(binding, R.id.tv_help_title));
        binding.findViewById(R.id.imageView_help2).performClick();
        PhotoViewPagerActivity photo = follow(help, PhotoViewPagerActivity.class);
        // The tapped drawable's id travels in the pictureIdExtraKey extra; the default 0 makes a
        // missing extra fail, and the viewer loads exactly that one drawable.
        assertEquals(R.drawable.help_myshop1_bangd2_2,
                photo.getIntent().getIntExtra(PhotoViewPagerActivity.pictureIdExtraKey, 0));
        assertEquals(1, photo.drawables.length);
        assertNotNull(photo.drawables[0]);
    }

    @Test
    public void feedbackIsSentFromBothButtonsAndRefusedWhenEmpty() {
        // Feedback is sent under the logged-in user's id, which the stored record is checked
        // against as "2".
        MainTabActivity main = login("buyer01", "123456");
        click(main, R.id.bt_set);
        SetOptionActivity settings = follow(main, SetOptionActivity.class);
        tapRow(listOf(settings), 3);
        SetFeedbackkActivity feedback = follow(settings, SetFeedbackkActivity.class);

        // Text of only spaces counts as empty: the bottom submit button says so in a toast, while
        // the title bar's right button says it in an alert.
        enterAndCheckToast(feedback, R.id.et_feedback, "   ", R.id.bt_submit, "反馈内容不为空");
        click(feedback, R.id.bt_right);
        assertEquals("反馈内容不为空", alertMessage());

        // System.nanoTime makes the text unique in the store, so a count of exactly 1 can only
        // match the record this run sent.
        String bottom = "列表加载慢 " + System.nanoTime();
        // The spaces around the text are trimmed before sending, since the stored message equals
        // the text without them.
        type(feedback, R.id.et_feedback, "  " + bottom + " ");
        click(feedback, R.id.bt_submit);
        waitUntil("the bottom button's reply", () -> "感谢您的反馈".equals(alertMessage()));
        assertEquals(1, server.store.where("feedbacks", f -> bottom.equals(f.optString("message"))
                && "2".equals(f.optString("uid"))).size());
        // Both replies carry the same message, so the first reply dialog is kept to tell the
        // second one apart from it.
        AlertDialog first = latestAlert();
        String title = "希望增加夜间模式 " + System.nanoTime();
        type(feedback, R.id.et_feedback, title);
        click(feedback, R.id.bt_right);
        waitUntil("the title button's reply", () -> ShadowAlertDialog.getLatestAlertDialog() != first
                && "感谢您的反馈".equals(alertMessage()));
        assertEquals(1, server.store.where("feedbacks", f -> title.equals(f.optString("message"))).size());
    }

    @Test
    public void updateRowShowsANewerVersionWhoseDownloadOpensTheInstaller() throws Exception {
        // The server's newest version is the installed one: no name on the row, a tap says so.
        java.util.List<Boolean> https = overHttps("sonhoo.mobile.version.get");
        SetOptionActivity settings = openSettings();
        // Constants.versionCode is static and set from the reply, so reaching 1 means the reply
        // naming the installed version has arrived.
        waitUntil("the version reply", () -> Constants.versionCode == 1);
        // The download address comes over https.
        waitUntil("the version request", () -> !https.isEmpty());
        assertEquals(Arrays.asList(true), https);
        ListView list = (ListView) settings.findViewById(R.id.listview);
        // Row 4 is the update row; its version name stays GONE while no newer version exists.
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.tv_update).getVisibility());
        tapRow(listOf(settings), 4);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // A fixed filler of 300000 bytes, compared byte for byte with the file handed to the
        // installer.
        byte[] apk = new byte[300000];
        Arrays.fill(apk, (byte) 7);
        // putFile returns the path the stored file is served under, appended here to the host.
        String url = "https://app.example" + server.store.putFile("sonhoo.apk", apk);
        JSONObject version = server.store.insert("versions", new JSONObject().put("versioncode", 2)
                .put("versionname", "1.1").put("note", "修复下单问题").put("url", url));
        // The finally block removes the version row again, so later tests see version 1 as newest.
        try {
            // Settings is opened again because the version request goes out as the screen opens,
            // as the wait right after it shows.
            settings = openSettings();
            waitUntil("the newer version", () -> Constants.versionCode == 2);
            TextView name = (TextView) row((ListView) settings.findViewById(R.id.listview), 4)
                    .findViewById(R.id.tv_update);
            assertEquals(View.VISIBLE, name.getVisibility());
            assertEquals("1.1", name.getText().toString());

            tapRow(listOf(settings), 4);
            // The dialog title joins the found-new-version text with the version name, and the
            // message is the row's note.
            assertEquals("发现新版本 1.1", shadowOf(latestAlert()).getTitle().toString());
            assertEquals("修复下单问题", alertMessage());
            clickAlert(DialogInterface.BUTTON_POSITIVE);
            // Confirming starts the download behind a ProgressDialog.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            SetOptionActivity screen = settings;
            Intent[] install = new Intent[1];
            // install is a one-element array so the lambda can keep what it found;
            // getNextStartedActivity removes the intent it returns, so it must be saved on the
            // first non-null poll.
            waitUntil("the installer", () -> (install[0] = shadowOf(screen).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The intent's data URI points at the downloaded file, read back here from its path.
            assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
            // The progress dialog has been dismissed once the installer starts.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.store.remove("versions", v -> v == version);
        }
    }

    @Test
    public void aCancelledDownloadOpensNothingAndAFailedOneSaysSo() throws Exception {
        // An https server socket on a free port (0), built from the SSL context for the trust
        // store named by javax.net.ssl.trustStore; the test accepts the app's download connection
        // itself, so it decides when bytes arrive.
        try (ServerSocket slow = stubserver.ApiServer.sslContext(java.nio.file.Paths.get(System.getProperty("javax.net.ssl.trustStore")))
                .getServerSocketFactory().createServerSocket(0)) {
            JSONObject version = server.store.insert("versions", new JSONObject().put("versioncode", 3)
                    .put("versionname", "1.2").put("note", "")
                    .put("url", "https://127.0.0.1:" + slow.getLocalPort() + "/sonhoo.apk"));
            try {
                SetOptionActivity settings = openSettings();
                waitUntil("the newer version", () -> Constants.versionCode == 3);
                tapRow(listOf(settings), 4);
                clickAlert(DialogInterface.BUTTON_POSITIVE);
                Dialog progress = ShadowDialog.getLatestDialog();
                // accept blocks until the app connects for the file, so the cancel below happens
                // mid-download.
                try (Socket download = slow.accept()) {
                    // The download has asked for the file; the user cancels before any byte came.
                    progress.cancel();
                    shadowOf(Looper.getMainLooper()).idle();
                    OutputStream out = download.getOutputStream();
                    // After the cancel a full 100000-byte response is still sent, so the app has
                    // everything it would need; nothing may reach the installer.
                    out.write(("HTTP/1.0 200 OK\r\nContent-Length: 100000\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(new byte[100000]);
                    out.flush();
                    InputStream in = download.getInputStream();
                    // Reading to end of stream waits for the app to close its side; the 5-second
                    // timeout ends the wait if it does not, and a timeout or a reset is caught
                    // below.
                    download.setSoTimeout(5000);
                    while (in.read() != -1) {
                        // until the app closes the connection
                    }
                } catch (java.net.SocketTimeoutException | java.net.SocketException ignored) {
                    // the app hung up
                }
                // The short sleep gives the download thread time to finish before the looper runs
                // and the started activities are checked.
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(shadowOf(settings).getNextStartedActivity());

                // A download address that has no file: the dialog closes with a message.
                version.put("url", "https://app.example/upfiles/none.apk");
                settings = openSettings();
                waitUntil("the new address", () -> Constants.downloadUrl.endsWith("none.apk"));
                tapRow(listOf(settings), 4);
                clickAlert(DialogInterface.BUTTON_POSITIVE);
                waitForToast("下载失败");
                assertFalse(ShadowDialog.getLatestDialog().isShowing());

                // A package offered over plain http is not fetched for the installer.
                String plain = "http://app.example" + server.store.putFile("sonhoo.apk", new byte[1000]);
                version.put("url", plain);
                settings = openSettings();
                waitUntil("the http address", () -> Constants.downloadUrl.equals(plain));
                tapRow(listOf(settings), 4);
                clickAlert(DialogInterface.BUTTON_POSITIVE);
                waitForToast("下载失败");
                assertNull(shadowOf(settings).getNextStartedActivity());
            } finally {
                server.store.remove("versions", v -> v == version);
            }
        }
    }

    @Test
    public void shareSendsTheTextAndTheSavedQrPicture() {
        SetOptionActivity settings = openSettings();
        tapRow(listOf(settings), 5);
        // The share row starts a chooser that wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("寻找身边的商机，寻找志同道合者，快点来寻找把！http://app.example/member/d.html?id=2",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("示例手机APP", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The QR picture is saved under ImageUtils.imageDir as sonhooQr.PNG; the stream extra must
        // be that file's URI and the file must be non-empty.
        File file = new File(ImageUtils.imageDir + "sonhooQr.PNG");
        assertEquals(Uri.fromFile(file), picture);
        assertTrue(file.length() > 0);
    }
}
