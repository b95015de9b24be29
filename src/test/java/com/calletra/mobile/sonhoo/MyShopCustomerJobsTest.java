/*
 * Covers the my-shop dashboard and the customer, delivery-address and visit screens. The tests
 * seed the test server's users, customers, customer_addresses and works tables, drive the
 * activities through AppTest helpers, and check widgets and stored rows. Customers take the staff
 * user's id as uid, while visits and addresses take the customer's uid and its id as cid; mine
 * finds a row again by owner and one field. Results returned by a child screen are passed to the
 * parent with Robolectric's receiveResult. Loads are awaited through the pull-to-refresh state,
 * toasts, dialogs or a finishing screen.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.activity_myshop.MyCustomerAddressAddActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyCustomerAddressListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyCustomerDetailActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyCustomerMlistActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyCustomserAddActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyMoneyActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderToActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderTaskListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopUserinfoActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyWorkAddActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyWorkDetailActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyWorkListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyYgListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.O2OCartListActivity;
import com.calletra.mobile.sonhoo.mobilelist.MobileListActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** My shop dashboard and the customers (CRM): customers, their addresses and the visits to them. */
public class MyShopCustomerJobsTest extends AppTest {
    /**
     * A counter added to generated usernames so that two staff users made at the same clock
     * reading still differ; it is shared by every test in the class.
     */
    private static int serial;

    /** A staff user of its own (binding: 0 salesman, 1 delivery, 2 supervisor, 3 manager, -1 none), password 123456. */
    private static JSONObject staff(String name, int binding, int netBuy) throws Exception {
        // % binds before +, so the name is the prefix, then the nanosecond clock modulo 1000000,
        // then the counter: a clock ending in 123456 with serial 0 gives j14u1234560.
        String username = "j14u" + System.nanoTime() % 1000000 + (serial++);
        // binding and net_buy are the fields the dashboard test changes to switch the role, and
        // every staff user gets shop_uid 1.
        return server.store.insert("users", new JSONObject().put("username", username)
                .put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e").put("name", name).put("mobile", "")
                .put("email", username + "@example.com").put("hubi", 0).put("money", 0).put("jifen", 0).put("type", 0)
                .put("binding", binding).put("net_buy", netBuy).put("shop_uid", 1));
    }

    /**
     * Inserts a customer owned by the user with a fixed addtime; type is the category the lists
     * filter on (1 shows as 成交客户 and 2 as 潜在客户 in these tests).
     */
    private static JSONObject customer(JSONObject owner, String name, int type, String mobile, String address) throws Exception {
        return server.store.insert("customers", new JSONObject().put("uid", owner.getInt("id")).put("name", name)
                .put("qymc", "").put("picture", "").put("address", address).put("mobile", mobile).put("email", "")
                .put("fax", "").put("remaks", "").put("type", type).put("sortid", 1).put("longitude", "")
                .put("latitude", "").put("locaddress", "").put("addtime", "2026-12-01 09:00:00"));
    }

    /**
     * Inserts a visit under the customer's owner and id, with a fixed place and coordinates; flag
     * is the progress, shown as 1 出访, 2 意向, 3 报价 and 6 暂时搁置 in these tests.
     */
    private static JSONObject visit(JSONObject customer, int flag, String content, String addtime) throws Exception {
        return server.store.insert("works", new JSONObject().put("uid", customer.getInt("uid")).put("cid", customer.getInt("id"))
                .put("flag", flag).put("content", content).put("addtime", addtime).put("address", "上海市徐汇区漕溪北路88号")
                .put("latitude", "31.1886").put("longitude", "121.4375").put("picture", ""));
    }

    /**
     * Inserts a delivery address for the customer, always with the same province, city and area,
     * which the screens join in front of the detail.
     */
    private static JSONObject address(JSONObject customer, String name, String mobile, String detail) throws Exception {
        return server.store.insert("customer_addresses", new JSONObject().put("uid", customer.getInt("uid"))
                .put("cid", customer.getInt("id")).put("name", name).put("province", "上海市").put("city", "上海市")
                .put("area", "徐汇区").put("address", detail).put("phone", "").put("mobile", mobile));
    }

    /** The first row of the user's own in a table of the server whose key holds the value. */
    private static JSONObject mine(String table, JSONObject user, String key, String value) {
        // Because optString returns an empty string for a missing key, a row without the key never
        // matches a non-empty value; the delete checks expect null when no row matches.
        return server.store.first(table, r -> r.optInt("uid") == user.optInt("id") && r.optString(key).equals(value));
    }

    /** A cell of the dashboard grid: section 0 customers, 1 orders, 2 visits. */
    private static TextView cell(Fragment shop, int section, int id) {
        // Builds the section's row fresh from the adapter, so the text reflects the adapter's
        // current data rather than a view already on screen.
        ListView grid = listOf(shop);
        return (TextView) grid.getAdapter().getView(section, null, grid).findViewById(id);
    }

    private static void tap(Fragment shop, int section, int id) {
        ListView grid = listOf(shop);
        // The tap goes to a freshly built row, whose click handlers are set by the adapter just as
        // for the row on screen.
        View row = grid.getAdapter().getView(section, null, grid);
        tapIn(row, id);
    }

    private static void longClickRow(ListView list, int position) {
        // ListView positions count header views, so with one header, position 0 becomes 1; the
        // same value is passed as both position and id.
        int at = list.getHeaderViewsCount() + position;
        // Calls the listener directly instead of simulating a touch, then idles the main looper so
        // that work it posts, such as a confirm dialog, runs before the test goes on.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), at, at);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen's pull-to-refresh load is over. */
    private static void loaded(Activity activity) {
        // The wait ends when the screen's PullToRefreshView is back in STATE_IDLE.
        PullToRefreshView refresh = (PullToRefreshView) activity.findViewById(R.id.pullRefresh);
        waitUntil("load of " + activity.getClass().getSimpleName(), () -> refresh.state == PullToRefreshView.STATE_IDLE);
    }

    private static void select(Activity activity, int spinner, int position) {
        ((android.widget.Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idles the main looper so the Spinner's selection callback runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dashboard shows name and role by binding, each role's grid, and the screens its cells open. */
    @Test
    public void dashboardShowsTheRoleAndItsGrid() throws Exception {
        // Not logged in: a cell opens the login first.
        MainTabActivity main = startApp();
        // While logged out, a customer cell only starts the login screen.
        tap(myShop(main), 0, R.id.line_bigfunction);
        started(main, LoginActivity.class);

        // Binding 0 with net_buy 0 is a salesman.
        JSONObject user = staff("赵业务", 0, 0);
        main = loginAs(user);
        Fragment shop = myShop(main);
        // Name and role share one view, separated by a newline.
        assertEquals("赵业务\n职位:业务员", textIn(shop.getView(), R.id.tv_mypengyou));
        assertEquals("销售订单", cell(shop, 1, R.id.tv_bigfunction).getText().toString());
        assertEquals("送货单", textIn(shop.getView(), R.id.tv_ordertast));
        // The cart entry is visible for a salesman; for a supervisor it becomes INVISIBLE below.
        assertEquals(View.VISIBLE, in(shop, R.id.line_carto2o).getVisibility());
        tap(shop, 0, R.id.tv_function1);
        // Each entry passes its preset filter as the CPRODUCT_TYPE extra: "1" for a customer
        // category, "2" for orders and "6" for visits.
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

        // The shop changes the binding; a pull reloads the user (sonhoo.user.info.get), the role and the grid.
        pull(shop, user.put("binding", 1));
        // After the reload, binding 1 shows as 派送员, and the grid's order cell turns into 送货单.
        assertEquals("赵业务\n职位:派送员", textIn(shop.getView(), R.id.tv_mypengyou));
        assertEquals("送货单", cell(shop, 1, R.id.tv_bigfunction).getText().toString());
        // A delivery user loses the other-functions row and gets the money entry instead.
        assertEquals(View.GONE, in(shop, R.id.line_other_function).getVisibility());
        assertEquals(View.VISIBLE, in(shop, R.id.line_send_mymoney).getVisibility());
        tap(shop, 1, R.id.line_bigfunction);
        // For this role the order cell opens the delivery tasks with an empty CPRODUCT_TYPE.
        assertEquals("", started(main, MyShopOrderTaskListActivity.class).getStringExtra("CPRODUCT_TYPE"));
        tapView(shop, R.id.line_send_mymoney);
        started(main, MyMoneyActivity.class);

        // Binding 2 shows 主管: sales orders are back, and the bottom entry becomes 我的员工 and opens
        // the staff list.
        pull(shop, user.put("binding", 2));
        assertEquals("赵业务\n职位:主管", textIn(shop.getView(), R.id.tv_mypengyou));
        assertEquals("销售订单", cell(shop, 1, R.id.tv_bigfunction).getText().toString());
        assertEquals("我的员工", textIn(shop.getView(), R.id.tv_ordertast));
        assertEquals(View.INVISIBLE, in(shop, R.id.line_carto2o).getVisibility());
        tapView(shop, R.id.line_sale_sendOrder);
        started(main, MyYgListActivity.class);
        pull(shop, user.put("binding", 3));
        assertEquals("赵业务\n职位:店铺管理员", textIn(shop.getView(), R.id.tv_mypengyou));
        tapView(shop, R.id.line_sale_sendOrder);
        started(main, MyYgListActivity.class);
        // Binding -1 with net_buy 1 still shows 店铺管理员, so net_buy alone gives the manager role.
        pull(shop, user.put("binding", -1).put("net_buy", 1));
        assertEquals("赵业务\n职位:店铺管理员", textIn(shop.getView(), R.id.tv_mypengyou));
        // With neither a binding nor net_buy, the role line says no shop is bound; the entry keeps
        // the 我的员工 label but opens the delivery tasks.
        pull(shop, user.put("net_buy", 0));
        assertEquals("赵业务\n职位:您未绑定任何店铺", textIn(shop.getView(), R.id.tv_mypengyou));
        assertEquals("我的员工", textIn(shop.getView(), R.id.tv_ordertast));
        tapView(shop, R.id.line_sale_sendOrder);
        started(main, MyShopOrderTaskListActivity.class);
    }

    /** Pulls the dashboard down (after the server changed the user) and waits for the reload. */
    private static void pull(Fragment shop, JSONObject changedUser) {
        PullToRefreshView refresh = (PullToRefreshView) in(shop, R.id.pullRefresh);
        // Starts a header refresh; the wait below returns only once the reload is over and the
        // view is idle again.
        refresh.startHeaderRefresh();
        waitUntil("dashboard reload", () -> refresh.state == PullToRefreshView.STATE_IDLE);
    }

    /** Customers page by page, filtered by type and searched by name or typed pinyin letters. */
    @Test
    public void customersArePagedFilteredAndSearched() throws Exception {
        JSONObject user = staff("钱业务", 0, 0);
        // Nineteen type-0 customers plus three with types make 22, two more than a page.
        for (int i = 1; i <= 19; i++) {
            // %02d pads the names to 客户01 through 客户19; mobile i is 1390000 followed by 1000 + i,
            // so i = 1 gives 13900001001.
            customer(user, String.format("客户%02d", i), 0, "1390000" + (1000 + i), "上海市长宁区");
        }
        customer(user, "张老板", 1, "13900000001", "上海市徐汇区漕溪北路88号");
        customer(user, "钱经理", 2, "13900000002", "苏州市工业园区星湖街328号");
        customer(user, "孙主任", 2, "13900000003", "上海市闵行区春东路500号");
        MainTabActivity main = loginAs(user);
        tap(myShop(main), 0, R.id.tv_function3);
        MyCustomerMlistActivity customers = follow(main, MyCustomerMlistActivity.class);
        loaded(customers);
        ListView list = listOf(customers);
        assertEquals(20, rows(list));
        // Newest first: the three customers inserted last head the list, in reverse order of
        // insertion.
        assertEquals(Arrays.asList("孙主任", "钱经理", "张老板"), texts(list, R.id.tv_TopLeft).subList(0, 3));
        assertEquals("13900000003", texts(list, R.id.tv_TopRight).get(0));
        assertEquals("上海市闵行区春东路500号", texts(list, R.id.tv_BottomLeft).get(0));
        // 22 on the server exceed the first page of 20, so more shows, and the second page brings
        // the last 2.
        assertEquals(View.VISIBLE, customers.moreButton.getVisibility());
        customers.moreButton.performClick();
        waitUntil("second page", () -> rows(list) == 22);
        assertEquals(View.GONE, customers.moreButton.getVisibility());

        // Letters match the pinyin of names: zh finds only the name that starts with 张 among the
        // loaded rows.
        type(customers, R.id.filter_edit, "zh");
        assertEquals(Arrays.asList("张老板"), texts(list, R.id.tv_TopLeft));
        // Chinese text matches within the name.
        type(customers, R.id.filter_edit, "经理");
        assertEquals(Arrays.asList("钱经理"), texts(list, R.id.tv_TopLeft));
        // An empty search restores all 22 loaded rows, and the more button stays hidden since
        // nothing is left to load.
        type(customers, R.id.filter_edit, "");
        assertEquals(22, rows(list));
        assertEquals(View.GONE, customers.moreButton.getVisibility());

        // The category popup's 潜在客户 entry reloads the list with only the type-2 customers, newest
        // first.
        click(customers, R.id.line_flag);
        popup(R.id.tv_flag2_yx);
        loaded(customers);
        assertEquals("潜在客户", text(customers, R.id.tv_orderflag));
        assertEquals(Arrays.asList("孙主任", "钱经理"), texts(list, R.id.tv_TopLeft));
        customers.finish();

        // The order screen picks its customer here, then one of the customer's addresses.
        JSONObject zhang = mine("customers", user, "name", "张老板");
        // A single delivery address for the customer picked below, so the address list has one row
        // to choose.
        address(zhang, "张三", "13900000011", "漕溪北路88号");
        // A product under uid 1, the same value as the staff's shop_uid, plus a cart line of 2 of
        // it for this user, so that the cart has something to order.
        JSONObject pump = server.store.insert("products", new JSONObject().put("uid", 1).put("productname", "j14离心泵")
                .put("price", 1200).put("picture", "http://pic3.example/upfiles/j14.jpg").put("norm", "台"));
        server.store.insert("carts", new JSONObject().put("uid", user.getInt("id")).put("product_id", pump.getInt("id"))
                .put("quantity", 2).put("type", 1));
        // Resumes the main screen now that the customer list is closed.
        shownAgain(main);
        tapView(main.getSupportFragmentManager().findFragmentByTag("content0"), R.id.line_carto2o);
        O2OCartListActivity cart = follow(main, O2OCartListActivity.class);
        loaded(cart);
        // Selecting all lines and submitting opens the order form for them.
        click(cart, R.id.checkBoxAll);
        click(cart, R.id.bt_submit);
        MyShopOrderToActivity order = follow(cart, MyShopOrderToActivity.class);
        // The order form's address row opens the customer list as a picker.
        click(order, R.id.relative_Address);
        MyCustomerMlistActivity pick = follow(order, MyCustomerMlistActivity.class);
        loaded(pick);
        // Picking a customer goes on to that customer's address list.
        clickRow(listOf(pick), texts(listOf(pick), R.id.tv_TopLeft).indexOf("张老板"));
        MyCustomerAddressListActivity addresses = follow(pick, MyCustomerAddressListActivity.class);
        loaded(addresses);
        row(listOf(addresses), 0).performClick();
        // Choosing an address closes both the address list and the customer picker.
        assertTrue(addresses.isFinishing());
        assertTrue(pick.isFinishing());
        shownAgain(order);
        // The order form shows the customer, then on the next line the receiver and mobile,
        // separated by tabs; the actual text is the failure message.
        assertTrue(text(order, R.id.tv_address), text(order, R.id.tv_address).startsWith("客户:张老板\t\n收货人:张三\t13900000011"));
    }

    /** Opens my customers from the dashboard and waits for the first page. */
    private static MyCustomerMlistActivity customers(MainTabActivity main) {
        // In section 0, line_bigfunction opens the customer list without a preset category.
        tap(myShop(main), 0, R.id.line_bigfunction);
        MyCustomerMlistActivity customers = follow(main, MyCustomerMlistActivity.class);
        loaded(customers);
        return customers;
    }

    /** Taps the customer of that name in the list and opens the detail screen. */
    private static MyCustomerDetailActivity detail(MyCustomerMlistActivity customers, String name) {
        ListView list = listOf(customers);
        // Finds the row by its shown name, so that customer must be among the loaded rows.
        clickRow(list, texts(list, R.id.tv_TopLeft).indexOf(name));
        MyCustomerDetailActivity detail = follow(customers, MyCustomerDetailActivity.class);
        loaded(detail);
        return detail;
    }

    private static String title(Activity activity) {
        // Looks up tv_title inside the title bar only, so another tv_title in the layout cannot be
        // matched.
        return ((TextView) activity.findViewById(R.id.title).findViewById(R.id.tv_title)).getText().toString();
    }

    /** A customer's detail shows its type, mobile and address, its visits and a preview of its delivery addresses. */
    @Test
    public void customerDetailShowsVisitsAndAddresses() throws Exception {
        JSONObject user = staff("孙业务", 0, 0);
        JSONObject zhang = customer(user, "张老板", 1, "13900000001", "上海市徐汇区漕溪北路88号");
        customer(user, "钱经理", 2, "13900000002", "苏州市工业园区星湖街328号");
        visit(zhang, 1, "初次拜访，介绍离心泵", "2026-12-02 10:00:00");
        visit(zhang, 2, "有采购意向", "2026-12-05 15:30:00");
        address(zhang, "张三", "13900000011", "漕溪北路88号");
        address(zhang, "李四", "13900000012", "虹桥路1号");
        MyCustomerDetailActivity detail = detail(customers(loginAs(user)), "张老板");
        // The delivery-address preview is awaited on its own after the detail's load.
        waitUntil("address preview", () -> text(detail, R.id.tv_send_address).startsWith("收货人"));

        assertEquals("张老板", title(detail));
        // The header text is the category label, a tab and a space, the mobile, then the address
        // on a new line.
        assertEquals("客户分类:成交客户\t 13900000001\n地址:上海市徐汇区漕溪北路88号", text(detail, R.id.tv_address));
        ListView visits = listOf(detail);
        // Visits are listed newest first: the later 意向 visit above the first 出访 one.
        assertEquals(Arrays.asList("有采购意向", "初次拜访，介绍离心泵"), texts(visits, R.id.tv_BottomLeft));
        assertEquals(Arrays.asList("意向", "出访"), texts(visits, R.id.tv_TopRight));
        assertEquals(Arrays.asList("2026-12-05 15:30:00", "2026-12-02 10:00:00"), texts(visits, R.id.tv_address));
        // Each address is the receiver, two tabs and the mobile, then province, city, area and
        // detail run together; entries are joined by a blank line.
        assertEquals("收货人:张三\t\t13900000011\n上海市上海市徐汇区漕溪北路88号\n\n收货人:李四\t\t13900000012\n上海市上海市徐汇区虹桥路1号",
                text(detail, R.id.tv_send_address));

        click(detail, R.id.tv_address);
        started(detail, MyCustomserAddActivity.class);
        click(detail, R.id.line_add_address);
        // The address entry passes the customer's id under the product_id extra.
        assertEquals(zhang.getString("id"), started(detail, MyCustomerAddressListActivity.class).getStringExtra("product_id"));

        // A visit added from here is put on top; one deleted on its screen leaves the list.
        titleRight(detail);
        // The title's right button opens a popup whose tv_city entry starts a visit for this
        // customer, with the customer already filled in.
        popup(R.id.tv_city);
        MyWorkAddActivity add = follow(detail, MyWorkAddActivity.class);
        assertEquals("张老板", text(add, R.id.tv_customer));
        click(add, R.id.line_flag);
        popup(R.id.tv_flag3_bj);
        type(add, R.id.et_remark, "报价两台离心泵");
        titleRight(add);
        // The form finishes once the server accepts the visit.
        waitUntil("visit added", add::isFinishing);
        // receiveResult calls the detail's onActivityResult with the form's result, after which
        // the new visit is on top.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(),
                shadowOf(add).getResultIntent());
        assertEquals(Arrays.asList("报价", "意向", "出访"), texts(visits, R.id.tv_TopRight));
        // Row 2 is the oldest visit, the 出访 one.
        row(visits, 2).performClick();
        MyWorkDetailActivity visit = follow(detail, MyWorkDetailActivity.class);
        waitUntil("visit loaded", () -> text(visit, R.id.tv_flag).equals("出访"));
        titleRight(visit);
        confirm("确定删除客户拜访");
        waitUntil("visit deleted", visit::isFinishing);
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(visit).getResultCode(),
                shadowOf(visit).getResultIntent());
        // Only the two remaining visits are left, newest first.
        assertEquals(Arrays.asList("报价两台离心泵", "有采购意向"), texts(visits, R.id.tv_BottomLeft));
    }

    /** Add a customer (checked, placed on the map), add two from the phone's contacts, edit one and delete one. */
    @Test
    public void customersAreAddedEditedAndDeleted() throws Exception {
        JSONObject user = staff("李业务", 0, 0);
        JSONObject wang = customer(user, "王老板", 1, "13900000021", "上海市静安区南京西路1号");
        customer(user, "周经理", 2, "13900000022", "上海市长宁区天山路2号");
        // Registers the test's Contacts provider under the contacts authority so the
        // phone-contacts screen reads its rows; each row is a name, then a number.
        Contacts contacts = Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get();
        // A number typed with spaces is stored on the customer as digits only.
        contacts.rows.add(new String[] {"郑采购", "139 0000 0041"});
        contacts.rows.add(new String[] {"冯会计", "13900000042"});
        contacts.rows.add(new String[] {"陈老板", "13900000043"});
        MyCustomerMlistActivity customers = customers(loginAs(user));

        click(customers, R.id.bt_right);
        MyCustomserAddActivity add = follow(customers, MyCustomserAddActivity.class);
        type(add, R.id.et_address, "上海市浦东新区世纪大道100号");
        titleRight(add);
        // With only the address typed, the first missing field reported is the name.
        waitForToast("请输入客户名称");
        type(add, R.id.et_name, "吴老板");
        type(add, R.id.et_mobile, "13900000031");
        // Spinner position 2 stores type 2.
        select(add, R.id.sp_type, 2);
        click(add, R.id.line_location);
        MapAddressCreateActivity map = follow(add, MapAddressCreateActivity.class);
        // The map screen fills the region from the location fix; the test waits for that region
        // text.
        waitUntil("location fix", () -> text(map, R.id.tv_region).equals("上海市上海市黄浦区"));
        type(map, R.id.et_address, "世纪大道100号");
        titleRight(map);
        waitUntil("geocoded", map::isFinishing);
        shownAgain(add);
        // The region and the typed street are joined into locaddress, and the fix's longitude and
        // latitude are stored as strings.
        assertEquals("上海市上海市黄浦区世纪大道100号", text(add, R.id.tv_locaddress));
        titleRight(add);
        waitForToast("增加客户成功");
        JSONObject wu = mine("customers", user, "name", "吴老板");
        assertEquals(user.getInt("id"), wu.getInt("uid"));
        assertEquals("13900000031", wu.getString("mobile"));
        assertEquals(2, wu.getInt("type"));
        assertEquals("上海市上海市黄浦区世纪大道100号", wu.getString("locaddress"));
        assertEquals("121.4737", wu.getString("longitude"));
        assertEquals("31.2304", wu.getString("latitude"));

        // From the phone's contacts: two picked, sent at once.
        click(add, R.id.line_Address);
        MobileListActivity phone = follow(add, MobileListActivity.class);
        ListView people = listOf(phone);
        // Contacts are listed in pinyin order of the name, not in the order they were inserted.
        assertEquals(Arrays.asList("陈老板", "冯会计", "郑采购"), texts(people, R.id.tv_name));
        // Rows 0 and 2 are picked, and the middle contact is left out.
        clickRow(people, 0);
        clickRow(people, 2);
        titleRight(phone);
        assertTrue(phone.isFinishing());
        // The picker's result comes back with RESULT_OK, and both picked contacts are added by one
        // submission.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(phone).getResultIntent());
        waitForToast("增加客户成功");
        assertEquals("13900000043", mine("customers", user, "name", "陈老板").getString("mobile"));
        assertEquals("13900000041", mine("customers", user, "name", "郑采购").getString("mobile"));
        // Contacts added this way carry no location.
        assertEquals("", mine("customers", user, "name", "陈老板").optString("locaddress"));

        // Typed in afterwards on the same form: sent as typed, without the first one's place or the picked contacts.
        type(add, R.id.et_name, "钱老板");
        type(add, R.id.et_mobile, "13900000032");
        titleRight(add);
        waitUntil("typed customer added", () -> mine("customers", user, "name", "钱老板") != null);
        assertEquals("", mine("customers", user, "name", "钱老板").optString("locaddress"));
        // The later submit sends only the typed customer, so the picked contact still exists just
        // once.
        assertEquals(1, server.store.where("customers", c -> c.optString("name").equals("郑采购")).size());
        add.finish();

        // Edit: the detail header and the list row follow.
        shownAgain(customers);
        MyCustomerDetailActivity detail = detail(customers, "王老板");
        click(detail, R.id.tv_address);
        MyCustomserAddActivity edit = follow(detail, MyCustomserAddActivity.class);
        waitUntil("customer loaded", () -> text(edit, R.id.et_name).equals("王老板"));
        assertEquals("客户详情", title(edit));
        assertEquals("上海市静安区南京西路1号", text(edit, R.id.et_address));
        // Clearing the mobile is refused on update with its own message.
        enterAndExpectToast(edit, R.id.et_mobile, "", R.id.bt_update, "请输入手机号码或者电话");
        type(edit, R.id.et_name, "王总");
        enterAndExpectToast(edit, R.id.et_mobile, "13900000029", R.id.bt_update, "修改客户成功");
        // The stored row is read to see the update.
        assertEquals("王总", wang.getString("name"));
        assertEquals("13900000029", wang.getString("mobile"));
        edit.finish();
        shownAgain(detail);
        assertEquals("王总", title(detail));
        // The resumed detail shows the new name as its title and the new mobile in its header.
        assertEquals("客户分类:成交客户\t 13900000029\n地址:上海市静安区南京西路1号", text(detail, R.id.tv_address));
        detail.finish();
        shownAgain(customers);
        assertTrue(texts(listOf(customers), R.id.tv_TopLeft).contains("王总"));

        // Delete from the edit screen: it and the detail close, the row goes.
        detail = detail(customers, "周经理");
        click(detail, R.id.tv_address);
        MyCustomserAddActivity gone = follow(detail, MyCustomserAddActivity.class);
        waitUntil("customer loaded", () -> text(gone, R.id.et_name).equals("周经理"));
        click(gone, R.id.bt_delete);
        // Deleting asks for confirmation first; afterwards both the edit screen and the detail it
        // came from finish.
        confirm("确认删除客户");
        waitForToast("删除成功");
        assertTrue(gone.isFinishing());
        assertTrue(detail.isFinishing());
        shownAgain(customers);
        // The deleted customer is gone from the resumed list and from the store.
        assertEquals(-1, texts(listOf(customers), R.id.tv_TopLeft).indexOf("周经理"));
        assertNull(mine("customers", user, "name", "周经理"));
    }

    /** A customer's delivery addresses: listed, added (checked), edited and deleted. */
    @Test
    public void customerAddressesAreListedAddedEditedAndDeleted() throws Exception {
        JSONObject user = staff("周业务", 0, 0);
        JSONObject zhang = customer(user, "张老板", 1, "13900000001", "上海市徐汇区漕溪北路88号");
        address(zhang, "张三", "13900000011", "漕溪北路88号");
        address(zhang, "李四", "13900000012", "虹桥路1号");
        MyCustomerDetailActivity detail = detail(customers(loginAs(user)), "张老板");
        click(detail, R.id.line_add_address);
        MyCustomerAddressListActivity addresses = follow(detail, MyCustomerAddressListActivity.class);
        loaded(addresses);
        assertEquals("客户收货地址", title(addresses));
        ListView list = listOf(addresses);
        // Addresses are shown in the order they were inserted.
        assertEquals(Arrays.asList("张三", "李四"), texts(list, R.id.tv_name));
        // The row's address line is province, city and area run together; the detail goes in
        // tv_addressDetail.
        assertEquals("上海市上海市徐汇区", texts(list, R.id.tv_address).get(0));

        click(addresses, R.id.bt_submit);
        MyCustomerAddressAddActivity add = follow(addresses, MyCustomerAddressAddActivity.class);
        type(add, R.id.et_name, "王五");
        type(add, R.id.et_phone, "12345");
        // A five-digit phone is refused as 联系电话不规范.
        enterAndExpectToast(add, R.id.et_address, "南京西路1号", R.id.bt_submit, "联系电话不规范");
        type(add, R.id.et_phone, "13900000013");
        // Position 1 on the province and area spinners stores the province, city and area asserted
        // below.
        select(add, R.id.sp_province, 1);
        select(add, R.id.sp_area, 1);
        click(add, R.id.bt_submit);
        waitUntil("address added", add::isFinishing);
        JSONObject wang = mine("customer_addresses", user, "name", "王五");
        // The new address is tied to the customer through cid.
        assertEquals(zhang.getInt("id"), wang.getInt("cid"));
        assertEquals("13900000013", wang.getString("mobile"));
        assertEquals("南京西路1号", wang.getString("address"));
        assertEquals(Arrays.asList("上海市", "上海市", "徐汇区"),
                Arrays.asList(wang.getString("province"), wang.getString("city"), wang.getString("area")));
        // Once the form's result is passed back, the new address appears first in the list.
        shadowOf(addresses).receiveResult(shadowOf(addresses).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(Arrays.asList("王五", "张三", "李四"), texts(list, R.id.tv_name));

        // The address just added is edited (it carries the id the server gave it).
        row(list, 0).performClick();
        MyCustomerAddressAddActivity edit = follow(addresses, MyCustomerAddressAddActivity.class);
        assertEquals("修改客户收货地址", title(edit));
        assertEquals("13900000013", text(edit, R.id.et_phone));
        type(edit, R.id.et_address, "南京西路2号");
        // A landline with an area code and a dash is accepted, unlike the five-digit number.
        type(edit, R.id.et_phone, "021-60000013");
        click(edit, R.id.bt_submit);
        // Success comes as a dialog to confirm, after which the form finishes.
        confirm("修改成功");
        assertTrue(edit.isFinishing());
        assertEquals("南京西路2号", wang.getString("address"));
        assertEquals("021-60000013", wang.getString("phone"));
        assertEquals(Arrays.asList("上海市", "上海市", "徐汇区"),
                Arrays.asList(wang.getString("province"), wang.getString("city"), wang.getString("area")));
        shadowOf(addresses).receiveResult(shadowOf(addresses).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // After the edit result the list reloads, and the changed address now comes last, so the
        // wait checks the order of the detail column.
        waitUntil("reloaded", () -> texts(list, R.id.tv_addressDetail).equals(Arrays.asList("漕溪北路88号", "虹桥路1号", "南京西路2号")));

        // Edit mode shows each row's delete button; row 0 is now the first seeded address.
        titleRight(addresses);
        row(list, 0).findViewById(R.id.bt_delete).performClick();
        waitForToast("删除成功");
        // The row leaves the list, and the store no longer has it.
        assertEquals(Arrays.asList("李四", "王五"), texts(list, R.id.tv_name));
        assertNull(mine("customer_addresses", user, "name", "张三"));
    }

    /** Visits paged and filtered by progress, one deleted; a visit added with place and photo, viewed and deleted. */
    @Test
    public void visitsAreListedAddedViewedAndDeleted() throws Exception {
        JSONObject user = staff("吴业务", 0, 0);
        JSONObject zhang = customer(user, "张老板", 1, "13900000001", "上海市徐汇区漕溪北路88号");
        JSONObject qian = customer(user, "钱经理", 2, "13900000002", "苏州市工业园区星湖街328号");
        // Nineteen visits to one customer, dated in the month before the other two visits, so
        // those two lead the list.
        for (int i = 1; i <= 19; i++) {
            // 10 + i gives two-digit days, from 11 to 29.
            visit(qian, 1, "回访" + i, "2026-11-" + (10 + i) + " 09:00:00");
        }
        visit(zhang, 2, "有采购意向", "2026-12-05 15:30:00");
        visit(zhang, 6, "预算未批，暂缓", "2026-12-08 11:00:00");
        MainTabActivity main = loginAs(user);
        tap(myShop(main), 2, R.id.line_bigfunction);
        MyWorkListActivity works = follow(main, MyWorkListActivity.class);
        loaded(works);
        ListView list = listOf(works);
        // 21 visits: the first page holds 20, and the second brings one more.
        assertEquals(20, rows(list));
        assertEquals(Arrays.asList("预算未批，暂缓", "有采购意向"), texts(list, R.id.tv_TopLeft).subList(0, 2));
        // Flag 6 shows as 暂时搁置 and flag 2 as 意向.
        assertEquals(Arrays.asList("暂时搁置", "意向"), texts(list, R.id.tv_flag).subList(0, 2));
        // Each row shows the customer, a newline, then the visit time.
        assertEquals("客户:张老板\n2026-12-08 11:00:00", texts(list, R.id.tv_customer).get(0));
        works.moreButton.performClick();
        waitUntil("second page", () -> rows(list) == 21);

        click(works, R.id.line_flag);
        // The progress popup's 意向 entry reloads the list with only flag-2 visits.
        popup(R.id.tv_flag2_yx);
        loaded(works);
        assertEquals("意向", text(works, R.id.tv_orderflag));
        assertEquals(Arrays.asList("有采购意向"), texts(list, R.id.tv_TopLeft));
        click(works, R.id.line_flag);
        popup(R.id.tv_flagALl);
        loaded(works);
        // Back on all visits, a long press on the newest row asks to delete it.
        longClickRow(list, 0);
        confirm("删除该客户拜访");
        waitForToast("删除成功");
        // One row fewer than the reloaded first page of 20.
        assertEquals(19, rows(list));
        assertNull(mine("works", user, "content", "预算未批，暂缓"));

        // Add: customer, progress, text, the place of the fix and a photo.
        click(works, R.id.bt_right);
        MyWorkAddActivity add = follow(works, MyWorkAddActivity.class);
        // Submitting the empty form checks the customer first.
        titleRight(add);
        waitForToast("请选择客户");
        click(add, R.id.line_customer);
        MyCustomerMlistActivity pick = follow(add, MyCustomerMlistActivity.class);
        loaded(pick);
        // The customer list opens as a picker and finishes on the tap; its result is passed back
        // below.
        clickRow(listOf(pick), texts(listOf(pick), R.id.tv_TopLeft).indexOf("张老板"));
        assertTrue(pick.isFinishing());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(),
                shadowOf(pick).getResultIntent());
        assertEquals("张老板", text(add, R.id.tv_customer));
        click(add, R.id.line_flag);
        // tv_flag3_bj sets the progress to 报价, stored as flag 3.
        popup(R.id.tv_flag3_bj);
        assertEquals("报价", text(add, R.id.tv_flag));
        type(add, R.id.et_remark, "报价两台离心泵");
        click(add, R.id.imageView);
        DialogPicSelectActivity picker = follow(add, DialogPicSelectActivity.class);
        pickFromGallery(picker);
        assertTrue(picker.isFinishing());
        shownAgain(add);
        titleRight(add);
        waitUntil("visit added", add::isFinishing);
        JSONObject added = mine("works", user, "content", "报价两台离心泵");
        assertEquals(zhang.getInt("id"), added.getInt("cid"));
        assertEquals(3, added.getInt("flag"));
        // Place and coordinates come from the location fix, not from typing, and the picture from
        // the upload.
        assertEquals("上海市黄浦区人民大道200号", added.getString("address"));
        assertEquals("31.2304", added.getString("latitude"));
        assertEquals("121.4737", added.getString("longitude"));
        assertTrue(added.getString("picture").startsWith("http://pic3.example/"));

        // View it, then delete it from its screen.
        shownAgain(works);
        // A header refresh reloads the list so the new visit comes first.
        works.pullToRefreshView.startHeaderRefresh();
        loaded(works);
        assertEquals("报价两台离心泵", texts(list, R.id.tv_TopLeft).get(0));
        clickRow(list, 0);
        MyWorkDetailActivity view = follow(works, MyWorkDetailActivity.class);
        waitUntil("visit loaded", () -> text(view, R.id.tv_flag).equals("报价"));
        // The customer line ends with two tabs.
        assertEquals("张老板\t\t", text(view, R.id.tv_customer));
        assertEquals("上海市黄浦区人民大道200号", text(view, R.id.tv_address));
        // The remark holds a time line, a blank line, then the text.
        assertTrue(text(view, R.id.tv_remark).endsWith("\n\n报价两台离心泵"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.imageView).getVisibility());
        // The map container's first child shows for a visit with coordinates; the visit without
        // them below hides it.
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) view.findViewById(R.id.line_map)).getChildAt(0).getVisibility());
        titleRight(view);
        confirm("确定删除客户拜访");
        waitUntil("visit deleted", view::isFinishing);
        // After the visit screen's result is passed back, the 意向 visit is again the top row.
        shadowOf(works).receiveResult(shadowOf(works).getNextStartedActivityForResult().intent, shadowOf(view).getResultCode(),
                shadowOf(view).getResultIntent());
        assertEquals("有采购意向", texts(list, R.id.tv_TopLeft).get(0));
        assertNull(mine("works", user, "content", "报价两台离心泵"));
    }

    /** Dashboard type filter, search over loaded rows only (paging hidden meanwhile), long-press delete of a found row. */
    @Test
    public void customerListFiltersSearchesAndDeletes() throws Exception {
        JSONObject user = staff("郑业务", 0, 0);
        for (int i = 1; i <= 19; i++) {
            // Names run from 客户01 to 客户19, and mobile i is 1390000 followed by 2000 + i.
            customer(user, String.format("客户%02d", i), 0, "1390000" + (2000 + i), "上海市长宁区");
        }
        customer(user, "张老板", 1, "13900000001", "上海市徐汇区漕溪北路88号");
        customer(user, "赵总", 1, "13900000004", "上海市普陀区");
        MainTabActivity main = loginAs(user);
        Fragment shop = myShop(main);
        // tv_function1 of section 0 opens the list preset to 成交客户, which shows only the two type-1
        // customers.
        tap(shop, 0, R.id.tv_function1);
        MyCustomerMlistActivity dealt = follow(main, MyCustomerMlistActivity.class);
        loaded(dealt);
        assertEquals("成交客户", text(dealt, R.id.tv_orderflag));
        assertEquals(Arrays.asList("赵总", "张老板"), texts(listOf(dealt), R.id.tv_TopLeft));
        dealt.finish();

        shownAgain(main);
        MyCustomerMlistActivity customers = customers(main);
        ListView list = listOf(customers);
        assertEquals(20, rows(list));
        // zh matches both names starting with 赵 and 张, and the more button hides while searching.
        type(customers, R.id.filter_edit, "zh");
        assertEquals(Arrays.asList("赵总", "张老板"), texts(list, R.id.tv_TopLeft));
        assertEquals(View.GONE, customers.moreButton.getVisibility());
        type(customers, R.id.filter_edit, "客户1");
        // Search covers loaded rows only: page one holds 客户02 to 客户19 (客户01 is on page two), so
        // 客户1 matches 客户10 to 客户19, which is 10 rows.
        assertEquals(10, rows(list));
        type(customers, R.id.filter_edit, "");
        assertEquals(20, rows(list));
        // Clearing the search restores the 20 loaded rows and the more button.
        assertEquals(View.VISIBLE, customers.moreButton.getVisibility());

        // zhang narrows the list to one row, which the long press then deletes.
        type(customers, R.id.filter_edit, "zhang");
        longClickRow(list, 0);
        confirm("删除该客户");
        waitForToast("删除成功");
        // The search result is empty after the delete.
        assertEquals(0, rows(list));
        type(customers, R.id.filter_edit, "");
        // With the search cleared, 19 of the 20 loaded rows remain.
        assertEquals(19, rows(list));
        assertEquals(-1, texts(list, R.id.tv_TopLeft).indexOf("张老板"));
        assertNull(mine("customers", user, "name", "张老板"));
    }

    /** Visits: progress filter from the dashboard, the add form's checks, a refusal by the server, a visit without place or photo. */
    @Test
    public void visitChecksRefusalsAndPlainVisits() throws Exception {
        JSONObject user = staff("冯业务", 0, 0);
        JSONObject zhang = customer(user, "张老板", 1, "13900000001", "上海市徐汇区漕溪北路88号");
        JSONObject qian = customer(user, "钱经理", 2, "13900000002", "苏州市工业园区星湖街328号");
        visit(zhang, 6, "预算未批，暂缓", "2026-12-08 11:00:00");
        visit(qian, 1, "初次拜访", "2026-12-01 10:00:00");
        JSONObject plain = visit(qian, 6, "电话沟通，下月再议", "2026-12-09 16:00:00");
        // The returned visit is stripped of its address and coordinates after insertion, to give a
        // visit without a place.
        plain.put("address", "").put("latitude", "").put("longitude", "");
        MainTabActivity main = loginAs(user);
        // tv_function3 of section 2 presets the visits list to 暂时搁置, flag 6, so only the two
        // flag-6 visits show, newest first.
        tap(myShop(main), 2, R.id.tv_function3);
        MyWorkListActivity works = follow(main, MyWorkListActivity.class);
        loaded(works);
        assertEquals("暂时搁置", text(works, R.id.tv_orderflag));
        ListView list = listOf(works);
        assertEquals(Arrays.asList("电话沟通，下月再议", "预算未批，暂缓"), texts(list, R.id.tv_TopLeft));
        // The visit without an address hides the row's address line.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.line_Address).getVisibility());

        clickRow(list, 0);
        MyWorkDetailActivity view = follow(works, MyWorkDetailActivity.class);
        waitUntil("visit loaded", () -> text(view, R.id.tv_flag).equals("暂时搁置"));
        // The detail shows an empty address and puts the record time above the text.
        assertEquals("", text(view, R.id.tv_address));
        assertEquals("记录时间:2026-12-09 16:00:00\n\n电话沟通，下月再议", text(view, R.id.tv_remark));
        // Without coordinates, the map container's first child is hidden.
        assertEquals(View.GONE, ((android.view.ViewGroup) view.findViewById(R.id.line_map)).getChildAt(0).getVisibility());
        view.finish();

        click(works, R.id.bt_right);
        MyWorkAddActivity add = follow(works, MyWorkAddActivity.class);
        click(add, R.id.line_customer);
        MyCustomerMlistActivity pick = follow(add, MyCustomerMlistActivity.class);
        loaded(pick);
        clickRow(listOf(pick), texts(listOf(pick), R.id.tv_TopLeft).indexOf("钱经理"));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(),
                shadowOf(pick).getResultIntent());
        titleRight(add);
        // After the customer, the progress is checked, then the text.
        waitForToast("请选择进度");
        click(add, R.id.line_flag);
        // tv_flag4_order picks the order progress.
        popup(R.id.tv_flag4_order);
        titleRight(add);
        waitForToast("请写客户拜访");
        type(add, R.id.et_remark, "确认下单");
        // Removes the picked customer from the store, so the submit names a customer the server no
        // longer has.
        server.store.remove("customers", c -> c == qian);
        titleRight(add);
        // The refusal comes as a dialog to confirm, the form stays open, and no visit is stored.
        confirm("该客户不存在");
        assertTrue(!add.isFinishing());
        assertNull(mine("works", user, "content", "确认下单"));
    }

    /** Refusals of the server and the contact picker's check leave the forms open with the message. */
    @Test
    public void refusedCustomerAndAddressFormsStayOpen() throws Exception {
        JSONObject user = staff("陈业务", 0, 0);
        JSONObject zhang = customer(user, "张老板", 1, "13900000001", "上海市徐汇区漕溪北路88号");
        customer(user, "钱经理", 2, "13900000002", "苏州市工业园区星湖街328号");
        // A single contact, which is never picked.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get().rows
                .add(new String[] {"郑采购", "13900000041"});
        MyCustomerMlistActivity customers = customers(loginAs(user));
        click(customers, R.id.bt_right);
        MyCustomserAddActivity add = follow(customers, MyCustomserAddActivity.class);
        click(add, R.id.line_Address);
        MobileListActivity phone = follow(add, MobileListActivity.class);
        // Submitting the picker with nothing chosen is refused with a toast, and the picker stays
        // open.
        titleRight(phone);
        waitForToast("请选择联系人");
        assertTrue(!phone.isFinishing());
        phone.finish();
        add.finish();

        MyCustomerDetailActivity detail = detail(customers, "张老板");
        click(detail, R.id.line_add_address);
        MyCustomerAddressListActivity addresses = follow(detail, MyCustomerAddressListActivity.class);
        loaded(addresses);
        click(addresses, R.id.bt_submit);
        MyCustomerAddressAddActivity address = follow(addresses, MyCustomerAddressAddActivity.class);
        type(address, R.id.et_name, "王五");
        type(address, R.id.et_phone, "13900000013");
        type(address, R.id.et_address, "南京西路1号");
        // The customer is removed after the form is filled, so only the submit meets the refusal.
        server.store.remove("customers", c -> c == zhang);
        click(address, R.id.bt_submit);
        // The server's refusal is shown as a toast, and the address form stays open.
        waitForToast("该客户不存在");
        assertTrue(!address.isFinishing());
        address.finish();
        addresses.finish();

        // The detail is still open although its customer is gone; its header opens the edit form,
        // whose load is refused.
        click(detail, R.id.tv_address);
        MyCustomserAddActivity edit = follow(detail, MyCustomserAddActivity.class);
        waitForToast("该客户不存在");
        // The name field stays empty when the customer can't be loaded.
        assertEquals("", text(edit, R.id.et_name));
    }
}
