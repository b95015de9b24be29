package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.Fragment.LeftMenu.SonhooFragment;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageTabActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageUserListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Issue 13, jobs 1-4: message centre, inquiries received and sent (read, reply, delete), system messages. */
@Config(shadows = ShadowLocalActivityManager.class)
public class MessageJobsTest extends AppTest {
    private static int serial;

    /** A new user of the stand-in server (password 123456); type 1 is a company user, 0 a private one. */
    static JSONObject newUser(String name, int type) throws Exception {
        int n = serial++;
        String tag = "j13" + System.nanoTime() % 1000000 + n;
        return server.store.insert("users", new JSONObject().put("username", tag).put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e")
                .put("mobile", "139" + String.format("%08d", (System.nanoTime() / 1000 + n) % 100000000)).put("email", tag + "@example.com")
                .put("name", name).put("qymc", name + "公司").put("hubi", 0).put("money", 0).put("jifen", 0).put("type", type)
                .put("binding", -1));
    }

    static JSONObject inquiry(JSONObject from, JSONObject to, String content, String addtime) throws Exception {
        return server.store.insert("messages", new JSONObject().put("tuid", to.getInt("id")).put("uid", String.valueOf(from.getInt("id")))
                .put("linkman", from.getString("name")).put("phone", "0571-8000" + from.getInt("id")).put("email", from.getString("email"))
                .put("content", content).put("flag", 0).put("isreplay", 0).put("addtime", addtime));
    }

    /** Logs the user in and opens the account hub (the side menu's top area, SonhooFragment). */
    static SonhooFragment hub(MainTabActivity main) {
        if (main.findViewById(R.id.menu_frame).getVisibility() != View.VISIBLE) {
            main.toggleMenu();
        }
        click(main, R.id.desktop_top_layout);
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("content6");
        assertTrue(fragment instanceof SonhooFragment);
        return (SonhooFragment) fragment;
    }

    static void tap(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The child screen the tab screen shows on page `page` (its list's context). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T page(Activity tabs, int page, Class<T> type) {
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
        View decor = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).findViewById(R.id.listview);
            if (list != null && type.isInstance(list.getContext())) {
                return (T) list.getContext();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName() + " " + decor);
    }

    // Job 2: the inquiry centre's two tabs; received inquiries page by 20 and one is deleted; sent inquiries list.
    @Test
    public void inquiryCentreListsReceivedWithPagingAndDeletesAndListsSent() throws Exception {
        JSONObject seller = newUser("赵经理", 1);
        JSONObject buyer = newUser("钱采购", 0);
        JSONObject other = newUser("孙老板", 1);
        for (int i = 1; i <= 21; i++) {
            inquiry(buyer, seller, "询价第" + i + "条", String.format("2026-12-01 10:%02d:00", i));
        }
        inquiry(seller, other, "我发出的询盘", "2026-12-02 09:00:00");

        MainTabActivity main = login(seller.getString("username"), "123456");
        SonhooFragment hub = hub(main);
        tap(hub, R.id.bt_message);
        SonhooMessageTabActivity tabs = follow(main, SonhooMessageTabActivity.class);
        SonhooMessageListActivity received = page(tabs, 0, SonhooMessageListActivity.class);
        ListView list = SearchJobsTest.listOf(received);
        waitUntil("received inquiries", () -> SearchJobsTest.rows(list) == 20);
        List<String> contents = SearchJobsTest.texts(list, R.id.tv_content);
        assertEquals("询价第21条", contents.get(0).split("\n")[1]);
        assertEquals("联系人:钱采购", SearchJobsTest.texts(list, R.id.tv_linker).get(0));
        assertEquals("未读", SearchJobsTest.texts(list, R.id.tv_addtime).get(0));
        received.moreButton.performClick();
        waitUntil("the second page", () -> SearchJobsTest.rows(list) == 21);
        assertEquals(View.GONE, received.moreButton.getVisibility());
        assertTrue(SearchJobsTest.texts(list, R.id.tv_content).get(20).endsWith("询价第1条"));

        // 编辑 shows the delete buttons; deleting the newest asks first, then takes it off the list and the server's.
        View delete = SearchJobsTest.row(list, 0).findViewById(R.id.bt_delete);
        assertEquals(View.GONE, delete.getVisibility());
        click(tabs, R.id.bt_right);
        assertEquals("确定", text(tabs, R.id.bt_right));
        delete = SearchJobsTest.row(list, 0).findViewById(R.id.bt_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("是否删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertEquals(20, SearchJobsTest.rows(list));
        assertTrue(SearchJobsTest.texts(list, R.id.tv_content).get(0).endsWith("询价第20条"));
        assertEquals(20, server.store.where("messages", m -> m.optInt("tuid") == seller.optInt("id") && m.optInt("tdel") == 0).size());

        // The second tab lists the inquiries this user sent, with the receiving company.
        click(tabs, R.id.tv_message2);
        SonhooMessageUserListActivity sent = page(tabs, 1, SonhooMessageUserListActivity.class);
        ListView sentList = SearchJobsTest.listOf(sent);
        waitUntil("sent inquiries", () -> SearchJobsTest.rows(sentList) == 1);
        assertEquals("孙老板公司", SearchJobsTest.texts(sentList, R.id.tv_qymc).get(0));
        assertEquals("联系人:赵经理\n询盘内容:我发出的询盘", SearchJobsTest.texts(sentList, R.id.tv_message).get(0));
    }
}
