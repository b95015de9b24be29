/*
 * Robolectric tests for search and list screens. Each test first seeds the test server's store
 * with rows through the product, company, buy and user helpers, then drives the UI. Names made by
 * unique carry a per-call suffix, so a test's assertions match only its own rows even though the
 * store and the device's search history are shared. Each test starts the app and opens a screen
 * through the side menu or a button. It then waits with loaded, loadedWith or waitUntil for the
 * list to load before reading row texts, because lists fill asynchronously.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.Fragment.LeftMenu.SearchFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.SupplyFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Keyword search, search history, category lists, product and company lists, favourites. */
public class SearchJobsTest extends AppTest {
    /**
     * The counter is shared by every call in the class and is never reset, so two calls in the
     * same clock tick still produce different words.
     */
    private static int serial;

    /** A keyword no other test's data holds. */
    static String unique(String word) {
        // For example, "阀门" with a clock remainder of 123456 and a counter of 0 gives
        // "阀门j81234560". Integer addition never happens, because the string on the left makes each
        // + a concatenation.
        return word + "j8" + System.nanoTime() % 1000000 + (serial++);
    }

    static JSONObject product(String name, int classId, int class2Id, double price) throws Exception {
        // The returned row includes the id the store assigned; later tests read it through
        // getString("id") and getInt("id").
        return server.store.insert("products", new JSONObject().put("uid", 1).put("productname", name).put("price", price)
                .put("sales", 2).put("total_num", 50).put("classid", classId).put("class2id", class2Id)
                .put("picture", "http://pic3.example/upfiles/j8.jpg").put("content", name));
    }

    static JSONObject company(int uid, String name, String products, int sortId, int typeId) throws Exception {
        // Favourites refer to a shop by the company's uid, which is why the favourites test stores
        // gsid from c1.getInt("uid").
        return server.store.insert("companies", new JSONObject().put("uid", uid).put("qymc", name).put("products", products)
                .put("sortid", sortId).put("typeid", typeId).put("logo", "http://pic3.example/upfiles/j8logo.jpg"));
    }

    /** Waits until the list's first load is over (its drop-down header stops loading). */
    static void loaded(Activity activity) {
        // Lists that are not DropDownListView make the condition true at once, so there is nothing
        // to wait for.
        ListView list = listOf(activity);
        waitUntil("list of " + activity.getClass().getSimpleName(),
                () -> !(list instanceof cn.trinea.android.common.view.DropDownListView)
                        || !((cn.trinea.android.common.view.DropDownListView) list).isDropDownLoading());
    }

    static void loadedWith(Activity activity, int textId, String text) {
        // The list is looked up again on every poll, and the wait ends once any row shows the
        // text. This is for lists whose final row count the test does not assume.
        waitUntil(text + " in " + activity.getClass().getSimpleName(), () -> texts(listOf(activity), textId).contains(text));
    }

    static JSONObject buy(int uid, String title, int classId, int class2Id) throws Exception {
        // keywords repeats the title, so a keyword search can match the request.
        return server.store.insert("buys", new JSONObject().put("uid", uid).put("flag", 1).put("buy_project", 0).put("title", title)
                .put("keywords", title).put("classid", classId).put("class2id", class2Id)
                .put("picture", "http://pic3.example/upfiles/j8buy.jpg").put("content", title));
    }

    /** A new user of the stand-in server (password 123456). */
    static JSONObject user(String name) throws Exception {
        // The mobile number comes from the clock, so users created in one run get different
        // numbers.
        return server.store.insert("users", new JSONObject().put("username", name).put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e")
                .put("mobile", "139" + (System.nanoTime() % 100000000)).put("email", name + "@example.com").put("name", name)
                .put("hubi", 0).put("money", 0).put("jifen", 0).put("type", 1).put("binding", -1));
    }

    // The history lists past keywords and searches one again (company or product, by the radio choice).
    @Test
    public void searchHistoryShowsPastKeywordsAndSearchesAgain() throws Exception {
        // The first keyword matches two companies and the second matches two products, so each
        // search choice has results.
        String first = unique("阀门");
        String second = unique("水泵");
        company(103, first + "阀门厂", "闸阀", 1, 103);
        company(101, first + "流体公司", "球阀", 1, 103);
        product(second + "离心泵", 1, 103, 900);
        product(second + "潜水泵", 1, 103, 600);

        MainTabActivity main = startApp();
        Fragment search = menu(main, 4);
        // Each search uses the default product choice and only checks that a product list was
        // started; its purpose is to record the keyword in the history.
        for (String keyword : new String[] {first, second}) {
            ((TextView) in(search, R.id.et_search)).setText(keyword);
            in(search, R.id.bt_right).performClick();
            started(main, SearchProductListActivity.class);
        }

        // With the company choice, a keyword of the history lists companies.
        ((android.widget.RadioButton) in(search, R.id.rb_company)).setChecked(true);
        // Row 3 of the search menu opens the history. The radio choice set just before decides
        // which list a history tap opens.
        tapRow(listOf(search), 3);
        SearchRecordListActivity history = follow(main, SearchRecordListActivity.class);
        assertEquals("最近搜索", textIn(history.findViewById(R.id.title), R.id.tv_title));
        List<String> records = texts(listOf(history), R.id.tv_search);
        // The keyword searched first appears before the later one, so the history is expected in
        // search order.
        assertTrue(records.toString(), records.indexOf(first) >= 0 && records.indexOf(second) > records.indexOf(first));
        tapRow(listOf(history), records.indexOf(first));
        SearchCompanyListActivity companies = follow(history, SearchCompanyListActivity.class);
        loadedWith(companies, R.id.tv_qymc, first + "流体公司");
        // Two rows means each company takes a whole row.
        assertEquals(2, rows(listOf(companies)));

        // With the product choice, it lists products.
        ((android.widget.RadioButton) in(search, R.id.rb_product)).setChecked(true);
        tapRow(listOf(search), 3);
        history = follow(main, SearchRecordListActivity.class);
        tapRow(listOf(history), texts(listOf(history), R.id.tv_search).indexOf(second));
        SearchProductListActivity products = follow(history, SearchProductListActivity.class);
        loadedWith(products, R.id.tv_productname1, second + "潜水泵");
        // Product rows hold two products each. The later-inserted 潜水泵 is in the left slot and 离心泵
        // in the right one, so lists show the newest first.
        assertEquals(second + "离心泵", textIn(row(listOf(products), 0), R.id.tv_productname2));
    }

    // Two category levels for products, company industries and buy categories; the chosen one opens its list.
    @Test
    public void categoryListsOpenTheMatchingList() throws Exception {
        // All matching rows go in second-level class 502. The 扳手 rows in class 501 check that
        // filtering is by the second level and not only by the first.
        String name = unique("紧固");
        product(name + "螺栓", 5, 502, 0.5);
        product(name + "螺母", 5, 502, 0.2);
        product(name + "扳手", 5, 501, 30);
        company(101, name + "紧固件厂", "螺栓", 5, 502);
        company(102, name + "标准件公司", "螺母", 5, 502);
        buy(2, name + "求购螺栓", 5, 502);
        buy(2, name + "求购垫圈", 5, 502);
        // One of each in the other second-level class, which the lists must leave out.
        company(103, name + "扳手", "扳手", 5, 501);
        buy(2, name + "扳手", 5, 501);

        MainTabActivity main = startApp();
        Fragment search = menu(main, 4);
        ListView menuRows = listOf(search);
        String[] titles = {"产品类别", "公司行业", "求购类目"};
        Class<?>[] lists = {SearchProductListActivity.class, SearchCompanyListActivity.class, BuyListActivity.class};
        int[] nameIds = {R.id.tv_productname1, R.id.tv_qymc, R.id.tv_productname1};
        for (int type = 0; type < 3; type++) {
            tapRow(menuRows, type);
            SearchClassListActivity classes = follow(main, SearchClassListActivity.class);
            // 五金工具 and 机械设备 are top-level class names from the server's own data, not rows this
            // test added.
            loadedWith(classes, R.id.tv_search, "五金工具");
            assertEquals(titles[type], text(classes, R.id.tv_title));
            assertTrue(texts(listOf(classes), R.id.tv_search).contains("机械设备"));
            tapRow(listOf(classes), texts(listOf(classes), R.id.tv_search).indexOf("五金工具"));
            SearchClass2ListActivity classes2 = follow(classes, SearchClass2ListActivity.class);
            loadedWith(classes2, R.id.tv_search, "紧固件");
            assertEquals("五金工具", text(classes2, R.id.tv_title));
            // The test relies on 紧固件, row 1 here, being the second-level class that holds the
            // class 502 rows.
            assertEquals(java.util.Arrays.asList("手动工具", "紧固件"), texts(listOf(classes2), R.id.tv_search));
            tapRow(listOf(classes2), 1);
            Activity list = follow(classes2, (Class<? extends Activity>) lists[type]);
            assertEquals("紧固件", text(list, R.id.tv_title));
            loaded(list);
            // Company rows show one name, while product and buy rows show two, so the second name
            // column is added for types 0 and 2.
            String all = texts(listOf(list), nameIds[type]).toString()
                    + (type == 1 ? "" : texts(listOf(list), R.id.tv_productname2).toString());
            String[][] expected = {{"螺栓", "螺母"}, {"紧固件厂", "标准件公司"}, {"求购螺栓", "求购垫圈"}};
            for (String item : expected[type]) {
                assertTrue(all, all.contains(name + item));
            }
            // Every row in class 501 ends in 扳手, so one check shows all three were left out.
            assertFalse(all, all.contains(name + "扳手"));
        }
    }

    // The product list pages by 20, "more" adds the next page, a pull reloads page 1, a tap opens the product.
    @Test
    public void productListPagesRefreshesAndOpensTheProduct() throws Exception {
        String keyword = unique("轴承");
        List<JSONObject> made = new ArrayList<>();
        // 21 products make a full page of 20 plus one left over. Prices run 100 to 120, so product
        // i costs 100 + i.
        for (int i = 0; i < 21; i++) {
            made.add(product(keyword + "型号" + i, 1, 101, 100 + i));
        }
        MainTabActivity main = startApp();
        Fragment search = menu(main, 4);
        ((TextView) in(search, R.id.et_search)).setText(keyword);
        in(search, R.id.bt_right).performClick();
        SearchProductListActivity products = follow(main, SearchProductListActivity.class);
        assertEquals("搜索产品", text(products, R.id.tv_title));
        ListView list = listOf(products);
        // 20 products paired two to a row give 10 rows.
        waitUntil("first page", () -> rows(list) == 10);
        // Newest first: row 0 holds products 20 and 19, priced as the reply says.
        assertEquals(keyword + "型号20", textIn(row(list, 0), R.id.tv_productname1));
        // The double 120 prints as "120.0", which gives "￥120.0" for product 20.
        assertEquals("￥120.0", textIn(row(list, 0), R.id.tv_price1));
        // The more button is shown after a full page.
        assertEquals(View.VISIBLE, products.moreButton.getVisibility());

        products.moreButton.performClick();
        waitUntil("second page", () -> rows(list) == 11);
        // The second page held one product, fewer than 20, so the more button is hidden.
        assertEquals(View.GONE, products.moreButton.getVisibility());
        // The last row holds the 21st product alone.
        View last = row(list, 10);
        assertEquals(keyword + "型号0", textIn(last, R.id.tv_productname1));
        // The 21st product sits alone in the left slot, and the empty right slot stays invisible
        // rather than gone.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.line_product2).getVisibility());

        // Pulling down starts again from page 1.
        ((cn.trinea.android.common.view.DropDownListView) list).onDropDown();
        waitUntil("page 1 again", () -> rows(list) == 10 && products.moreButton.getVisibility() == View.VISIBLE);

        row(list, 0).findViewById(R.id.line_product2).performClick();
        Intent detail = started(products, Product_detailActivity.class);
        // Row 0's right slot holds product 19, the second newest, so made.get(19) gives the
        // expected id.
        assertEquals(made.get(19).getString("id"), detail.getStringExtra("product_id"));
    }

    // The company list pages by 20; a tap opens the company's page, whose buy requests open in a list.
    @Test
    public void companyListPagesAndOpensTheCompanyPage() throws Exception {
        String keyword = unique("陶瓷");
        JSONObject owner = user(unique("cer"));
        int ownerId = owner.getInt("id");
        // 21 companies at one per row give a full first page of 20 rows and one row on the second
        // page.
        for (int i = 0; i < 20; i++) {
            company(101, keyword + "建材商行" + i, "瓷砖", 6, 601);
        }
        company(ownerId, keyword + "陶瓷厂", "抛光砖,釉面砖", 6, 601);
        buy(ownerId, keyword + "求购釉料", 3, 301);
        buy(ownerId, keyword + "求购窑炉", 1, 102);

        MainTabActivity main = startApp();
        Fragment search = menu(main, 4);
        ((android.widget.RadioButton) in(search, R.id.rb_company)).setChecked(true);
        ((TextView) in(search, R.id.et_search)).setText(keyword);
        in(search, R.id.bt_right).performClick();
        SearchCompanyListActivity companies = follow(main, SearchCompanyListActivity.class);
        ListView list = listOf(companies);
        waitUntil("first page", () -> rows(list) == 20);
        assertEquals(View.VISIBLE, companies.moreButton.getVisibility());
        // Industry "6||建筑建材" shows without digits.
        assertEquals("--建筑建材", textIn(row(list, 0), R.id.tv_industry));
        companies.moreButton.performClick();
        waitUntil("second page", () -> rows(list) == 21);
        assertEquals(View.GONE, companies.moreButton.getVisibility());

        int at = texts(list, R.id.tv_qymc).indexOf(keyword + "陶瓷厂");
        assertEquals("抛光砖,釉面砖", textIn(row(list, at), R.id.tv_products));
        tapRow(list, at);
        CompanyDetailTabActivity page = follow(companies, CompanyDetailTabActivity.class);
        // The company page receives the owner's user id as a string.
        assertEquals(String.valueOf(ownerId), page.getIntent().getStringExtra("CSERLLERID"));
        click(page, R.id.tv_buy);
        BuyListActivity buys = follow(page, BuyListActivity.class);
        assertEquals("公司求购", text(buys, R.id.tv_title));
        loadedWith(buys, R.id.tv_productname1, keyword + "求购窑炉");
        assertEquals(keyword + "求购釉料", textIn(row(listOf(buys), 0), R.id.tv_productname2));
        // Both requests sit in one row, newest on the left. The company's buy list does not filter
        // by category, since the two requests are in different classes.
        assertEquals(1, rows(listOf(buys)));
    }

    // Favourite products and shops need a login; then they list what the user collected.
    @Test
    public void favouritesNeedLoginThenListCollectedProductsAndShops() throws Exception {
        String name = unique("fav");
        JSONObject user = user(name);
        String uid = user.getString("id");
        JSONObject p1 = product(name + "茶壶", 8, 801, 45);
        JSONObject p2 = product(name + "炒锅", 8, 801, 120);
        JSONObject c1 = company(user(unique("s1")).getInt("id"), name + "厨具店", "炒锅", 8, 801);
        JSONObject c2 = company(user(unique("s2")).getInt("id"), name + "家纺店", "床品", 8, 802);
        server.store.insert("collects", new JSONObject().put("uid", uid).put("product_id", p1.getInt("id")));
        server.store.insert("collects", new JSONObject().put("uid", uid).put("product_id", p2.getInt("id")));
        // Shop favourites refer to companies by their uid.
        server.store.insert("shop_collects", new JSONObject().put("uid", uid).put("gsid", c1.getInt("uid")));
        server.store.insert("shop_collects", new JSONObject().put("uid", uid).put("gsid", c2.getInt("uid")));

        // Logged out, the favourites shortcut asks for a login.
        MainTabActivity main = startApp();
        Fragment supply = menu(main, 2);
        in(supply, R.id.imageView_collect).performClick();
        // Logged out, the tap starts the login screen instead of the favourites.
        started(main, LoginActivity.class);

        main = login(name, "123456");
        supply = menu(main, 2);
        in(supply, R.id.imageView_collect).performClick();
        SearchProductListActivity products = follow(main, SearchProductListActivity.class);
        assertEquals("产品收藏", text(products, R.id.tv_title));
        loadedWith(products, R.id.tv_productname1, name + "炒锅");
        assertEquals(name + "茶壶", textIn(row(listOf(products), 0), R.id.tv_productname2));
        // Two favourite products fill one row, with the one collected later, 炒锅, on the left.
        assertEquals(1, rows(listOf(products)));

        // The user hub (the menu's top area) opens the shop favourites.
        main.toggleMenu();
        // The menu is opened first, and the hub is then found under its fragment tag "content8".
        click(main, R.id.desktop_top_layout);
        Fragment hub = main.getSupportFragmentManager().findFragmentByTag("content8");
        in(hub, R.id.tv_shop_collect).performClick();
        SearchCompanyListActivity shops = follow(main, SearchCompanyListActivity.class);
        assertEquals("店铺收藏", text(shops, R.id.tv_title));
        loadedWith(shops, R.id.tv_qymc, name + "家纺店");
        // Shops are listed newest favourite first, one per row.
        assertEquals(java.util.Arrays.asList(name + "家纺店", name + "厨具店"), texts(listOf(shops), R.id.tv_qymc));
    }

    // Lists with nothing to show say so; a refused list request shows the server's reason.
    @Test
    public void emptyListsShowTheEmptyViewAndRefusalsTheServersReason() throws Exception {
        String nothing = unique("无此物");
        MainTabActivity main = startApp();
        Fragment search = menu(main, 4);
        ((TextView) in(search, R.id.et_search)).setText(nothing);
        in(search, R.id.bt_right).performClick();
        SearchProductListActivity products = follow(main, SearchProductListActivity.class);
        waitUntil("empty product list", () -> products.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(listOf(products)));
        assertEquals(View.GONE, products.moreButton.getVisibility());

        ((android.widget.RadioButton) in(search, R.id.rb_company)).setChecked(true);
        in(search, R.id.bt_right).performClick();
        SearchCompanyListActivity companies = follow(main, SearchCompanyListActivity.class);
        waitUntil("empty company list", () -> companies.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(listOf(companies)));

        // The account is gone on the server: the favourites request is refused with its reason.
        String name = unique("gone");
        JSONObject user = user(name);
        main = login(name, "123456");
        // The user row is removed after login, so the session's user id no longer exists when the
        // favourites are requested.
        server.store.remove("users", u -> u.optInt("id") == user.optInt("id"));
        Fragment supply = menu(main, 2);
        in(supply, R.id.imageView_collect).performClick();
        SearchProductListActivity favourites = follow(main, SearchProductListActivity.class);
        waitUntil("refusal", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("用户不存在，请重新登录",
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the refusal the list stays empty.
        assertEquals(0, rows(listOf(favourites)));
    }

    // Keyword search from the side menu's search screen and from the supply screen's search box.
    @Test
    public void keywordSearchOpensProductOrCompanyListAndKeepsTheKeyword() throws Exception {
        String keyword = unique("钻头");
        product(keyword + "甲", 5, 501, 12.5);
        product(keyword + "乙", 5, 501, 8);
        company(101, keyword + "五金厂", "麻花钻", 5, 501);
        company(102, keyword + "工具公司", "钻头", 5, 502);

        MainTabActivity main = startApp();
        Fragment search = menu(main, 4);
        assertTrue(search instanceof SearchFragment);
        ((TextView) in(search, R.id.et_search)).setText("   ");
        in(search, R.id.bt_right).performClick();
        // A keyword of only spaces counts as empty: a toast is shown and nothing is started.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        ((TextView) in(search, R.id.et_search)).setText(keyword);
        in(search, R.id.bt_right).performClick();
        SearchProductListActivity products = follow(main, SearchProductListActivity.class);
        loadedWith(products, R.id.tv_productname1, keyword + "乙");
        assertEquals(1, rows(listOf(products)));
        // Both products fill one row, with the newer 乙 on the left.
        assertEquals(keyword + "甲", textIn(row(listOf(products), 0), R.id.tv_productname2));

        // The supply screen's search button opens the search screen; the company choice lists companies.
        Fragment supply = menu(main, 2);
        assertTrue(supply instanceof SupplyFragment);
        in(supply, R.id.button_search).performClick();
        SearchActivity searchActivity = follow(main, SearchActivity.class);
        click(searchActivity, R.id.bt_right);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        click(searchActivity, R.id.rb_company);
        // 五金 narrows the search to the company whose name contains it, leaving out 工具公司.
        type(searchActivity, R.id.et_search, keyword + "五金");
        click(searchActivity, R.id.bt_right);
        SearchCompanyListActivity companies = follow(searchActivity, SearchCompanyListActivity.class);
        loadedWith(companies, R.id.tv_qymc, keyword + "五金厂");
        assertEquals(1, rows(listOf(companies)));

        // Both keywords are in the history, in the order they were searched.
        tapRow(listOf(searchActivity), 3);
        SearchRecordListActivity history = follow(searchActivity, SearchRecordListActivity.class);
        List<String> records = texts(listOf(history), R.id.tv_search);
        // (The history file is the device's: other runs may add keywords in between.)
        assertTrue(records.toString(), records.indexOf(keyword) >= 0 && records.indexOf(keyword + "五金") > records.indexOf(keyword));
    }
}
