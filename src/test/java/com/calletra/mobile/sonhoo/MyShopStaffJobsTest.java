/*
 * Robolectric tests that drive the shop-staff screens against the in-process test server. They
 * check server-side effects by reading the same JSONObjects the server's store holds, such as a
 * user's binding, shop_uid or flag, or a binding row's flag, right after the UI acts. Binding rows
 * are either created directly through binding() or created by the app, then found again through
 * pendingBinding(). Lists fill asynchronously from the server, so each screen is waited on with
 * waitUntil, waitForStart or waitForToast before its rows are read or tapped.
 */
package com.calletra.mobile.sonhoo;

import static com.calletra.mobile.sonhoo.MyShopOrderJobsTest.rowWith;
import static com.calletra.mobile.sonhoo.MyShopOrderJobsTest.takePhoto;
import static com.calletra.mobile.sonhoo.MyShopOrderJobsTest.user;
import static com.calletra.mobile.sonhoo.MyShopOrderJobsTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.calletra.mobile.sonhoo.activity_myshop.BindApplyActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewCheckShopListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewCheckUserListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewSetActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageTabActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooSysMessageListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopUserinfoActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyYgAddMActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyYgAddMobileActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyYgAddUsernameActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyYgListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooApplication;
import com.calletra.mobile.sonhoo.mobilelist.MobileListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;

import java.util.Arrays;
import java.util.List;

/** My shop's staff: the staff list, invitations, binding requests both ways, my profile, the notification menu. */
public class MyShopStaffJobsTest extends AppTest {

    /**
     * Inserts a binding row straight into the server store, skipping the UI. gsid is the shop
     * user's id and uid is the member's id. from is "shop" for an invitation and "user" for an
     * application. flag 0 marks it pending; the tests expect approval to turn it to 1 and refusal
     * to -1. The inserted object is returned so later assertions can read the flag the server
     * writes into it.
     */
    private static JSONObject binding(JSONObject shop, JSONObject user, String from, int type) throws Exception {
        return server.store.insert("bindings", new JSONObject().put("gsid", shop.getInt("id")).put("uid", user.getInt("id"))
                .put("type", type).put("from", from).put("flag", 0).put("addtime", "2026-12-14 09:20:00"));
    }

    /**
     * Finds the first still-pending (flag 0) binding between this shop and this user. optInt reads
     * a missing key as 0, so it works on store rows that lack a field.
     */
    private static JSONObject pendingBinding(JSONObject shop, JSONObject user) {
        return server.store.first("bindings", b -> b.optInt("gsid") == shop.optInt("id") && b.optInt("uid") == user.optInt("id")
                && b.optInt("flag") == 0);
    }

    /** Taps a row of the message centre (3: the binding requests waiting for me). */
    private static void messageRow(MainTabActivity main, int position) {
        // Menu entry 7 of the main tab is the message centre; its list's row at position is
        // clicked.
        clickRow(listOf(menu(main, 7)), position);
    }

    /** The shop's staff, a chat with one, a deletion, and invitations by account (none typed: refused) and by a phone contact. */
    @Test
    public void staffAreListedChattedDeletedAndInvited() throws Exception {
        JSONObject manager = user("j15王经理", 3, null);
        JSONObject seller = user("j15刘业务", 0, manager);
        JSONObject sender = user("j15周派送", 1, manager);
        JSONObject free = user("j15赵自由", -1, null);
        // Builds an 11-digit mobile from the clock: "1375" plus the last seven digits of nanoTime,
        // zero-padded. For example, nanoTime ending in 0004321 gives "13750004321". A number that
        // differs per run keeps the lookup by username at the end of the test from matching an
        // account left by another run.
        String phone = "1375" + String.format("%07d", (int) (System.nanoTime() % 10000000));
        // Registers a fake contacts provider under the platform's contacts authority, so the
        // phone-book screen reads this one row.
        Contacts contacts = Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get();
        // The number is stored spaced as "137 5000 4321". The assertion on the add-by-mobile
        // screen expects it without spaces, so the picker must strip them.
        contacts.rows.add(new String[] {"钱派送", phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7)});

        MainTabActivity main = loginAs(manager);
        tapView(myShop(main), R.id.line_sale_sendOrder);
        MyYgListActivity staff = follow(main, MyYgListActivity.class);
        // Only seller and sender are bound to the manager; free has no shop, so two rows means the
        // load finished.
        waitUntil("my staff", () -> rows(listOf(staff)) == 2);
        assertEquals("您有2个员工", text(staff, R.id.tv_myYgCount));
        View row = rowWith(listOf(staff), R.id.tv_customer, "j15周派送");
        assertEquals("派送员", textIn(row, R.id.tv_flag));
        assertEquals(sender.getString("mobile"), textIn(row, R.id.tv_orderinfo));
        assertEquals("查看信息", textIn(row, R.id.bt_update));
        assertEquals("业务员", textIn(rowWith(listOf(staff), R.id.tv_customer, "j15刘业务"), R.id.tv_flag));

        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView_chat).getVisibility());
        tapIn(row, R.id.imageView_chat);
        // The chat icon opens a RongIM conversation whose target is the staff member's id as a
        // string and whose title is their name.
        assertEquals(String.valueOf(sender.getInt("id")), RongIM.getInstance().getChatTargetId());
        assertEquals("j15周派送", RongIM.getInstance().getChatTitle());

        tapIn(rowWith(listOf(staff), R.id.tv_customer, "j15刘业务"), R.id.bt_add);
        confirm("确定删除该员工");
        waitForToast("删除成功");
        assertEquals("您有1个员工", text(staff, R.id.tv_myYgCount));
        assertEquals(1, rows(listOf(staff)));
        // Deleting a member resets their binding to -1, the same value the unbound free user
        // starts with.
        assertEquals(-1, seller.getInt("binding"));

        // By account name.
        titleRight(staff);
        MyYgAddMActivity add = follow(staff, MyYgAddMActivity.class);
        row(listOf(add), 0).performClick();
        MyYgAddUsernameActivity byName = follow(add, MyYgAddUsernameActivity.class);
        click(byName, R.id.bt_submit);
        // An empty account name is refused locally by toast, without a request, so no wait is
        // needed.
        assertEquals("请输入员工的账户名！", ShadowToast.getTextOfLatestToast());
        type(byName, R.id.et_detail, free.getString("username"));
        click(byName, R.id.radio_man_sale);
        click(byName, R.id.bt_submit);
        // A valid submit goes to the server, so the test waits for the success screen instead of
        // reading it at once.
        SucessActivity done = waitForStart(byName, SucessActivity.class);
        assertEquals("邀请成功，等待员工同意", done.getIntent().getStringExtra(SucessActivity.infoExtra));
        JSONObject invitation = pendingBinding(manager, free);
        assertNotNull(invitation);
        assertEquals("shop", invitation.getString("from"));
        // The sale radio button gives binding type 0; the delivery radio gives type 1, as the last
        // assertion of this test shows.
        assertEquals(0, invitation.getInt("type"));

        // By a number from the phone's contacts: an account is opened for it, its password sent by SMS.
        row(listOf(add), 2).performClick();
        MobileListActivity book = follow(add, MobileListActivity.class);
        ListView people = (ListView) book.findViewById(R.id.listview);
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        // The item click posts its work, so the main looper is drained before the started screen
        // is followed.
        shadowOf(Looper.getMainLooper()).idle();
        MyYgAddMobileActivity byPhone = follow(book, MyYgAddMobileActivity.class);
        assertEquals(phone, text(byPhone, R.id.et_detail));
        assertEquals("钱派送", text(byPhone, R.id.et_name));
        click(byPhone, R.id.radio_man_delivery);
        click(byPhone, R.id.bt_submit);
        waitForStart(byPhone, SucessActivity.class);
        // The new account's username is the picked phone number.
        JSONObject account = server.store.first("users", u -> phone.equals(u.optString("username")));
        assertNotNull(account);
        assertEquals("钱派送", account.getString("name"));
        // sentCodes holds an entry for the phone, standing for the SMS carrying the password.
        assertNotNull(server.sentCodes.get(phone));
        assertEquals(1, pendingBinding(manager, account).getInt("type"));
    }

    /** A user answers two shops' invitations, a shop answers two applications, and a user applies to a shop (no name: refused). */
    @Test
    public void bindingRequestsAreAnsweredAndMade() throws Exception {
        JSONObject shopA = user("j15甲店经理", 3, null);
        JSONObject shopB = user("j15乙店经理", 3, null);
        shopA.put("qymc", "j15甲公司");
        shopB.put("qymc", "j15乙公司");
        JSONObject invited = user("j15受邀", -1, null);
        // Shop A invites with type 1 (delivery) and shop B with type 0, so the approved
        // invitation's type can be told apart on the user's profile.
        JSONObject fromA = binding(shopA, invited, "shop", 1);
        JSONObject fromB = binding(shopB, invited, "shop", 0);

        // The user's side: the invitations in the message centre.
        MainTabActivity main = loginAs(invited);
        messageRow(main, 3);
        MyShopNewCheckUserListActivity invitations = follow(main, MyShopNewCheckUserListActivity.class);
        waitUntil("invitations", () -> rows(listOf(invitations)) == 2);
        View fromShopB = rowWith(listOf(invitations), R.id.tv_customer, "j15乙公司");
        // Invitation rows are labelled by the shop's company name (qymc) and show the shop user's
        // mobile.
        assertEquals("公司联系方式:" + shopB.getString("mobile"), textIn(fromShopB, R.id.tv_orderinfo));
        tapIn(fromShopB, R.id.bt_add);
        confirm("确认拒绝公司的绑定请求");
        waitUntil("refusal", () -> rows(listOf(invitations)) == 1);
        assertEquals(-1, fromB.getInt("flag"));
        tapIn(rowWith(listOf(invitations), R.id.tv_customer, "j15甲公司"), R.id.bt_update);
        confirm("确认绑定公司的店铺");
        waitUntil("approval", () -> rows(listOf(invitations)) == 0);
        assertEquals(1, fromA.getInt("flag"));
        // Approval copies the invitation's type 1 into the user's binding and sets shop_uid to the
        // inviting shop user's id.
        assertEquals(1, invited.getInt("binding"));
        assertEquals(shopA.getInt("id"), invited.getInt("shop_uid"));
        invitations.finish();
        // The main tab is resumed after the list closes so the my-shop fragment reloads and shows
        // the new position.
        shownAgain(main);
        Fragment shop = myShop(main);
        assertEquals("j15受邀\n职位:派送员", textIn(shop.getView(), R.id.tv_mypengyou));

        // A user with no shop opens the shop's products and is asked to apply to one.
        JSONObject applicant = user("j15申请", -1, null);
        JSONObject other = user("j15另一位", -1, null);
        // A second, direct application to shop B, so B's list below holds two applications.
        binding(shopB, other, "user", 0);
        main = loginAs(applicant);
        menu(main, 1, 0, 9);
        BindApplyActivity apply = follow(main, BindApplyActivity.class);
        click(apply, R.id.bt_submit);
        assertEquals("请输入您公司的用户名", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_username, shopB.getString("username"));
        click(apply, R.id.radio_man_sale);
        click(apply, R.id.bt_submit);
        SucessActivity applied = waitForStart(apply, SucessActivity.class);
        // The application row is written by the server; the success screen only confirms it.
        assertEquals("您申请绑定店铺成功，等待公司管理员审核！！", applied.getIntent().getStringExtra(SucessActivity.infoExtra));
        JSONObject application = pendingBinding(shopB, applicant);
        assertEquals("user", application.getString("from"));
        assertEquals(0, application.getInt("type"));

        // The shop's side: the two applications.
        main = loginAs(shopB);
        messageRow(main, 3);
        MyShopNewCheckShopListActivity applications = follow(main, MyShopNewCheckShopListActivity.class);
        waitUntil("applications", () -> rows(listOf(applications)) == 2);
        // Application rows are labelled "员工:" plus the applicant's name, unlike invitation rows,
        // which carry the company name.
        View fromApplicant = rowWith(listOf(applications), R.id.tv_customer, "员工:j15申请");
        tapIn(fromApplicant, R.id.bt_update);
        confirm("确认员工绑定公司的店铺");
        waitUntil("approval", () -> rows(listOf(applications)) == 1);
        // The approved application's type 0 (sale) becomes the applicant's binding.
        assertEquals(0, applicant.getInt("binding"));
        assertEquals(shopB.getInt("id"), applicant.getInt("shop_uid"));
        tapIn(rowWith(listOf(applications), R.id.tv_customer, "员工:j15另一位"), R.id.bt_add);
        confirm("确认拒绝员工的绑定请求");
        waitUntil("refusal", () -> rows(listOf(applications)) == 0);
        // A refused application leaves the user with no shop_uid at all.
        assertFalse(other.has("shop_uid"));
    }

    /** My profile (an unchanged form or an empty name is not sent), its edit and avatar, and a staff member's profile read-only. */
    @Test
    public void profileIsEditedGivenAnAvatarAndAnotherIsShown() throws Exception {
        JSONObject manager = user("j15王经理", 3, null);
        JSONObject sender = user("j15周派送", 1, manager);
        // The staff member is given the female form of address and an email so the read-only
        // profile shows non-default values.
        sender.put("ch", "女士").put("email", "send15@example.com");

        MainTabActivity main = loginAs(manager);
        tapView(myShop(main), R.id.relative_card);
        MyShopUserinfoActivity profile = follow(main, MyShopUserinfoActivity.class);
        assertEquals("j15王经理", text(profile, R.id.et_name));
        assertEquals(manager.getString("mobile"), text(profile, R.id.tv_mobile));
        assertEquals(manager.getString("email"), text(profile, R.id.tv_email));
        // The manager's stored form of address selects the male radio button.
        assertTrue(((android.widget.RadioButton) profile.findViewById(R.id.radioshow_Chman)).isChecked());
        titleRight(profile);
        // Saving an unchanged form is refused locally with a toast.
        assertEquals("您还未修改修改基本信息", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.et_name, "");
        titleRight(profile);
        // An empty name is refused locally before anything is sent.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.et_name, "j15王总");
        click(profile, R.id.radioNoshow_Chwomnan);
        titleRight(profile);
        waitForToast("修改用户信息成功");
        assertEquals("j15王总", manager.getString("name"));
        assertEquals("女士", manager.getString("ch"));
        SonhooApplication app = (SonhooApplication) RuntimeEnvironment.getApplication();
        // The application's cached user info is updated with the new name too, read here through
        // getImageUrl.
        assertEquals("j15王总", app.getUserInfo().getImageUrl());

        // The avatar: a photo uploaded (the club's upload with the user's key), then saved as the user's photo.
        List<Boolean> https = overHttps("/external/upload.asp");
        click(profile, R.id.imageView);
        takePhoto(profile);
        // getCreateTime of the cached user info holds the photo address once the upload and the
        // save have both finished.
        waitUntil("avatar saved", () -> !app.getUserInfo().getCreateTime().isEmpty());
        // The key (the password's hash) goes over https only.
        assertEquals(Arrays.asList(true), https);
        assertEquals(manager.getString("photo"), app.getUserInfo().getCreateTime());
        assertNotNull(server.store.file(manager.getString("photo").replaceFirst("^https?://[^/]+", "")));
        profile.finish();

        // A staff member's profile, from the staff list.
        tapView(myShop(main), R.id.line_sale_sendOrder);
        MyYgListActivity staff = follow(main, MyYgListActivity.class);
        // Only the sender is bound to this manager, so one row means the list has loaded.
        waitUntil("my staff", () -> rows(listOf(staff)) == 1);
        // A staff row's "查看信息" button opens that member's profile in the same profile screen.
        tapIn(row(listOf(staff), 0), R.id.bt_update);
        MyShopUserinfoActivity other = follow(staff, MyShopUserinfoActivity.class);
        waitUntil("the staff member's profile", () -> text(other, R.id.et_name).equals("j15周派送"));
        assertEquals("send15@example.com", text(other, R.id.tv_email));
        assertTrue(((android.widget.RadioButton) other.findViewById(R.id.radioNoshow_Chwomnan)).isChecked());
        // Another user's profile is read-only: the name field is disabled and the save button is
        // hidden.
        assertFalse(other.findViewById(R.id.et_name).isEnabled());
        assertTrue(((com.calletra.mobile.sonhoo.ui.widget.TitleView) other.findViewById(R.id.title)).getBt_right().getVisibility() != View.VISIBLE);
    }
    /** The notification menu, from the message centre's title bar: its rows open the message and binding screens. */
    @Test
    public void notificationMenuOpensTheRequestScreens() throws Exception {
        JSONObject manager = user("j15王经理", 3, null);
        JSONObject applicant = user("j15申请", -1, null);
        binding(manager, applicant, "user", 1);

        MainTabActivity main = loginAs(manager);
        Fragment messages = menu(main, 7);
        // The test waits until the message centre's badge counts, held in a static field of the
        // list adapter, have loaded before using its title bar.
        waitUntil("the message counts", () -> com.calletra.mobile.sonhoo.adapter.RoundListAdapter.badgeList != null);
        tap(((com.calletra.mobile.sonhoo.ui.widget.TitleView) in(messages, R.id.title)).getBt_right());
        MyShopNewSetActivity notices = follow(main, MyShopNewSetActivity.class);
        ListView rows = listOf(notices);
        // The notification menu has six rows; row 4 is the staff binding requests.
        assertEquals(6, rows(rows));
        assertEquals("员工绑定请求", textIn(row(rows, 4), R.id.textValue));
        // Menu rows 0, 1, 4 and 5 are paired by index with the screen each must start; rows 2 and
        // 3 are not tapped.
        int[][] opened = {{0}, {1}, {4}, {5}};
        Class<?>[] screens = {SonhooSysMessageListActivity.class, SonhooMessageTabActivity.class,
                MyShopNewCheckShopListActivity.class, MyShopNewCheckUserListActivity.class};
        for (int i = 0; i < opened.length; i++) {
            // performItemClick counts header views in its position while row() does not, so the
            // header count is added.
            int at = rows.getHeaderViewsCount() + opened[i][0];
            rows.performItemClick(row(rows, opened[i][0]), at, at);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the
            // screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
        }
        // Row 4 is opened once more, this time followed, to check its screen lists the shop's
        // pending application.
        int at = rows.getHeaderViewsCount() + 4;
        rows.performItemClick(row(rows, 4), at, at);
        shadowOf(Looper.getMainLooper()).idle();
        MyShopNewCheckShopListActivity applications = follow(notices, MyShopNewCheckShopListActivity.class);
        waitUntil("the application", () -> rows(listOf(applications)) == 1);
        assertEquals("员工:j15申请", textIn(row(listOf(applications), 0), R.id.tv_customer));
    }
    /** The server's refusals reach the user and keep the screen: an invited user bound elsewhere, a mistyped mobile, an unknown
     *  company, and an invitation the shop withdrew meanwhile. */
    @Test
    public void refusedInvitationsApplicationsAndAnswersAreShown() throws Exception {
        JSONObject manager = user("j15王经理", 3, null);
        // The invited user is already bound to a different shop's manager.
        JSONObject elsewhere = user("j15别家员工", 0, user("j15别家", 3, null));

        MainTabActivity main = loginAs(manager);
        tapView(myShop(main), R.id.line_sale_sendOrder);
        MyYgListActivity staff = follow(main, MyYgListActivity.class);
        titleRight(staff);
        MyYgAddMActivity add = follow(staff, MyYgAddMActivity.class);
        row(listOf(add), 0).performClick();
        MyYgAddUsernameActivity byName = follow(add, MyYgAddUsernameActivity.class);
        // The server's refusal arrives as a toast, and the add screen stays open for another try.
        enterAndExpectToast(byName, R.id.et_detail, elsewhere.getString("username"), R.id.bt_submit, "该用户已经绑定了店铺");
        assertFalse(byName.isFinishing());
        row(listOf(add), 1).performClick();
        MyYgAddMobileActivity byPhone = follow(add, MyYgAddMobileActivity.class);
        click(byPhone, R.id.bt_submit);
        // An empty mobile is refused locally, unlike the short number below, which the test
        // expects back as a refusal toast.
        assertEquals("请输入员工的手机号码！", ShadowToast.getTextOfLatestToast());
        enterAndExpectToast(byPhone, R.id.et_detail, "1380000", R.id.bt_submit, "手机号码不正确");
        assertFalse(byPhone.isFinishing());

        JSONObject applicant = user("j15申请", -1, null);
        // A pending invitation from the manager, answered later in this test after the shop
        // withdraws it.
        JSONObject invitation = binding(manager, applicant, "shop", 0);
        main = loginAs(applicant);
        menu(main, 1, 0, 9);
        BindApplyActivity apply = follow(main, BindApplyActivity.class);
        // An unknown company user name is refused by the server, and the apply screen stays open.
        enterAndExpectToast(apply, R.id.et_username, "j15没有这家公司", R.id.bt_submit,
                "没有找到该公司的店铺，请确认公司的用户名");
        assertFalse(apply.isFinishing());

        messageRow(main, 3);
        MyShopNewCheckUserListActivity invitations = follow(main, MyShopNewCheckUserListActivity.class);
        waitUntil("the invitation", () -> rows(listOf(invitations)) == 1);
        // The invitation is marked refused in the store after the list has loaded, so the screen
        // still offers it when the shop has already withdrawn it.
        invitation.put("flag", -1);
        tapIn(row(listOf(invitations), 0), R.id.bt_update);
        confirm("确认绑定公司的店铺");
        waitForToast("该绑定申请不存在或已经处理");
        // After the refusal toast the row is kept and the user's binding stays -1.
        assertEquals(1, rows(listOf(invitations)));
        assertEquals(-1, applicant.getInt("binding"));
    }
}
