/*
 * Drives the order screens under Robolectric and checks both what they show and what the server's
 * order records hold afterwards. Each test first writes users, shops, products, addresses and
 * orders straight into `server.store`, then logs in and walks from the hub's order row to the
 * bought or sold list, an order's detail, and the payment, receipt, price, refund and rating
 * screens. Some tests change an order's `flag` in the store while a screen is open, to act out
 * events outside the app. Result-returning screens are opened with the request Intent kept aside,
 * so `returnResult` can later hand their result back to the screen that started them.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderCommentActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderDetailActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderMActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderPriceActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderRefundActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderSellerListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderSellerRefundActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderTakeGoodActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The orders bought and sold, their detail, payment, receipt, price, refunds and ratings. */
public class OrderJobsTest extends AppTest {
    /**
     * Counter appended to every tag and mixed into every mobile number. It is static and never
     * reset, so within one run each call gets a different suffix even when `System.nanoTime()`
     * repeats.
     */
    private static int serial;

    /** The sold-order list takes back a price change or a handled refund through statics, which a test left unresumed would pass on. */
    @org.junit.Before
    public void forgetPendingSoldOrderChanges() {
        // JUnit runs this before every test, so a change left pending by an earlier test's list is
        // never applied to the next test's list.
        SonhooOrderSellerListActivity.pendingUpdate = false;
        SonhooOrderSellerListActivity.pendingOrder = null;
        SonhooOrderSellerListActivity.statusChanged = false;
    }

    // ---- input: users, shops, products, addresses and orders of the stand-in server ----

    static String tag() {
        // "j12" is a String, so the two numbers are appended as digits rather than added. For
        // example, nanoTime 123456789 gives 456789, and with serial 3 the tag is "j124567893".
        return "j12" + System.nanoTime() % 1000000 + (serial++);
    }

    /** A new user (password 123456); type 1 is a company (level 1, sees bought and sold orders), 0 a private buyer. */
    static JSONObject user(int type) throws Exception {
        // One tag serves as username, email prefix, display name and company name, so all four are
        // unique for this user.
        String tag = tag();
        // The mobile number is "137" plus eight digits. For example, (nanoTime/1000 + serial) mod
        // 100000000 = 42 is padded by %08d to "00000042", giving "13700000042". All balances start
        // at 0, so the later money asserts measure exactly what a payout or refund added.
        return server.store.insert("users", new JSONObject().put("username", tag).put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e")
                .put("mobile", "137" + String.format("%08d", (System.nanoTime() / 1000 + serial) % 100000000))
                .put("email", tag + "@example.com").put("name", "用户" + tag).put("qymc", type == 1 ? "公司" + tag : "")
                .put("hubi", 0).put("money", 0).put("jifen", 0).put("type", type).put("binding", type == 1 ? 0 : -1));
    }

    /** A seller (type 1) with its shop in 上海市. */
    static JSONObject seller() throws Exception {
        // A seller is a company user (type 1), so it can reach both the bought and the sold order
        // lists.
        JSONObject seller = user(1);
        // The company record is keyed by the user's id. Its mobile and phone are the values the
        // detail screen must show and dial.
        server.store.insert("companies", new JSONObject().put("uid", seller.getInt("id")).put("qymc", seller.getString("qymc"))
                .put("province", "上海市").put("city", "上海市").put("mobile", "13911112222").put("phone", "021-61112222"));
        return seller;
    }

    /**
     * `freight` here is per item. An order placed through the app with quantity 2 and freight 6
     * shows 12.0, and freight 7.5 shows "15".
     */
    static JSONObject product(JSONObject seller, String name, double price, double freight) throws Exception {
        return server.store.insert("products", new JSONObject().put("uid", seller.getInt("id")).put("productname", name)
                .put("price", price).put("freight", freight).put("total_num", 100).put("sales", 0).put("norm", "件")
                .put("picture", "http://pic3.example/upfiles/j12.jpg"));
    }

    /** The buyer's default address (in 浙江省, so a 上海市 shop charges freight). */
    static void address(JSONObject buyer) throws Exception {
        // `isdefault` 1 lets the checkout screen pick this address without the user choosing.
        // Every test that calls `placeOrder` calls this first.
        server.store.insert("addresses", new JSONObject().put("uid", buyer.getInt("id")).put("name", "收货人")
                .put("province", "浙江省").put("city", "杭州市").put("county", "西湖区").put("address", "文三路1号").put("post", "310012")
                .put("phone", "").put("mobile", "13700001111").put("email", "").put("isdefault", 1));
    }

    /** An order as the server keeps it, for the jobs that only read orders. */
    static JSONObject order(JSONObject buyer, JSONObject seller, JSONObject product, int quantity, int flag, String addtime) throws Exception {
        // The amount is price × quantity, but freight is fixed at 10.0 whatever the product's
        // freight. Lists show amount + freight + offer, so price 80, quantity 1, offer -10 gives
        // 80.0. The flags the tests use are: 2 awaiting payment, 3 awaiting shipment, 5 awaiting
        // receipt, 6 refunding, 7 closed (refunded when `tflag` is 1), 8 done. Each product line
        // starts with `israting` 0, so its rating button can show.
        JSONObject order = server.store.insert("orders", new JSONObject().put("uid", buyer.getInt("id"))
                .put("seller_uid", seller.getInt("id")).put("seller", seller.getString("qymc"))
                .put("amount", product.getDouble("price") * quantity).put("freight", 10.0).put("offer", 0).put("flag", flag)
                .put("tflag", 0).put("addtime", addtime).put("paytime", "").put("oktime", "").put("pay_type", "1")
                .put("products", new JSONArray().put(new JSONObject().put("product_id", product.getInt("id"))
                        .put("productname", product.getString("productname")).put("picture", product.getString("picture"))
                        .put("price", product.getDouble("price")).put("quantity", quantity).put("israting", 0))));
        // The number depends on the id the store assigned, so it can only be set after the insert.
        // For example, id 57 gives "J1257".
        return order.put("orderno", "J12" + order.getInt("id"));
    }

    static JSONObject stored(String orderno) {
        // Looks an order up by number. Tests use it to read the server's copy after an action, and
        // to put a new `flag` on it as if something had happened outside the app.
        return server.store.first("orders", o -> orderno.equals(o.optString("orderno")));
    }

    // ---- screens ----

    /** Taps a cell of the order row of the hub Sonhoo2Fragment ("示例助手", side-menu item 6): 订单管理, 待发货, 待收货, 待评价, 更多. */
    static void orderCell(MainTabActivity main, String text) {
        // Side-menu item 6 opens the hub. Row 0 of its list is the order row, built fresh from the
        // adapter rather than taken from the screen's children.
        ListView groups = listOf(menu(main, 6));
        View orders = groups.getAdapter().getView(0, null, groups);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // `FIND_VIEWS_WITH_TEXT` matches views whose text contains the label, ignoring case.
        orders.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // 订单管理 is tapped through its `line_bigfunction` container. The other labels tap the first
        // matching view, and `get(0)` throws IndexOutOfBoundsException if nothing matched.
        View cell = text.equals("订单管理") ? orders.findViewById(R.id.line_bigfunction) : found.get(0);
        tap(cell);
    }

    /** The position of the order's row in an order list. */
    static int rowOf(ListView list, String orderno) {
        // Rows are matched by substring, so the first row whose info contains the number wins.
        for (int i = 0; i < rows(list); i++) {
            if (textIn(row(list, i), R.id.tv_orderinfo).contains(orderno)) {
                return i;
            }
        }
        // Fails the test outright rather than returning -1, so callers can feed the result
        // straight to `row`.
        throw new AssertionError("no row of " + orderno);
    }

    /** Picks a status in the order list's filter popup (opened from the bar under the title). */
    static void filter(Activity orderList, int id) {
        // Tapping the bar under the title opens the popup. The assert makes sure it is showing
        // before `popup` taps the entry.
        click(orderList, R.id.line_orderflag);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        popup(id);
    }

    static View popupView(int id) {
        // Reads from whichever popup window opened last, so it must be called while the filter
        // popup is still the latest one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * The buyer orders the product through the app: it is put in the cart, and the cart (hub shortcut) is checked out to
     * the order screen, which is submitted with the default address. Returns the new order's number; the app goes on to
     * the payment screen, which is left.
     */
    static String placeOrder(MainTabActivity main, JSONObject buyer, JSONObject product, int quantity) throws Exception {
        // The cart line is written directly to the store, so only checkout and submission go
        // through the app.
        server.store.insert("carts", new JSONObject().put("uid", buyer.getInt("id")).put("product_id", product.getInt("id"))
                .put("type", 0).put("quantity", quantity).put("addtime", "2026-12-16 10:00:00"));
        CartListActivity cart = CartJobsTest.openCartList(main);
        // Checking items before the cart has loaded would leave nothing to select.
        waitUntil("the cart", () -> cart.loaded);
        // Select-all checks every cart line, including the one just inserted.
        click(cart, R.id.checkBoxAll);
        click(cart, R.id.bt_submit);
        Cart_OrderActivity confirm = follow(cart, Cart_OrderActivity.class);
        // Waits until the confirm screen shows its freight as an amount before submitting. With
        // product freight 6 and quantity 2, this is "￥12.0" in the later detail.
        waitUntil("the freight", () -> text(confirm, R.id.tv_freight).startsWith("￥"));
        // Counting the buyer's orders first lets the check below prove that submitting added
        // exactly one.
        int before = server.store.where("orders", o -> o.optInt("uid") == buyer.optInt("id")).size();
        click(confirm, R.id.bt_affirm);
        // The app signals a placed order with a 下单成功 dialog, not a toast.
        waitUntil("the order", () -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage().equals("下单成功"));
        List<JSONObject> orders = server.store.where("orders", o -> o.optInt("uid") == buyer.optInt("id"));
        assertEquals(before + 1, orders.size());
        // The last of the buyer's matching orders is taken as the new one.
        return orders.get(orders.size() - 1).getString("orderno");
    }

    /** Opens the buyer's order list from the hub's 订单管理 cell (a private buyer goes straight to it) and waits for it. */
    static SonhooOrderListActivity boughtOrders(MainTabActivity main, String cell, int expectedRows) {
        // Passing 待收货 or 待评价 instead opens the list already filtered to that status.
        orderCell(main, cell);
        SonhooOrderListActivity orders = follow(main, SonhooOrderListActivity.class);
        // Waits for an exact row count, so the caller must know how many orders the list will
        // load.
        waitUntil("the bought orders", () -> rows(listOf(orders)) == expectedRows);
        return orders;
    }

    /** A company opens 订单管理 -> 已卖出的货品 and waits for the sold orders. */
    static SonhooOrderSellerListActivity soldOrders(MainTabActivity main, int expectedRows) {
        // For a company, 订单管理 opens a chooser rather than a list.
        orderCell(main, "订单管理");
        SonhooOrderMActivity choose = follow(main, SonhooOrderMActivity.class);
        // Row 1 of the chooser is 已卖出的货品, and row 0 is 已买到的货品.
        tap(row(listOf(choose), 1));
        SonhooOrderSellerListActivity orders = follow(choose, SonhooOrderSellerListActivity.class);
        // As with bought orders, the exact count is required before the list is returned.
        waitUntil("the sold orders", () -> rows(listOf(orders)) == expectedRows);
        return orders;
    }

    // A company chooses between the goods it bought and those it sold; a private buyer goes straight to its purchases.
    @Test
    public void companyChoosesBoughtOrSoldOrders() throws Exception {
        // The company is both a buyer, from `other`, and a seller, to a private user, so each list
        // has exactly one order.
        JSONObject company = seller();
        JSONObject other = seller();
        JSONObject bought = order(company, other, product(other, "买来的阀门", 50, 0), 2, 2, "2026-12-10 10:00:00");
        JSONObject sold = order(user(0), company, product(company, "卖出的水泵", 300, 0), 1, 3, "2026-12-11 10:00:00");

        MainTabActivity main = login(company.getString("username"), "123456");
        orderCell(main, "订单管理");
        SonhooOrderMActivity choose = follow(main, SonhooOrderMActivity.class);
        assertEquals("订单管理", text(choose, R.id.tv_title));
        // The two rows are the bought and the sold entry, in that order.
        assertEquals(2, rows(listOf(choose)));
        assertEquals("已买到的货品", textIn(row(listOf(choose), 0), R.id.tv_promName));
        assertEquals("已卖出的货品", textIn(row(listOf(choose), 1), R.id.tv_promName));

        tap(row(listOf(choose), 0));
        SonhooOrderListActivity boughtList = follow(choose, SonhooOrderListActivity.class);
        assertEquals("已买到的货品", text(boughtList, R.id.tv_title));
        waitUntil("bought", () -> rows(listOf(boughtList)) == 1);
        assertTrue(textIn(row(listOf(boughtList), 0), R.id.tv_orderinfo).contains(bought.getString("orderno")));

        // The chooser stays open under the bought list, so its second row can still be tapped.
        tap(row(listOf(choose), 1));
        SonhooOrderSellerListActivity soldList = follow(choose, SonhooOrderSellerListActivity.class);
        assertEquals("已卖出的货品", text(soldList, R.id.tv_title));
        waitUntil("sold", () -> rows(listOf(soldList)) == 1);
        assertTrue(textIn(row(listOf(soldList), 0), R.id.tv_orderinfo).contains(sold.getString("orderno")));

        // The account hub's order icon leads to the same choice.
        tapView(accountHub(main), R.id.tv_orderM);
        follow(main, SonhooOrderMActivity.class);

        // A private buyer (level 0) has only purchases: the same cell and icon open them directly.
        JSONObject buyer = user(0);
        // The private buyer's order comes from the company's shop, which does not affect the
        // company's own lists checked above.
        order(buyer, company, product(company, "私人买的水泵", 300, 0), 1, 2, "2026-12-12 10:00:00");
        MainTabActivity buyerMain = login(buyer.getString("username"), "123456");
        // A level-0 user's 订单管理 cell leads straight to the bought list, with no chooser in
        // between.
        boughtOrders(buyerMain, "订单管理", 1);
        tapView(accountHub(buyerMain), R.id.tv_orderM);
        SonhooOrderListActivity fromIcon = follow(buyerMain, SonhooOrderListActivity.class);
        waitUntil("the bought orders", () -> rows(listOf(fromIcon)) == 1);
    }

    // The bought orders come newest first in pages of 20 with their status and action, the filter's entries carry
    // the count of orders in each status, and picking one lists only those.
    @Test
    public void boughtOrdersFilteredPagedAndCounted() throws Exception {
        JSONObject buyer = user(0);
        JSONObject shop = seller();
        JSONObject pump = product(shop, "离心泵", 120.5, 0);
        // Oldest first, as the buyer ordered them.
        order(buyer, shop, pump, 1, 7, "2026-10-01 08:00:00").put("tflag", 1);
        // 18 unpaid orders plus the refunded, paid, shipped and done ones make 22. That is a full
        // first page of 20, and 2 more on the second.
        for (int i = 0; i < 18; i++) {
            order(buyer, shop, pump, 1, 2, String.format("2026-11-%02d 08:00:00", i + 1));
        }
        order(buyer, shop, pump, 2, 3, "2026-12-01 08:00:00");
        JSONObject shipped = order(buyer, shop, pump, 3, 5, "2026-12-02 08:00:00");
        JSONObject done = order(buyer, shop, pump, 1, 8, "2026-12-03 08:00:00").put("offer", -5.5);

        MainTabActivity main = login(buyer.getString("username"), "123456");
        SonhooOrderListActivity orders = boughtOrders(main, "订单管理", 20);
        ListView list = listOf(orders);
        assertEquals("全部订单", text(orders, R.id.tv_orderflag));
        // Newest first: the done order (flag 8) is row 0, then shipped (5), paid (3), then the
        // unpaid ones.
        View first = row(list, 0);
        String info = textIn(first, R.id.tv_orderinfo);
        assertTrue(info, info.contains("订单编号: " + done.getString("orderno")));
        assertTrue(info, info.contains("下单时间: 2026-12-03 08:00:00"));
        // amount 120.5 + freight 10 + offer -5.5
        assertTrue(info, info.contains("总金额 ￥125.0"));
        assertEquals("交易成功", textIn(first, R.id.tv_flag));
        // The row counts items by quantity: 1 for the done order, 3 for the shipped one.
        assertEquals("总共商品(1)件", textIn(first, R.id.tv_name));
        // A finished order has no action button, while shipped and unpaid orders get 确认收货 and
        // 马上支付.
        assertEquals(View.GONE, first.findViewById(R.id.bt_submit).getVisibility());
        View second = row(list, 1);
        assertEquals("等待买家确认收货", textIn(second, R.id.tv_flag));
        assertEquals("总共商品(3)件", textIn(second, R.id.tv_name));
        assertEquals("确认收货", textIn(second, R.id.bt_submit));
        assertEquals("等待卖家发货", textIn(row(list, 2), R.id.tv_flag));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.bt_submit).getVisibility());
        assertEquals("等待买家付款", textIn(row(list, 3), R.id.tv_flag));
        assertEquals("马上支付", textIn(row(list, 3), R.id.bt_submit));
        // Shown because the first page came back full.
        assertEquals(View.VISIBLE, orders.moreButton.getVisibility());

        tap(orders.moreButton);
        // Page 2 appends to the list rather than replacing it: 20 + 2 = 22 rows, and with nothing
        // left the button hides.
        waitUntil("page 2", () -> rows(list) == 22);
        assertEquals(View.GONE, orders.moreButton.getVisibility());
        assertEquals("退款成功", textIn(row(list, 21), R.id.tv_flag));

        // The counts: 18 to pay, 1 to send, 1 to receive, none refunding (hidden), 1 to rate.
        click(orders, R.id.line_orderflag);
        // The 待评价 count (9) is the done order whose product line still has `israting` 0. A zero
        // count, as for refunds (6), is hidden rather than shown as 0.
        assertEquals("18", ((TextView) popupView(R.id.tv_orderCount2)).getText().toString());
        assertEquals("1", ((TextView) popupView(R.id.tv_orderCount3)).getText().toString());
        assertEquals("1", ((TextView) popupView(R.id.tv_orderCount5)).getText().toString());
        assertEquals(View.GONE, popupView(R.id.tv_orderCount6).getVisibility());
        assertEquals("1", ((TextView) popupView(R.id.tv_orderCount9)).getText().toString());
        assertEquals(View.VISIBLE, popupView(R.id.tv_orderCount9).getVisibility());
        // Each count stands beside its entry.
        assertEquals(popupView(R.id.tv_wait_comments).getParent(), popupView(R.id.tv_orderCount9).getParent());
        assertEquals(popupView(R.id.tv_wait_refund).getParent(), popupView(R.id.tv_orderCount6).getParent());
        assertEquals(popupView(R.id.tv_wait_pay).getParent(), popupView(R.id.tv_orderCount2).getParent());

        // Picking an entry relabels the bar and reloads the list with only flag-5 orders.
        tap(popupView(R.id.tv_wait_confirm));
        assertEquals("待收货", text(orders, R.id.tv_orderflag));
        waitUntil("the orders to receive", () -> rows(list) == 1);
        assertTrue(textIn(row(list, 0), R.id.tv_orderinfo).contains(shipped.getString("orderno")));

        filter(orders, R.id.tv_wait_comments);
        // The wait also checks the row's number, so it cannot pass on the previous filter's single
        // row.
        waitUntil("the orders to rate", () -> rows(list) == 1 && textIn(row(list, 0), R.id.tv_orderinfo).contains(done.optString("orderno")));
        filter(orders, R.id.tv_wait_refund);
        // An empty result shows the list's empty view.
        waitUntil("no refunds", () -> rows(list) == 0 && orders.emptyView.getVisibility() == View.VISIBLE);
    }

    // The sold orders likewise, with the seller's actions: change the price while unpaid, handle a refund request.
    @Test
    public void soldOrdersFilteredPagedAndCounted() throws Exception {
        JSONObject shop = seller();
        JSONObject buyer = user(0);
        JSONObject valve = product(shop, "闸阀", 80, 0);
        for (int i = 0; i < 19; i++) {
            // 19 paid orders plus the refunding and unpaid ones make 21 sales. 20 rows load on the
            // first page and 1 on the second.
            order(buyer, shop, valve, 2, 3, String.format("2026-11-%02d 09:00:00", i + 1));
        }
        JSONObject refunding = order(buyer, shop, valve, 1, 6, "2026-12-04 09:00:00");
        JSONObject unpaid = order(buyer, shop, valve, 1, 2, "2026-12-05 09:00:00").put("offer", -10.0);
        // Bought by the shop itself from elsewhere: not among its sales.
        JSONObject other = seller();
        // The shop's own purchase must be left out. Otherwise page 2 would reach 22 rows and the
        // unpaid count below would be 2.
        order(shop, other, product(other, "别家的管件", 5, 0), 1, 2, "2026-12-06 09:00:00");

        MainTabActivity main = login(shop.getString("username"), "123456");
        SonhooOrderSellerListActivity orders = soldOrders(main, 20);
        ListView list = listOf(orders);
        View first = row(list, 0);
        assertTrue(textIn(first, R.id.tv_orderinfo).contains(unpaid.getString("orderno")));
        // amount 80 + freight 10 + offer -10
        assertTrue(textIn(first, R.id.tv_orderinfo).contains("总金额 ￥80.0"));
        assertEquals("等待买家付款", textIn(first, R.id.tv_flag));
        // Only an unpaid sold order offers 修改价格 and can be deleted. A refunding one offers 退款处理
        // and no delete.
        assertEquals("修改价格", textIn(first, R.id.bt_submit));
        assertEquals(View.VISIBLE, first.findViewById(R.id.bt_delete).getVisibility());
        View second = row(list, 1);
        assertEquals("退款中", textIn(second, R.id.tv_flag));
        assertEquals("退款处理", textIn(second, R.id.bt_submit));
        assertEquals(View.GONE, second.findViewById(R.id.bt_delete).getVisibility());
        assertEquals("等待卖家发货", textIn(row(list, 2), R.id.tv_flag));
        // An order waiting for shipment has no seller action button.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.bt_submit).getVisibility());
        assertEquals(View.VISIBLE, orders.moreButton.getVisibility());
        tap(orders.moreButton);
        waitUntil("page 2", () -> rows(list) == 21);
        // 21 sales fill one page and one extra row, after which the button hides.
        assertEquals(View.GONE, orders.moreButton.getVisibility());

        click(orders, R.id.line_orderflag);
        // Counts cover only sales: 1 unpaid, 19 to ship, none shipped (hidden), 1 refunding.
        assertEquals("1", ((TextView) popupView(R.id.tv_orderCount2)).getText().toString());
        assertEquals("19", ((TextView) popupView(R.id.tv_orderCount3)).getText().toString());
        assertEquals(View.GONE, popupView(R.id.tv_orderCount5).getVisibility());
        assertEquals("1", ((TextView) popupView(R.id.tv_orderCount6)).getText().toString());
        tap(popupView(R.id.tv_wait_refund));
        // Picking 退款中 relabels the bar and lists only the refunding order.
        assertEquals("退款中", text(orders, R.id.tv_orderflag));
        waitUntil("the refund requests", () -> rows(list) == 1);
        assertTrue(textIn(row(list, 0), R.id.tv_orderinfo).contains(refunding.getString("orderno")));
    }

    // An order placed through the app shows in detail (summary, seller, products, amount to pay) and is paid from
    // the detail or the list through the UnionPay screen, whose plugin stand-in leaves it unpaid.
    @Test
    public void orderDetailAndPayFromDetailOrList() throws Exception {
        JSONObject buyer = user(0);
        address(buyer);
        JSONObject shop = seller();
        JSONObject pump = product(shop, "管道泵", 99, 6);
        MainTabActivity main = login(buyer.getString("username"), "123456");
        // The order is placed through the app, so its freight and add time come from the app and
        // the server rather than from `order`.
        String orderno = placeOrder(main, buyer, pump, 2);

        SonhooOrderListActivity orders = boughtOrders(main, "订单管理", 1);
        tap(row(listOf(orders), 0));
        SonhooOrderDetailActivity detail = follow(orders, SonhooOrderDetailActivity.class);
        waitUntil("the detail", () -> detail.findViewById(R.id.line_orderdetail).getVisibility() == View.VISIBLE);
        String summary = text(detail, R.id.tv_orderinfo);
        // The goods total is 99 × 2 = 198 and freight 6 × 2 = 12. The add time is read from the
        // store because the server stamps it.
        assertTrue(summary, summary.startsWith("订单编号:" + orderno + "\n下单时间:" + stored(orderno).getString("addtime")
                + "\n订单状态:等待买家付款\n运费:￥12.0   优惠:￥0.0\n商品总价格:￥198.0"));
        // Amount to pay: 198 + 12 + 0 = 210.0.
        assertEquals("￥210.0", text(detail, R.id.tv_amount));
        assertEquals(shop.getString("qymc"), text(detail, R.id.tv_company));
        assertEquals("13911112222", text(detail, R.id.tv_mobile));
        assertEquals("021-61112222", text(detail, R.id.tv_phone));
        assertEquals("卖家:" + shop.getString("username"), text(detail, R.id.tv_seller));
        click(detail, R.id.relative_mobile);
        // Tapping the mobile row starts a dial Intent, not a call, with the company's mobile as a
        // tel: URI.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911112222", dial.getDataString());
        assertTrue(text(detail, R.id.tv_address).startsWith("收货人 13700001111 浙江省杭州市西湖区文三路1号"));
        View product = row(listOf(detail), 0);
        assertEquals("管道泵", textIn(product, R.id.tv_productname));
        assertEquals("￥99.0", textIn(product, R.id.tv_price));
        assertEquals("数量:2", textIn(product, R.id.tv_quanlity));
        // An unpaid order's product has no rating button yet.
        assertEquals(View.GONE, product.findViewById(R.id.bt_comment).getVisibility());
        assertEquals("付款", text(detail, R.id.bt_submit));

        click(detail, R.id.bt_submit);
        UnionpayActivity pay = follow(detail, UnionpayActivity.class);
        assertEquals("￥210.0", text(pay, R.id.tv_amount));
        waitUntil("the payment request", () -> !pay.tip.isEmpty());
        // The request carries the amount in hundredths: 210.0 × 100 = 21000.
        assertTrue(pay.tip.contains("<merchantOrderAmt>21000</merchantOrderAmt>"));
        click(pay, R.id.bt_submit);
        // Payment does not complete here, so the screen reports it unpaid and the order's flag
        // stays 2.
        waitForToast("您没有支付成功，请继续支付");
        assertEquals(2, stored(orderno).getInt("flag"));

        // From the list: 马上支付 on the unpaid order opens the same payment.
        tapIn(row(listOf(orders), 0), R.id.bt_submit);
        UnionpayActivity payAgain = follow(orders, UnionpayActivity.class);
        assertEquals("￥210.0", text(payAgain, R.id.tv_amount));
        waitUntil("the payment request", () -> payAgain.tip.contains(orderno));
    }

    // The buyer confirms receipt of a shipped order with the pay password (sent as its MD5); both boxes must be
    // filled alike, a wrong password is refused; then the order is done and the seller is paid.
    @Test
    public void confirmReceiptWithPayPassword() throws Exception {
        JSONObject buyer = user(0);
        address(buyer);
        // The pay password is stored only in its encoded form.
        server.store.insert("pay_passwords", new JSONObject().put("uid", buyer.getInt("id"))
                .put("paypass", new com.common.security.PasswordEncoder().encode("147258")));
        JSONObject shop = seller();
        MainTabActivity main = login(buyer.getString("username"), "123456");
        String orderno = placeOrder(main, buyer, product(shop, "减速机", 500, 0), 1);
        // Paid through the bank and shipped by the seller, outside the app.
        stored(orderno).put("flag", 5).put("paytime", "2026-12-16 09:00:00");

        // Opened from 待收货, the list is already filtered and shows just the shipped order.
        SonhooOrderListActivity orders = boughtOrders(main, "待收货", 1);
        assertEquals("待收货", text(orders, R.id.tv_orderflag));
        View row = row(listOf(orders), 0);
        assertEquals("等待买家确认收货", textIn(row, R.id.tv_flag));
        tapIn(row, R.id.bt_submit);
        // Peeking keeps the request Intent for `returnResult`, which must deliver the confirm
        // screen's result to this list.
        Intent request = shadowOf(orders).peekNextStartedActivity();
        SonhooOrderTakeGoodActivity confirm = follow(orders, SonhooOrderTakeGoodActivity.class);
        assertEquals(orderno, request.getStringExtra("orderno"));

        // An empty password is refused on the screen.
        click(confirm, R.id.bt_submit);
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.et_pwd, "147258");
        // Mismatched boxes are refused before any request is sent.
        enterAndCheckToast(confirm, R.id.et_confirmpwd, "147259", R.id.bt_submit, "支付密码与确认支付密码要一致");
        type(confirm, R.id.et_pwd, "111111");
        // A wrong but matching password is refused by the server, and the order stays at flag 5.
        enterAndExpectToast(confirm, R.id.et_confirmpwd, "111111", R.id.bt_submit, "支付密码不正确");
        assertEquals(5, stored(orderno).getInt("flag"));

        type(confirm, R.id.et_pwd, "147258");
        type(confirm, R.id.et_confirmpwd, "147258");
        // One Boolean is collected per sonhoo.order.confirm call. After one submit the list must
        // hold just true.
        java.util.List<Boolean> https = overHttps("sonhoo.order.confirm");
        click(confirm, R.id.bt_submit);
        waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage().equals("支付成功"));
        assertEquals(java.util.Arrays.asList(true), https);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Handing the result back makes the list refresh the row, which now shows 交易成功 with no
        // button.
        returnResult(orders, request, confirm);
        assertEquals("交易成功", textIn(row(listOf(orders), 0), R.id.tv_flag));
        assertEquals(View.GONE, row(listOf(orders), 0).findViewById(R.id.bt_submit).getVisibility());
        assertEquals(8, stored(orderno).getInt("flag"));
        // The seller started at 0, and the order total is 500 × 1 with no freight.
        assertEquals(500.0, server.store.byId("users", shop.getString("id")).getDouble("money"), 0.001);
    }

    // The seller changes the freight and the discount of an unpaid order; the total follows as typed, the discount
    // must be a whole number and the total not below 0.
    @Test
    public void sellerChangesFreightAndDiscount() throws Exception {
        JSONObject buyer = user(0);
        address(buyer);
        JSONObject shop = seller();
        // The buyer places the order, then the seller logs in below to change it.
        String orderno = placeOrder(login(buyer.getString("username"), "123456"), buyer, product(shop, "电机", 250, 7.5), 2);

        MainTabActivity main = login(shop.getString("username"), "123456");
        SonhooOrderSellerListActivity orders = soldOrders(main, 1);
        tapIn(row(listOf(orders), 0), R.id.bt_submit);
        SonhooOrderPriceActivity price = follow(orders, SonhooOrderPriceActivity.class);
        assertTrue(text(price, R.id.tv_orderinfo).contains(orderno));
        // The freight box shows the order's freight, 7.5 × 2 = 15. The discount box starts blank.
        assertEquals("15", text(price, R.id.et_freight));
        assertEquals("", text(price, R.id.et_offer));
        // 250 × 2 + 15 = 515.0.
        assertEquals("￥515.0", text(price, R.id.tv_payAmount));

        // A fractional discount is refused; only whole numbers are taken.
        enterAndCheckToast(price, R.id.et_offer, "1.5", R.id.bt_submit, "请输入正整数或者负数");
        // The box takes the minus sign of a discount.
        assertTrue((((android.widget.EditText) price.findViewById(R.id.et_offer)).getInputType()
                & android.text.InputType.TYPE_NUMBER_FLAG_SIGNED) != 0);
        type(price, R.id.et_offer, "-600");
        // The total follows the box as typed, even below zero: 500 + 15 − 600 = −85.0.
        assertEquals("￥-85.0", text(price, R.id.tv_payAmount));
        click(price, R.id.bt_submit);
        // A negative total is refused before sending, so the stored offer stays 0.
        assertEquals("请输入实付款不能小于0，涨价/优惠重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, stored(orderno).getDouble("offer"), 0.001);

        type(price, R.id.et_offer, "-20");
        type(price, R.id.et_freight, "8");
        // 500 + 8 − 20 = 488.0.
        assertEquals("￥488.0", text(price, R.id.tv_payAmount));
        click(price, R.id.bt_submit);
        waitUntil("the new price", price::isFinishing);
        // The screen closes with its result code once the server takes the change.
        assertEquals(SonhooOrderPriceActivity.priceResultCode, shadowOf(price).getResultCode());
        assertEquals(-20.0, stored(orderno).getDouble("offer"), 0.001);
        assertEquals(8.0, stored(orderno).getDouble("freight"), 0.001);
        // The list takes back the new price only when shown again, through the statics reset
        // before each test.
        shownAgain(orders);
        assertTrue(textIn(row(listOf(orders), 0), R.id.tv_orderinfo).contains("总金额 ￥488.0"));

        // A blank discount counts as 0, also once the server has taken the change.
        tapIn(row(listOf(orders), 0), R.id.bt_submit);
        SonhooOrderPriceActivity again = follow(orders, SonhooOrderPriceActivity.class);
        // 500 + 6 + 0 = 506.0.
        type(again, R.id.et_offer, "");
        type(again, R.id.et_freight, "6");
        click(again, R.id.bt_submit);
        waitUntil("the new freight", again::isFinishing);
        assertEquals(0.0, stored(orderno).getDouble("offer"), 0.001);
        shownAgain(orders);
        assertTrue(textIn(row(listOf(orders), 0), R.id.tv_orderinfo).contains("总金额 ￥506.0"));
    }

    // The buyer asks for a refund of a paid order, giving a reason; the seller accepts it (refusing needs a reason):
    // the order is closed and the money goes back to the buyer's balance.
    @Test
    public void buyerAsksRefundAndSellerAccepts() throws Exception {
        JSONObject buyer = user(0);
        address(buyer);
        JSONObject shop = seller();
        MainTabActivity main = login(buyer.getString("username"), "123456");
        String orderno = placeOrder(main, buyer, product(shop, "变频器", 300, 0), 1);
        // Paid through the bank, outside the app.
        stored(orderno).put("flag", 3).put("paytime", "2026-12-16 09:00:00");

        SonhooOrderListActivity orders = boughtOrders(main, "订单管理", 1);
        tap(row(listOf(orders), 0));
        SonhooOrderDetailActivity detail = follow(orders, SonhooOrderDetailActivity.class);
        waitUntil("the detail", () -> detail.findViewById(R.id.line_orderdetail).getVisibility() == View.VISIBLE);
        // A paid order's detail adds its pay time and offers 申请退款.
        assertTrue(text(detail, R.id.tv_orderinfo).contains("付款时间:2026-12-16 09:00:00\n订单状态:等待卖家发货"));
        assertEquals("申请退款", text(detail, R.id.bt_submit));
        click(detail, R.id.bt_submit);
        SonhooOrderRefundActivity refund = follow(detail, SonhooOrderRefundActivity.class);
        // A reason of only spaces counts as empty.
        enterAndCheckToast(refund, R.id.et_feedback, "   ", R.id.bt_submit, "请填写退款理由");
        type(refund, R.id.et_feedback, "规格不对，不要了");
        click(refund, R.id.bt_submit);
        // Success opens a separate screen, so the test waits for that launch rather than a dialog.
        waitUntil("the request", () -> shadowOf(refund).peekNextStartedActivity() != null);
        SucessActivity done = follow(refund, SucessActivity.class);
        assertEquals("您的退款申请提交成功，我们会在2-5个工作日内处理，请您耐心等待！", text(done, R.id.tv_info2));
        // The request moves the order to flag 6 and stores the reason with it.
        assertEquals(6, stored(orderno).getInt("flag"));
        assertEquals("规格不对，不要了", stored(orderno).getString("refund_reason"));

        MainTabActivity sellerMain = login(shop.getString("username"), "123456");
        SonhooOrderSellerListActivity sold = soldOrders(sellerMain, 1);
        assertEquals("退款中", textIn(row(listOf(sold), 0), R.id.tv_flag));
        tapIn(row(listOf(sold), 0), R.id.bt_submit);
        SonhooOrderSellerRefundActivity handle = follow(sold, SonhooOrderSellerRefundActivity.class);
        assertTrue(text(handle, R.id.tv_orderinfo).contains(orderno));
        // Refusing shows the reason box and needs it filled. The order stays at 6 until a valid
        // submit.
        click(handle, R.id.rb_noagree0);
        click(handle, R.id.bt_submit);
        assertEquals("请填写拒绝原因", ShadowToast.getTextOfLatestToast());
        assertEquals(6, stored(orderno).getInt("flag"));

        click(handle, R.id.rb_agree1);
        // Agreeing hides the reason box, since no reason is needed.
        assertEquals(View.GONE, handle.findViewById(R.id.et_feedback).getVisibility());
        click(handle, R.id.bt_submit);
        waitUntil("the refund", handle::isFinishing);
        // The refund screen closes with its own result code, which the list picks up when shown
        // again.
        assertEquals(SonhooOrderSellerRefundActivity.refundResultCode, shadowOf(handle).getResultCode());
        shownAgain(sold);
        assertEquals("交易关闭", textIn(row(listOf(sold), 0), R.id.tv_flag));
        assertEquals(7, stored(orderno).getInt("flag"));
        // The buyer's balance, 0 before, gets the order's 300 back.
        assertEquals(300.0, server.store.byId("users", buyer.getString("id")).getDouble("money"), 0.001);
    }

    // The buyer rates a product of a finished order (a comment is required); the product's row then has no rating
    // button and the rating is among the product's comments.
    @Test
    public void rateBoughtProductShowsAmongItsComments() throws Exception {
        JSONObject buyer = user(0);
        address(buyer);
        JSONObject shop = seller();
        // The tag makes the product unique, so its comment list holds only this rating.
        String name = "齿轮泵" + tag();
        MainTabActivity main = login(buyer.getString("username"), "123456");
        String orderno = placeOrder(main, buyer, product(shop, name, 180, 0), 1);
        // Paid, shipped and received meanwhile.
        stored(orderno).put("flag", 8).put("paytime", "2026-12-16 09:00:00").put("oktime", "2026-12-16 12:00:00");

        SonhooOrderListActivity orders = boughtOrders(main, "待评价", 1);
        tap(row(listOf(orders), 0));
        SonhooOrderDetailActivity detail = follow(orders, SonhooOrderDetailActivity.class);
        waitUntil("the detail", () -> detail.findViewById(R.id.line_orderdetail).getVisibility() == View.VISIBLE);
        assertTrue(text(detail, R.id.tv_orderinfo).contains("完成时间:2026-12-16 12:00:00\n订单状态:交易成功"));
        // A finished order has no action button, but each unrated product has a rating button.
        assertEquals(View.GONE, detail.findViewById(R.id.bt_submit).getVisibility());
        View product = row(listOf(detail), 0);
        assertEquals(View.VISIBLE, product.findViewById(R.id.bt_comment).getVisibility());
        tapIn(product, R.id.bt_comment);
        // Kept for `returnResult`, which lets the detail refresh its product rows.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        SonhooOrderCommentActivity comment = follow(detail, SonhooOrderCommentActivity.class);
        assertEquals(name, text(comment, R.id.tv_serve_info));
        click(comment, R.id.radio0);
        click(comment, R.id.bt_comment);
        // A level alone is not enough; the comment text is required.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        type(comment, R.id.et_comment, "质量好，发货快");
        click(comment, R.id.bt_comment);
        waitUntil("the rating", () -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage().equals("评论成功"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        returnResult(detail, request, comment);
        // Once rated, the product's row drops its rating button.
        assertEquals(View.GONE, row(listOf(detail), 0).findViewById(R.id.bt_comment).getVisibility());

        // Tapping the product's picture opens that product's page.
        tapIn(row(listOf(detail), 0), R.id.imageView);
        Product_detailActivity productDetail = follow(detail, Product_detailActivity.class);
        waitUntil("the product", () -> name.equals(text(productDetail, R.id.tv_producname)));
        click(productDetail, R.id.line_comment);
        ProductCommentActivity comments = follow(productDetail, ProductCommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.listview);
        waitUntil("the comments", () -> rows(list) == 1);
        assertEquals("质量好，发货快", textIn(row(list, 0), R.id.coment_info));
        assertEquals(buyer.getString("username"), textIn(row(list, 0), R.id.coment_manId));
        // The comment carries a server-set time in yyyy-MM-dd HH:mm:ss form.
        assertTrue(textIn(row(list, 0), R.id.coment_date).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    /** Opens the order of the row from a list and waits for its detail. */
    static SonhooOrderDetailActivity detail(Activity orders, int position) {
        tap(row(listOf(orders), position));
        SonhooOrderDetailActivity detail = follow(orders, SonhooOrderDetailActivity.class);
        // The detail's container is shown only once the order has loaded.
        waitUntil("the detail", () -> detail.findViewById(R.id.line_orderdetail).getVisibility() == View.VISIBLE);
        return detail;
    }

    // The seller acts from an order's detail too: the new price and a refund accepted come back to the detail's summary.
    @Test
    public void sellerActsFromTheOrderDetail() throws Exception {
        JSONObject shop = seller();
        JSONObject buyer = user(0);
        JSONObject motor = product(shop, "伺服电机", 100, 0);
        // `refund_from` 3 is the flag the order had before its refund request.
        JSONObject refunding = order(buyer, shop, motor, 2, 6, "2026-12-01 10:00:00").put("refund_from", 3);
        JSONObject unpaid = order(buyer, shop, motor, 1, 2, "2026-12-02 10:00:00");

        MainTabActivity main = login(shop.getString("username"), "123456");
        SonhooOrderSellerListActivity orders = soldOrders(main, 2);
        // The unpaid order is newer, so it is row 0.
        SonhooOrderDetailActivity detail = detail(orders, 0);
        // Goods 100 × 1 plus the fixed freight 10 gives 110.0.
        assertTrue(text(detail, R.id.tv_orderinfo).contains("订单状态:等待买家付款\n运费:￥10.0   优惠:￥0.0\n商品总价格:￥100.0"));
        assertEquals("￥110.0", text(detail, R.id.tv_amount));
        assertEquals("修改价格", text(detail, R.id.bt_submit));
        click(detail, R.id.bt_submit);
        Intent request = shadowOf(detail).peekNextStartedActivity();
        SonhooOrderPriceActivity price = follow(detail, SonhooOrderPriceActivity.class);
        type(price, R.id.et_freight, "0");
        type(price, R.id.et_offer, "-5");
        click(price, R.id.bt_submit);
        waitUntil("the new price", price::isFinishing);
        returnResult(detail, request, price);
        // A freight of 0 is shown as 免运费 rather than an amount. 100 + 0 − 5 = 95.0.
        assertTrue(text(detail, R.id.tv_orderinfo).contains("免运费\t\t   优惠:￥-5.0\n商品总价格:￥100.0"));
        assertEquals("￥95.0", text(detail, R.id.tv_amount));
        assertEquals(-5.0, stored(unpaid.getString("orderno")).getDouble("offer"), 0.001);
        // Back in the list, the row of the order shows the new total.
        shownAgain(orders);
        assertTrue(textIn(row(listOf(orders), 0), R.id.tv_orderinfo).contains("总金额 ￥95.0"));

        // Row 1 is the older, refunding order.
        SonhooOrderDetailActivity refundDetail = detail(orders, 1);
        assertEquals("退款处理", text(refundDetail, R.id.bt_submit));
        click(refundDetail, R.id.bt_submit);
        request = shadowOf(refundDetail).peekNextStartedActivity();
        SonhooOrderSellerRefundActivity handle = follow(refundDetail, SonhooOrderSellerRefundActivity.class);
        // Submitted without picking a choice, the request is accepted and the order is closed
        // (flag 7).
        click(handle, R.id.bt_submit);
        waitUntil("the refund", handle::isFinishing);
        returnResult(refundDetail, request, handle);
        assertTrue(text(refundDetail, R.id.tv_orderinfo).contains("订单状态:交易关闭"));
        // A closed order's detail has no action button.
        assertEquals(View.GONE, refundDetail.findViewById(R.id.bt_submit).getVisibility());
        assertEquals(7, stored(refunding.getString("orderno")).getInt("flag"));
        shownAgain(orders);
        assertEquals("交易关闭", textIn(row(listOf(orders), 1), R.id.tv_flag));
    }

    // A refusal sends its reason and the order goes back to where it was; an action on an order changed meanwhile is
    // refused with the server's reason and the screen stays open.
    @Test
    public void refusedRefundAndActionsOnChangedOrders() throws Exception {
        JSONObject shop = seller();
        JSONObject buyer = user(0);
        JSONObject pipe = product(shop, "钢管", 60, 0);
        // `refund_from` 5 is the flag the refusal restores.
        JSONObject refunding = order(buyer, shop, pipe, 1, 6, "2026-12-01 10:00:00").put("refund_from", 5);
        JSONObject unpaid = order(buyer, shop, pipe, 2, 2, "2026-12-02 10:00:00");
        JSONObject paid = order(buyer, shop, pipe, 3, 3, "2026-12-03 10:00:00");

        MainTabActivity main = login(shop.getString("username"), "123456");
        SonhooOrderSellerListActivity orders = soldOrders(main, 3);
        // The row is found by number, since the list mixes three statuses.
        tapIn(row(listOf(orders), rowOf(listOf(orders), refunding.getString("orderno"))), R.id.bt_submit);
        SonhooOrderSellerRefundActivity handle = follow(orders, SonhooOrderSellerRefundActivity.class);
        click(handle, R.id.rb_noagree0);
        assertEquals(View.VISIBLE, handle.findViewById(R.id.et_feedback).getVisibility());
        type(handle, R.id.et_feedback, "货已签收，不同意退款");
        click(handle, R.id.bt_submit);
        waitUntil("the refusal", handle::isFinishing);
        // The refusal sets the order back to its `refund_from` flag and stores the seller's
        // reason.
        assertEquals(5, stored(refunding.getString("orderno")).getInt("flag"));
        assertEquals("货已签收，不同意退款", stored(refunding.getString("orderno")).getString("refuse_reason"));
        shownAgain(orders);

        // The buyer paid while the seller's list still shows the order unpaid.
        stored(unpaid.getString("orderno")).put("flag", 3);
        tapIn(row(listOf(orders), rowOf(listOf(orders), unpaid.getString("orderno"))), R.id.bt_submit);
        SonhooOrderPriceActivity price = follow(orders, SonhooOrderPriceActivity.class);
        // The server refuses with its own reason. The screen stays open and the offer is
        // unchanged.
        enterAndExpectToast(price, R.id.et_offer, "-10", R.id.bt_submit, "该订单已付款，不能修改价格");
        assertTrue(!price.isFinishing());
        assertEquals(0.0, stored(unpaid.getString("orderno")).getDouble("offer"), 0.001);

        // The buyer's detail offers a refund of the paid order, which meanwhile was refunded by other means.
        MainTabActivity buyerMain = login(buyer.getString("username"), "123456");
        SonhooOrderListActivity bought = boughtOrders(buyerMain, "订单管理", 3);
        // The buyer sees all three orders, and the paid one still offers 申请退款.
        SonhooOrderDetailActivity detail = detail(bought, rowOf(listOf(bought), paid.getString("orderno")));
        assertEquals("申请退款", text(detail, R.id.bt_submit));
        // Changed after the detail loaded, so the detail still offers a refund the server will
        // refuse.
        stored(paid.getString("orderno")).put("flag", 7);
        click(detail, R.id.bt_submit);
        SonhooOrderRefundActivity refund = follow(detail, SonhooOrderRefundActivity.class);
        enterAndExpectToast(refund, R.id.et_feedback, "不想要了", R.id.bt_submit, "该订单不能申请退款");
        // A refused request starts no success screen.
        assertNull(shadowOf(refund).getNextStartedActivity());
    }

    // The rating levels: 中评 and 差评 reach the product's comments as 0 and -1; the seller rates the buyer from the sold
    // order's detail, which stays out of the product's comments.
    @Test
    public void ratingLevelsAndTheSellersRating() throws Exception {
        JSONObject shop = seller();
        JSONObject buyer = user(0);
        JSONObject gear = product(shop, "齿轮", 20, 0);
        JSONObject chain = product(shop, "链条", 30, 0);
        JSONObject done = order(buyer, shop, gear, 1, 8, "2026-12-01 10:00:00");
        // A second product line, quantity 2, gives the detail two rows to rate.
        done.getJSONArray("products").put(new JSONObject().put("product_id", chain.getInt("id")).put("productname", "链条")
                .put("picture", chain.getString("picture")).put("price", 30.0).put("quantity", 2).put("israting", 0));

        MainTabActivity main = login(buyer.getString("username"), "123456");
        SonhooOrderDetailActivity detail = detail(boughtOrders(main, "待评价", 1), 0);
        assertEquals(2, rows(listOf(detail)));
        // The middle level (`radio1`) and the low level (`radio2`) are stored below as ratings 0
        // and −1.
        rate(detail, 0, R.id.radio1, "一般");
        rate(detail, 1, R.id.radio2, "有锈");
        assertEquals(View.GONE, row(listOf(detail), 0).findViewById(R.id.bt_comment).getVisibility());
        assertEquals(View.GONE, row(listOf(detail), 1).findViewById(R.id.bt_comment).getVisibility());
        // Both product comments are tied to the order, in the order they were rated.
        List<JSONObject> comments = server.store.where("comments", c -> c.optString("orderno").equals(done.optString("orderno")));
        assertEquals(2, comments.size());
        assertEquals(gear.getInt("id"), comments.get(0).getInt("product_id"));
        assertEquals(0, comments.get(0).getInt("rating"));
        assertEquals(chain.getInt("id"), comments.get(1).getInt("product_id"));
        assertEquals(-1, comments.get(1).getInt("rating"));

        MainTabActivity sellerMain = login(shop.getString("username"), "123456");
        SonhooOrderDetailActivity sold = detail(soldOrders(sellerMain, 1), 0);
        // The seller's detail of the same order still offers a rating button, now for rating the
        // buyer.
        assertEquals(View.VISIBLE, row(listOf(sold), 0).findViewById(R.id.bt_comment).getVisibility());
        rate(sold, 0, R.id.radio0, "买家付款及时");
        // The seller's rating adds no product comment. It goes to `seller_rates`, where `radio0`
        // is stored as 1.
        assertEquals(2, server.store.where("comments", c -> c.optString("orderno").equals(done.optString("orderno"))).size());
        JSONObject sellerRate = server.store.first("seller_rates", c -> c.optString("orderno").equals(done.optString("orderno")));
        assertEquals("买家付款及时", sellerRate.getString("content"));
        assertEquals(1, sellerRate.getInt("rating"));
    }

    /** Rates the product of the detail's row with the level's radio button and a comment. */
    static void rate(SonhooOrderDetailActivity detail, int position, int level, String content) {
        tapIn(row(listOf(detail), position), R.id.bt_comment);
        // Kept so `returnResult` can hand the comment screen's result back to the detail.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        SonhooOrderCommentActivity comment = follow(detail, SonhooOrderCommentActivity.class);
        click(comment, level);
        type(comment, R.id.et_comment, content);
        // Clears the dialog from an earlier call. Otherwise the wait below could pass at once on
        // the previous 评论成功 dialog.
        ShadowAlertDialog.reset();
        click(comment, R.id.bt_comment);
        waitUntil("the rating", () -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage().equals("评论成功"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The detail refreshes, so the rated row loses its rating button before the next call.
        returnResult(detail, request, comment);
    }
}
