/*
 * Robolectric tests for the app's browse screens: the industry filter, the supply grid, the
 * buy-request grid and the nearby-company list. Each test seeds records into the shared fake
 * server store through product, buy or company, starts the main tab activity, navigates, waits for
 * list rows and asserts on their text. Filter and search screens are started for a result, so the
 * tests peek at the started intent before following the screen, and later hand it to returnResult
 * along with the finished screen. The chosen industry lives in the prefs cSortId1 and cSortId2,
 * which the filter writes and later reads back.
 */
package com.calletra.mobile.sonhoo;

import static com.calletra.mobile.sonhoo.SearchJobsTest.buy;
import static com.calletra.mobile.sonhoo.SearchJobsTest.product;
import static com.calletra.mobile.sonhoo.SearchJobsTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.Fragment.LeftMenu.BuyFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.SupplyFragment;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.NearbyListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SupplyListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Industry filter, supply grid, buy-request grid, nearby companies. */
public class BrowseJobsTest extends AppTest {

    /**
     * System properties are process-wide and outlive the test instance, so the location fix a
     * nearby test sets is removed after every test rather than carried into the next one.
     */
    @After
    public void forgetLocation() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    // The industry filter (local first level, server second level) narrows the supply list when it returns.
    @Test
    public void industryFilterNarrowsTheSupplyList() throws Exception {
        // The unique prefix on every product name lets the assertions pick this test's rows out of
        // a store that other tests also fill.
        String name = unique("茶");
        // The fourth argument is the price. Two products sit in 7/701 and one in 7/702, so
        // filtering on 701 leaves a single row with the later-made 普洱 on the left and 龙井 on the
        // right.
        product(name + "龙井", 7, 701, 300);
        product(name + "普洱", 7, 701, 200);
        product(name + "可乐", 7, 702, 3);

        MainTabActivity main = startApp();
        Fragment supply = menu(main, 2);
        ListView grid = listOf(supply);
        waitUntil("supply", () -> rows(grid) > 0);
        in(supply, R.id.bt_left).performClick();
        // Peeking leaves the request intent available, and returnResult needs it later to answer
        // main's request with the filter's result.
        Intent request = shadowOf(main).peekNextStartedActivity();
        SupplySortActivity sort = follow(main, SupplySortActivity.class);
        assertEquals("定制行业", text(sort, R.id.tv_title));
        ListView first = (ListView) sort.findViewById(R.id.listview_sort);
        ListView second = (ListView) sort.findViewById(R.id.listview);
        // The null check covers the adapter not being set yet. Nine rows means 全部 plus eight
        // classes.
        waitUntil("first level", () -> first.getAdapter() != null && rows(first) == 9);
        assertEquals(Arrays.asList("全部", "机械设备", "电子电工", "化工原料", "纺织服装", "五金工具", "建筑建材", "食品饮料", "家居用品"),
                texts(first, R.id.tv_sort));
        // "全部" (no first level) asks nothing: the second level stays empty.
        assertEquals(0, rows(second));

        // Row 7 is 食品饮料 because 全部 takes row 0. Its id "7" matches the classid the products were
        // made with.
        tapRow(first, 7);
        assertEquals("7", pref("cSortId1"));
        waitUntil("second level", () -> rows(second) == 3);
        assertEquals(Arrays.asList("全部", "茶叶", "饮料"), texts(second, R.id.tv_sort));
        // Row 1 of the second level is 茶叶, stored as cSortId2 "701".
        tapRow(second, 1);
        assertEquals("701", pref("cSortId2"));
        click(sort, R.id.bt_right);
        returnResult(main, request, sort);

        // Checking the name prefix as well as the count makes sure the single row is this test's
        // filtered product.
        waitUntil("filtered supply", () -> rows(grid) == 1 && textIn(row(grid, 0), R.id.tv_productname1).startsWith(name));
        assertEquals(name + "普洱", textIn(row(grid, 0), R.id.tv_productname1));
        assertEquals(name + "龙井", textIn(row(grid, 0), R.id.tv_productname2));

        // Back in the filter, "全部" on the left clears the second level again.
        in(supply, R.id.bt_left).performClick();
        sort = follow(main, SupplySortActivity.class);
        ListView first2 = (ListView) sort.findViewById(R.id.listview_sort);
        ListView second2 = (ListView) sort.findViewById(R.id.listview);
        // The prefs still hold 7 and 701 from the first pick, so the reopened filter loads that
        // second level by itself. The test waits for it so the 全部 tap below is not overtaken by
        // it.
        waitUntil("second level again", () -> rows(second2) == 3);
        waitUntil("first level again", () -> first2.getAdapter() != null && rows(first2) == 9);
        tapRow(first2, 0);
        assertEquals("", pref("cSortId1"));
        assertEquals("", pref("cSortId2"));
        assertEquals(0, rows(second2));
    }

    // A new first level drops the second level chosen under the old one, so the supply list shows the whole new class.
    @Test
    public void aNewFirstLevelDropsTheOldSecondLevel() throws Exception {
        String name = unique("刀具");
        product(name + "菜刀", 8, 801, 60);
        product(name + "剪刀", 8, 801, 25);
        com.calletra.mobile.sonhoo.util.ImageUtils.putPref(RuntimeEnvironment.getApplication(), "cSortId1", "7");
        com.calletra.mobile.sonhoo.util.ImageUtils.putPref(RuntimeEnvironment.getApplication(), "cSortId2", "701");

        MainTabActivity main = startApp();
        Fragment supply = menu(main, 2);
        ListView grid = listOf(supply);
        in(supply, R.id.bt_left).performClick();
        Intent request = shadowOf(main).peekNextStartedActivity();
        SupplySortActivity sort = follow(main, SupplySortActivity.class);
        ListView first = (ListView) sort.findViewById(R.id.listview_sort);
        ListView second = (ListView) sort.findViewById(R.id.listview);
        waitUntil("first level", () -> first.getAdapter() != null && rows(first) == 9);
        waitUntil("second level of 食品饮料", () -> rows(second) == 3);
        // Row 8 is 家居用品 (class 8). Switching classes resets cSortId2 to "", so the filter covers
        // class 8 as a whole and both 801 products come back.
        tapRow(first, 8);
        waitUntil("second level of 家居用品", () -> texts(second, R.id.tv_sort).equals(Arrays.asList("全部", "厨具", "家纺")));
        assertEquals("8", pref("cSortId1"));
        assertEquals("", pref("cSortId2"));
        click(sort, R.id.bt_right);
        returnResult(main, request, sort);
        // Latest-made comes first, so 剪刀 is on the left and 菜刀 on the right.
        waitUntil("家居用品 supply", () -> rows(grid) > 0 && textIn(row(grid, 0), R.id.tv_productname1).equals(name + "剪刀"));
        assertEquals(name + "菜刀", textIn(row(grid, 0), R.id.tv_productname2));
    }

    // The supply grid (menu and hub screen), two per row, paged, with search, category and sort shortcuts.
    @Test
    public void supplyGridPagesTwoPerRowWithItsShortcuts() throws Exception {
        String name = unique("面料");
        // An odd number of products in class 4/401 once the test's 22 are made, so the filtered grid ends on a single one.
        if (server.store.where("products", p -> p.optInt("classid") == 4 && p.optInt("class2id") == 401).size() % 2 == 0) {
            product(name + "旧面料", 4, 401, 1);
        }
        List<JSONObject> made = new java.util.ArrayList<>();
        for (int i = 0; i < 21; i++) {
            made.add(product(name + i, 4, 401, 10 + i));
        }
        MainTabActivity main = startApp();
        SupplyFragment supply = (SupplyFragment) menu(main, 2);
        assertEquals("商机", ((TextView) in(supply, R.id.tv_title)).getText().toString());
        ListView grid = listOf(supply);
        // The first page is ten rows of two, so 20 of the 21 products. Row 0 holds name20 and
        // name19, and name20's price is 10 + 20, shown as ￥30.0.
        waitUntil("first page", () -> rows(grid) == 10 && textIn(row(grid, 0), R.id.tv_productname1).equals(name + "20"));
        assertEquals(name + "19", textIn(row(grid, 0), R.id.tv_productname2));
        assertEquals("￥30.0", textIn(row(grid, 0), R.id.tv_price1));
        assertEquals(View.VISIBLE, supply.moreButton.getVisibility());
        // A page the server fails to give: the more button comes back and asks for the same page again.
        failing("sonhoo.products.get");
        supply.moreButton.performClick();
        waitForToast("HTTP 500");
        assertEquals(View.VISIBLE, supply.moreButton.getVisibility());
        release();
        supply.moreButton.performClick();
        waitUntil("second page", () -> rows(grid) > 10);
        // Row 10 is the first row of page two. It starts with name0, the oldest of the 21.
        assertEquals(name + "0", textIn(row(grid, 10), R.id.tv_productname1));
        // The right cell of row 0 is name19, so the detail screen must receive made.get(19)'s id
        // as product_id.
        row(grid, 0).findViewById(R.id.line_product2).performClick();
        assertEquals(made.get(19).getString("id"), started(main, Product_detailActivity.class).getStringExtra("product_id"));
        in(supply, R.id.button_search).performClick();
        started(main, SearchActivity.class);
        in(supply, R.id.imageView_class).performClick();
        // The category shortcut on the supply screen asks for classtype 1.
        assertEquals(1, started(main, SearchClassListActivity.class).getIntExtra("classtype", 0));

        // The hub's supply shortcut opens the same grid as a screen of its own.
        tapView(userHub(main), R.id.line_shangji);
        SupplyListActivity list = follow(main, SupplyListActivity.class);
        assertEquals("商机", text(list, R.id.tv_title));
        ListView grid2 = listOf(list);
        waitUntil("supply screen", () -> rows(grid2) == 10 && textIn(row(grid2, 0), R.id.tv_productname1).equals(name + "20"));
        assertEquals(View.VISIBLE, list.moreButton.getVisibility());
        list.moreButton.performClick();
        waitUntil("supply screen page 2", () -> rows(grid2) > 10);
        assertEquals(name + "0", textIn(row(grid2, 10), R.id.tv_productname1));
        // The left cell of row 1 is name18, the third-newest.
        row(grid2, 1).findViewById(R.id.line_product1).performClick();
        assertEquals(made.get(18).getString("id"), started(list, Product_detailActivity.class).getStringExtra("product_id"));
        click(list, R.id.button_search);
        started(list, SearchActivity.class);
        // On this screen the filter opens from bt_right, not bt_left as on the menu fragment.
        click(list, R.id.bt_right);
        Intent request = shadowOf(list).peekNextStartedActivity();
        SupplySortActivity sort = follow(list, SupplySortActivity.class);
        ListView first = (ListView) sort.findViewById(R.id.listview_sort);
        waitUntil("first level", () -> first.getAdapter() != null && rows(first) == 9);
        // Row 4 is 纺织服装 (class 4), whose second level has four rows. Row 1 is the subclass that,
        // as the results below show, holds the 401 products.
        tapRow(first, 4);
        ListView second = (ListView) sort.findViewById(R.id.listview);
        waitUntil("second level", () -> rows(second) == 4);
        tapRow(second, 1);
        click(sort, R.id.bt_right);
        // These are made after confirming but before returning, so they appear only if the list
        // reloads from the server. 男装 is in 402 and stays out, while 新面料 leads the filtered list.
        product(name + "男装", 4, 402, 99);
        product(name + "新面料", 4, 401, 9);
        returnResult(list, request, sort);
        waitUntil("filtered supply screen", () -> rows(grid2) > 0 && textIn(row(grid2, 0), R.id.tv_productname1).equals(name + "新面料"));
        assertEquals(name + "20", textIn(row(grid2, 0), R.id.tv_productname2));
        assertEquals(10, rows(grid2));
        // The row count is captured before each click, so every wait needs the grid to grow past
        // it. The loop ends once the more button is no longer visible.
        while (list.moreButton.getVisibility() == View.VISIBLE) {
            int shown = rows(grid2);
            list.moreButton.performClick();
            waitUntil("next page", () -> rows(grid2) > shown);
        }
        // The last row's right cell is hidden, also in a row view recycled from a full row.
        assertEquals(View.INVISIBLE, row(grid2, rows(grid2) - 1).findViewById(R.id.line_product2).getVisibility());
        // Position is offset by the header count, and row 0 (a full row) is passed as the
        // convertView. The adapter must therefore re-hide the right cell when reusing a row.
        View recycled = grid2.getAdapter().getView(rows(grid2) - 1 + grid2.getHeaderViewsCount(), row(grid2, 0), grid2);
        assertEquals(View.INVISIBLE, recycled.findViewById(R.id.line_product2).getVisibility());
    }

    // Buy requests, two per row, paged, narrowed by a keyword; a tap opens the request.
    @Test
    public void buyRequestGridSearchesPagesAndOpensTheRequest() throws Exception {
        String keyword = unique("求购棉纱");
        List<JSONObject> made = new java.util.ArrayList<>();
        for (int i = 0; i < 21; i++) {
            // There are 21 requests in class 4/401, titled keyword0 to keyword20.
            made.add(buy(2, keyword + i, 4, 401));
        }
        MainTabActivity main = startApp();
        BuyFragment buys = (BuyFragment) menu(main, 3);
        ListView grid = listOf(buys);
        waitUntil("all requests", () -> rows(grid) == 10 && textIn(row(grid, 0), R.id.tv_productname1).equals(keyword + "20"));

        ((TextView) in(buys, R.id.et_search)).setText(" " + keyword + "1");
        in(buys, R.id.bt_right).performClick();
        // keyword1, keyword10 ... keyword19: 11 requests in 6 rows, the last one alone.
        waitUntil("searched requests", () -> rows(grid) == 6);
        assertEquals(keyword + "19", textIn(row(grid, 0), R.id.tv_productname1));
        assertEquals(keyword + "1", textIn(row(grid, 5), R.id.tv_productname1));
        assertEquals(View.INVISIBLE, row(grid, 5).findViewById(R.id.line_product2).getVisibility());
        // Eleven results fit on one page, so there is nothing more to load.
        assertEquals(View.GONE, buys.moreButton.getVisibility());

        ((TextView) in(buys, R.id.et_search)).setText(keyword);
        in(buys, R.id.bt_right).performClick();
        waitUntil("one page", () -> rows(grid) == 10 && textIn(row(grid, 0), R.id.tv_productname1).equals(keyword + "20"));
        assertEquals(View.VISIBLE, buys.moreButton.getVisibility());
        buys.moreButton.performClick();
        // With 21 requests, page two adds a single row holding keyword0 alone.
        waitUntil("second page", () -> rows(grid) == 11);
        assertEquals(keyword + "0", textIn(row(grid, 10), R.id.tv_productname1));
        assertEquals(View.GONE, buys.moreButton.getVisibility());

        // The right cell of row 0 holds keyword19, which is made.get(19).
        row(grid, 0).findViewById(R.id.line_product2).performClick();
        Intent detail = started(main, TuijianBuyDetailActivity.class);
        assertEquals(made.get(19).getString("id"), detail.getStringExtra("product_id"));
    }

    static JSONObject company(String name, String products, int sortId, double latitude, double longitude, String city)
            throws Exception {
        return server.store.insert("companies", new JSONObject().put("uid", SearchJobsTest.user(unique("n")).getInt("id"))
                .put("qymc", name).put("products", products).put("sortid", sortId).put("typeid", sortId * 100 + 1)
                .put("address", name + "路1号").put("city", city).put("latitude", latitude).put("longitude", longitude)
                .put("sht", 1).put("netbuy", 0));
    }

    /**
     * The same popup offers both the distance choices and the entry to the city list. The test
     * asserts it is showing before handing it back.
     */
    static PopupWindow distancePopup(NearbyListActivity nearby) {
        click(nearby, R.id.line_distance);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * The letter strip is split into 26 equal bands, and the touch lands in the middle of band
     * index. For example, a height of 520 gives bands of 20, so index 5 (F, counting A as 0) gives
     * y = 5.5 * 20 = 110.
     */
    static void touchLetter(View letters, int index) {
        float y = (index + 0.5f) * letters.getHeight() / 26;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same moment and point make a tap at x 5.
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
    }

    // A nearby company whose category has no name on the server is listed too.
    @Test
    public void nearbyCompanyOfAnUnnamedCategoryIsListed() throws Exception {
        // The company sits 0.001° of latitude (about 111 m) from the fix, well inside the default
        // range.
        System.setProperty("location.latitude", "30.0");
        System.setProperty("location.longitude", "90.0");
        String name = unique("远");
        company(name + "杂货店", "杂货", 99, 30.001, 90.0, "");
        MainTabActivity main = startApp();
        tapView(userHub(main), R.id.line_nearby);
        NearbyListActivity nearby = follow(main, NearbyListActivity.class);
        ListView list = listOf(nearby);
        waitUntil("the company", () -> rows(list) == 1);
        assertEquals(name + "杂货店", textIn(row(list, 0), R.id.tv_qymc));
    }

    // Nearby companies around the location fix, by distance, category, keyword or city.
    @Test
    public void nearbyCompaniesByDistanceCategoryKeywordAndCity() throws Exception {
        // The companies sit 0.002° (about 222 m), 0.02° (about 2.2 km) and 0.12° (about 13 km)
        // north of the fix, and one is in 佛山, far away. The default range shows the first two, and
        // 20 km adds the third.
        System.setProperty("location.latitude", "45.0");
        System.setProperty("location.longitude", "100.0");
        String name = unique("近");
        String keyword = unique("kw");
        company(name + "五金店", "扳手", 5, 45.002, 100.0, "");
        company(name + "建材店", "瓷砖", 6, 45.02, 100.0, "");
        company(name + "瓷砖厂", "地砖," + keyword, 6, 45.12, 100.0, "");
        company(name + "佛山陶瓷", "釉面砖," + keyword, 6, 23.02, 113.12, "佛山市");

        MainTabActivity main = startApp();
        tapView(userHub(main), R.id.line_nearby);
        NearbyListActivity nearby = follow(main, NearbyListActivity.class);
        assertEquals("周边企业", text(nearby, R.id.tv_title));
        ListView list = listOf(nearby);
        waitUntil("5 km around the fix", () -> rows(list) == 2);
        assertEquals(Arrays.asList(name + "五金店", name + "建材店"), texts(list, R.id.tv_qymc));
        String near = textIn(row(list, 0), R.id.tv_distance);
        // A distance under a kilometre is shown in 米, not 千米.
        assertTrue(near, near.endsWith("米") && !near.endsWith("千米"));
        assertEquals(name + "五金店路1号", textIn(row(list, 0), R.id.tv_address));
        assertEquals("扳手", textIn(row(list, 0), R.id.tv_products));

        PopupWindow popup = distancePopup(nearby);
        popup.getContentView().findViewById(R.id.tv_distance_20).performClick();
        waitUntil("20 km", () -> rows(list) == 3);
        assertEquals("20千米", text(nearby, R.id.tv_distance));
        // The 13 km company is labelled ">10千米" rather than with an exact figure.
        assertEquals(">10千米", textIn(row(list, 2), R.id.tv_distance));
        assertFalse(popup.isShowing());

        // A category from the search screen.
        click(nearby, R.id.line_manager_products);
        Intent request = shadowOf(nearby).peekNextStartedActivity();
        MapCompanySearchActivity search = follow(nearby, MapCompanySearchActivity.class);
        waitUntil("categories", () -> listOf(search).getAdapter() != null && texts(listOf(search), R.id.tv_search).contains("五金工具"));
        // With neither a keyword nor a category chosen, bt_right only shows a toast and leaves the
        // screen open.
        click(search, R.id.bt_right);
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        // The row is found by its text, not a fixed index. Only 五金店, with sortid 5, matches the
        // category afterwards.
        tapRow(listOf(search), texts(listOf(search), R.id.tv_search).indexOf("五金工具"));
        returnResult(nearby, request, search);
        waitUntil("category 五金工具", () -> rows(list) == 1 && textIn(row(list, 0), R.id.tv_qymc).equals(name + "五金店"));

        // A keyword from the search screen.
        click(nearby, R.id.line_manager_products);
        request = shadowOf(nearby).peekNextStartedActivity();
        MapCompanySearchActivity search2 = follow(nearby, MapCompanySearchActivity.class);
        // Both 瓷砖厂 and 佛山陶瓷 list the keyword, but only 瓷砖厂 lies within the 20 km range, so it is
        // the sole result.
        type(search2, R.id.et_search, keyword);
        click(search2, R.id.bt_right);
        returnResult(nearby, request, search2);
        waitUntil("keyword", () -> rows(list) == 1 && textIn(row(list, 0), R.id.tv_qymc).equals(name + "瓷砖厂"));

        // A city from the city list: pinyin and Chinese search, letter index.
        distancePopup(nearby).getContentView().findViewById(R.id.tv_city).performClick();
        request = shadowOf(nearby).peekNextStartedActivity();
        CityListActivity cities = follow(nearby, CityListActivity.class);
        ListView cityList = (ListView) cities.findViewById(R.id.city_list);
        assertTrue(rows(cityList) > 2);
        List<String> all = texts(cityList, R.id.name);
        // The alpha header on the first 佛山 row shows the group letter F.
        int firstF = all.indexOf("佛山");
        assertEquals("F", textIn(row(cityList, firstF), R.id.alpha));
        // Index 5 is F. Touching it must select the first F city and show F in the overlay.
        touchLetter(cities.findViewById(R.id.cityLetterListView), 5);
        assertEquals(firstF, cityList.getSelectedItemPosition());
        assertEquals("F", text(cities, R.id.overlay));
        // The pinyin "fo" matches only 佛山. The character "福" matches only 福州.
        type(cities, R.id.et, "fo");
        click(cities, R.id.btn);
        assertEquals(Arrays.asList("佛山"), texts(cityList, R.id.name));
        type(cities, R.id.et, "福");
        click(cities, R.id.btn);
        assertEquals(Arrays.asList("福州"), texts(cityList, R.id.name));
        type(cities, R.id.et, "佛");
        click(cities, R.id.btn);
        // After searching for "佛", row 0 is 佛山.
        tapRow(cityList, 0);
        returnResult(nearby, request, cities);
        // Once a city is picked, the range label shows the city name instead of a distance.
        assertEquals("佛山", text(nearby, R.id.tv_distance));
        waitUntil("city 佛山", () -> rows(list) == 1 && textIn(row(list, 0), R.id.tv_qymc).equals(name + "佛山陶瓷"));
        // The 佛山 company is far from the fix, so its distance is shown only as ">20千米".
        assertEquals(">20千米", textIn(row(list, 0), R.id.tv_distance));

        // Tapping a company opens its detail tabs.
        tapRow(list, 0);
        started(nearby, CompanyDetailTabActivity.class);
    }
}
