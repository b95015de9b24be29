package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.calletra.mobile.sonhoo.CartJobsTest.Input;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooAddressAddActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooAddressListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooAddressUpdateActivity;
import com.calletra.mobile.sonhoo.model.Credentials;
import com.calletra.mobile.sonhoo.model.Order;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Confirming an order (address, freight, options, checks), delivery addresses, paying with the
 * UnionPay stand-in (always "not paid") and the pages after a payment.
 */
public class OrderPaymentJobsTest extends AppTest {

    /** The buyer's default address in 浙江省 (the Hangzhou shop delivers free there, the Shanghai one charges freight). */
    static JSONObject homeAddress(Input in) throws Exception {
        return CartJobsTest.address(in.buyer, "李买家", "浙江省", "杭州市", "西湖区", "文三路20号", "310012", "13900000010", 1);
    }

    /** From the main screen's cart tab, all products to the order confirmation, its address and freight loaded. */
    static Cart_OrderActivity confirmAll(MainTabActivity main) {
        Fragment tab = menu(main, 5);
        ListView groups = listOf(tab);
        waitUntil("the cart tab", () -> rows(groups) == 2);
        tapView(tab, R.id.checkBoxAll);
        tapView(tab, R.id.bt_submit);
        return follow(main, Cart_OrderActivity.class);
    }

    static void waitForFreight(Cart_OrderActivity order, String freight) {
        waitUntil("freight " + freight, () -> text(order, R.id.tv_freight).equals(freight));
    }

    static List<JSONObject> orders(JSONObject buyer) {
        return server.store.where("orders", o -> o.optInt("uid") == buyer.optInt("id"));
    }

    static JSONObject orderOf(JSONObject buyer, JSONObject shop) {
        return server.store.first("orders", o -> o.optInt("uid") == buyer.optInt("id") && o.optInt("seller_uid") == shop.optInt("uid"));
    }

    /** Places the whole cart with the default options and follows 下单成功 to the payment screen. */
    static UnionpayActivity placeOrder(Input in) throws Exception {
        homeAddress(in);
        Cart_OrderActivity order = confirmAll(in.login());
        waitForFreight(order, "￥30.0");
        click(order, R.id.bt_affirm);
        waitUntil("the order", () -> shadowOfDialog() && dialogMessage().equals("下单成功"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        return follow(order, UnionpayActivity.class);
    }

    static boolean shadowOfDialog() {
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null;
    }

    static void waitForTip(UnionpayActivity pay) {
        waitUntil("the payment request", () -> !pay.tip.equals(""));
    }

    // The order screen shows the default address, the freight to it, the goods and pay amounts; quantity, delivery
    // time, pay type and remark go out with the order (one per shop); online pay leads on to the payment screen.
    @Test
    public void confirmOrderWithAddressFreightAndOptions() throws Exception {
        Input in = new Input();
        homeAddress(in);
        Cart_OrderActivity order = confirmAll(in.login());
        waitForFreight(order, "￥30.0");
        assertEquals("李买家\t13900000010\n浙江省杭州市西湖区\n文三路20号", text(order, R.id.tv_address));
        assertEquals("310012", pref("set_postcode"));
        assertEquals("￥635.0", text(order, R.id.tv_sum));
        assertEquals("￥665.0", text(order, R.id.tv_payAmount));
        ListView items = listOf(order);
        assertEquals(3, rows(items));

        // One more shirt and one more wire (freight 10 a piece): the freight is asked again; delivery on holidays;
        // online pay (the default); a remark.
        int shirt = -1, wire = -1;
        for (int i = 0; i < rows(items); i++) {
            if (textIn(row(items, i), R.id.tv_productname).equals("商务衬衫")) {
                shirt = i;
            } else if (textIn(row(items, i), R.id.tv_productname).equals("铜芯电线")) {
                wire = i;
            }
        }
        tapIn(row(items, shirt), R.id.imagebt_add);
        assertEquals("2", textIn(row(items, shirt), R.id.et_cartnum));
        assertEquals("￥258.0", textIn(row(items, shirt), R.id.tv_amount));
        assertEquals("￥764.0", text(order, R.id.tv_sum));
        waitUntil("pay amount 794", () -> text(order, R.id.tv_payAmount).equals("￥794.0"));
        tapIn(row(items, wire), R.id.imagebt_add);
        assertEquals("￥953.0", text(order, R.id.tv_sum));
        waitForFreight(order, "￥40.0");
        assertEquals("￥993.0", text(order, R.id.tv_payAmount));
        click(order, R.id.radio_holiday);
        type(order, R.id.et_content, "请周末送货");
        click(order, R.id.bt_affirm);
        waitUntil("the order", () -> shadowOfDialog() && dialogMessage().equals("下单成功"));

        assertEquals(2, orders(in.buyer).size());
        JSONObject shanghai = orderOf(in.buyer, in.shanghai), hangzhou = orderOf(in.buyer, in.hangzhou);
        assertEquals(695.0, shanghai.getDouble("amount"), 0.001);
        assertEquals(40.0, shanghai.getDouble("freight"), 0.001);
        assertEquals(258.0, hangzhou.getDouble("amount"), 0.001);
        assertEquals(2, hangzhou.getJSONArray("products").getJSONObject(0).getInt("quantity"));
        for (JSONObject placed : orders(in.buyer)) {
            assertEquals(2, placed.getInt("flag"));
            assertEquals(2, placed.getInt("delivery"));
            assertEquals("1", placed.getString("pay_type"));
            assertEquals("请周末送货", placed.getString("content"));
            assertEquals("文三路20号", placed.getString("address"));
        }
        assertTrue(in.cartRows().isEmpty());
        assertEquals(0, rows(items));

        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(order.isFinishing());
        Intent payment = shadowOf(order).getNextStartedActivity();
        assertEquals(UnionpayActivity.class.getName(), payment.getComponent().getClassName());
        Order toPay = payment.getParcelableExtra("Order");
        assertEquals(shanghai.getString("orderno") + "," + hangzhou.getString("orderno"), toPay.getOrderId());
        assertEquals(953.0, toPay.getTotalPrice(), 0.001);
        assertEquals(40.0, toPay.getFreight(), 0.001);
        assertEquals(993.0, toPay.getPayAmount(), 0.001);
        assertEquals(0, toPay.getQuantity());
    }

    // The address list pages by 20; one is picked for the order (address and freight follow); from 地址管理
    // an address is added (after a refused phone number), edited and deleted.
    @Test
    public void deliveryAddressesListPickAddEditDelete() throws Exception {
        Input in = new Input();
        homeAddress(in);
        for (int i = 1; i <= 19; i++) {
            CartJobsTest.address(in.buyer, "收货人" + i, "浙江省", "宁波市", "海曙区", "中山路" + i + "号", "315000", "13900000011", 0);
        }
        JSONObject office = CartJobsTest.address(in.buyer, "王办公", "上海市", "上海市", "黄浦区", "人民大道200号", "200003", "13900000012", 0);
        Cart_OrderActivity order = confirmAll(in.login());
        waitForFreight(order, "￥30.0");

        click(order, R.id.relative_Address);
        Intent pick = shadowOf(order).peekNextStartedActivityForResult().intent;
        SonhooAddressListActivity picker = follow(order, SonhooAddressListActivity.class);
        ListView addresses = listOf(picker);
        waitUntil("page 1", () -> rows(addresses) == 20);
        assertEquals("李买家", textIn(row(addresses, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, row(addresses, 0).findViewById(R.id.tv_default).getVisibility());
        assertEquals(View.GONE, row(addresses, 1).findViewById(R.id.tv_default).getVisibility());
        tap(picker.moreButton);
        waitUntil("page 2", () -> rows(addresses) == 21);
        assertEquals(View.GONE, picker.moreButton.getVisibility());
        assertEquals("上海市上海市黄浦区", textIn(row(addresses, 20), R.id.tv_address));
        tap(row(addresses, 20));
        assertTrue(picker.isFinishing());
        deliverResult(order, pick, picker);
        assertEquals("王办公\t13900000012\n上海市上海市黄浦区\n人民大道200号", text(order, R.id.tv_address));
        waitForFreight(order, "￥6.0");
        assertEquals("￥641.0", text(order, R.id.tv_payAmount));

        // 地址管理 (the picker's bottom button): add, with a phone number that is neither mobile nor landline first.
        click(order, R.id.relative_Address);
        picker = follow(order, SonhooAddressListActivity.class);
        click(picker, R.id.bt_submit);
        SonhooAddressListActivity manager = follow(picker, SonhooAddressListActivity.class);
        ListView managed = listOf(manager);
        waitUntil("the managed list", () -> rows(managed) == 20);
        click(manager, R.id.bt_submit);
        Intent add = shadowOf(manager).peekNextStartedActivityForResult().intent;
        SonhooAddressAddActivity form = follow(manager, SonhooAddressAddActivity.class);
        type(form, R.id.et_name, "赵仓库");
        type(form, R.id.et_phone, "12345");
        type(form, R.id.et_address, "滨江路8号");
        enterAndCheckToast(form, R.id.et_postcode, "310051", R.id.bt_submit, "联系电话不规范");
        type(form, R.id.et_phone, "13900000013");
        choose(form, R.id.sp_province, "浙江省");
        choose(form, R.id.sp_city, "杭州市");
        choose(form, R.id.sp_area, "滨江区");
        click(form, R.id.bt_submit);
        waitUntil("添加成功", () -> shadowOfDialog() && dialogMessage().equals("添加成功"));
        JSONObject added = server.store.first("addresses", a -> a.optInt("uid") == in.buyer.optInt("id") && "赵仓库".equals(a.optString("name")));
        assertEquals("浙江省|杭州市|滨江区|滨江路8号|310051|13900000013|",
                String.join("|", added.getString("province"), added.getString("city"), added.getString("county"),
                        added.getString("address"), added.getString("post"), added.getString("mobile"), added.getString("phone")));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        deliverResult(manager, add, form);
        waitUntil("the list again", () -> rows(managed) == 20);

        // Edit the office address (row 20 after "more").
        tap(manager.moreButton);
        waitUntil("page 2 again", () -> rows(managed) == 22);
        tap(row(managed, 20));
        Intent edit = shadowOf(manager).peekNextStartedActivityForResult().intent;
        SonhooAddressUpdateActivity editor = follow(manager, SonhooAddressUpdateActivity.class);
        assertEquals("人民大道200号", text(editor, R.id.et_address));
        assertEquals("上海市", ((Credentials) ((Spinner) editor.findViewById(R.id.sp_province)).getSelectedItem()).getUsername());
        type(editor, R.id.et_address, "人民大道201号");
        click(editor, R.id.bt_submit);
        waitUntil("修改成功", () -> dialogMessage().equals("修改成功"));
        assertEquals("人民大道201号", office.getString("address"));
        assertEquals("上海市", office.getString("province"));
        assertEquals("黄浦区", office.getString("county"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        deliverResult(manager, edit, editor);
        // The list reloads from its first page, though "more" had been pressed.
        waitUntil("the list after the edit", () -> rows(managed) == 20);
        tap(manager.moreButton);
        waitUntil("page 2 after the edit", () -> rows(managed) == 22);
        assertEquals("人民大道201号", textIn(row(managed, 20), R.id.tv_addressDetail));

        // Delete it: 编辑 shows the delete buttons, which ask first.
        click(manager, R.id.bt_right);
        assertEquals(View.VISIBLE, row(managed, 20).findViewById(R.id.bt_delete).getVisibility());
        tapIn(row(managed, 20), R.id.bt_delete);
        assertEquals("确认删除该地址", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        assertEquals(21, rows(managed));
        assertNull(server.store.byId("addresses", office.getString("id")));
    }

    // The payment screen asks for the payment request, shows amount and freight; paying goes through the pay
    // method update to the UnionPay plugin, whose reply (the stand-in's: "not paid") the screen reads: the orders stay unpaid.
    @Test
    public void payOrderNotPaid() throws Exception {
        Input in = new Input();
        UnionpayActivity pay = placeOrder(in);
        waitForTip(pay);
        assertTrue(pay.tip.contains("<merchantOrderAmt>66500</merchantOrderAmt>"));
        assertEquals("已生成订单", text(pay, R.id.tv_title));
        assertEquals("￥665.0", text(pay, R.id.tv_amount));
        assertEquals("￥30.0，优惠￥0.0", text(pay, R.id.tv_feight));
        assertEquals("2", text(pay, R.id.tv_ordernum));

        click(pay, R.id.bt_submit);
        waitForToast("您没有支付成功，请继续支付");
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        for (JSONObject placed : orders(in.buyer)) {
            assertEquals(2, placed.getInt("flag"));
            assertEquals("银联手机版", placed.getString("paybank"));
        }
    }

    // The plugin's reply when paid (respCode 0000; sent here by the test to the handler the screen hands the
    // plugin, as the stand-in never says so) leads to the payment result page.
    @Test
    public void paymentResultPage() throws Exception {
        Input in = new Input();
        UnionpayActivity pay = placeOrder(in);
        waitForTip(pay);
        pay.resultHandler.sendMessage(pay.resultHandler.obtainMessage(0, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<upomp application=\"LanchPay.Rsp\"><respCode>0000</respCode></upomp>").getBytes("UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();
        Cart_Order_PayResultActivity result = follow(pay, Cart_Order_PayResultActivity.class);
        assertEquals("支付结果", text(result, R.id.tv_title));
        assertEquals("您支付成功", text(result, R.id.tv1));
        click(result, R.id.go_shopping_bt_goto);
        assertTrue(result.isFinishing());
        assertEquals(0, result.app.getCurrentTab());
    }

    // The order's address checks: none at all, one without a postcode; a landline alone is enough.
    @Test
    public void orderRefusedWithoutCompleteAddress() throws Exception {
        Input in = new Input();
        Cart_OrderActivity order = confirmAll(in.login());
        waitUntil("the address reply", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请您去选择地址或者创建新地址", text(order, R.id.tv_address));
        click(order, R.id.bt_affirm);
        assertEquals("请先填写收货地址", ShadowToast.getTextOfLatestToast());
        // Without an address no freight is asked after + (and no progress is left showing).
        tapIn(row(listOf(order), 0), R.id.imagebt_add);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        CartJobsTest.address(in.buyer, "孙无邮编", "浙江省", "杭州市", "西湖区", "文三路1号", "", "13900000014", 0);
        JSONObject landline = CartJobsTest.address(in.buyer, "钱座机", "上海市", "上海市", "徐汇区", "漕溪路5号", "200030", "", 0);
        landline.put("phone", "021-64000000");
        click(order, R.id.relative_Address);
        Intent pick = shadowOf(order).peekNextStartedActivityForResult().intent;
        SonhooAddressListActivity picker = follow(order, SonhooAddressListActivity.class);
        waitUntil("the addresses", () -> rows(listOf(picker)) == 2);
        tap(row(listOf(picker), 0));
        deliverResult(order, pick, picker);
        // The freight's progress dialog stands until its reply, as a user would see it.
        waitUntil("the freight reply", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        click(order, R.id.bt_affirm);
        assertEquals("请先完善收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(orders(in.buyer).isEmpty());

        click(order, R.id.relative_Address);
        pick = shadowOf(order).peekNextStartedActivityForResult().intent;
        SonhooAddressListActivity picker2 = follow(order, SonhooAddressListActivity.class);
        waitUntil("the addresses", () -> rows(listOf(picker2)) == 2);
        tap(row(listOf(picker2), 1));
        deliverResult(order, pick, picker2);
        assertEquals("钱座机\t021-64000000\n上海市上海市徐汇区\n漕溪路5号", text(order, R.id.tv_address));
        waitForFreight(order, "￥6.0");
        click(order, R.id.bt_affirm);
        waitUntil("the order", () -> shadowOfDialog() && dialogMessage().equals("下单成功"));
        assertEquals("021-64000000", orderOf(in.buyer, in.hangzhou).getString("phone"));
    }

    // Cash on delivery places the orders (pay type 5) without going on to payment; the cart tab is empty when shown again.
    @Test
    public void cashOnDeliveryPlacesOrderWithoutPayment() throws Exception {
        Input in = new Input();
        homeAddress(in);
        MainTabActivity main = in.login();
        Cart_OrderActivity order = confirmAll(main);
        waitForFreight(order, "￥30.0");
        click(order, R.id.radio1);
        click(order, R.id.radio_workday);
        click(order, R.id.bt_affirm);
        waitUntil("the orders", () -> orders(in.buyer).size() == 2 && rows(listOf(order)) == 0);
        for (JSONObject placed : orders(in.buyer)) {
            assertEquals("5", placed.getString("pay_type"));
            assertEquals(1, placed.getInt("delivery"));
            assertEquals("", placed.getString("content"));
        }
        assertFalse(dialogMessage().equals("下单成功"));
        assertNull(shadowOf(order).getNextStartedActivity());
        // An address chosen after the order asks no freight for the emptied list.
        click(order, R.id.relative_Address);
        Intent pick = shadowOf(order).peekNextStartedActivityForResult().intent;
        SonhooAddressListActivity picker = follow(order, SonhooAddressListActivity.class);
        waitUntil("the addresses", () -> rows(listOf(picker)) == 1);
        tap(row(listOf(picker), 0));
        deliverResult(order, pick, picker);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        shownAgain(main);
        ListView groups = listOf(main.getSupportFragmentManager().findFragmentByTag("content5"));
        waitUntil("the emptied cart tab", () -> rows(groups) == 0 && !main.app.isOrderSubmitted());
    }

    // Paying orders the server no longer takes (paid meanwhile): its message is shown, and 银联支付 asks again.
    @Test
    public void paymentRefusedForOrdersNoLongerUnpaid() throws Exception {
        Input in = new Input();
        homeAddress(in);
        Cart_OrderActivity order = confirmAll(in.login());
        waitForFreight(order, "￥30.0");
        click(order, R.id.bt_affirm);
        waitUntil("the order", () -> shadowOfDialog() && dialogMessage().equals("下单成功"));
        JSONObject first = orders(in.buyer).get(0);
        first.put("flag", 3);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        UnionpayActivity pay = follow(order, UnionpayActivity.class);
        waitForToast("该订单已支付或已关闭: " + first.getString("orderno"));
        assertEquals("", pay.tip);
        ShadowToast.reset();
        click(pay, R.id.bt_submit);
        waitForToast("该订单已支付或已关闭: " + first.getString("orderno"));
        assertEquals("", pay.tip);
    }

    // The add-address form from the hub (添加地址): each check in its order; a landline goes out as phone; the first
    // address becomes the default.
    @Test
    public void addAddressChecksEachField() throws Exception {
        JSONObject buyer = CartJobsTest.buyer();
        MainTabActivity main = login(buyer.getString("username"), "123456");
        ListView functions = listOf(userHub(main));
        View addresses = row(functions, 2);
        assertEquals("添加地址", textIn(addresses, R.id.tv_function3));
        tapIn(addresses, R.id.tv_function3);
        SonhooAddressAddActivity form = follow(main, SonhooAddressAddActivity.class);
        String[][] steps = {
                {"", "", "", "", "收件人姓名不为空"},
                {"周收货", "", "", "", "联系电话不为空"},
                {"周收货", "88-1", "", "", "联系电话不规范"},
                {"周收货", "0571-88889999", "", "", "详细地址不为空"},
                {"周收货", "0571-88889999", "莫干山路9号", "", "邮编不为空 "},
                {"周收货", "0571-88889999", "莫干山路9号", "3100", "邮编不规范 "}};
        for (String[] step : steps) {
            type(form, R.id.et_name, step[0]);
            type(form, R.id.et_phone, step[1]);
            type(form, R.id.et_address, step[2]);
            enterAndCheckToast(form, R.id.et_postcode, step[3], R.id.bt_submit, step[4]);
        }
        assertTrue(server.store.where("addresses", a -> a.optInt("uid") == buyer.optInt("id")).isEmpty());

        type(form, R.id.et_postcode, "310006");
        choose(form, R.id.sp_province, "浙江省");
        choose(form, R.id.sp_city, "杭州市");
        choose(form, R.id.sp_area, "拱墅区");
        click(form, R.id.bt_submit);
        waitUntil("添加成功", () -> shadowOfDialog() && dialogMessage().equals("添加成功"));
        JSONObject added = server.store.first("addresses", a -> a.optInt("uid") == buyer.optInt("id"));
        assertEquals("0571-88889999", added.getString("phone"));
        assertEquals("", added.getString("mobile"));
        assertEquals("拱墅区", added.getString("county"));
        assertEquals(1, added.getInt("isdefault"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
    }
}
