/*
 * Tests the message centre, the inquiry inbox and outbox, replies and system messages against
 * records placed in the test server's store. `inquiry` and `systemMessage` insert those records
 * and return the stored objects, so a test can read later server changes from them. The inquiry
 * tab screen hosts its lists as embedded activities, which the nested shadow makes run under
 * Robolectric; `page` then finds each one through its list's context. `badge` and `tapItem` act on
 * the centre's rows through the list adapter.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.Fragment.LeftMenu.NewAmountFragment;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewSetActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.SonhooFragment;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewCheckShopListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewCheckUserListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageDetail2Activity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageDetailActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageReplayActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageTabActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageUserListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooSysMessageDetailActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooSysMessageListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Message centre, inquiries received and sent (read, reply, delete), system messages. */
@Config(shadows = MessageJobsTest.ShadowLocalActivityManager.class)
public class MessageJobsTest extends AppTest {

    /**
     * `uid` is stored as a string but `tuid` as a number; the phone is "0571-8000" followed by the
     * sender's id, which the detail test checks. Flag 0 and isreplay 0 make a new unread,
     * unanswered inquiry.
     */
    static JSONObject inquiry(JSONObject from, JSONObject to, String content, String addtime) throws Exception {
        return server.store.insert("messages", new JSONObject().put("tuid", to.getInt("id")).put("uid", String.valueOf(from.getInt("id")))
                .put("linkman", from.getString("name")).put("phone", "0571-8000" + from.getInt("id")).put("email", from.getString("email"))
                .put("content", content).put("flag", 0).put("isreplay", 0).put("addtime", addtime));
    }

    /**
     * `read` is 0 for unread and 1 for read; the content wraps the title in a paragraph, and tests
     * may replace it with other HTML.
     */
    static JSONObject systemMessage(JSONObject to, String title, int read, String addtime) throws Exception {
        return server.store.insert("system_messages", new JSONObject().put("uid", to.getInt("id")).put("title", title)
                .put("from", "系统管理员").put("addtime", addtime).put("read", read).put("content", "<p>" + title + "</p>"));
    }

    /** The child screen of the given type among the tab screen's pages (found as its list's context). */
    static <T extends Activity> T page(Activity tabs, Class<T> type) {
        // In the host activity every pager child holds a list whose context is the embedded
        // activity, so the context's type identifies the page.
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
        // Only children the pager has already created are searched, so a tab not yet shown gives
        // the error below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).findViewById(R.id.listview);
            if (list != null && type.isInstance(list.getContext())) {
                return type.cast(list.getContext());
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Builds a fresh row from the adapter, so it reflects the adapter's current data, not the view
     * on screen.
     */
    static TextView badge(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_newCount);
    }

    static void tapItem(ListView list, int position) {
        // The row's position is also passed as its id; idling runs any work the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The message centre asks for a login first, then shows the unread counts; each row opens its list.
    @Test
    public void messageCentreShowsUnreadCountsAndOpensEachList() throws Exception {
        // `net_buy` 1 on the user record makes this user a shop.
        JSONObject seller = newUser("郑店长", 1).put("net_buy", 1);
        JSONObject buyer = newUser("王采购", 0);
        inquiry(buyer, seller, "第一条询盘", "2026-12-05 08:00:00");
        // Marking the second inquiry as read leaves two unread inquiries for the count.
        inquiry(buyer, seller, "第二条询盘", "2026-12-05 09:00:00").put("flag", 1);
        inquiry(buyer, seller, "第三条询盘", "2026-12-05 10:00:00");
        systemMessage(seller, "未读通知", 0, "2026-12-06 08:00:00");
        systemMessage(seller, "已读通知", 1, "2026-12-06 09:00:00");
        // A binding that came from a user and is still at flag 0 counts as one pending request on
        // the fourth row.
        server.store.insert("bindings", new JSONObject().put("gsid", seller.getInt("id")).put("uid", buyer.getInt("id"))
                .put("from", "user").put("flag", 0));

        MainTabActivity main = startApp();
        Fragment centre = menu(main, 7);
        assertTrue(centre instanceof NewAmountFragment);
        logInOn(main, seller.getString("username"));
        // Showing the screen again after login makes the centre fetch its counts.
        shownAgain(main);

        // Logged in, the user pulls the list down to load the counts.
        ListView rows = listOf(centre);
        // A pull gesture triggers the refresh that loads the counts.
        pullDown(in(centre, R.id.pullRefresh));
        waitUntil("the counts", () -> badge(rows, 0).getVisibility() == View.VISIBLE);
        // Row 0 counts unread system messages (1), row 1 unread inquiries (2), row 2 shows no
        // count, row 3 pending bindings (1).
        assertEquals("1", badge(rows, 0).getText().toString());
        assertEquals("2", badge(rows, 1).getText().toString());
        assertEquals(View.GONE, badge(rows, 2).getVisibility());
        assertEquals("1", badge(rows, 3).getText().toString());

        // The 通知 menu and back: the counts are shown again.
        tap(((TitleView) in(centre, R.id.title)).getBt_right());
        // The settings screen is closed at once; only the return to the centre matters.
        follow(main, MyShopNewSetActivity.class).finish();
        shownAgain(main);
        // After the return the counts are still set and visible.
        assertEquals("2", badge(rows, 1).getText().toString());
        assertEquals(View.VISIBLE, badge(rows, 1).getVisibility());

        tapItem(rows, 0);
        follow(main, SonhooSysMessageListActivity.class);
        tapItem(rows, 1);
        follow(main, SonhooMessageTabActivity.class);
        tapItem(rows, 2);
        // Row 2 only shows a toast and opens nothing.
        assertEquals("功能在完善中", ShadowToast.getTextOfLatestToast());
        tapItem(rows, 3);
        follow(main, MyShopNewCheckShopListActivity.class);
    }

    // The inquiry centre's two tabs; received inquiries page by 20 and one is deleted; sent inquiries list.
    @Test
    public void inquiryCentreListsReceivedWithPagingAndDeletesAndListsSent() throws Exception {
        JSONObject seller = newUser("赵经理", 1);
        JSONObject buyer = newUser("钱采购", 0);
        JSONObject other = newUser("孙老板", 1);
        // 21 inquiries, one more than a page, with times one minute apart so the list order is
        // fixed; i = 5 gives "10:05:00".
        for (int i = 1; i <= 21; i++) {
            inquiry(buyer, seller, "询价第" + i + "条", String.format("2026-12-01 10:%02d:00", i));
        }
        inquiry(seller, other, "我发出的询盘", "2026-12-02 09:00:00");

        MainTabActivity main = login(seller.getString("username"), "123456");
        SonhooFragment hub = accountHub(main);
        tapView(hub, R.id.bt_message);
        SonhooMessageTabActivity tabs = follow(main, SonhooMessageTabActivity.class);
        SonhooMessageListActivity received = page(tabs, SonhooMessageListActivity.class);
        ListView list = listOf(received);
        // The first page holds 20 rows.
        waitUntil("received inquiries", () -> rows(list) == 20);
        List<String> contents = texts(list, R.id.tv_content);
        // The newest inquiry is listed first, its row joining the sender's company name and the
        // content with a space.
        assertEquals("钱采购公司 询价第21条", contents.get(0));
        assertEquals("联系人:钱采购", texts(list, R.id.tv_linker).get(0));
        // The time column shows 未读 for an unread inquiry instead of its time.
        assertEquals("未读", texts(list, R.id.tv_addtime).get(0));
        // The more button fetches the next page, which here holds one row.
        received.moreButton.performClick();
        waitUntil("the second page", () -> rows(list) == 21);
        // The button hides once a page comes back short.
        assertEquals(View.GONE, received.moreButton.getVisibility());
        assertTrue(texts(list, R.id.tv_content).get(20).endsWith("询价第1条"));

        // 编辑 shows the delete buttons; deleting the newest asks first, then takes it off the list and the server's.
        View delete = row(list, 0).findViewById(R.id.bt_delete);
        assertEquals(View.GONE, delete.getVisibility());
        // The title button switches the list into edit mode and is relabelled 确定.
        click(tabs, R.id.bt_right);
        assertEquals("确定", text(tabs, R.id.bt_right));
        // The rows are rebuilt in edit mode, so the button is looked up again.
        delete = row(list, 0).findViewById(R.id.bt_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // 取消 keeps it; 确认 deletes it.
        tap(delete);
        assertEquals("是否删除", dialogMessage());
        // The negative button keeps the row.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(21, rows(list));
        tap(delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        assertEquals(20, rows(list));
        assertTrue(texts(list, R.id.tv_content).get(0).endsWith("询价第20条"));
        // Counts only the seller's received records whose `tdel` is 0.
        assertEquals(20, server.store.where("messages", m -> m.optInt("tuid") == seller.optInt("id") && m.optInt("tdel") == 0).size());

        // The second tab lists the inquiries this user sent, with the receiving company.
        click(tabs, R.id.tv_message2);
        SonhooMessageUserListActivity sent = page(tabs, SonhooMessageUserListActivity.class);
        ListView sentList = listOf(sent);
        waitUntil("sent inquiries", () -> rows(sentList) == 1);
        assertEquals("孙老板公司", texts(sentList, R.id.tv_qymc).get(0));
        // The sent row lists the sender's own contact name and the content on two lines.
        assertEquals("联系人:赵经理\n询盘内容:我发出的询盘", texts(sentList, R.id.tv_message).get(0));

        // Leaving the centre closes both tabs with it.
        leave(tabs);
        assertTrue(received.isDestroyed());
        assertTrue(sent.isDestroyed());
    }

    // The seller reads an inquiry and replies (an empty reply is refused); the buyer then sees the reply.
    @Test
    public void sellerReadsAndRepliesAndTheBuyerSeesTheReply() throws Exception {
        JSONObject seller = newUser("周厂长", 1);
        JSONObject buyer = newUser("吴采购", 0);
        // Kept so the read flag and the reply can be checked on the stored record.
        JSONObject sent = inquiry(buyer, seller, "钢管500根什么价？", "2026-12-03 08:00:00");

        MainTabActivity main = login(seller.getString("username"), "123456");
        tapView(accountHub(main), R.id.bt_message);
        SonhooMessageTabActivity tabs = follow(main, SonhooMessageTabActivity.class);
        ListView list = listOf(page(tabs, SonhooMessageListActivity.class));
        waitUntil("received inquiries", () -> rows(list) == 1);
        assertEquals("未读", texts(list, R.id.tv_addtime).get(0));
        tap(row(list, 0));
        // Opening the row clears its 未读 mark at once.
        assertEquals("", texts(list, R.id.tv_addtime).get(0));
        SonhooMessageDetailActivity detail = follow(tabs, SonhooMessageDetailActivity.class);
        // The detail text appears only after the server's reply.
        waitUntil("the inquiry marked read", () -> text(detail, R.id.tv_message).length() > 0);
        // The detail lists contact, phone, company, content, email and an empty address, separated
        // by blank lines.
        assertEquals("联系人:吴采购\n\n联系电话:0571-8000" + buyer.getInt("id") + "\n\n公司:吴采购公司\n\n询盘内容:钢管500根什么价？\n\n邮箱:"
                + buyer.getString("email") + "\n\n地址:", text(detail, R.id.tv_message).trim());
        // Opening the detail set the stored inquiry's flag to read.
        assertEquals(1, sent.getInt("flag"));

        click(detail, R.id.bt_right);
        SonhooMessageReplayActivity reply = follow(detail, SonhooMessageReplayActivity.class);
        // A reply of spaces alone is refused.
        enterAndCheckToast(reply, R.id.et_message, "   ", R.id.bt_right, "请输入回复内容");
        enterAndExpectToast(reply, R.id.et_message, "每根68元，含税。", R.id.bt_right, "回复成功");
        assertEquals("每根68元，含税。", sent.getString("recontent"));

        // The buyer's sent inquiries show it as replied; its detail's 查看回复 shows the reply.
        MainTabActivity buyerMain = login(buyer.getString("username"), "123456");
        tapView(accountHub(buyerMain), R.id.bt_message);
        SonhooMessageTabActivity buyerTabs = follow(buyerMain, SonhooMessageTabActivity.class);
        click(buyerTabs, R.id.tv_message2);
        ListView sentList = listOf(page(buyerTabs, SonhooMessageUserListActivity.class));
        waitUntil("sent inquiries", () -> rows(sentList) == 1);
        // The replied marker is visible on the buyer's sent row.
        assertEquals(View.VISIBLE, row(sentList, 0).findViewById(R.id.tv_isReplay).getVisibility());
        tap(row(sentList, 0));
        SonhooMessageDetail2Activity mine = follow(buyerTabs, SonhooMessageDetail2Activity.class);
        assertEquals("周厂长公司", text(mine, R.id.tv_qymc));
        assertEquals("查看回复", text(mine, R.id.bt_right));
        click(mine, R.id.bt_right);
        // The reply is shown as a toast, not on a new screen.
        waitForToast("每根68元，含税。");
    }

    // System messages from the message centre: the list marks unread ones; a row opens its detail.
    @Test
    public void systemMessagesListAndDetail() throws Exception {
        JSONObject seller = newUser("冯经理", 1);
        // Already read, and removed from the store later to test a missing message.
        JSONObject gone = systemMessage(seller, "旧通知", 1, "2026-12-07 08:00:00");
        // Its HTML content checks that tags are stripped in the detail.
        systemMessage(seller, "资料审核通过", 0, "2026-12-07 09:00:00").put("content", "<p>您的<b>企业资料</b>已通过审核</p>");

        MainTabActivity main = login(seller.getString("username"), "123456");
        ListView centre = listOf(menu(main, 7));
        tapItem(centre, 0);
        SonhooSysMessageListActivity messages = follow(main, SonhooSysMessageListActivity.class);
        ListView list = listOf(messages);
        waitUntil("system messages", () -> rows(list) == 2);
        // Newest first.
        assertEquals(Arrays.asList("资料审核通过", "旧通知"), texts(list, R.id.tv_title));
        assertEquals("来自:系统管理员", texts(list, R.id.tv_from).get(0));
        // The list shows the time as stored but with the space between date and time removed.
        assertEquals("2026-12-0709:00:00", texts(list, R.id.tv_addtime).get(0));
        // The unread marker shows only on the unread message.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_read).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_read).getVisibility());

        // System rows are opened with a click on the row view itself, not through the list's item
        // click.
        row(list, 0).performClick();
        SonhooSysMessageDetailActivity detail = follow(messages, SonhooSysMessageDetailActivity.class);
        waitUntil("the message", () -> text(detail, R.id.tv_msgtitle).length() > 0);
        assertEquals("资料审核通过", text(detail, R.id.tv_msgtitle));
        assertEquals("系统管理员", text(detail, R.id.tv_from));
        // The HTML content is shown as plain text without its tags.
        assertEquals("您的企业资料已通过审核", text(detail, R.id.tv_content).trim());

        // A message removed meanwhile: the server's answer is shown.
        server.store.table("system_messages").remove(gone);
        row(list, 1).performClick();
        follow(messages, SonhooSysMessageDetailActivity.class);
        waitForToast("该消息不存在");
    }

    // The centre's rows ask a visitor who is not logged in to log in first.
    @Test
    public void messageCentreRowsAskToLogInFirst() {
        MainTabActivity main = startApp();
        ListView centre = listOf(menu(main, 7));
        // Drains the starts recorded at app launch so the next one read is the tap's.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        tapItem(centre, 0);
        // Without a login the first row starts the login screen instead of its list.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // The centre's counts are reloaded on coming back from a list; a user who is not a shop sees the shops' invitations
    // waiting for an answer on the fourth row (员工待审核信息), which opens that user's list.
    @Test
    public void messageCentreCountsFollowTheUserAndReloadOnReturn() throws Exception {
        JSONObject shop = newUser("杨老板", 1).put("net_buy", 1);
        // 0 makes a user who is not a shop, so the fourth row shows that user's pending
        // invitations.
        JSONObject staff = newUser("朱店员", 0);
        systemMessage(staff, "欢迎使用", 0, "2026-12-08 08:00:00");
        // `from` "shop" marks an invitation sent by the shop, still unanswered at flag 0.
        server.store.insert("bindings", new JSONObject().put("gsid", shop.getInt("id")).put("uid", staff.getInt("id"))
                .put("from", "shop").put("flag", 0));

        MainTabActivity main = login(staff.getString("username"), "123456");
        ListView rows = listOf(menu(main, 7));
        // The counts load on their own after login, with no pull needed.
        waitUntil("the counts", () -> badge(rows, 0).getVisibility() == View.VISIBLE);
        // The fourth row's label follows the user's kind.
        assertEquals("员工待审核信息", textIn(rows.getAdapter().getView(3, null, rows), R.id.textValue));
        assertEquals("1", badge(rows, 3).getText().toString());
        assertEquals(View.VISIBLE, badge(rows, 3).getVisibility());
        tapItem(rows, 3);
        follow(main, MyShopNewCheckUserListActivity.class);

        // Reading the system message and coming back clears its count.
        tapItem(rows, 0);
        SonhooSysMessageListActivity messages = follow(main, SonhooSysMessageListActivity.class);
        waitUntil("system messages", () -> rows(listOf(messages)) == 1);
        row(listOf(messages), 0).performClick();
        SonhooSysMessageDetailActivity detail = follow(messages, SonhooSysMessageDetailActivity.class);
        waitUntil("the message", () -> text(detail, R.id.tv_msgtitle).length() > 0);
        // Returning to the centre reloads the counts; the message just read no longer counts, so
        // its badge hides.
        shownAgain(main);
        waitUntil("the counts again", () -> badge(rows, 0).getVisibility() == View.GONE);
    }

    /**
     * Robolectric cannot launch embedded activities (LocalActivityManager goes through
     * ActivityThread.startActivityNow, which needs a real system context). This does what the device does
     * in single mode: each started child is created and started with the host as its parent, and its window
     * is handed back for the host to show; the last one started is resumed and paused with the host, and all
     * are stopped and destroyed with it.
     */
    @Implements(LocalActivityManager.class)
    public static class ShadowLocalActivityManager {
        /**
         * The host activity that each embedded child is given as its parent.
         */
        private Activity parent;
        /**
         * Children are kept by id; the linked map keeps start order for stop and destroy.
         */
        private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
        /**
         * Id of the child most recently started; only this one is resumed and paused.
         */
        private String currentId;

        @Implementation
        protected void __constructor__(Activity parent, boolean singleMode) {
            // Only the host is kept.
            this.parent = parent;
        }

        /**
         * Children are built only in `startActivity`, so creating the host does nothing here.
         */
        @Implementation
        protected void dispatchCreate(Bundle state) {
        }

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            // Starting an id again reuses its existing child and window without creating it anew.
            ActivityController<? extends Activity> child = children.get(id);
            if (child == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // The child gets the same intent the host passed in.
                child = Robolectric.buildActivity(type, intent);
                child.create();
                // Set after attach (which clears it): finish and startActivity go through the host, as embedded.
                ReflectionHelpers.setField(child.get(), "mParent", parent);
                // Start and post-create follow creation, matching the order the framework uses.
                child.start().postCreate(null);
                children.put(id, child);
            }
            // The latest start becomes the current child whatever was current before.
            currentId = id;
            // The host adds this window's view to its own layout.
            return child.get().getWindow();
        }

        @Implementation
        protected void dispatchResume() {
            // A child must have been started before the host resumes; otherwise no controller is
            // found for the id.
            children.get(currentId).resume();
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            // Pausing reaches only the current child, as on a device in single mode.
            children.get(currentId).pause();
        }

        @Implementation
        protected void dispatchStop() {
            // Every child is stopped, in the order they were started.
            children.values().forEach(ActivityController::stop);
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // All children are destroyed, and clearing the map afterwards makes later lookups
            // return null.
            children.values().forEach(ActivityController::destroy);
            children.clear();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> child = children.get(id);
            // Returns null for an id never started or already destroyed.
            return child == null ? null : child.get();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Returns null once the children are destroyed, since the current id is no longer in
            // the map.
            return getActivity(currentId);
        }
    }
}
