/*
 * Robolectric tests that walk a shop's order screens end to end against the in-process server
 * store: the shop's order list, pricing, assigning a delivery person, reviewing delivery notes,
 * delivery tasks, ordering for a customer and income. The static helpers write users, orders and
 * products straight into server.store. Each test then logs in as one of those users, opens screens
 * from the dashboard and waits with waitUntil for the asynchronous loads. It asserts both on the
 * rows shown and on the fields the server changed. order() reads back the id that insert put on
 * the very object it passed, and most assertions read results through the objects the helpers
 * returned.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calletra.mobile.sonhoo.activity_myshop.MyMoneyActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyMoneyOrderListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyMoneyTxActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderDetailActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderPriceActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderTaskCheckActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyYgListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopUserinfoActivity;

import android.net.Uri;
import android.provider.MediaStore;
import com.calletra.mobile.sonhoo.activity_myshop.MyCustomerAddressListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyCustomerMlistActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderTaskActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderTaskListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderToActivity;
import com.calletra.mobile.sonhoo.activity_myshop.O2OCartListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooApplication;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import java.io.File;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** My shop's orders: the shop's orders, their price, delivery person and review, delivery tasks, ordering for a customer, income. */
public class MyShopOrderJobsTest extends AppTest {
    /**
     * Shared, never reset counter: it goes into every username and into each order's day digit,
     * and both user() and order() bump it, so values keep growing across the tests run in one JVM.
     */
    private static int serial;

    /** A user of its own (binding: 0 salesman, 1 delivery, 2 supervisor, 3 manager, -1 none) in shop (null: none), password 123456. */
    static JSONObject user(String name, int binding, JSONObject shop) throws Exception {
        // % binds tighter than +, so the remainder is computed as a number and then appended:
        // nanoTime ending in 123456789 gives 456789, and with serial 3 the name is j15u4567893;
        // the serial suffix keeps names distinct within a run even if two calls see the same
        // remainder.
        String username = "j15u" + System.nanoTime() % 1000000 + (serial++);
        // The mobile is 139 followed by 10000000 plus a remainder below 80000000, which gives
        // eight digits for a non-negative nanoTime (a remainder of 5 gives 13910000005); money,
        // points and the other balances all start at zero.
        JSONObject user = new JSONObject().put("username", username).put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e")
                .put("name", name).put("ch", "先生").put("mobile", "139" + (10000000 + (int) (System.nanoTime() % 80000000)))
                .put("email", username + "@example.com").put("hubi", 0).put("money", 0).put("jifen", 0).put("type", 0)
                .put("binding", binding).put("net_buy", 0);
        // Without a shop no shop_uid key is written, which is how the managers are made; staff
        // pass the manager's own user object, so a shop's id is its manager's user id.
        if (shop != null) {
            user.put("shop_uid", shop.getInt("id"));
        }
        // Callers rely on the returned object carrying the id the store assigned, since order()
        // and the other helpers read getInt("id") from it.
        return server.store.insert("users", user);
    }

    /** An order of the shop, sold by seller, for a customer named buyer: flag 3 waiting, 5 delivering; send_flag 0, 3, 1. */
    static JSONObject order(JSONObject shop, JSONObject seller, String buyer, double amount, int flag, int sendFlag, JSONObject sender)
            throws Exception {
        // gsid ties the order to the shop and sell_uid to the seller, while sell_username holds
        // the seller's display name, not the login; the single product line is priced at the whole
        // amount with quantity 1, so the line total always equals amount.
        JSONObject order = new JSONObject().put("gsid", shop.getInt("id")).put("cid", 0).put("buyer", buyer).put("seller", "j15示例公司")
                .put("sell_uid", seller.getInt("id")).put("sell_username", seller.getString("name")).put("amount", amount)
                .put("offer", 0).put("freight", 0).put("flag", flag).put("send_flag", sendFlag).put("content", "请上午送货")
                .put("province", "上海市").put("city", "上海市").put("county", "徐汇区").put("post", "").put("address", "漕溪北路88号")
                .put("name", buyer).put("phone", "").put("mobile", "13900000088").put("addtime", "2026-12-0" + (1 + serial % 9) + " 10:00:00")
                .put("products", new JSONArray().put(new JSONObject().put("product_id", 203).put("productname", "不锈钢离心泵")
                        .put("picture", "http://pic3.example/upfiles/product_203.jpg").put("price", amount).put("quantity", 1).put("israting", 0)));
        // Without a sender the order has no send_uid at all, which the screens treat as no
        // delivery person chosen yet.
        if (sender != null) {
            order.put("send_uid", sender.getInt("id")).put("send_username", sender.getString("name"));
        }
        // The insert puts the id on this object, so serial is bumped only afterwards and orderno
        // is built from that id, for example id 42 gives J1542.
        server.store.insert("o2o_orders", order);
        serial++;
        return order.put("orderno", "J15" + order.getInt("id"));
    }

    /** Taps a cell of the dashboard grid: section 0 customers, 1 orders, 2 visits. */
    static void tap(Fragment shop, int section, int id) {
        // The section's cell is built fresh from the grid's adapter with no recycled view, so the
        // click listeners the adapter sets are on it when tapIn clicks the child with that id.
        ListView grid = listOf(shop);
        tapIn(grid.getAdapter().getView(section, null, grid), id);
    }

    /** The row whose view id shows text containing the given part. */
    static View rowWith(ListView list, int id, String part) {
        // Rows are scanned top to bottom and the first one whose text merely contains part wins;
        // on no match the error lists every row's text for that id.
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            if (textIn(row, id).contains(part)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + part + " in " + texts(list, id));
    }

    /** The shop's orders screen from the dashboard's order cell (bigfunction: all; function1 待送货 ...). */
    private static MyShopOrderListActivity orders(MainTabActivity main, int cell, int expected) {
        // Section 1 of the dashboard holds the order cells, and the cell picks the filter; the
        // wait is needed because the list loads after the screen opens, so the row count is 0 at
        // first.
        tap(myShop(main), 1, cell);
        MyShopOrderListActivity orders = follow(main, MyShopOrderListActivity.class);
        waitUntil(expected + " orders", () -> rows(listOf(orders)) == expected);
        return orders;
    }

    /** The shop's orders page by page and by delivery status; an order's detail, and closing a waiting order. */
    @Test
    public void shopOrdersArePagedFilteredShownAndClosed() throws Exception {
        // Twenty-one orders go into this shop: 19 waiting, one delivering and the waiting one made
        // last; the order of the other shop must never appear in this list.
        JSONObject manager = user("j15王经理", 3, null);
        JSONObject seller = user("j15刘业务", 0, manager);
        JSONObject sender = user("j15周派送", 1, manager);
        for (int i = 0; i < 19; i++) {
            order(manager, seller, "客户" + i, 100 + i, 3, 0, null);
        }
        JSONObject delivering = order(manager, seller, "何采购", 1280.5, 5, 3, sender);
        JSONObject waiting = order(manager, seller, "张老板", 2561, 3, 0, null);
        order(user("j15别家", 3, null), seller, "别家客户", 10, 3, 0, null);

        MainTabActivity main = loginAs(manager);
        // The first page holds 20 of the 21 orders, so the more button must still show.
        MyShopOrderListActivity orders = orders(main, R.id.line_bigfunction, 20);
        assertEquals("全部订单", text(orders, R.id.tv_orderflag));
        assertEquals(View.VISIBLE, orders.moreButton.getVisibility());
        orders.moreButton.performClick();
        // The second page brings only the 21st order, after which the button hides because nothing
        // is left.
        waitUntil("second page", () -> rows(listOf(orders)) == 21);
        assertEquals(View.GONE, orders.moreButton.getVisibility());

        click(orders, R.id.line_orderflag);
        // The popup item tv_wait_comments selects the delivering filter, as the asserted label
        // shows, leaving just the one delivering order.
        popup(R.id.tv_wait_comments);
        waitUntil("orders being delivered", () -> rows(listOf(orders)) == 1);
        assertEquals("派送中", text(orders, R.id.tv_orderflag));
        View row = row(listOf(orders), 0);
        assertEquals("客户:何采购", textIn(row, R.id.tv_customer));
        assertEquals("等待买家确认收货", textIn(row, R.id.tv_flag));
        assertTrue(textIn(row, R.id.tv_orderinfo).contains("订单编号:" + delivering.getString("orderno")));

        click(orders, R.id.line_orderflag);
        popup(R.id.tv_wait_pay);
        // Waiting means the 19 filler orders plus the one made last, so 20 rows, which fit on one
        // page.
        waitUntil("waiting orders", () -> rows(listOf(orders)) == 20);
        // Row 0 is expected to be the order made last, which the customer check on the detail
        // confirms.
        row(listOf(orders), 0).performClick();
        MyShopOrderDetailActivity detail = follow(orders, MyShopOrderDetailActivity.class);
        waitUntil("order detail", () -> detail.findViewById(R.id.scrcoll_R1).getVisibility() == View.VISIBLE);
        // The actual text is passed as the message so a failure shows what the detail screen
        // printed.
        assertTrue(text(detail, R.id.tv_customer), text(detail, R.id.tv_customer).startsWith("客户:张老板\t张老板 13900000088"));
        assertTrue(text(detail, R.id.tv_orderinfo).contains("订单编号: " + waiting.getString("orderno")));
        assertTrue(text(detail, R.id.tv_orderinfo).contains("业务员: j15刘业务"));
        assertEquals("13900000088", text(detail, R.id.tv_mobile));
        // The amount is printed as a double, so 2561 appears as 2561.0.
        assertEquals("￥2561.0", text(detail, R.id.tv_amount));
        assertEquals("修改价格", text(detail, R.id.bt_update));
        assertEquals("增加派送员", text(detail, R.id.bt_add));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_delete).getVisibility());
        click(detail, R.id.bt_delete);
        confirm("确定关闭该订单吗?");
        waitForToast("订单关闭成功");
        // Closing is read back from the order's object: its flag must now be 7.
        assertEquals(7, waiting.getInt("flag"));
    }

    /** A waiting order's price (a decimal discount is refused), its delivery person, and the review of a delivered one. */
    @Test
    public void orderIsPricedGivenADeliveryPersonAndReviewed() throws Exception {
        // Two waiting orders, the earlier one first, and one already delivered with a note
        // picture; the waiting filter must list only the two waiting orders.
        JSONObject manager = user("j15王经理", 3, null);
        JSONObject seller = user("j15刘业务", 0, manager);
        JSONObject sender = user("j15周派送", 1, manager);
        JSONObject earlier = order(manager, seller, "赵老板", 600, 3, 0, null);
        JSONObject waiting = order(manager, seller, "张老板", 1000, 3, 0, null);
        JSONObject delivered = order(manager, seller, "何采购", 500, 5, 1, sender);
        delivered.put("send_pic", "http://pic3.example/upfiles/send_j15.jpg");

        MainTabActivity main = loginAs(manager);
        MyShopOrderListActivity orders = orders(main, R.id.tv_function1, 2);
        // The second row's freight (the discount left blank), changed from its detail: back on the list that row follows, the
        // first stays.
        row(listOf(orders), 1).performClick();
        MyShopOrderDetailActivity detail = follow(orders, MyShopOrderDetailActivity.class);
        waitUntil("order detail", () -> detail.findViewById(R.id.scrcoll_R1).getVisibility() == View.VISIBLE);
        click(detail, R.id.bt_update);
        MyShopOrderPriceActivity repriced = follow(detail, MyShopOrderPriceActivity.class);
        // The offer stored as 0 is shown as an empty field, not as 0.
        assertEquals("", text(repriced, R.id.et_offer));
        type(repriced, R.id.et_freight, "15");
        click(repriced, R.id.bt_submit);
        waitUntil("price saved", repriced::isFinishing);
        // Only freight was typed, so the earlier order's total becomes 600 + 15 = 615 while its
        // offer stays 0.
        assertEquals(15, earlier.getDouble("freight"), 0);
        // Finishing the detail brings the list back to the front, and shownAgain lets it refresh
        // before rows are read again.
        detail.finish();
        shownAgain(orders);
        assertEquals("客户:张老板", textIn(row(listOf(orders), 0), R.id.tv_customer));
        assertTrue(textIn(row(listOf(orders), 1), R.id.tv_orderinfo).contains("总金额￥615.0"));

        View row = row(listOf(orders), 0);
        assertEquals("修改价格", ((Button) row.findViewById(R.id.bt_update)).getText().toString());
        tapIn(row, R.id.bt_update);
        MyShopOrderPriceActivity price = follow(orders, MyShopOrderPriceActivity.class);
        type(price, R.id.et_offer, "-10.5");
        click(price, R.id.bt_submit);
        // The check happens before any request, so the toast is already the latest one and the
        // screen stays open for another try.
        assertEquals("请输入正整数或者负数", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(price, R.id.et_offer, "-100");
        type(price, R.id.et_freight, "20");
        // The pay amount is recomputed as the fields change: 1000 - 100 + 20 = 920.
        assertEquals("￥920.0", text(price, R.id.tv_payAmount));
        click(price, R.id.bt_submit);
        waitUntil("price saved", price::isFinishing);
        // Both the offer and the freight must reach the server as typed, and the list row then
        // shows the new total.
        assertEquals(-100, waiting.getDouble("offer"), 0);
        assertEquals(20, waiting.getDouble("freight"), 0);
        shownAgain(orders);
        assertTrue(textIn(row(listOf(orders), 0), R.id.tv_orderinfo).contains("总金额￥920.0"));

        // The delivery person, picked from the shop's delivery staff.
        row = row(listOf(orders), 0);
        // Before any delivery person is chosen the row's add button reads choose, not add.
        assertEquals("选择派送员", ((Button) row.findViewById(R.id.bt_add)).getText().toString());
        tapIn(row, R.id.bt_add);
        MyYgListActivity staff = follow(orders, MyYgListActivity.class);
        // The staff list shows only the shop's delivery staff, so the seller and the manager are
        // left out and one row remains.
        waitUntil("delivery staff", () -> rows(listOf(staff)) == 1);
        View person = row(listOf(staff), 0);
        assertEquals("j15周派送", textIn(person, R.id.tv_customer));
        assertEquals("派送员", textIn(person, R.id.tv_flag));
        tapIn(person, R.id.bt_update);
        // Two dialogs come in turn: the confirmation, then the success message, after which the
        // staff screen finishes itself.
        confirm("确定把该订单派送给该派送员");
        confirm("指定派送员成功");
        assertTrue(staff.isFinishing());
        assertEquals(sender.getInt("id"), waiting.getInt("send_uid"));
        // The staff screen's intent is handed back to the list as its activity result, which is
        // what makes the row refresh without reopening the list.
        deliverResult(orders, staff.getIntent(), staff);
        row = row(listOf(orders), 0);
        assertEquals("等待买家确认收货", textIn(row, R.id.tv_flag));
        assertTrue(textIn(row, R.id.tv_orderinfo).endsWith("送货状态:派送中"));
        // Once a delivery person is set the order is delivering, so the row offers no add button
        // any more.
        assertEquals(View.GONE, row.findViewById(R.id.bt_add).getVisibility());

        // The delivered order (its delivery note uploaded) is reviewed.
        orders.finish();
        // The all cell lists all three orders, including the delivered one that the waiting filter
        // left out.
        orders = orders(main, R.id.line_bigfunction, 3);
        row = rowWith(listOf(orders), R.id.tv_customer, "何采购");
        assertEquals("审核订单", ((Button) row.findViewById(R.id.bt_update)).getText().toString());
        tapIn(row, R.id.bt_update);
        MyShopOrderTaskCheckActivity check = follow(orders, MyShopOrderTaskCheckActivity.class);
        waitUntil("delivery note", () -> check.findViewById(R.id.scrcoll_R1).getVisibility() == View.VISIBLE);
        assertEquals("业务员:j15刘业务", text(check, R.id.tv_sale));
        assertTrue(text(check, R.id.tv_orderinfo).contains("上海市徐汇区漕溪北路88号"));
        click(check, R.id.bt_submit);
        // Submitting with neither radio chosen is refused locally by a toast, before any
        // confirmation dialog opens.
        assertEquals("请选择审核情况", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(check, R.id.radio2_success);
        click(check, R.id.bt_submit);
        confirm("您确认审核通过该订单");
        SucessActivity done = waitForStart(check, SucessActivity.class);
        assertEquals("该订单已通过您的审核", done.getIntent().getStringExtra(SucessActivity.infoExtra));
        // An approved note moves send_flag to 2 and the order's flag to 8, which the list then
        // shows as a successful trade.
        assertEquals(2, delivered.getInt("send_flag"));
        assertEquals(8, delivered.getInt("flag"));
        shownAgain(orders);
        assertEquals("交易成功", textIn(rowWith(listOf(orders), R.id.tv_customer, "何采购"), R.id.tv_flag));
    }

    /** Takes a photo in the picture picker the screen opened: the camera writes a JPEG where it was asked to and answers OK. */
    static DialogPicSelectActivity takePhoto(Activity screen) throws Exception {
        // The picker is expected to start the camera for a result; both queues are checked, which
        // also drains the plain started queue, so later reads of it see only what comes after.
        DialogPicSelectActivity picker = follow(screen, DialogPicSelectActivity.class);
        click(picker, R.id.bt_camera);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(camera, shadowOf(picker).getNextStartedActivity());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is stood in for: a JPEG is written at the output path the picker asked for,
        // and RESULT_OK comes with null data, as a camera that was given EXTRA_OUTPUT answers.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()));
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        // Idling the main looper runs the picker's result handling, which must record the output
        // path as the application's photoPath.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(output.getPath(), ((SonhooApplication) RuntimeEnvironment.getApplication()).photoPath);
        return picker;
    }

    /** The delivery person's tasks page by page, and the photo of a delivery note (none taken: refused) uploaded for one. */
    @Test
    public void deliveryTasksArePagedAndANoteIsPhotographedAndUploaded() throws Exception {
        // Twenty delivering orders plus one already approved, all assigned to the same delivery
        // person, so the task list holds 21 rows across two pages.
        JSONObject manager = user("j15王经理", 3, null);
        JSONObject seller = user("j15刘业务", 0, manager);
        JSONObject sender = user("j15周派送", 1, manager);
        for (int i = 0; i < 20; i++) {
            order(manager, seller, "客户" + i, 100 + i, 5, 3, sender);
        }
        JSONObject done = order(manager, seller, "孙主任", 300, 8, 2, sender);
        // The order of customer 7 is fetched from the store by buyer and delivery person; it lies
        // in the middle of the first page.
        JSONObject task = server.store.first("o2o_orders", o -> o.optString("buyer").equals("客户7") && o.optInt("send_uid") == sender.optInt("id"));

        MainTabActivity main = loginAs(sender);
        // A new avatar first: its photo is not the delivery note's.
        tapView(myShop(main), R.id.relative_card);
        MyShopUserinfoActivity profile = follow(main, MyShopUserinfoActivity.class);
        click(profile, R.id.imageView);
        takePhoto(profile);
        // The wait ends once the saved profile's create time is no longer empty; only then is the
        // avatar upload finished and the last photoPath the avatar's.
        waitUntil("avatar saved", () -> !((SonhooApplication) profile.getApplication()).getUserInfo().getCreateTime().isEmpty());
        profile.finish();
        tap(myShop(main), 1, R.id.line_bigfunction);
        MyShopOrderTaskListActivity tasks = follow(main, MyShopOrderTaskListActivity.class);
        waitUntil("first page", () -> rows(listOf(tasks)) == 20);
        assertEquals(View.VISIBLE, tasks.moreButton.getVisibility());
        tasks.moreButton.performClick();
        waitUntil("second page", () -> rows(listOf(tasks)) == 21);
        assertEquals(View.GONE, tasks.moreButton.getVisibility());
        // The approved order is found by its order number; its status reads as approved and its
        // row has no button left.
        View finished = rowWith(listOf(tasks), R.id.tv_orderinfo, done.getString("orderno"));
        assertEquals("送货通过审核", textIn(finished, R.id.tv_flag));
        assertEquals(View.GONE, finished.findViewById(R.id.bt_update).getVisibility());

        View row = rowWith(listOf(tasks), R.id.tv_orderinfo, task.getString("orderno"));
        assertEquals("派送中", textIn(row, R.id.tv_flag));
        assertEquals("拍照送货单", ((Button) row.findViewById(R.id.bt_update)).getText().toString());
        tapIn(row, R.id.bt_update);
        MyShopOrderTaskActivity note = follow(tasks, MyShopOrderTaskActivity.class);
        assertTrue(text(note, R.id.tv_orderinfo).contains(task.getString("orderno")));
        click(note, R.id.bt_submit);
        // Submitting without a photo is refused with a toast before any upload starts.
        assertEquals("请拍照送货单", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The title's right button opens the picture picker, which finishes itself after taking
        // the photo.
        titleRight(note);
        assertTrue(takePhoto(note).isFinishing());
        shownAgain(note);
        click(note, R.id.bt_submit);
        SucessActivity success = waitForStart(note, SucessActivity.class);
        assertEquals("送货单上传成功", success.getIntent().getStringExtra(SucessActivity.infoExtra));
        // The upload moves send_flag from 3 to 1.
        assertEquals(1, task.getInt("send_flag"));
        assertTrue(task.getString("send_pic"), server.store.file(task.getString("send_pic").replaceFirst("^https?://[^/]+", "")) != null);
        note.finish();
        shownAgain(tasks);
        row = rowWith(listOf(tasks), R.id.tv_orderinfo, task.getString("orderno"));
        assertEquals("已经送货", textIn(row, R.id.tv_flag));
        // Only the uploaded task's row changes; every other row keeps its earlier status, so
        // exactly one row reads as delivered.
        assertEquals(1, java.util.Collections.frequency(texts(listOf(tasks), R.id.tv_flag), "已经送货"));
    }

    /** Waits until the screen has started one of that type (after a reply), then opens it. */
    static <T extends Activity> T waitForStart(Activity from, Class<T> type) {
        // A one-slot array holds the intent because the lambda can only capture an effectively
        // final variable; each poll takes the next started intent off Robolectric's queue.
        Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // An intent without a component, such as an implicit one, fails here with the intent in
        // the message.
        assertNotNull("started: " + next[0], next[0].getComponent());
        // Whatever the intent names, it is started as the given type, so callers must pass the
        // screen they expect the reply to open.
        return start(type, next[0]);
    }

    static JSONObject product(JSONObject shop, String name, double price) throws Exception {
        // The product belongs to the shop through uid and has 10 in stock; its item number is J15-
        // plus its name, which the product list shows.
        return server.store.insert("products", new JSONObject().put("uid", shop.getInt("id")).put("productname", name).put("price", price)
                .put("picture", "http://pic3.example/upfiles/j15.jpg").put("norm", "台").put("item_no", "J15-" + name).put("total_num", 10)
                .put("sales", 0).put("content", "").put("addtime", "2026-12-01 10:00:00"));
    }

    /** The cart's rows of products: the groups (one per supplier) and their inner lists. */
    static List<View> cartRows(O2OCartListActivity cart) {
        // Each group row holds its own inner ListView, and every inner row is built fresh from its
        // adapter, so views fetched before a change are stale: read the rows again after acting.
        List<View> rows = new ArrayList<>();
        ListView groups = listOf(cart);
        for (int g = 0; g < rows(groups); g++) {
            ListView inner = (ListView) row(groups, g).findViewById(R.id.listview);
            for (int i = 0; i < inner.getAdapter().getCount(); i++) {
                rows.add(inner.getAdapter().getView(i, null, inner));
            }
        }
        return rows;
    }

    /**
     * Matches the product name exactly, unlike rowWith, and returns the first match found by
     * cartRows.
     */
    static View cartRow(O2OCartListActivity cart, String name) {
        for (View row : cartRows(cart)) {
            if (textIn(row, R.id.tv_productname).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no cart row " + name);
    }

    /** The shop's products on the main screen (订购 with none chosen is refused), the order cart's quantity and delete, and the order for a customer. */
    @Test
    public void salesmanOrdersTheShopsProductsForACustomer() throws Exception {
        // Three products in the seller's shop and one in another shop, which the product list must
        // leave out; the customer belongs to the seller and has one delivery address.
        JSONObject manager = user("j15王经理", 3, null);
        JSONObject seller = user("j15刘业务", 0, manager);
        JSONObject pump = product(manager, "j15离心泵", 1200);
        JSONObject valve = product(manager, "j15球阀", 80);
        JSONObject motor = product(manager, "j15电机", 500);
        product(user("j15别家", 3, null), "j15别家产品", 1);
        JSONObject customer = server.store.insert("customers", new JSONObject().put("uid", seller.getInt("id")).put("name", "j15张老板")
                .put("qymc", "").put("picture", "").put("address", "上海市徐汇区").put("mobile", "13900000077").put("email", "").put("fax", "")
                .put("remaks", "").put("type", 1).put("sortid", 1).put("longitude", "").put("latitude", "").put("locaddress", "")
                .put("addtime", "2026-12-01 09:00:00"));
        server.store.insert("customer_addresses", new JSONObject().put("uid", seller.getInt("id")).put("cid", customer.getInt("id"))
                .put("name", "仓库王师傅").put("province", "上海市").put("city", "上海市").put("area", "闵行区").put("address", "沪闵路6000号")
                .put("phone", "").put("mobile", "13900000078"));

        MainTabActivity main = loginAs(seller);
        Fragment shopProducts = menu(main, 1, 0, 9);
        ListView products = listOf(shopProducts);
        // Only the shop's own three products load; the other shop's product must not appear.
        waitUntil("the shop's products", () -> rows(products) == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(textIn(row(products, i), R.id.checkBox_product));
        }
        // The rows come newest first, the reverse of the insert order.
        assertEquals(java.util.Arrays.asList("j15电机", "j15球阀", "j15离心泵"), names);
        assertEquals("￥80.0", textIn(row(products, 1), R.id.tv_price));
        assertEquals("货号:J15-j15球阀\n规格:台", textIn(row(products, 1), R.id.tv_num));
        TitleView title = (TitleView) in(shopProducts, R.id.title);
        title.getBt_right().performClick();
        // 订购 with nothing checked is refused by a toast and no screen opens.
        assertEquals("请选择您要订货的产品", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) row(products, 0).findViewById(R.id.checkBox_product)).setChecked(true);
        ((android.widget.CheckBox) row(products, 2).findViewById(R.id.checkBox_product)).setChecked(true);
        title.getBt_right().performClick();
        Intent ordered = started(main, MyShopOrderToActivity.class);
        // Checking rows 0 and 2 picks the motor and the pump, so exactly two products go to the
        // order screen.
        assertEquals(2, ordered.getParcelableArrayListExtra("cart_to_order").size());

        // The order cart (type 1): a quantity changed, one line deleted, the rest ordered.
        for (JSONObject p : new JSONObject[] {pump, valve, motor}) {
            // Each cart line has quantity 2 and type 1, the order cart this test opens.
            server.store.insert("carts", new JSONObject().put("uid", seller.getInt("id")).put("product_id", p.getInt("id"))
                    .put("quantity", 2).put("type", 1).put("addtime", "2026-12-14 08:30:00"));
        }
        tapView(myShop(main), R.id.line_carto2o);
        O2OCartListActivity cart = follow(main, O2OCartListActivity.class);
        waitUntil("cart", () -> cartRows(cart).size() == 3);
        tapIn(cartRow(cart, "j15球阀"), R.id.tv_num);
        android.app.AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        // Two taps on add raise the valve's quantity from 2 to 4, and the positive button saves
        // it.
        numbers.findViewById(R.id.imagebt_add).performClick();
        numbers.findViewById(R.id.imagebt_add).performClick();
        tap(numbers.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("4", textIn(cartRow(cart, "j15球阀"), R.id.tv_num));
        // Deleting the motor line leaves two rows both on screen and in the store.
        cartRow(cart, "j15电机").findViewById(R.id.imageView_delete).performClick();
        waitForToast("删除成功");
        assertEquals(2, cartRows(cart).size());
        assertEquals(2, server.store.where("carts", c -> c.optInt("uid") == seller.optInt("id")).size());
        click(cart, R.id.checkBoxAll);
        // With all lines checked the sum is 1200 × 2 + 80 × 4 = 2720.
        assertEquals("￥2720.0", text(cart, R.id.tv_amount));
        click(cart, R.id.bt_submit);
        MyShopOrderToActivity order = follow(cart, MyShopOrderToActivity.class);
        ListView lines = listOf(order);
        assertEquals(2, rows(lines));
        click(order, R.id.bt_affirm);
        // Confirming before a customer is chosen is refused with a toast.
        assertEquals("请选择客户", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        click(order, R.id.relative_Address);
        MyCustomerMlistActivity pick = follow(order, MyCustomerMlistActivity.class);
        waitUntil("my customers", () -> rows(listOf(pick)) == 1);
        View who = row(listOf(pick), 0);
        // ListView positions count the header views, so the first data row sits at
        // getHeaderViewsCount().
        listOf(pick).performItemClick(who, listOf(pick).getHeaderViewsCount(), 0);
        // Idling lets the item click start the address screen before follow looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        MyCustomerAddressListActivity addresses = follow(pick, MyCustomerAddressListActivity.class);
        waitUntil("addresses", () -> rows(listOf(addresses)) == 1);
        tap(row(listOf(addresses), 0));
        // Picking the address is expected to give the customer screen its result intent, which is
        // then handed back to the order screen as the customer screen's result.
        deliverResult(order, pick.getIntent(), pick);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The address reply must not leave a progress dialog on screen.
        assertTrue("no progress dialog left", shown == null || !shown.isShowing());
        assertTrue(text(order, R.id.tv_address), text(order, R.id.tv_address).startsWith("客户:j15张老板\t\n收货人:仓库王师傅\t13900000078"));
        type(order, R.id.et_content, "请上午送货");
        click(order, R.id.bt_affirm);
        SucessActivity result = waitForStart(order, SucessActivity.class);
        JSONObject placed = server.store.first("o2o_orders", o -> o.optInt("sell_uid") == seller.optInt("id"));
        assertNotNull(placed);
        assertTrue(result.getIntent().getStringExtra(SucessActivity.infoExtra),
                result.getIntent().getStringExtra(SucessActivity.infoExtra).startsWith("订单编号:" + placed.getString("orderno")));
        // The placed order keeps the changed quantity: 1200 × 2 + 80 × 4 = 2720, and its county
        // comes from the address's area.
        assertEquals(1200 * 2 + 80 * 4, placed.getDouble("amount"), 0.001);
        assertEquals("闵行区", placed.getString("county"));
        assertEquals("请上午送货", placed.getString("content"));
        // Placing the order empties the seller's cart in the store.
        assertEquals(0, server.store.where("carts", c -> c.optInt("uid") == seller.optInt("id")).size());
    }
    /** My income (the totals of the user info), its orders page by page with a long order folded, and the withdrawal screen. */
    @Test
    public void incomeIsSummedListedAndWithdrawn() throws Exception {
        // Twenty settled incomes of 3.0 each, plus one unsettled income of 38.4 on an order with
        // three product lines.
        JSONObject manager = user("j15王经理", 3, null);
        JSONObject seller = user("j15刘业务", 0, manager);
        seller.put("money", 38.4).put("o2o_amount", 1318.4);
        for (int i = 0; i < 20; i++) {
            JSONObject o = order(manager, seller, "客户" + i, 100 + i, 8, 2, null);
            server.store.insert("o2o_incomes", new JSONObject().put("uid", seller.getInt("id")).put("orderno", o.getString("orderno"))
                    .put("income", 3.0).put("sell_flag", 1).put("addtime", "2026-11-0" + (1 + i % 9) + " 17:00:00"));
        }
        JSONObject big = order(manager, seller, "张老板", 1280.5, 8, 2, null);
        big.getJSONArray("products").put(new JSONObject().put("product_id", 201).put("productname", "数控车床").put("picture", "")
                .put("price", 68000.0).put("quantity", 1)).put(new JSONObject().put("product_id", 202).put("productname", "球阀")
                .put("picture", "").put("price", 80.0).put("quantity", 5));
        server.store.insert("o2o_incomes", new JSONObject().put("uid", seller.getInt("id")).put("orderno", big.getString("orderno"))
                .put("income", 38.4).put("sell_flag", 0).put("addtime", "2026-12-15 17:00:00"));

        MainTabActivity main = loginAs(seller);
        tapView(myShop(main), R.id.line_mymoney);
        MyMoneyActivity money = follow(main, MyMoneyActivity.class);
        // Both figures come from the user's own money and o2o_amount fields, not from summing the
        // income rows.
        assertEquals("1318.4", text(money, R.id.tv_sumMoney));
        assertEquals("38.4", text(money, R.id.tv_money));

        click(money, R.id.tv_symx);
        MyMoneyOrderListActivity incomes = follow(money, MyMoneyOrderListActivity.class);
        waitUntil("first page", () -> rows(listOf(incomes)) == 20);
        View first = row(listOf(incomes), 0);
        assertEquals("订单号:" + big.getString("orderno"), textIn(first, R.id.tv_orderno));
        assertEquals("待结算", textIn(first, R.id.tv_flag));
        // Three counts product lines, not pieces: the lines have quantities 1, 1 and 5.
        assertEquals("共3件商品\t\t总收益 ￥38.4 ", textIn(first, R.id.tv_money));
        assertEquals("显示其余1件", textIn(first, R.id.tv_more));
        // A long order shows only its first two lines; the more text says how many are hidden, 3 -
        // 2 = 1.
        assertEquals(2, ((ListView) first.findViewById(R.id.listview_product)).getAdapter().getCount());
        first.findViewById(R.id.tv_more).performClick();
        // The row is rebuilt after the click, so it is read again to see the unfolded state with
        // all 3 lines.
        first = row(listOf(incomes), 0);
        assertEquals("隐藏部分商品", textIn(first, R.id.tv_more));
        assertEquals(3, ((ListView) first.findViewById(R.id.listview_product)).getAdapter().getCount());
        assertEquals("已结算", textIn(row(listOf(incomes), 1), R.id.tv_flag));
        assertEquals(View.VISIBLE, incomes.moreButton.getVisibility());
        incomes.moreButton.performClick();
        // Twenty-one incomes: 20 on the first page, and the last one after the more button.
        waitUntil("second page", () -> rows(listOf(incomes)) == 21);
        assertEquals(View.GONE, incomes.moreButton.getVisibility());
        incomes.finish();

        click(money, R.id.bt_submit);
        MyMoneyTxActivity withdraw = follow(money, MyMoneyTxActivity.class);
        // The withdrawal screen is only checked for its title.
        assertEquals("保贝下载", textIn(withdraw.findViewById(R.id.title), R.id.tv_title));
    }
    /** A salesman's list has no delivery-person button; a price leaving a negative pay amount is refused, and so are a price change and
     *  a delivery person for orders another person moved on meanwhile (the server's reason is shown, the screen stays). */
    @Test
    public void priceAndDeliveryPersonAreRefusedWhenTheOrderMovedOn() throws Exception {
        JSONObject manager = user("j15王经理", 3, null);
        JSONObject seller = user("j15刘业务", 0, manager);
        JSONObject sender = user("j15周派送", 1, manager);
        JSONObject order = order(manager, seller, "张老板", 1000, 3, 0, null);

        MainTabActivity main = loginAs(seller);
        MyShopOrderListActivity orders = orders(main, R.id.line_bigfunction, 1);
        View row = row(listOf(orders), 0);
        // For a salesman the row has no delivery-person button, though the price button still
        // works.
        assertEquals(View.GONE, row.findViewById(R.id.bt_add).getVisibility());
        tapIn(row, R.id.bt_update);
        MyShopOrderPriceActivity price = follow(orders, MyShopOrderPriceActivity.class);
        type(price, R.id.et_offer, "-1500");
        // The pay amount may go below zero while typing: 1000 - 1500 = -500.
        assertEquals("￥-500.0", text(price, R.id.tv_payAmount));
        click(price, R.id.bt_submit);
        assertEquals("请输入实付款不能小于0，涨价/优惠重新输入", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The order is moved to delivering straight in the store, as if someone else had sent it,
        // while the price screen stays open.
        order.put("flag", 5).put("send_flag", 3).put("send_uid", sender.getInt("id")).put("send_username", sender.getString("name"));
        enterAndExpectToast(price, R.id.et_offer, "-100", R.id.bt_submit, "该订单已经派送，不能修改价格");
        assertTrue(!price.isFinishing());
        // The server refused, so the offer keeps its stored 0 and the screen stays open.
        assertEquals(0, order.getDouble("offer"), 0);

        JSONObject other = order(manager, seller, "何采购", 500, 3, 0, null);
        main = loginAs(manager);
        // The first order is delivering now, so the waiting cell lists only the new one.
        MyShopOrderListActivity managed = orders(main, R.id.tv_function1, 1);
        tapIn(row(listOf(managed), 0), R.id.bt_add);
        MyYgListActivity staff = follow(managed, MyYgListActivity.class);
        waitUntil("delivery staff", () -> rows(listOf(staff)) == 1);
        // The order moves on only after the staff list loaded and before the choice is confirmed,
        // so the refusal must come from the server.
        other.put("flag", 5).put("send_flag", 1).put("send_uid", sender.getInt("id"));
        tapIn(row(listOf(staff), 0), R.id.bt_update);
        confirm("确定把该订单派送给该派送员");
        waitForToast("该订单已经送货，不能再指定派送员");
        assertTrue(!staff.isFinishing());
    }

    /** A refused delivery note (审核 不通过) goes back to the delivery person, who photographs it again from the order's detail. */
    @Test
    public void refusedDeliveryNoteIsTakenAgainFromTheDetail() throws Exception {
        // The order is delivering and its note was already uploaded, so it waits for review.
        JSONObject manager = user("j15王经理", 3, null);
        JSONObject seller = user("j15刘业务", 0, manager);
        JSONObject sender = user("j15周派送", 1, manager);
        JSONObject order = order(manager, seller, "张老板", 800, 5, 1, sender);
        order.put("send_pic", "http://pic3.example/upfiles/send_j15.jpg");

        MainTabActivity main = loginAs(manager);
        MyShopOrderListActivity orders = orders(main, R.id.line_bigfunction, 1);
        tapIn(row(listOf(orders), 0), R.id.bt_update);
        MyShopOrderTaskCheckActivity check = follow(orders, MyShopOrderTaskCheckActivity.class);
        waitUntil("delivery note", () -> check.findViewById(R.id.scrcoll_R1).getVisibility() == View.VISIBLE);
        click(check, R.id.radio_1_fail);
        click(check, R.id.bt_submit);
        confirm("您确认拒绝通过该订单");
        SucessActivity refused = waitForStart(check, SucessActivity.class);
        assertEquals("该订单没有通过您的审核", refused.getIntent().getStringExtra(SucessActivity.infoExtra));
        // A refused note sets send_flag to -1 while the order's flag stays 5, still delivering.
        assertEquals(-1, order.getInt("send_flag"));
        assertEquals(5, order.getInt("flag"));

        main = loginAs(sender);
        tap(myShop(main), 1, R.id.line_bigfunction);
        MyShopOrderTaskListActivity tasks = follow(main, MyShopOrderTaskListActivity.class);
        waitUntil("tasks", () -> rows(listOf(tasks)) == 1);
        click(tasks, R.id.line_orderflag);
        popup(R.id.tv_wait_refund);
        // The row count is 1 both before and after filtering, so the wait also checks the status
        // text to know the filtered list has loaded.
        waitUntil("refused notes", () -> rows(listOf(tasks)) == 1 && "送货未通过审核".equals(texts(listOf(tasks), R.id.tv_flag).get(0)));
        row(listOf(tasks), 0).performClick();
        MyShopOrderDetailActivity detail = follow(tasks, MyShopOrderDetailActivity.class);
        assertTrue(text(detail, R.id.tv_orderinfo).contains("送货未通过审核"));
        // The detail offers retaking the note only while the note stands refused.
        assertEquals("拍照送货单", text(detail, R.id.bt_update));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_update).getVisibility());
        click(detail, R.id.bt_update);
        MyShopOrderTaskActivity note = follow(detail, MyShopOrderTaskActivity.class);
        titleRight(note);
        assertTrue(takePhoto(note).isFinishing());
        shownAgain(note);
        click(note, R.id.bt_submit);
        waitForStart(note, SucessActivity.class);
        // The new note moves send_flag from -1 back to 1, delivered and waiting for review.
        assertEquals(1, order.getInt("send_flag"));
        note.finish();
        shownAgain(detail);
        assertTrue(text(detail, R.id.tv_orderinfo).contains("已经送货"));
        // After returning, the detail refreshes its status and hides the retake button.
        assertEquals(View.GONE, detail.findViewById(R.id.bt_update).getVisibility());
        detail.finish();
        shownAgain(tasks);
        // The task list shows the changed status once it is shown again.
        assertEquals("已经送货", texts(listOf(tasks), R.id.tv_flag).get(0));
    }
}
