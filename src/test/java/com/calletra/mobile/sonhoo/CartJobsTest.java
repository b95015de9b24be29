package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calletra.mobile.sonhoo.Fragment.LeftMenu.CartFragment;
import com.calletra.mobile.sonhoo.model.Product;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The cart grouped by shop (hub screen and main-screen tab), quantities, deleting, checking out. */
public class CartJobsTest extends AppTest {
    private static int serial;

    // ---- input: users, shops, products, cart rows and addresses of the stand-in server ----

    static String tag() {
        return "j10" + System.nanoTime() % 1000000 + (serial++);
    }

    /** A new private user (password 123456). */
    static JSONObject buyer() throws Exception {
        String tag = tag();
        return server.store.insert("users", new JSONObject().put("username", tag).put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e")
                .put("mobile", "136" + String.format("%08d", (System.nanoTime() / 1000 + serial) % 100000000))
                .put("email", tag + "@example.com").put("name", "买家" + tag).put("qymc", "").put("hubi", 0).put("money", 0)
                .put("jifen", 0).put("type", 0).put("binding", -1));
    }

    /** A new seller with its company (shop) in the given province; returns the company, whose "uid" is the shop id. */
    static JSONObject shop(String name, String province) throws Exception {
        String tag = tag();
        JSONObject seller = server.store.insert("users", new JSONObject().put("username", tag).put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e")
                .put("name", name).put("qymc", name).put("type", 1).put("binding", -1));
        return server.store.insert("companies", new JSONObject().put("uid", seller.getInt("id")).put("qymc", name)
                .put("province", province).put("city", province));
    }

    static JSONObject product(JSONObject shop, String name, double price, double freight) throws Exception {
        return server.store.insert("products", new JSONObject().put("uid", shop.getInt("uid")).put("productname", name)
                .put("price", price).put("freight", freight).put("total_num", 100).put("sales", 0).put("norm", "件")
                .put("picture", "http://pic3.example/upfiles/j10.jpg"));
    }

    static JSONObject cart(JSONObject buyer, JSONObject product, int quantity) throws Exception {
        return server.store.insert("carts", new JSONObject().put("uid", buyer.getInt("id")).put("product_id", product.getInt("id"))
                .put("type", 0).put("quantity", quantity).put("addtime", "2026-12-16 10:00:00"));
    }

    static JSONObject address(JSONObject buyer, String name, String province, String city, String county, String street,
            String post, String mobile, int isDefault) throws Exception {
        return server.store.insert("addresses", new JSONObject().put("uid", buyer.getInt("id")).put("name", name)
                .put("province", province).put("city", city).put("county", county).put("address", street).put("post", post)
                .put("phone", "").put("mobile", mobile).put("email", "").put("isdefault", isDefault));
    }

    /** Two shops: 沪 in 上海市 (电线 189 ×2 freight 10/piece, 插座 12.8 ×10 freight 1/piece) and 杭 in 浙江省 (衬衫 129 ×1 freight 6). */
    static class Input {
        JSONObject buyer, shanghai, hangzhou, wire, socket, shirt;

        Input() throws Exception {
            this(true);
        }

        Input(boolean fillCart) throws Exception {
            buyer = buyer();
            shanghai = shop("沪电器" + tag(), "上海市");
            hangzhou = shop("杭纺织" + tag(), "浙江省");
            wire = product(shanghai, "铜芯电线", 189, 10);
            socket = product(shanghai, "墙壁插座", 12.8, 1);
            shirt = product(hangzhou, "商务衬衫", 129, 6);
            if (fillCart) {
                fillCart();
            }
        }

        void fillCart() throws Exception {
            cart(buyer, wire, 2);
            cart(buyer, socket, 10);
            cart(buyer, shirt, 1);
        }

        MainTabActivity login() throws Exception {
            return AppTest.login(buyer.getString("username"), "123456");
        }

        List<JSONObject> cartRows() {
            return server.store.where("carts", c -> c.optInt("uid") == buyer.optInt("id"));
        }
    }

    // ---- screens ----

    /** The hub's cart shortcut opens CartListActivity. */
    static CartListActivity openCartList(MainTabActivity main) {
        tapView(userHub(main), R.id.line_cart);
        return follow(main, CartListActivity.class);
    }

    static ListView list(View root) {
        return (ListView) root.findViewById(R.id.listview);
    }

    /** The view of product i of shop group g, as the group's own list shows it. */
    static View item(ListView groups, int g, int i) {
        return row(list(row(groups, g)), i);
    }

    /** Shop name, product quantity and amount of each group: "name|quantity|amount". */
    static List<String> groups(ListView groups) {
        List<String> texts = new ArrayList<>();
        for (int g = 0; g < rows(groups); g++) {
            View group = row(groups, g);
            texts.add(((CheckBox) group.findViewById(R.id.checkBox)).getText() + "|" + textIn(group, R.id.tv_num) + "|"
                    + textIn(group, R.id.tv_amount));
        }
        return texts;
    }

    /** The position of the group of the shop. */
    static int groupOf(ListView groups, JSONObject shop) {
        for (int g = 0; g < rows(groups); g++) {
            if (((CheckBox) row(groups, g).findViewById(R.id.checkBox)).getText().toString().equals(shop.optString("qymc"))) {
                return g;
            }
        }
        throw new AssertionError("no group of " + shop.optString("qymc"));
    }

    /** The cart's total at the bottom (the group rows have views of the same id). */
    static String total(View root) {
        return textIn((View) root.findViewById(R.id.checkBoxAll).getParent(), R.id.tv_amount);
    }

    static boolean checked(View view, int id) {
        return ((CheckBox) view.findViewById(id)).isChecked();
    }

    // The cart comes grouped by shop with each shop's amount and quantity; items, a shop or all are selected and the
    // total follows; the main screen's cart tab shows the same.
    @Test
    public void cartGroupedByShopSelectsItemsGroupsOrAll() throws Exception {
        Input in = new Input();
        MainTabActivity main = in.login();
        CartListActivity cart = openCartList(main);
        ListView groups = listOf(cart);
        waitUntil("the cart", () -> rows(groups) == 2);
        int sh = groupOf(groups, in.shanghai), hz = groupOf(groups, in.hangzhou);
        assertEquals(in.shanghai.getString("qymc") + "|12|￥506.0", groups(groups).get(sh));
        assertEquals(in.hangzhou.getString("qymc") + "|1|￥129.0", groups(groups).get(hz));
        assertEquals(2, rows(list(row(groups, sh))));
        assertEquals("铜芯电线", textIn(item(groups, sh, 0), R.id.tv_productname));
        assertEquals("￥189.0X2", textIn(item(groups, sh, 0), R.id.tv_price));
        assertEquals("￥0.0", total(cart.getWindow().getDecorView()));
        assertFalse(((CheckBox) cart.findViewById(R.id.checkBoxAll)).isChecked());

        // One item, then the other shop as a whole: the shop's box shows checked, the total is their sum.
        tapIn(item(groups, sh, 1), R.id.checkBox);
        assertEquals("￥128.0", total(cart.getWindow().getDecorView()));
        tapIn(row(groups, hz), R.id.checkBox);
        assertEquals("￥257.0", total(cart.getWindow().getDecorView()));
        assertTrue(checked(row(groups, hz), R.id.checkBox));
        assertFalse(checked(row(groups, sh), R.id.checkBox));
        assertTrue(checked(item(groups, sh, 1), R.id.checkBox));
        assertFalse(checked(item(groups, sh, 0), R.id.checkBox));
        // Unchecking the shop leaves the other selection.
        tapIn(row(groups, hz), R.id.checkBox);
        assertEquals("￥128.0", total(cart.getWindow().getDecorView()));

        // Select all, then none.
        click(cart, R.id.checkBoxAll);
        assertEquals("￥635.0", total(cart.getWindow().getDecorView()));
        assertTrue(checked(row(groups, sh), R.id.checkBox) && checked(row(groups, hz), R.id.checkBox));
        click(cart, R.id.checkBoxAll);
        assertEquals("￥0.0", total(cart.getWindow().getDecorView()));
        assertFalse(checked(item(groups, hz, 0), R.id.checkBox));

        // The main screen's cart tab.
        Fragment tab = menu(main, 5);
        assertTrue(tab instanceof CartFragment);
        ListView tabGroups = listOf(tab);
        waitUntil("the cart tab", () -> rows(tabGroups) == 2);
        assertEquals(groups(groups).get(sh), groups(tabGroups).get(groupOf(tabGroups, in.shanghai)));
        tapIn(item(tabGroups, groupOf(tabGroups, in.shanghai), 0), R.id.checkBox);
        assertEquals("￥378.0", total(tab.getView()));
        tapView(tab, R.id.checkBoxAll);
        assertEquals("￥635.0", total(tab.getView()));
    }

    // The quantity dialog changes a product's quantity (not below 1) and selects it; the delete icon asks first,
    // then removes the row on the server and in the list.
    @Test
    public void changeQuantityAndDeleteItem() throws Exception {
        Input in = new Input();
        CartListActivity cart = openCartList(in.login());
        ListView groups = listOf(cart);
        waitUntil("the cart", () -> rows(groups) == 2);
        int hz = groupOf(groups, in.hangzhou);

        tapIn(item(groups, hz, 0), R.id.tv_num);
        View dialog = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_cartnum).getRootView();
        assertEquals("1", textIn(dialog, R.id.et_cartnum));
        tapIn(dialog, R.id.imagebt_cut);
        assertEquals("1", textIn(dialog, R.id.et_cartnum));
        tapIn(dialog, R.id.imagebt_add);
        tapIn(dialog, R.id.imagebt_add);
        assertEquals("3", textIn(dialog, R.id.et_cartnum));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(in.hangzhou.getString("qymc") + "|3|￥387.0", groups(groups).get(hz));
        assertTrue(checked(item(groups, hz, 0), R.id.checkBox));
        assertEquals("￥387.0", total(cart.getWindow().getDecorView()));

        // 返回 puts the old quantity back.
        tapIn(item(groups, hz, 0), R.id.tv_num);
        dialog = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_cartnum).getRootView();
        tapIn(dialog, R.id.imagebt_add);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("￥129.0X3", textIn(item(groups, hz, 0), R.id.tv_price));

        // Delete the Shanghai wire: asked first, then gone from the server and the list.
        int sh = groupOf(groups, in.shanghai);
        tapIn(item(groups, sh, 0), R.id.imageView_delete);
        assertEquals("确定从购物车删除该产品", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        assertEquals(2, in.cartRows().size());
        assertTrue(in.cartRows().stream().noneMatch(c -> c.optInt("product_id") == in.wire.optInt("id")));
        int sh2 = groupOf(groups, in.shanghai);
        assertEquals(1, rows(list(row(groups, sh2))));
        assertEquals("墙壁插座", textIn(item(groups, sh2, 0), R.id.tv_productname));
        assertEquals("￥387.0", total(cart.getWindow().getDecorView()));

        // Decimal prices give whole cents: 12.8 × 3 is 38.4.
        tapIn(item(groups, sh2, 0), R.id.tv_num);
        dialog = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_cartnum).getRootView();
        for (int i = 0; i < 7; i++) {
            tapIn(dialog, R.id.imagebt_cut);
        }
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(in.shanghai.getString("qymc") + "|3|￥38.4", groups(groups).get(sh2));
        assertEquals("￥425.4", total(cart.getWindow().getDecorView()));

        // A row already gone from the server: its message is shown and the list keeps it.
        server.store.remove("carts", c -> c.optInt("uid") == in.buyer.optInt("id") && c.optInt("product_id") == in.socket.optInt("id"));
        tapIn(item(groups, sh2, 0), R.id.imageView_delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("购物车中没有该产品");
        assertEquals(2, rows(groups));
    }

    // Checking out is refused with an empty cart and with nothing selected; otherwise the selection goes to the
    // order confirmation.
    @Test
    public void checkoutRefusedWhenEmptyOrNothingSelected() throws Exception {
        Input in = new Input(false);
        CartListActivity cart = openCartList(in.login());
        waitUntil("the empty cart", () -> cart.loaded);
        click(cart, R.id.bt_submit);
        assertEquals("购物车为空，请您去购物", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // Products put in the cart meanwhile appear on pulling the list down.
        in.fillCart();
        pullDown(cart.findViewById(R.id.pullRefresh));
        ListView groups = listOf(cart);
        waitUntil("the cart", () -> rows(groups) == 2);
        click(cart, R.id.bt_submit);
        assertEquals("请选择您要结算的产品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        tapIn(row(groups, groupOf(groups, in.shanghai)), R.id.checkBox);
        click(cart, R.id.bt_submit);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(Cart_OrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("CBUY", false));
        ArrayList<Product> ordered = next.getParcelableArrayListExtra("cart_to_order");
        assertEquals(2, ordered.size());
        assertEquals(in.wire.getString("id"), ordered.get(0).getBrand());
        assertEquals(2, ordered.get(0).getOnSaleStatus());
        assertEquals(in.socket.getString("id"), ordered.get(1).getBrand());
    }

    // A cart that loaded empty shows a product put in it from the product's page on coming back.
    @Test
    public void emptyCartShowsProductAddedMeanwhileOnReturn() throws Exception {
        Input in = new Input(false);
        MainTabActivity main = in.login();
        CartListActivity cart = openCartList(main);
        waitUntil("the empty cart", () -> cart.loaded);
        String name = "插座" + tag();
        product(in.shanghai, name, 12.8, 1);
        Product_detailActivity detail = ProductJobsTest.openProduct(main, name);
        click(detail, R.id.bt_tabbarleft);
        waitForToast("加入购物车成功");
        shownAgain(cart);
        ListView groups = listOf(cart);
        waitUntil("the cart", () -> rows(groups) == 1);
        assertEquals(name, textIn(item(groups, 0, 0), R.id.tv_productname));
    }

    // The main screen's cart tab asks to log in first when nobody is logged in.
    @Test
    public void cartTabAsksToLogInFirst() {
        MainTabActivity main = startApp();
        menu(main, 5);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("LoginType", 0));
    }
}
