/*
 * Drives the app's buy-request screens under Robolectric against a fake server whose store the
 * tests seed and then read back. Fixture helpers insert users, companies and buy rows under names
 * from unique(), so tests sharing one store never match each other's rows. Navigation helpers
 * chain login, side menu and screen (manager, menuRow, detail), and the fill helpers populate a
 * form before titleRight submits it. The shared counter `serial` is bumped by every unique() call
 * and also read directly for synthetic uids and mobile numbers, so the order of these calls
 * decides those values.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.Fragment.LeftMenu.TuijianFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Buy requests — recommendations, posting and editing the four kinds, my list, detail, quote, matching suppliers. */
public class BuyRequestJobsTest extends AppTest {
    /**
     * Shared by all fixtures: unique() uses and then increments it, and callers that read it
     * afterwards see the bumped value, so each fixture gets a different number.
     */
    private static int serial;
    /** The location stand-in's default fix. */
    private static final double LATITUDE = 31.2304, LONGITUDE = 121.4737;

    /**
     * The nanoTime part varies between runs, and the serial suffix keeps names distinct within a
     * run even when two calls land on the same nanoTime value.
     */
    static String unique(String word) {
        // For example, "buyer" with nanoTime ending in 123456 and serial 0 gives
        // "buyerj111234560", and serial becomes 1.
        return word + "j11" + System.nanoTime() % 1000000 + (serial++);
    }

    /** A company user (type 1) of its own; password 123456. */
    static JSONObject companyUser() throws Exception {
        return user(1);
    }

    /** A user of its own of the given type (0 personal, 1 company); password 123456. */
    static JSONObject user(int type) throws Exception {
        // unique() runs first, so the mobile number below is built from the already incremented
        // serial.
        String name = unique("buyer");
        // The mobile suffix is (serial*7919 % 90000000) plus 10000000, always eight digits, so
        // with the "139" prefix it is an 11-digit number. Serial 3 gives 23757, then 10023757,
        // then "13910023757". Tests read the new row's "id" from the returned object.
        return server.store.insert("users", new JSONObject().put("username", name)
                .put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e").put("mobile", "139" + (10000000 + serial * 7919 % 90000000))
                .put("email", name + "@example.com").put("name", name).put("qymc", name + "贸易公司")
                .put("address", "上海市黄浦区人民大道1号").put("phone", "021-60000001").put("fax", "021-60000002")
                .put("hubi", 0).put("money", 0).put("jifen", 0).put("type", type).put("binding", 0));
    }

    /**
     * The products text is where tests put the wanted keyword so that the company counts as a
     * match. Tests mostly pass a made-up uid that belongs to no user.
     */
    static JSONObject company(int uid, String name, String products, String city, double latitude, double longitude) throws Exception {
        // The city field is what the city filters compare against: "上海市" and "杭州市" rows split in
        // the city assertions.
        return server.store.insert("companies", new JSONObject().put("uid", uid).put("qymc", name).put("products", products)
                .put("sortid", 1).put("city", city).put("address", city + "示例路1号").put("latitude", latitude).put("longitude", longitude)
                .put("sht", 1).put("netbuy", 0));
    }

    /**
     * kind becomes buy_project, in menu order: 0 single item, 1 project, 2 tender, 3 custom
     * processing. flag sets the status tab: 1 published, 0 pending, -1 rejected.
     */
    static JSONObject buy(int uid, int kind, int flag, String title, String keywords) throws Exception {
        // Category and region start empty, quantity is 5 with minimum 1, and the budget is 100 to
        // 200. The content is the title plus "的说明", which the detail test expects in the content
        // toast.
        return server.store.insert("buys", new JSONObject().put("uid", uid).put("buy_project", kind).put("flag", flag)
                .put("title", title).put("keywords", keywords).put("period", "").put("classid", "").put("class2id", "")
                .put("class3id", "").put("quantity", 5).put("min_quantity", 1).put("danwei", "台").put("yusuan1", 100.0)
                .put("yusuan2", 200.0).put("show_yusuan", 1).put("buy_class", 1).put("content", title + "的说明")
                .put("province", "").put("city", "").put("area", "").put("address", "").put("picture", "")
                .put("addtime", "2026-12-10 10:00:00").put("endtime", "2027-01-10"));
    }

    /**
     * Returns null until the pager has created that page.
     */
    static Fragment page(MainTabActivity main, int position) {
        // Builds the tag FragmentPagerAdapter gives each page, "android:switcher:" plus the pager
        // id plus the position, so no reference to the adapter is needed.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpage + ":" + position);
    }

    /**
     * Matches only the exact list in order, so an extra row, a missing row or a swapped order
     * keeps it waiting.
     */
    static void waitForRows(String what, ListView list, int textId, String... texts) {
        waitUntil(what, () -> texts(list, textId).equals(Arrays.asList(texts)));
    }

    // Nearby companies for my buy requests (page 0) and my products (page 1), radius and city filters, company page.
    @Test
    public void recommendationsListNearbyCompaniesFilteredByRadiusAndCity() throws Exception {
        JSONObject user = companyUser();
        int uid = user.getInt("id");
        String wanted = unique("阀门");
        buy(uid, 0, 1, "求购" + wanted, wanted);
        // Java evaluates 990000 + serial before unique() bumps serial, so near, farther and
        // hangzhou get uids 990000+s, 990000+s+1 and 990000+s+2.
        JSONObject near = company(990000 + serial, unique("近厂"), wanted + ",管件", "上海市", LATITUDE + 0.0026, LONGITUDE);
        JSONObject farther = company(990000 + serial, unique("远厂"), wanted, "上海市", LATITUDE + 0.072, LONGITUDE);
        // Hangzhou is roughly 165 km from the default fix, well past any radius, so it can appear
        // only through the city filter.
        JSONObject hangzhou = company(990000 + serial, unique("杭厂"), wanted, "杭州市", 30.2741, 120.1551);
        String made = unique("轴承");
        // This product belongs to the logged-in user, so page 1 matches buyerCompany's request for
        // the same keyword.
        server.store.insert("products", new JSONObject().put("uid", uid).put("productname", made + "6205").put("price", 12));
        // At latitude 31.23 a degree of longitude is about 95 km, so 0.003 puts this company about
        // 285 m east, inside 5 km.
        JSONObject buyerCompany = company(990000 + serial, unique("需厂"), "整机", "上海市", LATITUDE, LONGITUDE + 0.003);
        buy(buyerCompany.getInt("uid"), 0, 1, "求购" + made, made);

        // Logged out, the list asks for the login first.
        MainTabActivity main = startApp();
        // Side-menu entry 1 is the recommendations screen; the user is still logged out at this
        // point.
        Fragment tuijian = menu(main, 1);
        assertTrue(tuijian instanceof TuijianFragment);
        // Runs what is queued on the main looper so the login prompt is up before logInOn acts on
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        logInOn(main, user.getString("username"));
        shownAgain(main);

        // Back from the login the list still shows its refresh header (it cannot be pulled again): a radius reloads it.
        Fragment buys = page(main, 0);
        in(buys, R.id.line_distance).performClick();
        popup(R.id.tv_distance_5);
        // At 5 km only near (about 289 m) qualifies; farther (about 8 km) does not.
        waitForRows("companies within 5 km", listOf(buys), R.id.tv_qymc, near.getString("qymc"));
        String distance = textIn(row(listOf(buys), 0), R.id.tv_distance);
        // Matches about 289 m as three digits starting with 2, two decimals and the 米 unit.
        assertTrue(distance, distance.matches("2[0-9]{2}\\.[0-9]{2}米"));

        // Radius 10 km.
        in(buys, R.id.line_distance).performClick();
        popup(R.id.tv_distance_10);
        // Widening to 10 km adds farther behind near, nearest first.
        waitForRows("companies within 10 km", listOf(buys), R.id.tv_qymc, near.getString("qymc"), farther.getString("qymc"));
        // The filter header shows the chosen radius.
        assertEquals("10千米", text(in(buys, R.id.tv_distance)));

        // City: the city list's choice replaces the radius.
        popup(R.id.tv_city);
        // The city choice opens the city list for a result instead of filtering in place.
        CityListActivity cities = follow(main, CityListActivity.class);
        ListView cityList = (ListView) cities.findViewById(R.id.city_list);
        // Picks the row by its shown text, so the test does not depend on the list's order.
        int row = texts(cityList, R.id.name).indexOf("杭州");
        tapRow(cityList, row);
        assertTrue(cities.isFinishing());
        // Hands the finished city list's result to main with the intent main started it with.
        deliverResult(main, shadowOf(main).getNextStartedActivityForResult().intent, cities);
        waitForRows("companies in 杭州", listOf(buys), R.id.tv_qymc, hangzhou.getString("qymc"));
        // Past 20 km the row shows the capped label ">20千米" rather than an exact figure.
        assertEquals(">20千米", text(row(listOf(buys), 0).findViewById(R.id.tv_distance)));
        // The header now shows the city, confirming that it replaced the radius.
        assertEquals("杭州", text(in(buys, R.id.tv_distance)));

        // Page 1: companies whose buy requests my products match.
        in(tuijian, R.id.tv_company_buy).performClick();
        Fragment supply = page(main, 1);
        in(supply, R.id.line_distance).performClick();
        popup(R.id.tv_distance_5);
        waitForRows("companies buying my products", listOf(supply), R.id.tv_qymc, buyerCompany.getString("qymc"));

        // A row opens the company page.
        tapRow(listOf(supply), 0);
        Intent shop = started(main, CompanyDetailTabActivity.class);
        // The company page takes the company's uid under the extra key "CSERLLERID".
        assertEquals(buyerCompany.getString("uid"), shop.getStringExtra("CSERLLERID"));
    }

    /** Opens the buy-request management menu from the recommendations screen, logged in as the user. */
    static TuijianManagerBuyActivity manager(JSONObject user) throws Exception {
        // Logs in, opens recommendations and taps the manager link on page 0, which must already
        // exist for in() to find it.
        MainTabActivity main = login(user.getString("username"), "123456");
        Fragment tuijian = menu(main, 1);
        in(page(main, 0), R.id.line_manager_buy).performClick();
        return follow(main, TuijianManagerBuyActivity.class);
    }

    /** Taps a row of the management menu and opens the form it starts. */
    static <T extends Activity> T menuRow(TuijianManagerBuyActivity manager, int position, Class<T> type) {
        // The menu rows follow the kinds, so the position matches buy_project: 0 single, 1
        // project, 2 tender, 3 custom.
        tapRow((ListView) manager.findViewById(R.id.listview), position);
        return follow(manager, type);
    }

    /** Fills the fields every kind has: title, keywords, category (local) and sub-category (server), content. */
    static void fillCommon(Activity form, String title, String keyword) {
        // The title must start with the prefix each form requires ("求购", or "寻求" for custom
        // processing); the post test checks that a wrong prefix is refused.
        type(form, R.id.et_buy_title, title);
        // Key 1 and key 2 are saved joined by a comma, as in "keyword,配件".
        type(form, R.id.et_key1, keyword);
        type(form, R.id.et_key2, "配件");
        // These two choices are saved as classid "1" and class2id "103" according to the post
        // test.
        choose(form, R.id.sp_class1, "机械设备");
        choose(form, R.id.sp_class2, "泵阀");
        choose(form, R.id.sp_time, "1个月");
        type(form, R.id.et_content, title + "，详见附件");
    }

    /** Budget, quantities and unit (all kinds but the bid), region and address. */
    static void fillDetails(Activity form, boolean budget) {
        // The budget, region and address fields sit in a section that must be opened first;
        // frames() lets that layout run before the fields are typed into.
        click(form, R.id.line_xianshi);
        frames();
        // The tender form has no budget or quantity fields; a tender saved without them stores
        // quantity 1.
        if (budget) {
            type(form, R.id.et_yusuan1, "1000");
            type(form, R.id.et_yusuan2, "1500");
            type(form, R.id.et_danwei, "台");
            type(form, R.id.et_quantity, "8");
            type(form, R.id.et_min_quantity, "2");
        }
        choose(form, R.id.sp_province, "上海市");
        choose(form, R.id.sp_city, "上海市");
        choose(form, R.id.sp_area, "徐汇区");
        type(form, R.id.et_address, "漕溪北路1号");
        // Clicking toggles the box, and a new form starts unchecked, so it is saved as
        // trustpassflag 1.
        click(form, R.id.checkBox_trustpassflag);
    }

    /**
     * Titles come from unique(), so at most one row matches in practice.
     */
    static JSONObject stored(String title) {
        return server.store.first("buys", b -> title.equals(b.optString("title")));
    }

    /**
     * The cast throws ClassCastException if the view is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // The management menu opens the four forms; my buy requests by status in three tabs, each row opens its form.
    @Test
    public void managementMenuAndMyBuyRequestsByStatus() throws Exception {
        // A personal user is sent to complete the company details first.
        MainTabActivity personal = login(user(0).getString("username"), "123456");
        // A personal user (type 0) may not manage buy requests.
        menu(personal, 1);
        in(page(personal, 0), R.id.line_manager_buy).performClick();
        // The toast asks the user to complete the company details, and no screen opens.
        assertEquals("只有企业用户才有使用的权限,请您去完善公司资料", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(personal).getNextStartedActivity());

        JSONObject user = companyUser();
        int uid = user.getInt("id");
        // The four rows cover all four kinds across the three statuses: two published, one
        // pending, one rejected.
        JSONObject product = buy(uid, 0, 1, unique("求购单品"), "泵");
        JSONObject custom = buy(uid, 3, 1, unique("寻求加工"), "加工");
        JSONObject checking = buy(uid, 1, 0, unique("求购项目"), "项目");
        JSONObject refused = buy(uid, 2, -1, unique("求购招标"), "招标");
        TuijianManagerBuyActivity manager = manager(user);
        ListView menuList = (ListView) manager.findViewById(R.id.listview);
        // The four menu labels appear in kind order, 0 to 3.
        assertEquals(Arrays.asList("发布单品求购", "发布项目采购", "发布项目招标", "发布加工订制"), texts(menuList, R.id.tv_search));
        Class<?>[] forms = {TuijianAddBuyProductActivity.class, TuijianAddBuyProjectActivity.class,
                TuijianAddBuyProBidActivity.class, TuijianAddBuyCustActivity.class};
        // New forms get no product_id extra; that extra is what switches a form to editing.
        for (int i = 0; i < forms.length; i++) {
            tapRow(menuList, i);
            assertNull(started(manager, forms[i]).getStringExtra("product_id"));
        }
        // Opening the forms from this menu sets the app-wide flag addBuyFromManager.
        assertTrue(manager.app.addBuyFromManager);

        // The title bar's right button opens my requests in status tabs.
        titleRight(manager);
        TuijianBuyTabActivity tabs = follow(manager, TuijianBuyTabActivity.class);
        assertEquals(Arrays.asList("已发布", "待审核", "未通过"),
                Arrays.asList(text(tabs, R.id.tv_flag1), text(tabs, R.id.tv_flag2), text(tabs, R.id.tv_flag3)));
        ListView published = listOf(tabs.firstListFragment);
        // custom, inserted later, comes before product: the newest request shows first.
        waitUntil("published", () -> buyNames(published).equals(Arrays.asList(custom.optString("title"), product.optString("title"))));
        click(tabs, R.id.tv_flag2);
        ListView pending = listOf(tabs.secondListFragment);
        waitUntil("pending", () -> buyNames(pending).equals(Arrays.asList(checking.optString("title"))));
        click(tabs, R.id.tv_flag3);
        ListView rejected = listOf(tabs.thirdListFragment);
        waitUntil("rejected", () -> buyNames(rejected).equals(Arrays.asList(refused.optString("title"))));

        // A row opens the form of its kind for editing.
        row(rejected, 0).findViewById(R.id.line_product1).performClick();
        assertEquals(refused.getString("id"), started(tabs, TuijianAddBuyProBidActivity.class).getStringExtra("product_id"));
        click(tabs, R.id.tv_flag1);
        ListView shownAgain = listOf(tabs.firstListFragment);
        assertEquals(Arrays.asList(custom.optString("title"), product.optString("title")), buyNames(shownAgain));
        // The left slot of row 0 is custom (kind 3), and the right slot is product (kind 0).
        row(shownAgain, 0).findViewById(R.id.line_product1).performClick();
        assertEquals(custom.getString("id"), started(tabs, TuijianAddBuyCustActivity.class).getStringExtra("product_id"));
        row(shownAgain, 0).findViewById(R.id.line_product2).performClick();
        assertEquals(product.getString("id"), started(tabs, TuijianAddBuyProductActivity.class).getStringExtra("product_id"));

        // A page the server fails to give: the more button comes back and asks for the same page again.
        for (int i = 0; i < 20; i++) {
            buy(uid, 1, 0, unique("求购项目"), "项目");
        }
        click(tabs, R.id.tv_flag2);
        ((cn.trinea.android.common.view.DropDownListView) pending).onDropDown();
        waitUntil("a page of pending", () -> buyNames(pending).size() == 20);
        View more = tabs.secondListFragment.moreButton;
        assertEquals(View.VISIBLE, more.getVisibility());
        // From here the server answers this method with HTTP 500 until release().
        failing("sonhoo.buys.get");
        more.performClick();
        waitForToast("HTTP 500");
        // After the failure the button is still shown, so the same page can be asked for again.
        assertEquals(View.VISIBLE, more.getVisibility());
        release();
        more.performClick();
        // 21 means the retried page added exactly the one missing request, with no duplicates.
        waitUntil("all pending", () -> buyNames(pending).size() == 21);
    }

    /** The buy names of a two-per-row list, left to right. */
    static List<String> buyNames(ListView list) {
        // Each row holds up to two requests, so row i holds requests 2i and 2i+1. The edit test
        // maps a position back with at/2 and at%2.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            names.add(text(row.findViewById(R.id.tv_productname1)));
            // The right slot is hidden when a row has only one request; three requests give two
            // rows and three names.
            if (row.findViewById(R.id.line_product2).getVisibility() == View.VISIBLE) {
                names.add(text(row.findViewById(R.id.tv_productname2)));
            }
        }
        return names;
    }

    // Post a buy request of each kind, with category, sub-category and region; a title without the prefix is refused.
    @Test
    public void postBuyRequestOfEachKind() throws Exception {
        JSONObject user = companyUser();
        TuijianManagerBuyActivity manager = manager(user);
        String keyword = unique("离心泵");

        // Row 0 opens the single-item form.
        TuijianAddBuyProductActivity product = menuRow(manager, 0, TuijianAddBuyProductActivity.class);
        fillCommon(product, "采购" + keyword, keyword);
        fillDetails(product, true);
        titleRight(product);
        // The title began with "采购", so the form refuses it before any request is sent.
        assertEquals("求购主题(要”求购“作为开头)", ShadowToast.getTextOfLatestToast());
        type(product, R.id.et_buy_title, "求购" + keyword);
        titleRight(product);
        waitForToast("操作成功");
        JSONObject single = stored("求购" + keyword);
        assertEquals(0, single.getInt("buy_project"));
        assertEquals(user.getInt("id"), single.getInt("uid"));
        // Key 1 and key 2 come back joined with a comma.
        assertEquals(keyword + ",配件", single.getString("keywords"));
        assertEquals("1", single.getString("classid"));
        assertEquals("103", single.getString("class2id"));
        assertEquals("1个月", single.getString("period"));
        assertEquals(Arrays.asList("上海市", "上海市", "徐汇区", "漕溪北路1号"), Arrays.asList(single.getString("province"),
                single.getString("city"), single.getString("area"), single.getString("address")));
        // The budget typed as 1000 and 1500 is stored as numbers.
        assertEquals(Arrays.asList(1000.0, 1500.0), Arrays.asList(single.getDouble("yusuan1"), single.getDouble("yusuan2")));
        // buy_class and trustpassflag are 1 with no field set directly for them here;
        // trustpassflag comes from the checkbox click in fillDetails.
        assertEquals(Arrays.asList(8, 2, 1, 1), Arrays.asList(single.getInt("quantity"), single.getInt("min_quantity"),
                single.getInt("buy_class"), single.getInt("trustpassflag")));

        TuijianAddBuyProjectActivity project = menuRow(manager, 1, TuijianAddBuyProjectActivity.class);
        fillCommon(project, "求购" + keyword + "工程", keyword);
        fillDetails(project, true);
        titleRight(project);
        waitForToast("操作成功");
        assertEquals(1, stored("求购" + keyword + "工程").getInt("buy_project"));

        TuijianAddBuyProBidActivity bid = menuRow(manager, 2, TuijianAddBuyProBidActivity.class);
        fillCommon(bid, "求购" + keyword + "招标", keyword);
        // The tender form's extra choice; "邀请招标" is stored as "b".
        choose(bid, R.id.sp_zhaobiao, "邀请招标");
        fillDetails(bid, false);
        titleRight(bid);
        waitForToast("操作成功");
        JSONObject tender = stored("求购" + keyword + "招标");
        assertEquals(2, tender.getInt("buy_project"));
        assertEquals("b", tender.getString("buy_zhaobiao"));
        // No quantity was typed for the tender, and it is stored as 1.
        assertEquals(1, tender.getInt("quantity"));

        TuijianAddBuyCustActivity custom = menuRow(manager, 3, TuijianAddBuyCustActivity.class);
        fillCommon(custom, "求购" + keyword + "加工", keyword);
        fillDetails(custom, true);
        titleRight(custom);
        // The custom form wants "寻求" instead, so a "求购" title that the other forms accept is
        // refused here.
        assertEquals("求购主题(要”寻求“作为开头)", ShadowToast.getTextOfLatestToast());
        type(custom, R.id.et_buy_title, "寻求" + keyword + "加工");
        titleRight(custom);
        waitForToast("操作成功");
        assertEquals(3, stored("寻求" + keyword + "加工").getInt("buy_project"));
    }

    /** A published request of mine with every field the forms load. */
    static JSONObject fullBuy(int uid, int kind, String title) throws Exception {
        // Sets every field the edit forms load. The edit test expects these values back: period
        // "3个月", the 103 subcategory, the region, trustpassflag 1, and the tender code "c" shown
        // as "议标".
        return buy(uid, kind, 1, title, "水泵,叶轮").put("period", "3个月").put("classid", "1").put("class2id", "103")
                .put("province", "上海市").put("city", "上海市").put("area", "徐汇区").put("address", "漕溪北路1号")
                .put("show_yusuan", 0).put("trustpassflag", 1).put("feedbackflag", 0).put("buy_zhaobiao", "c");
    }

    // Each kind's form loads my request and saves the change; a cleared keyword is refused.
    @Test
    public void editBuyRequestOfEachKind() throws Exception {
        JSONObject user = companyUser();
        int uid = user.getInt("id");
        // The titles are indexed by kind, so titles[k] belongs to forms[k].
        String[] titles = {unique("求购叶轮"), unique("求购泵站工程"), unique("求购泵站招标"), unique("寻求叶轮加工")};
        Class<?>[] forms = {TuijianAddBuyProductActivity.class, TuijianAddBuyProjectActivity.class,
                TuijianAddBuyProBidActivity.class, TuijianAddBuyCustActivity.class};
        for (int kind = 0; kind < 4; kind++) {
            fullBuy(uid, kind, titles[kind]);
        }
        TuijianManagerBuyActivity manager = manager(user);
        titleRight(manager);
        TuijianBuyTabActivity tabs = follow(manager, TuijianBuyTabActivity.class);
        ListView published = listOf(tabs.firstListFragment);
        // All four requests are published, so they all land on the first tab.
        waitUntil("my requests", () -> buyNames(published).size() == 4);
        for (int kind = 0; kind < 4; kind++) {
            // A position maps to row at/2 and to the left slot if at is even; at 3 is row 1, right
            // slot.
            int at = buyNames(published).indexOf(titles[kind]);
            // The server's detail reply is held back until the latch opens, so the form is already
            // up and laid out when its data arrives.
            CountDownLatch reply = hold("sonhoo.buy.get");
            row(published, at / 2).findViewById(at % 2 == 0 ? R.id.line_product1 : R.id.line_product2).performClick();
            @SuppressWarnings("unchecked")
            Activity form = follow(tabs, (Class<Activity>) forms[kind]);
            frames();
            reply.countDown();
            String title = titles[kind];
            // Waits for both the title and the subcategory, which appears only once its
            // server-loaded list holds "泵阀".
            waitUntil("loaded " + title, () -> title.equals(text(form, R.id.et_buy_title)) && "泵阀".equals(selected(form, R.id.sp_class2)));
            // The region is in the details, which the user opens.
            click(form, R.id.line_xianshi);
            frames();
            waitUntil("region of " + title, () -> "徐汇区".equals(selected(form, R.id.sp_area)));
            assertEquals(Arrays.asList("水泵", "叶轮", "机械设备", "3个月", "上海市", "漕溪北路1号", "true"), Arrays.asList(
                    text(form, R.id.et_key1), text(form, R.id.et_key2), selected(form, R.id.sp_class1), selected(form, R.id.sp_time),
                    selected(form, R.id.sp_city), text(form, R.id.et_address),
                    String.valueOf(((android.widget.CheckBox) form.findViewById(R.id.checkBox_trustpassflag)).isChecked())));
            // The tender form shows the tender type instead of a budget; stored "c" appears as
            // "议标".
            if (kind == 2) {
                assertEquals("议标", selected(form, R.id.sp_zhaobiao));
            } else {
                // These are the values buy() stored: budget 100.0 to 200.0, unit 台, quantity 5,
                // minimum 1.
                assertEquals(Arrays.asList("100.0", "200.0", "台", "5", "1"), Arrays.asList(text(form, R.id.et_yusuan1),
                        text(form, R.id.et_yusuan2), text(form, R.id.et_danwei), text(form, R.id.et_quantity), text(form, R.id.et_min_quantity)));
            }
            if (kind == 0) {
                // A key made only of a space counts as empty and is refused.
                type(form, R.id.et_key1, " ");
                titleRight(form);
                assertEquals("关键字1不能为空", ShadowToast.getTextOfLatestToast());
                type(form, R.id.et_key1, "水泵");
            }
            type(form, R.id.et_buy_title, title + "改");
            // A third key is added, so the saved keywords become all three joined by commas.
            type(form, R.id.et_key3, "电机");
            titleRight(form);
            waitForToast("操作成功");
            JSONObject saved = stored(title + "改");
            assertNotNull(title, saved);
            // Kind, subcategory, region and trust flag stay as loaded, and only the changed fields
            // differ.
            assertEquals(Arrays.asList(kind, "水泵,叶轮,电机", "103", "徐汇区", 1), Arrays.asList(saved.getInt("buy_project"),
                    saved.getString("keywords"), saved.getString("class2id"), saved.getString("area"), saved.getInt("trustpassflag")));
            // Clears the toasts so the next kind's success toast is not confused with this one.
            ShadowToast.reset();
        }
        // Still four rows, so saving an edit updated the request rather than adding one.
        assertEquals(4, server.store.where("buys", b -> b.optInt("uid") == uid).size());
    }

    // A photo taken for the request is uploaded to the picture host, which keeps it, and goes with the request.
    @Test
    public void photoTakenForBuyRequestIsUploadedWithIt() throws Exception {
        JSONObject user = companyUser();
        TuijianManagerBuyActivity manager = manager(user);
        TuijianAddBuyProductActivity form = menuRow(manager, 0, TuijianAddBuyProductActivity.class);

        // The camera is left without a photo first: nothing is picked.
        click(form, R.id.imageView_camera);
        // Item 0 of the picker dialog is the camera.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(form).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancelled shot leaves the shared photo path empty.
        assertEquals("", form.app.photoPath);

        click(form, R.id.imageView_camera);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        camera = shadowOf(form).getNextStartedActivityForResult().intent;
        // The form tells the camera where to write through EXTRA_OUTPUT, and the test writes a
        // real JPEG at that path as a camera would.
        java.io.File shot = new java.io.File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(shot);
        byte[] jpeg = java.nio.file.Files.readAllBytes(shot.toPath());
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // Resumes the form after the camera so that it shows the preview.
        shownAgain(form);
        assertEquals(shot.getPath(), form.app.photoPath);
        assertNotNull(((android.widget.ImageView) form.findViewById(R.id.imageView_photo)).getDrawable());

        String keyword = unique("阀门");
        fillCommon(form, "求购" + keyword, keyword);
        fillDetails(form, true);
        titleRight(form);
        waitForToast("操作成功");
        String picture = stored("求购" + keyword).getString("picture");
        // The saved request holds the picture host's URL, not a local path.
        assertTrue(picture, picture.startsWith("http://pic3.example/"));
        try (java.io.InputStream served = new java.net.URL(picture).openStream()) {
            // The host returns exactly the bytes that were written.
            assertTrue(Arrays.equals(jpeg, served.readAllBytes()));
        }
        // The upload goes with the request; the user's own photo field stays empty.
        assertEquals("", server.store.byId("users", user.getString("id")).optString("photo"));
    }

    /** A buyer of its own with a company and a published request; the buyer has no landline. */
    static JSONObject otherBuyersRequest(String title) throws Exception {
        // The empty phone means the detail has no landline to call, and the mobile is what the
        // detail shows and dials.
        JSONObject buyer = user(1).put("phone", "").put("mobile", "13912345678");
        company(buyer.getInt("id"), buyer.getString("qymc"), "机械", "上海市", LATITUDE, LONGITUDE).put("mobile", "").put("phone", "");
        // danjia "1200" is shown on the detail as "￥1200".
        return buy(buyer.getInt("id"), 0, 1, title, "水泵").put("danjia", "1200");
    }

    /** Opens a buy request's detail from the buy-request screen of the side menu, found by its title. */
    static TuijianBuyDetailActivity detail(MainTabActivity main, String title) {
        // Side-menu entry 3 is the buy-request list.
        Fragment buys = menu(main, 3);
        cn.trinea.android.common.view.DropDownListView all = (cn.trinea.android.common.view.DropDownListView) listOf(buys);
        // Waits for the first load to end before searching, so the rows waited for next are the
        // search's.
        waitUntil("buy requests", () -> !all.isDropDownLoading());
        ((TextView) in(buys, R.id.et_search)).setText(title);
        in(buys, R.id.bt_right).performClick();
        ListView list = listOf(buys);
        // The title is unique, so the search should return exactly this one request.
        waitUntil("found " + title, () -> buyNames(list).equals(Arrays.asList(title)));
        row(list, 0).findViewById(R.id.line_product1).performClick();
        return follow(main, TuijianBuyDetailActivity.class);
    }

    // The detail shows the request and its buyer; call, details, company page and quote.
    @Test
    public void buyRequestDetailCallsAndLinks() throws Exception {
        String title = unique("求购水泵");
        JSONObject buy = otherBuyersRequest(title);
        JSONObject buyer = server.store.byId("users", buy.getString("uid"));
        MainTabActivity main = login(companyUser().getString("username"), "123456");
        TuijianBuyDetailActivity detail = detail(main, title);
        waitUntil("detail", () -> title.equals(text(detail, R.id.tv_buytitle)));
        assertEquals("￥1200", text(detail, R.id.tv_price));
        // The intro is the buyer's username, a newline, and the company address built as city plus
        // the fixed street.
        assertEquals(buyer.getString("username") + "\n地址:上海市示例路1号", text(detail, R.id.tv_company_intro));
        assertEquals("13912345678", text(detail, R.id.tv_mobile));
        // Quantity 5 and minimum 1 come from buy().
        assertTrue(text(detail, R.id.tv_time_etc).contains("采购总量:5  最小起订量:1"));

        // There is no landline to call.
        click(detail, R.id.relative_phone);
        // With an empty landline, tapping the phone row starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        click(detail, R.id.relative_mobile);
        Intent call = shadowOf(detail).getNextStartedActivity();
        // ACTION_CALL dials directly instead of only opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());
        click(detail, R.id.line_Content);
        // Tapping the content shows the full text as a toast.
        assertEquals(title + "的说明", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.line_company);
        assertEquals(buy.getString("uid"), started(detail, CompanyDetailTabActivity.class).getStringExtra("CSERLLERID"));
        click(detail, R.id.bt_buy_message);
        // The quote screen receives the request's id as product_id.
        assertEquals(buy.getString("id"), started(detail, TuijianBuyMessageActivity.class).getStringExtra("product_id"));
    }

    // A quote, prefilled from my details, each field checked, reaches the buyer.
    @Test
    public void quoteOnBuyRequest() throws Exception {
        String title = unique("求购水泵");
        JSONObject buy = otherBuyersRequest(title);
        JSONObject me = companyUser();
        MainTabActivity main = login(me.getString("username"), "123456");
        TuijianBuyDetailActivity detail = detail(main, title);
        waitUntil("detail", () -> title.equals(text(detail, R.id.tv_buytitle)));
        click(detail, R.id.bt_buy_message);
        TuijianBuyMessageActivity quote = follow(detail, TuijianBuyMessageActivity.class);
        // The contact fields are prefilled from my user record as built by user().
        assertEquals(Arrays.asList(me.getString("username"), me.getString("email"), me.getString("mobile"), me.getString("qymc"),
                "021-60000001", "021-60000002"), Arrays.asList(text(quote, R.id.et_linker), text(quote, R.id.et_email),
                text(quote, R.id.et_mobile), text(quote, R.id.et_qymc), text(quote, R.id.et_phone), text(quote, R.id.et_fax)));

        // Checks run in order: price first, then details, then fax, so each refusal names the
        // first empty one.
        titleRight(quote);
        assertEquals("单价不能为空", ShadowToast.getTextOfLatestToast());
        type(quote, R.id.et_price, "1180");
        type(quote, R.id.et_brand, "示例牌");
        type(quote, R.id.et_specifications, "25立方/小时");
        type(quote, R.id.et_startdate, "2026-12-20");
        titleRight(quote);
        assertEquals("报价详情不能为空", ShadowToast.getTextOfLatestToast());
        type(quote, R.id.et_content, "含税含运费");
        // A fax made only of a space is refused as empty.
        type(quote, R.id.et_fax, " ");
        titleRight(quote);
        assertEquals("传真不能为空", ShadowToast.getTextOfLatestToast());
        type(quote, R.id.et_fax, "021-60000002");
        titleRight(quote);
        waitForToast("求购报价成功");
        // The quote is stored as a message linked to the request by buy_id.
        JSONObject sent = server.store.first("messages", m -> m.optInt("buy_id") == buy.optInt("id"));
        // tuid is the buyer and uid is me, and the quote carries my company name.
        assertEquals(Arrays.asList(buy.getInt("uid"), me.getString("id"), "1180", "示例牌", "含税含运费", me.getString("qymc")),
                Arrays.asList(sent.getInt("tuid"), sent.getString("uid"), sent.getString("danjia"), sent.getString("brand"),
                        sent.getString("content"), sent.getString("company")));
    }

    // Suppliers matching my buy request, with distance; city filter and all; tap opens the company page.
    @Test
    public void suppliersMatchingMyBuyRequestByCity() throws Exception {
        JSONObject user = companyUser();
        int uid = user.getInt("id");
        String wanted = unique("齿轮");
        JSONObject mine = buy(uid, 0, 1, "求购" + wanted, wanted);
        JSONObject nobody = buy(uid, 0, 1, unique("求购冷门件"), unique("冷门件"));
        // Both uids are 980000+serial taken before unique() bumps it, so they differ.
        JSONObject near = company(980000 + serial, unique("沪齿轮厂"), wanted + ",链条", "上海市", LATITUDE + 0.002, LONGITUDE);
        JSONObject hangzhou = company(980000 + serial, unique("杭齿轮厂"), wanted, "杭州市", 30.2741, 120.1551);
        // From the assistant hub right after login: no screen has asked for a location yet.
        MainTabActivity main = login(user.getString("username"), "123456");
        // Group 1's main function in the user hub opens the buy-request manager directly.
        ListView groups = listOf(userHub(main));
        tapIn(groups.getAdapter().getView(1, null, groups), R.id.line_bigfunction);
        TuijianManagerBuyActivity manager = follow(main, TuijianManagerBuyActivity.class);
        titleRight(manager);
        TuijianBuyTabActivity tabs = follow(manager, TuijianBuyTabActivity.class);
        ListView published = listOf(tabs.firstListFragment);
        waitUntil("my requests", () -> buyNames(published).size() == 2);

        // No supplier matches the second request: there is nothing for the map.
        int none = buyNames(published).indexOf(nobody.getString("title"));
        row(published, 0).findViewById(none == 0 ? R.id.tv_match1 : R.id.tv_match2).performClick();
        TuijianBuyMatchCompanyList empty = follow(tabs, TuijianBuyMatchCompanyList.class);
        assertEquals(nobody.getString("id"), empty.getIntent().getStringExtra("product_id"));
        // Waits until the list stops loading or an empty tip is set, whichever shows the result is
        // in.
        waitUntil("no suppliers", () -> !((cn.trinea.android.common.view.DropDownListView) listOf(empty)).isDropDownLoading()
                || empty.emptyTip.length() > 0);
        // The right button on an empty supplier list only toasts that there is no recommended
        // company.
        click(empty, R.id.bt_right);
        assertEquals("没有推荐企业", ShadowToast.getTextOfLatestToast());

        row(published, 0).findViewById(none == 0 ? R.id.tv_match2 : R.id.tv_match1).performClick();
        TuijianBuyMatchCompanyList suppliers = follow(tabs, TuijianBuyMatchCompanyList.class);
        ListView list = listOf(suppliers);
        waitForRows("suppliers", list, R.id.tv_qymc, near.getString("qymc"), hangzhou.getString("qymc"));
        // near is about 222 m away, so it matches the 2xx.xx米 pattern.
        assertTrue(text(row(list, 0).findViewById(R.id.tv_distance)).matches("2[0-9]{2}\\.[0-9]{2}米"));
        // Hangzhou is past 20 km, so it shows the capped label.
        assertEquals(">20千米", text(row(list, 1).findViewById(R.id.tv_distance)));

        click(suppliers, R.id.tv_title_select);
        popup(R.id.tv_citylist);
        Intent pick = shadowOf(suppliers).getNextStartedActivityForResult().intent;
        // The city list is started from the intent the supplier list asked for, and its result is
        // delivered back with that same intent.
        CityListActivity cities = start(CityListActivity.class, pick);
        ListView cityList = (ListView) cities.findViewById(R.id.city_list);
        tapRow(cityList, texts(cityList, R.id.name).indexOf("杭州"));
        deliverResult(suppliers, pick, cities);
        waitForRows("suppliers in 杭州", list, R.id.tv_qymc, hangzhou.getString("qymc"));
        assertEquals("杭州", text(suppliers, R.id.tv_title_select));

        click(suppliers, R.id.tv_title_select);
        // "All" drops the city filter and brings back both suppliers.
        popup(R.id.tv_all);
        waitForRows("all suppliers", list, R.id.tv_qymc, near.getString("qymc"), hangzhou.getString("qymc"));
        tapRow(list, 1);
        assertEquals(hangzhou.getString("uid"), started(suppliers, CompanyDetailTabActivity.class).getStringExtra("CSERLLERID"));
        // The supplier list keeps the request's id it was opened for.
        assertEquals(mine.getString("id"), suppliers.productId);
    }

    // Both recommendation pages load when the screen opens (they ask for the location together); an empty page says so.
    @Test
    public void bothRecommendationPagesLoadWhenOpened() throws Exception {
        JSONObject user = companyUser();
        String wanted = unique("法兰");
        buy(user.getInt("id"), 0, 1, "求购" + wanted, wanted);
        // 0.01 degree south is about 1.1 km, inside the default radius.
        JSONObject near = company(970000 + serial, unique("法兰厂"), wanted, "上海市", LATITUDE - 0.01, LONGITUDE);
        MainTabActivity main = login(user.getString("username"), "123456");
        Fragment tuijian = menu(main, 1);
        // Page 0 fills on opening, without any radius tap.
        waitForRows("suppliers nearby", listOf(page(main, 0)), R.id.tv_qymc, near.getString("qymc"));
        com.calletra.mobile.sonhoo.Fragment.TuijianCompanyFragment buyers =
                (com.calletra.mobile.sonhoo.Fragment.TuijianCompanyFragment) page(main, 1);
        waitUntil("buyers nearby loaded", () -> buyers.loaded);
        // Page 1 finishes loading with no rows, since this user has no products to match.
        assertEquals(0, rows(listOf(buyers)));
        // The labels stand in the order of their pages: the cursor starts under the left one, page 0's.
        android.view.ViewGroup labels = (android.view.ViewGroup) in(tuijian, R.id.line1_title);
        assertEquals("企业供应", text(labels.getChildAt(0)));
        labels.getChildAt(1).performClick();
        // Tapping the second label moves the pager to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) in(tuijian, R.id.viewpage)).getCurrentItem());
        in(tuijian, R.id.imageView_right).performClick();
        // On the empty page the right icon only toasts that there are no buying companies nearby.
        assertEquals("附近并没有相应的求购企业", ShadowToast.getTextOfLatestToast());
    }

    // A photo picked for a request that is left unsent does not go with the next request.
    @Test
    public void photoOfAnAbandonedRequestIsNotSentWithTheNext() throws Exception {
        TuijianManagerBuyActivity manager = manager(companyUser());
        TuijianAddBuyProductActivity abandoned = menuRow(manager, 0, TuijianAddBuyProductActivity.class);
        click(abandoned, R.id.imageView_camera);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(abandoned).getNextStartedActivityForResult().intent;
        java.io.File shot = new java.io.File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        // A 4x4 blank RGB image is written where the camera would put its shot.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(abandoned).receiveResult(camera, Activity.RESULT_OK, null);
        // The path is held on the app object, not the form, so it outlives the form.
        assertEquals(shot.getPath(), abandoned.app.photoPath);
        // The form is left without saving, while the app still holds the photo path.
        leave(abandoned);

        TuijianAddBuyProjectActivity next = menuRow(manager, 1, TuijianAddBuyProjectActivity.class);
        String keyword = unique("管道");
        fillCommon(next, "求购" + keyword, keyword);
        fillDetails(next, true);
        titleRight(next);
        waitForToast("操作成功");
        // The next request is saved with no picture, so the abandoned form's photo was not carried
        // over.
        assertEquals("", stored("求购" + keyword).optString("picture"));
    }
}
