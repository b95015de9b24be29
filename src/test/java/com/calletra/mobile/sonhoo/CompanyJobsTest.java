/*
 * Tests, under Robolectric against the in-process server store, the company page reached from a
 * product's seller block and the inquiries sent to a company. Each test seeds sellers, products,
 * comments and buy requests into server.store, starts or logs into the app, opens a product and
 * then its company page, and checks the fragments' views and the intents they start. tab() and
 * inquiries() find a fragment or list inside a pager, and send() fills and submits the inquiry
 * form. The credit test swaps a server method for a single reply and then waits for it to be
 * restored, so its steps must run in that order.
 */
package com.calletra.mobile.sonhoo;

import static com.calletra.mobile.sonhoo.ProductJobsTest.openProduct;
import static com.calletra.mobile.sonhoo.ProductJobsTest.product;
import static com.calletra.mobile.sonhoo.ProductJobsTest.seller;
import static com.calletra.mobile.sonhoo.ProductJobsTest.unique;
import static com.calletra.mobile.sonhoo.ProductJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The company page (products, card, favourite shop, buy requests, credit) and inquiries to a company. */
public class CompanyJobsTest extends AppTest {

    /**
     * Inserts a published buy request owned by the given user, with the title reused as keywords
     * and content, and returns the stored row carrying its id.
     */
    static JSONObject buy(JSONObject owner, String title) throws Exception {
        // Holding the store's lock keeps this insert from interleaving with other code that
        // synchronizes on the same store, as the assertions further down do.
        synchronized (server.store) {
            return server.store.insert("buys", new JSONObject().put("uid", owner.getInt("id")).put("flag", 1).put("buy_project", 0)
                    .put("title", title).put("keywords", title).put("classid", 1).put("class2id", 101)
                    .put("picture", "http://pic3.example/upfiles/j9buy.jpg").put("content", title));
        }
    }

    /** Opens the company page of the product's seller from the product's seller block. */
    static CompanyDetailTabActivity companyOf(Product_detailActivity detail) {
        click(detail, R.id.line_company);
        // The click starts CompanyDetailTabActivity, and follow() returns that started activity so
        // the test can drive it.
        return follow(detail, CompanyDetailTabActivity.class);
    }

    // The seller's products page by 20, the company card, favourite the shop (after a login), the seller's buy requests.
    @Test
    public void companyPageShowsProductsCardFavouriteAndBuyRequests() throws Exception {
        // Every product and the company take this fresh name as a prefix, so lookups by name match
        // only the rows this test made.
        String name = unique("冲床");
        JSONObject seller = seller(name + "锻压");
        // Twenty-one products: a page holds 20 shown two per row, so the 21st comes only with
        // "more". The last one inserted, i = 20, has price 0 and is the newest, so it leads the
        // first row.
        for (int i = 0; i < 21; i++) {
            product(seller, name + "型号" + i, i == 20 ? 0 : 1000 + i, 1);
        }
        buy(seller, name + "求购模具钢");
        JSONObject buyer = user("冯采购", -1);

        MainTabActivity main = startApp();
        Product_detailActivity detail = openProduct(main, name + "型号20");
        CompanyDetailTabActivity page = companyOf(detail);
        assertEquals(seller.getString("id"), page.getIntent().getStringExtra("CSERLLERID"));
        assertEquals("店铺", text(page, R.id.tv_title));

        // 公司首页: the name and the products, two a row, newest first; "more" adds the 21st.
        Fragment home = page.companyFragment;
        waitUntil("company name", () -> (name + "锻压").equals(((TextView) in(home, R.id.tv_name)).getText().toString()));
        ListView grid = listOf(home);
        // Twenty products at two per row make ten rows.
        waitUntil("first page", () -> rows(grid) == 10);
        View first = row(grid, 0);
        assertEquals(name + "型号20", textIn(first, R.id.tv_productname1));
        // Row 0 pairs 型号20 (price 0, shown as 面议) with 型号19, whose price is 1000 + 19 = 1019.
        assertEquals("面议", textIn(first, R.id.tv_price1));
        assertEquals("￥1019.0", textIn(first, R.id.tv_price2));
        assertEquals(View.VISIBLE, page.companyFragment.moreButton.getVisibility());
        page.companyFragment.moreButton.performClick();
        // The 21st product, the oldest (型号0), adds an eleventh row on its own, after which the
        // more button is gone and the row's second slot is invisible.
        waitUntil("second page", () -> rows(grid) == 11);
        assertEquals(View.GONE, page.companyFragment.moreButton.getVisibility());
        View last = row(grid, 10);
        assertEquals(name + "型号0", textIn(last, R.id.tv_productname1));
        assertEquals(View.INVISIBLE, last.findViewById(R.id.line_product2).getVisibility());
        last.findViewById(R.id.line_product1).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Product_detailActivity.class.getName(), opened.getComponent().getClassName());
        // A product opened from the company page carries the seller id under the same extra the
        // page itself was given.
        assertEquals(seller.getString("id"), opened.getStringExtra("CSERLLERID"));

        // 公司名片: the company's facts and contacts; 拨打 dials the mobile.
        Fragment card = page.cardFragment;
        ListView facts = (ListView) in(card, R.id.listviewCompany1);
        // Position 0 of the facts list is the company name, position 1 the industry, and position
        // 8 is the ninth fact the card lists.
        assertEquals(name + "锻压", texts(facts, R.id.tv_info).get(0));
        assertEquals("主营行业", texts(facts, R.id.tv_title).get(1));
        assertEquals("机械设备数控机床", texts(facts, R.id.tv_info).get(1));
        assertEquals("320500000000901", texts(facts, R.id.tv_info).get(8));
        ListView contacts = (ListView) in(card, R.id.listviewCompany2);
        assertEquals("钱经理", texts(contacts, R.id.tv_info).get(0));
        assertEquals("0512-60000901", texts(contacts, R.id.tv_info).get(1));
        assertEquals("专业生产机床。", ((TextView) in(card, R.id.tv_about)).getText().toString().trim());
        in(card, R.id.bt_mobile).performClick();
        // 拨打 should start a dial intent for the mobile rather than a direct call.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000901", dial.getDataString());

        // Favourite the shop: logged out, it asks for a login first; then once, and a second time the server refuses.
        in(home, R.id.imageView_collect).performClick();
        // The first tap, made while logged out, asks for a login; logInOn completes it as the
        // buyer on this page, and the next tap then favourites the shop.
        logInOn(page, buyer.getString("username"));
        in(home, R.id.imageView_collect).performClick();
        waitForToast("店铺收藏成功");
        // The store is read under its lock so the check sees the favourite row as the server wrote
        // it.
        synchronized (server.store) {
            assertNotNull(server.store.first("shop_collects", c -> c.optInt("uid") == buyer.optInt("id") && c.optInt("gsid") == seller.optInt("id")));
        }
        // Favouriting the same shop again is refused, and the server's message is shown as a
        // toast.
        in(home, R.id.imageView_collect).performClick();
        waitForToast("您已经收藏过该店铺");

        // The seller's buy requests.
        tapView(home, R.id.tv_buy);
        BuyListActivity buys = follow(page, BuyListActivity.class);
        // The buy list receives the seller id under the "product_id" extra.
        assertEquals(seller.getString("id"), buys.getIntent().getStringExtra("product_id"));
        ListView buyList = (ListView) buys.findViewById(R.id.listview);
        waitUntil("the buy requests", () -> rows(buyList) == 1);
        assertEquals(name + "求购模具钢", textIn(row(buyList, 0), R.id.tv_productname1));
    }

    /** The fragment of the company screen's pager page `index`, after its tab was tapped. */
    static Fragment tab(CompanyDetailTabActivity page, int tabId, int index, Class<? extends Fragment> type) {
        click(page, tabId);
        assertEquals(index, page.viewPager.getCurrentItem());
        // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives the fragment
        // of each page, so this finds the fragment shown at that index.
        Fragment fragment = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        assertTrue(type.isInstance(fragment));
        return fragment;
    }

    // The company page's joined tabs: 产品, 求购 and 诚信 list the seller's products and buy requests and show its credit record.
    @Test
    public void companyTabsShowProductsBuyRequestsAndCredit() throws Exception {
        String name = unique("剪板机");
        JSONObject seller = seller(name + "重工");
        // Inserted in this order, the products list newest first as QC12K and QC11K in row 0 and
        // QC12Y alone in row 1.
        JSONObject rated = product(seller, name + "QC12Y", 56000, 1);
        product(seller, name + "QC11K", 0, 0);
        product(seller, name + "QC12K", 81000, 1);
        JSONObject wanted = buy(seller, name + "求购刀片");
        buy(seller, name + "求购液压油");
        // Two comments flagged 1 and one flagged 0 appear in the expected record as 好评2条 and 建议1条.
        ProductJobsTest.comment(rated, "buyer01", 1, "剪切平整");
        ProductJobsTest.comment(rated, "buyer01", 1, "送货及时");
        ProductJobsTest.comment(rated, "buyer01", 0, "噪音略大");

        MainTabActivity main = startApp();
        CompanyDetailTabActivity page = companyOf(openProduct(main, name + "QC12Y"));

        Fragment products = tab(page, R.id.tv_tab3, 2, com.calletra.mobile.sonhoo.Fragment.ProductFragment.class);
        ListView productList = listOf(products);
        waitUntil("the products", () -> rows(productList) == 2);
        assertEquals(name + "QC12K", textIn(row(productList, 0), R.id.tv_productname1));
        assertEquals(name + "QC11K", textIn(row(productList, 0), R.id.tv_productname2));
        assertEquals(View.INVISIBLE, row(productList, 1).findViewById(R.id.line_product2).getVisibility());
        row(productList, 1).findViewById(R.id.line_product1).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Product_detailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(rated.getString("id"), opened.getStringExtra("product_id"));

        // The credit tab, made beside the buy tab, first gets a reply that lacks a count.
        stubserver.ApiServer.Method info = server.methods.get("sonhoo.shop.inte.info");
        // The wrapper puts the original method back on its first call, so only the first credit
        // request gets the reply with "criticism" removed and any later request gets the full one.
        server.methods.put("sonhoo.shop.inte.info", request -> {
            server.methods.put("sonhoo.shop.inte.info", info);
            JSONObject partial = info.call(request);
            partial.remove("criticism");
            return partial;
        });
        Fragment buys = tab(page, R.id.tv_tab4, 3, com.calletra.mobile.sonhoo.Fragment.CompanyBuyListFragment.class);
        ListView buyList = listOf(buys);
        // The two buy requests share one row: the newer 液压油 first and the older 刀片 second.
        waitUntil("the buy requests", () -> rows(buyList) == 1);
        assertEquals(name + "求购液压油", textIn(row(buyList, 0), R.id.tv_productname1));
        assertEquals(name + "求购刀片", textIn(row(buyList, 0), R.id.tv_productname2));
        // The second slot opens the older request, whose id is expected in the started intent.
        row(buyList, 0).findViewById(R.id.line_product2).performClick();
        opened = shadowOf(page).getNextStartedActivity();
        assertEquals(TuijianBuyDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(wanted.getString("id"), opened.getStringExtra("product_id"));

        // The original method being back proves the partial reply was served; the sleep and
        // frames() then let the credit fragment handle that reply before the test moves on.
        waitUntil("the partial credit reply", () -> server.methods.get("sonhoo.shop.inte.info") == info);
        Thread.sleep(200);
        frames();
        // Away and back: the credit tab's view is made again and asks once more.
        click(page, R.id.tv_tab1);
        frames();
        // Leaving for tab 1 and coming back to tab 5 has the credit view made again, so it asks
        // the server once more and this time receives the full record.
        Fragment credit = tab(page, R.id.tv_tab5, 4, com.calletra.mobile.sonhoo.Fragment.Company_chengxinFragment.class);
        TextView record = (TextView) in(credit, R.id.tv_chengxin);
        waitUntil("the credit record", () -> record.getText().length() > 0);
        assertEquals("证书荣誉:权威证书3张基础证书1张其他证书2张\n\n会员评价:好评2条建议1条批评0条\n\n工商资料:(未审核)", record.getText().toString());

        // Back on the first tab.
        click(page, R.id.tv_tab1);
        assertEquals(0, page.viewPager.getCurrentItem());
    }

    /** Fills the inquiry form and sends it. */
    static void send(CompanyMessageActivity form, String linkman, String phone, String email, String content) {
        // Each field is typed in turn, including empty strings, so a field that came prefilled is
        // overwritten.
        type(form, R.id.et_linker, linkman);
        type(form, R.id.et_mobile, phone);
        type(form, R.id.et_email, email);
        type(form, R.id.et_content, content);
        click(form, R.id.bt_submit);
    }

    /** Opens the inquiry screen (询盘) from the account hub of the side menu and returns the list of page `page`. */
    static ListView inquiries(MainTabActivity main, int page, Class<? extends android.app.Activity> type) {
        // The side menu is opened only if it is hidden, because toggling it while open would close
        // it again.
        if (main.findViewById(R.id.menu_frame).getVisibility() != View.VISIBLE) {
            main.toggleMenu();
        }
        click(main, R.id.desktop_top_layout);
        // Of the fragments tagged "content0" to "content9", the last one whose view exists and is
        // visible is taken as the hub; if none matches, hub stays null and tapView gets null.
        Fragment hub = null;
        for (int i = 0; i < 10; i++) {
            Fragment content = main.getSupportFragmentManager().findFragmentByTag("content" + i);
            if (content != null && content.getView() != null && content.getView().getVisibility() == View.VISIBLE) {
                hub = content;
            }
        }
        tapView(hub, R.id.bt_message);
        com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageTabActivity tabs =
                follow(main, com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageTabActivity.class);
        // Page 0 holds the received inquiries; page 1, reached through the second tab, holds the
        // sent ones.
        if (page == 1) {
            click(tabs, R.id.tv_message2);
        }
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tabs.findViewById(R.id.viewpage);
        // Every pager page is hosted in its own activity, so a list is picked by the activity
        // class of its context.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).findViewById(R.id.listview);
            if (list != null && type.isInstance(list.getContext())) {
                return (ListView) list;
            }
        }
        throw new AssertionError("no list " + type.getSimpleName());
    }

    // An inquiry from the product (prefilled for the logged-in user, with the form's checks) and one from the
    // company card (logged out); each opens the success page, and the seller finds both among received inquiries.
    @Test
    @org.robolectric.annotation.Config(shadows = MessageJobsTest.ShadowLocalActivityManager.class)
    public void inquiryFromProductAndCardReachesTheSeller() throws Exception {
        String name = unique("折弯机");
        JSONObject seller = seller(name + "数控");
        product(seller, name + "WC67Y", 0, 0);
        JSONObject buyer = user("褚采购", -1);

        // From the company card, logged out: an empty form addressed to the same shop.
        MainTabActivity main = startApp();
        Product_detailActivity detail = openProduct(main, name + "WC67Y");
        CompanyDetailTabActivity page = companyOf(detail);
        // The card's facts must have loaded before its message button is tapped.
        waitUntil("company card", () -> rows((ListView) in(page.cardFragment, R.id.listviewCompany1)) > 0);
        in(page.cardFragment, R.id.bt_message).performClick();
        CompanyMessageActivity form = follow(page, CompanyMessageActivity.class);
        assertEquals(seller.getString("id"), form.getIntent().getStringExtra("CSERLLERID"));
        // Logged out, the form opens with an empty contact field.
        assertEquals("", text(form, R.id.et_linker));
        // WiFi is off: the inquiry carries the phone's address, not WiFi's empty one.
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) form.getApplicationContext()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        send(form, "卫先生", "13912345678", "wei@example.com", name + "交货期多久？");
        waitForToast("询问成功");
        follow(form, SucessActivity.class);
        JSONObject asked = server.store.first("messages", m -> m.optString("content").equals(name + "交货期多久？"));
        org.junit.Assert.assertNotEquals("0.0.0.0", asked.optString("ip"));
        wifi.setWifiEnabled(true);

        // From the product, logged in: the form comes filled with the user's contact.
        main = login(buyer.getString("username"), "123456");
        detail = openProduct(main, name + "WC67Y");
        click(detail, R.id.bt_tabbarright);
        form = follow(detail, CompanyMessageActivity.class);
        assertEquals("留言询盘", text(form, R.id.tv_title));
        // Logged in, the form is prefilled with the user's name, mobile and email.
        assertEquals("褚采购", text(form, R.id.et_linker));
        assertEquals(buyer.getString("mobile"), text(form, R.id.et_mobile));
        assertEquals(buyer.getString("email"), text(form, R.id.et_email));
        // Each row gives contact, phone, email, content and the toast expected; every row breaks
        // exactly one rule, including a blank-only phone and a phone too short to be valid.
        String[][] mistakes = {
            {"", "13912345678", "a@example.com", "报价", "联系人不为空"},
            {"褚采购", " ", "a@example.com", "报价", "联系电话不为空"},
            {"褚采购", "12345", "a@example.com", "报价", "联系电话不规范"},
            {"褚采购", "0571-88886666", "", "报价", "邮箱不为空"},
            {"褚采购", "0571-88886666", "a@example.com", "", "询问内容不为空"}};
        for (String[] mistake : mistakes) {
            send(form, mistake[0], mistake[1], mistake[2], mistake[3]);
            assertEquals(mistake[4], org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // A refused form must start no activity, so the success page comes only from the valid
            // send after the loop.
            assertEquals(null, shadowOf(form).getNextStartedActivity());
        }
        // A landline with an area code is accepted where 12345 was not.
        send(form, "褚采购", "0571-88886666", buyer.getString("email"), name + "三台什么价？");
        waitForToast("询问成功");
        SucessActivity done = follow(form, SucessActivity.class);
        assertEquals("询盘", text(done, R.id.tv_title));

        // The seller finds both, newest first.
        ListView received = inquiries(login(seller.getString("username"), "123456"), 0,
                com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageListActivity.class);
        waitUntil("received inquiries", () -> rows(received) == 2);
        List<String> contents = texts(received, R.id.tv_content);
        // Received inquiries list newest first, so index 0 is the logged-in inquiry and index 1
        // the earlier logged-out one; only the end of each content is compared.
        assertTrue(contents.get(0), contents.get(0).endsWith(name + "三台什么价？"));
        assertTrue(contents.get(1), contents.get(1).endsWith(name + "交货期多久？"));
        assertEquals("联系人:卫先生", texts(received, R.id.tv_linker).get(1));
        // The seller has not opened the older inquiry yet, so it still shows as unread.
        assertEquals("未读", texts(received, R.id.tv_addtime).get(1));
    }

    // The sender of an inquiry sent while logged in finds it among the inquiries it sent, with the receiving company.
    @Test
    @org.robolectric.annotation.Config(shadows = MessageJobsTest.ShadowLocalActivityManager.class)
    public void inquirySentWhileLoggedInShowsAmongSentInquiries() throws Exception {
        String name = unique("卷板机");
        JSONObject seller = seller(name + "机械");
        product(seller, name + "W11", 0, 0);
        JSONObject buyer = user("蒋采购", -1);

        MainTabActivity main = login(buyer.getString("username"), "123456");
        Product_detailActivity detail = openProduct(main, name + "W11");
        click(detail, R.id.bt_tabbarright);
        CompanyMessageActivity form = follow(detail, CompanyMessageActivity.class);
        // Only the content is typed; the prefilled contact, phone and email are sent as they are.
        enterAndExpectToast(form, R.id.et_content, name + "可以上门安装吗？", R.id.bt_submit, "询问成功");

        // The sender's main screen comes back to the foreground before the side menu is driven.
        shownAgain(main);
        ListView sent = inquiries(main, 1, com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageUserListActivity.class);
        waitUntil("sent inquiries", () -> rows(sent) == 1);
        assertEquals(name + "机械", texts(sent, R.id.tv_qymc).get(0));
        // A sent inquiry shows the receiving company's name and a message combining the contact
        // and the content.
        assertEquals("联系人:蒋采购\n询盘内容:" + name + "可以上门安装吗？", texts(sent, R.id.tv_message).get(0));
    }
}
