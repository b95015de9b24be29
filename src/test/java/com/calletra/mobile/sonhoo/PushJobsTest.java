/*
 * Robolectric tests for the app's push handling. They broadcast the intents the push SDK would
 * send to the app, then check which screen starts, which extras it carries, and which messages are
 * rebroadcast. They also check how the push settings screens change JPushInterface's tags, alias,
 * notification builders and push hours. pushServiceSends builds each broadcast and runs the main
 * looper, so receivers finish before the assertions. openNotification adds the notification-opened
 * case on top and returns the next started activity, which screen reduces to a class name. The
 * settings tests reach PushSetActivity through openPushSettings, and views collects widgets by
 * type from a view tree.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TimePicker;

import com.calletra.mobile.sonhoo.Push.PushDetailActivity;
import com.calletra.mobile.sonhoo.Push.PushSetActivity;
import com.calletra.mobile.sonhoo.Push.PushTimeSettingActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewCheckShopListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewCheckUserListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderDetailActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderTaskListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageTabActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooSysMessageListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

/** Push notifications (PushsonhooReceiver, PushDetailActivity) and push settings. */
public class PushJobsTest extends AppTest {

    /** What the push service broadcasts to the app's package. */
    private static void pushServiceSends(String action, String msgId, String message, String extras) {
        Intent intent = new Intent(action);
        // Android delivers an implicit broadcast only to filters that declare every category on
        // the intent, so this package-name category limits which receivers get it.
        intent.addCategory("com.calletra.mobile.sonhoo");
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        // Notification-opened broadcasts pass a null message, which leaves EXTRA_MESSAGE absent
        // rather than present with a null value.
        if (message != null) {
            intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        }
        // Extras are attached as given, even when they are not JSON, so the malformed cases still
        // reach the receiver.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receivers and
        // anything they post, so the caller's assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps a notification whose extras name the push type. */
    private static Intent openNotification(int pushType, String msgId, String content) throws Exception {
        // The SDK message id gets a "jpush-" prefix so it differs from the msgid inside the
        // extras; the first test checks that the prefixed id is the one recorded as opened.
        pushServiceSends(JPushInterface.ACTION_NOTIFICATION_OPENED, "jpush-" + msgId, null,
                new JSONObject().put("msgid", msgId).put("pushtype", pushType).put("content", content).toString());
        // getNextStartedActivity removes and returns the oldest recorded start, or null if there
        // is none, so each call consumes at most one start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // A null intent means nothing was started, so screen yields null and assertNull can check
        // it.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void anOpenedNotificationOpensTheScreenOfItsPushType() throws Exception {
        startApp();
        assertEquals(SonhooSysMessageListActivity.class.getName(), screen(openNotification(10000, "701", "系统维护")));
        assertTrue(JPushInterface.getOpenedMessageIds().contains("jpush-701"));
        assertEquals(SonhooMessageTabActivity.class.getName(), screen(openNotification(20000, "702", "新询盘")));
        assertEquals(MyShopNewCheckShopListActivity.class.getName(), screen(openNotification(20002, "703", "")));
        assertEquals(MyShopNewCheckUserListActivity.class.getName(), screen(openNotification(20003, "704", "")));
        // Both binding-notice types are expected to build the same detail intent: a fixed binding
        // title, the content as info, and no order number.
        for (int type : new int[] {20004, 20006}) {
            Intent detail = openNotification(type, "705", "示例店铺邀请您绑定");
            assertEquals(PushDetailActivity.class.getName(), screen(detail));
            assertEquals("店铺绑定通知", detail.getStringExtra(PushDetailActivity.EXTRA_TITLE));
            assertEquals("示例店铺邀请您绑定", detail.getStringExtra(PushDetailActivity.EXTRA_INFO));
            assertNull(detail.getStringExtra("orderno"));
        }
        for (int type : new int[] {30000, 30005}) {
            // For order types the msgid doubles as the order number, as the orderno assertion
            // below shows.
            Intent detail = openNotification(type, "202612095031", "订单已付款");
            assertEquals(PushDetailActivity.class.getName(), screen(detail));
            assertEquals("订单业务通知", detail.getStringExtra(PushDetailActivity.EXTRA_TITLE));
            assertEquals("202612095031", detail.getStringExtra("orderno"));
            assertEquals(type, detail.getIntExtra(PushDetailActivity.EXTRA_PUSH_TYPE, 0));
        }
        // Starting an activity from a receiver's non-activity context requires
        // FLAG_ACTIVITY_NEW_TASK, so the intent must carry it.
        assertTrue((openNotification(10000, "706", "").getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Types outside the list, and extras that are no JSON object, open nothing.
        for (int type : new int[] {20001, 20007, 29999, 30006}) {
            // 20001 falls between two handled types, 20007 lies just above 20006, 29999 just below
            // 30000, and 30006 just above 30005. Together they show the handled types are separate
            // values, not a continuous range.
            assertNull("type " + type, openNotification(type, "707", ""));
        }
        pushServiceSends(JPushInterface.ACTION_NOTIFICATION_OPENED, "jpush-708", null, "not json");
        // Valid JSON that has no pushtype is expected to open nothing, just like text that is not
        // JSON.
        pushServiceSends(JPushInterface.ACTION_NOTIFICATION_OPENED, "jpush-709", null, "{\"msgid\":\"709\"}");
        // One null check covers both broadcasts above, because a start from either would still be
        // waiting in the queue.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aCustomMessageIsForwardedWithItsExtrasWhenTheyHoldJson() {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        pushServiceSends(JPushInterface.ACTION_MESSAGE_RECEIVED, "jpush-801", "库存不足提醒", "{\"product_id\":203}");
        pushServiceSends(JPushInterface.ACTION_MESSAGE_RECEIVED, "jpush-802", "今日特价", "{}");
        pushServiceSends(JPushInterface.ACTION_MESSAGE_RECEIVED, "jpush-803", "新版本", "not json");
        // getBroadcastIntents records every broadcast sent, including the three this test sent
        // itself, so only those with the app's forwarding action are kept.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        List<Intent> forwarded = new java.util.ArrayList<Intent>();
        for (Intent intent : sent) {
            if ("com.calletra.mobile.sonhoo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                forwarded.add(intent);
            }
        }
        // All three messages are forwarded, even the one whose extras are not JSON; only the
        // extras are dropped.
        assertEquals(3, forwarded.size());
        assertEquals("库存不足提醒", forwarded.get(0).getStringExtra("message"));
        assertEquals("{\"product_id\":203}", forwarded.get(0).getStringExtra("extras"));
        assertEquals("今日特价", forwarded.get(1).getStringExtra("message"));
        // An empty JSON object counts as no extras, so nothing is forwarded for it.
        assertFalse(forwarded.get(1).hasExtra("extras"));
        assertFalse(forwarded.get(2).hasExtra("extras"));
        // A custom message opens no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushDetailShowsTheMessageAndOpensTheOrderItNames() throws Exception {
        startApp();
        // The intent the receiver built is used directly to start the detail screen, so the screen
        // sees exactly the extras from the notification.
        PushDetailActivity detail = start(PushDetailActivity.class, openNotification(30002, "202612095031", "订单已发货"));
        assertEquals("订单业务通知", text(detail, R.id.tv_title));
        assertEquals("订单已发货", text(detail, R.id.tv_info2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.line_order).getVisibility());
        click(detail, R.id.line_order);
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyShopOrderDetailActivity.class.getName(), screen(order));
        assertEquals("202612095031", order.getStringExtra("orderno"));

        // Delivery-task types open the task list instead; a binding notice has no order row.
        detail = start(PushDetailActivity.class, openNotification(30004, "202612095031", "新的送货任务"));
        click(detail, R.id.line_order);
        assertEquals(MyShopOrderTaskListActivity.class.getName(), screen(shadowOf(detail).getNextStartedActivity()));
        // Type 20005 also yields a detail intent, although the first test only opened 20004 and
        // 20006.
        detail = start(PushDetailActivity.class, openNotification(20005, "720", "绑定已通过"));
        assertEquals("店铺绑定通知", text(detail, R.id.tv_title));
        assertEquals("绑定已通过", text(detail, R.id.tv_info2));
        assertEquals(View.GONE, detail.findViewById(R.id.line_order).getVisibility());
    }

    /** Opens the push settings from the settings screen's last row. */
    private static PushSetActivity openPushSettings() {
        MainTabActivity main = startApp();
        click(main, R.id.bt_set);
        SetOptionActivity settings = follow(main, SetOptionActivity.class);
        ListView list = (ListView) settings.findViewById(R.id.listview);
        // The settings list has seven rows, and the push settings are the last one, at index 6.
        assertEquals(7, list.getAdapter().getCount());
        // getView builds a detached row, and performClick fires that row's own click listener
        // rather than the list's item-click handler.
        list.getAdapter().getView(6, null, list).performClick();
        return follow(settings, PushSetActivity.class);
    }

    @Test
    public void pushSettingsSetTagsAliasAndNotificationStyles() {
        PushSetActivity push = openPushSettings();
        Application app = RuntimeEnvironment.getApplication();

        enterAndCheckToast(push, R.id.et_tag, "  ", R.id.bt_tag, app.getString(R.string.error_tag_empty));
        // The "!" fails the format check, which has its own error, separate from the empty-tag
        // error.
        enterAndCheckToast(push, R.id.et_tag, "news,vip!", R.id.bt_tag, app.getString(R.string.error_tag_gs_empty));
        enterAndExpectToast(push, R.id.et_tag, " 上海,vip_1,上海 ", R.id.bt_tag, "Set tag and alias success");
        // The input " 上海,vip_1,上海 " is expected to be trimmed and to lose its duplicate. Set
        // equality ignores order, so only membership is checked.
        assertEquals(new LinkedHashSet<String>(Arrays.asList("上海", "vip_1")), JPushInterface.getTags());

        enterAndCheckToast(push, R.id.et_alias, " ", R.id.bt_alias, app.getString(R.string.error_alias_empty));
        // An alias with a space fails with the same format error used for tags.
        enterAndCheckToast(push, R.id.et_alias, "seller 01", R.id.bt_alias, app.getString(R.string.error_tag_gs_empty));
        // The nanoTime suffix keeps the alias different on every run.
        String alias = "seller_" + System.nanoTime();
        enterAndExpectToast(push, R.id.et_alias, alias, R.id.bt_alias, "Set tag and alias success");
        assertEquals(alias, JPushInterface.getAlias());
        // Setting the alias leaves the tags set earlier unchanged.
        assertEquals(new LinkedHashSet<String>(Arrays.asList("上海", "vip_1")), JPushInterface.getTags());

        click(push, R.id.setStyle1);
        assertEquals("Basic Builder - 1", ShadowToast.getTextOfLatestToast());
        // Style button 1 registers a basic builder under id 1, with the launcher icon and
        // auto-cancel.
        BasicPushNotificationBuilder basic = JPushInterface.getPushNotificationBuilder(1);
        assertEquals(R.drawable.ic_launcher, basic.statusBarDrawable);
        assertEquals(Notification.FLAG_AUTO_CANCEL, basic.notificationFlags);
        click(push, R.id.setStyle2);
        assertEquals("Custom Builder - 2", ShadowToast.getTextOfLatestToast());
        // Style button 2 registers a custom builder under id 2, which must be cast back from the
        // basic type.
        CustomPushNotificationBuilder custom = (CustomPushNotificationBuilder) JPushInterface.getPushNotificationBuilder(2);
        assertEquals(R.layout.push_notitfication_layout, custom.layoutId);
        assertEquals(R.drawable.ic_launcher, custom.layoutIconDrawable);
    }

    /** The views of a type on a screen, in layout order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new java.util.ArrayList<T>();
        // A matching view is not searched further, so the inner widgets of a matched TimePicker
        // are never collected.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            // The search is depth-first and visits children in index order, so the results follow
            // layout order.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    @Test
    public void pushTimeSetsTheDaysAndHoursAndRefusesAStartAfterTheEnd() {
        PushSetActivity push = openPushSettings();
        click(push, R.id.bu_setTime);
        PushTimeSettingActivity time = follow(push, PushTimeSettingActivity.class);
        View root = time.getWindow().getDecorView();
        List<TimePicker> pickers = views(root, TimePicker.class);
        List<CheckBox> days = views(root, CheckBox.class);
        // If no button reads "设置", set stays null; if several do, the last one found wins.
        Button set = null;
        for (Button button : views(root, Button.class)) {
            // CheckBox is a subclass of Button, so day boxes would otherwise be taken for the set
            // button.
            if (!(button instanceof CheckBox) && "设置".equals(button.getText().toString())) {
                set = button;
            }
        }
        assertEquals(2, pickers.size());
        assertEquals(7, days.size());

        // A start hour of 21 with an end hour of 8 is rejected with a toast, and the screen stays
        // open.
        pickers.get(0).setCurrentHour(21);
        pickers.get(1).setCurrentHour(8);
        set.performClick();
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(time.isFinishing());

        pickers.get(0).setCurrentHour(8);
        pickers.get(1).setCurrentHour(21);
        // Check box index i maps to day number i, so clearing boxes 0 and 6 leaves days 1 to 5.
        days.get(0).setChecked(false); // 星期日
        days.get(6).setChecked(false); // 星期六
        set.performClick();
        assertEquals("推送时间设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(new LinkedHashSet<Integer>(Arrays.asList(1, 2, 3, 4, 5)), JPushInterface.getPushDays());
        assertEquals(8, JPushInterface.getPushStartHour());
        assertEquals(21, JPushInterface.getPushEndHour());
        // Only a successful save closes the screen.
        assertTrue(time.isFinishing());
    }
}
