package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.activity_myshop.MyCustomerAddressAddActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyCustomerAddressListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyCustomerDetailActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyCustomerMlistActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyCustomserAddActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyMoneyActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderTaskListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopUserinfoActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyWorkAddActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyWorkDetailActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyWorkListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyYgListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.O2OCartListActivity;
import com.calletra.mobile.sonhoo.mobilelist.MobileListActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 14: my shop dashboard and the customers (CRM): customers, their addresses and the visits to them. */
public class MyShopCustomerJobsTest extends AppTest {
    private static int serial;

    /** A staff user of its own (binding: 0 salesman, 1 delivery, 2 supervisor, 3 manager, -1 none), password 123456. */
    private static JSONObject staff(String name, int binding, int netBuy) throws Exception {
        String username = "j14u" + System.nanoTime() % 1000000 + (serial++);
        return server.store.insert("users", new JSONObject().put("username", username)
                .put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e").put("name", name).put("mobile", "")
                .put("email", username + "@example.com").put("hubi", 0).put("money", 0).put("jifen", 0).put("type", 0)
                .put("binding", binding).put("net_buy", netBuy).put("shop_uid", 1));
    }

    private static JSONObject customer(JSONObject owner, String name, int type, String mobile, String address) throws Exception {
        return server.store.insert("customers", new JSONObject().put("uid", owner.getInt("id")).put("name", name)
                .put("qymc", "").put("picture", "").put("address", address).put("mobile", mobile).put("email", "")
                .put("fax", "").put("remaks", "").put("type", type).put("sortid", 1).put("longitude", "")
                .put("latitude", "").put("locaddress", "").put("addtime", "2026-12-01 09:00:00"));
    }

    private static JSONObject visit(JSONObject customer, int flag, String content, String addtime) throws Exception {
        return server.store.insert("works", new JSONObject().put("uid", customer.getInt("uid")).put("cid", customer.getInt("id"))
                .put("flag", flag).put("content", content).put("addtime", addtime).put("address", "上海市徐汇区漕溪北路88号")
                .put("latitude", "31.1886").put("longitude", "121.4375").put("picture", ""));
    }

    private static JSONObject address(JSONObject customer, String name, String mobile, String detail) throws Exception {
        return server.store.insert("customer_addresses", new JSONObject().put("uid", customer.getInt("uid"))
                .put("cid", customer.getInt("id")).put("name", name).put("province", "上海市").put("city", "上海市")
                .put("area", "徐汇区").put("address", detail).put("phone", "").put("mobile", mobile));
    }

    private static MainTabActivity loginAs(JSONObject user) throws Exception {
        return login(user.getString("username"), "123456");
    }

    /** Chooses the side menu's first item, my shop, as a user does. */
    private static Fragment myShop(MainTabActivity main) {
        main.toggleMenu();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.desktop_list);
        list.expandGroup(0);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        list.performItemClick(row, flat, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("content0");
    }

    /** A cell of the dashboard grid: section 0 customers, 1 orders, 2 visits. */
    private static TextView cell(Fragment shop, int section, int id) {
        ListView grid = (ListView) shop.getView().findViewById(R.id.listview);
        return (TextView) grid.getAdapter().getView(section, null, grid).findViewById(id);
    }

    private static void tap(Fragment shop, int section, int id) {
        ListView grid = (ListView) shop.getView().findViewById(R.id.listview);
        View row = grid.getAdapter().getView(section, null, grid);
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String in(Fragment shop, int id) {
        return ((TextView) shop.getView().findViewById(id)).getText().toString();
    }

    private static void tapView(Fragment shop, int id) {
        shop.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void clickRow(ListView list, int position) {
        int at = list.getHeaderViewsCount() + position;
        list.performItemClick(row(list, position), at, at);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longClickRow(ListView list, int position) {
        int at = list.getHeaderViewsCount() + position;
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), at, at);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen's pull-to-refresh load is over. */
    private static void loaded(Activity activity) {
        PullToRefreshView refresh = (PullToRefreshView) activity.findViewById(R.id.pullRefresh);
        waitUntil("load of " + activity.getClass().getSimpleName(), () -> refresh.state == PullToRefreshView.STATE_IDLE);
    }

    /** Taps an entry of the popup window the screen showed last. */
    private static void popup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup is shown", popup);
        popup.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a dialog is shown", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void titleRight(Activity activity) {
        ((TitleView) activity.findViewById(R.id.title)).getBt_right().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 1: the dashboard shows name and role by binding, each role's grid, and the screens its cells open. */
    @Test
    public void dashboardShowsTheRoleAndItsGrid() throws Exception {
        // Not logged in: a cell opens the login first.
        MainTabActivity main = startApp();
        tap(myShop(main), 0, R.id.line_bigfunction);
        started(main, LoginActivity.class);

        JSONObject user = staff("赵业务", 0, 0);
        main = loginAs(user);
        Fragment shop = myShop(main);
        assertEquals("赵业务\n职位:业务员", in(shop, R.id.tv_mypengyou));
        assertEquals("销售订单", cell(shop, 1, R.id.tv_bigfunction).getText().toString());
        assertEquals("送货单", in(shop, R.id.tv_ordertast));
        assertEquals(View.VISIBLE, shop.getView().findViewById(R.id.line_carto2o).getVisibility());
        tap(shop, 0, R.id.tv_function1);
        assertEquals("1", started(main, MyCustomerMlistActivity.class).getStringExtra("CPRODUCT_TYPE"));
        tap(shop, 1, R.id.tv_function3);
        assertEquals("2", started(main, MyShopOrderListActivity.class).getStringExtra("CPRODUCT_TYPE"));
        tap(shop, 2, R.id.tv_function3);
        assertEquals("6", started(main, MyWorkListActivity.class).getStringExtra("CPRODUCT_TYPE"));
        tapView(shop, R.id.line_sale_sendOrder);
        started(main, MyShopOrderTaskListActivity.class);
        tapView(shop, R.id.line_carto2o);
        started(main, O2OCartListActivity.class);
        tapView(shop, R.id.relative_card);
        started(main, MyShopUserinfoActivity.class);

        // The shop changes the binding; a pull reloads the user (sonhoo.user.info.get) and the grid.
        String[][] roles = {{"1", "0", "派送员", "送货单"}, {"2", "0", "主管", "销售订单"}, {"3", "0", "店铺管理员", "销售订单"},
                {"-1", "1", "店铺管理员", "销售订单"}, {"-1", "0", "您未绑定任何店铺", "销售订单"}};
        PullToRefreshView refresh = (PullToRefreshView) shop.getView().findViewById(R.id.pullRefresh);
        for (String[] role : roles) {
            user.put("binding", Integer.parseInt(role[0])).put("net_buy", Integer.parseInt(role[1]));
            refresh.startHeaderRefresh();
            waitUntil("role " + role[2], () -> in(shop, R.id.tv_mypengyou).equals("赵业务\n职位:" + role[2]));
            assertEquals(role[3], cell(shop, 1, R.id.tv_bigfunction).getText().toString());
        }
        // Delivery person: the delivery list and its money instead of the other functions.
        user.put("binding", 1).put("net_buy", 0);
        refresh.startHeaderRefresh();
        waitUntil("delivery role", () -> in(shop, R.id.tv_mypengyou).endsWith("派送员"));
        assertEquals(View.GONE, shop.getView().findViewById(R.id.line_other_function).getVisibility());
        assertEquals(View.VISIBLE, shop.getView().findViewById(R.id.line_send_mymoney).getVisibility());
        tap(shop, 1, R.id.line_bigfunction);
        assertEquals("", started(main, MyShopOrderTaskListActivity.class).getStringExtra("CPRODUCT_TYPE"));
        tapView(shop, R.id.line_send_mymoney);
        started(main, MyMoneyActivity.class);
        // Manager: my staff.
        user.put("binding", 3);
        refresh.startHeaderRefresh();
        waitUntil("manager role", () -> in(shop, R.id.tv_mypengyou).endsWith("店铺管理员"));
        assertEquals("我的员工", in(shop, R.id.tv_ordertast));
        assertEquals(View.INVISIBLE, shop.getView().findViewById(R.id.line_carto2o).getVisibility());
        tapView(shop, R.id.line_sale_sendOrder);
        started(main, MyYgListActivity.class);
    }

    /** Job 2: customers page by page, filtered by type and searched by name or typed pinyin letters. */
    @Test
    public void customersArePagedFilteredAndSearched() throws Exception {
        JSONObject user = staff("钱业务", 0, 0);
        for (int i = 1; i <= 19; i++) {
            customer(user, String.format("客户%02d", i), 0, "1390000" + (1000 + i), "上海市长宁区");
        }
        customer(user, "张老板", 1, "13900000001", "上海市徐汇区漕溪北路88号");
        customer(user, "钱经理", 2, "13900000002", "苏州市工业园区星湖街328号");
        customer(user, "孙主任", 2, "13900000003", "上海市闵行区春东路500号");
        MainTabActivity main = loginAs(user);
        tap(myShop(main), 0, R.id.tv_function3);
        MyCustomerMlistActivity customers = follow(main, MyCustomerMlistActivity.class);
        loaded(customers);
        ListView list = list(customers);
        assertEquals(20, rows(list));
        assertEquals(Arrays.asList("孙主任", "钱经理", "张老板"), texts(list, R.id.tv_TopLeft).subList(0, 3));
        assertEquals("13900000003", texts(list, R.id.tv_TopRight).get(0));
        assertEquals("上海市闵行区春东路500号", texts(list, R.id.tv_BottomLeft).get(0));
        assertEquals(View.VISIBLE, customers.moreButton.getVisibility());
        customers.moreButton.performClick();
        waitUntil("second page", () -> rows(list) == 22);
        assertEquals(View.GONE, customers.moreButton.getVisibility());

        type(customers, R.id.filter_edit, "zh");
        assertEquals(Arrays.asList("张老板"), texts(list, R.id.tv_TopLeft));
        type(customers, R.id.filter_edit, "经理");
        assertEquals(Arrays.asList("钱经理"), texts(list, R.id.tv_TopLeft));
        type(customers, R.id.filter_edit, "");
        assertEquals(22, rows(list));

        click(customers, R.id.line_flag);
        popup(R.id.tv_flag2_yx);
        loaded(customers);
        assertEquals("潜在客户", text(customers, R.id.tv_orderflag));
        assertEquals(Arrays.asList("孙主任", "钱经理"), texts(list, R.id.tv_TopLeft));
    }
}
