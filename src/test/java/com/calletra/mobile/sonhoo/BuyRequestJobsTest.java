package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Issue 11: buy requests — recommendations, posting and editing the four kinds, my list, detail, quote, matching suppliers. */
public class BuyRequestJobsTest extends AppTest {
    private static int serial;
    /** The location stand-in's default fix. */
    private static final double LATITUDE = 31.2304, LONGITUDE = 121.4737;

    static String unique(String word) {
        return word + "j11" + System.nanoTime() % 1000000 + (serial++);
    }

    /** A company user (type 1) of its own; password 123456. */
    static JSONObject companyUser() throws Exception {
        String name = unique("buyer");
        return server.store.insert("users", new JSONObject().put("username", name)
                .put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e").put("mobile", "139" + (10000000 + serial * 7919 % 90000000))
                .put("email", name + "@example.com").put("name", name).put("qymc", name + "贸易公司")
                .put("address", "上海市黄浦区人民大道1号").put("phone", "021-60000001").put("fax", "021-60000002")
                .put("hubi", 0).put("money", 0).put("jifen", 0).put("type", 1).put("binding", 0));
    }

    static JSONObject company(int uid, String name, String products, String city, double latitude, double longitude) throws Exception {
        return server.store.insert("companies", new JSONObject().put("uid", uid).put("qymc", name).put("products", products)
                .put("sortid", 1).put("city", city).put("address", city + "示例路1号").put("latitude", latitude).put("longitude", longitude)
                .put("sht", 1).put("netbuy", 0));
    }

    static JSONObject buy(int uid, int kind, int flag, String title, String keywords) throws Exception {
        return server.store.insert("buys", new JSONObject().put("uid", uid).put("buy_project", kind).put("flag", flag)
                .put("title", title).put("keywords", keywords).put("period", "").put("classid", "").put("class2id", "")
                .put("class3id", "").put("quantity", 5).put("min_quantity", 1).put("danwei", "台").put("yusuan1", 100.0)
                .put("yusuan2", 200.0).put("show_yusuan", 1).put("buy_class", 1).put("content", title + "的说明")
                .put("province", "").put("city", "").put("area", "").put("address", "").put("picture", "")
                .put("addtime", "2026-12-10 10:00:00").put("endtime", "2027-01-10"));
    }

    static Fragment page(MainTabActivity main, int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpage + ":" + position);
    }

    static View in(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    static ListView listIn(Fragment fragment) {
        return (ListView) in(fragment, R.id.listview);
    }

    static void waitForRows(String what, ListView list, int textId, String... texts) {
        waitUntil(what, () -> SearchJobsTest.texts(list, textId).equals(Arrays.asList(texts)));
    }

    // Job 1: nearby companies for my buy requests (page 0) and my products (page 1), radius and city filters, company page.
    @Test
    public void recommendationsListNearbyCompaniesFilteredByRadiusAndCity() throws Exception {
        JSONObject user = companyUser();
        int uid = user.getInt("id");
        String wanted = unique("阀门");
        buy(uid, 0, 1, "求购" + wanted, wanted);
        JSONObject near = company(990000 + serial, unique("近厂"), wanted + ",管件", "上海市", LATITUDE + 0.0026, LONGITUDE);
        JSONObject farther = company(990000 + serial, unique("远厂"), wanted, "上海市", LATITUDE + 0.072, LONGITUDE);
        JSONObject hangzhou = company(990000 + serial, unique("杭厂"), wanted, "杭州市", 30.2741, 120.1551);
        String made = unique("轴承");
        server.store.insert("products", new JSONObject().put("uid", uid).put("productname", made + "6205").put("price", 12));
        JSONObject buyerCompany = company(990000 + serial, unique("需厂"), "整机", "上海市", LATITUDE, LONGITUDE + 0.003);
        buy(buyerCompany.getInt("uid"), 0, 1, "求购" + made, made);

        // Logged out, the list asks for the login first.
        MainTabActivity main = startApp();
        Fragment tuijian = SearchJobsTest.menu(main, 1);
        assertTrue(tuijian instanceof TuijianFragment);
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.et_username, user.getString("username"));
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.bt_submit);
        waitUntil("login", login::isFinishing);
        shownAgain(main);

        Fragment buys = page(main, 0);
        ((PullToRefreshView) in(buys, R.id.pullRefresh)).startHeaderRefresh();
        waitForRows("companies within 5 km", listIn(buys), R.id.tv_qymc, near.getString("qymc"));
        String distance = ((TextView) SearchJobsTest.row(listIn(buys), 0).findViewById(R.id.tv_distance)).getText().toString();
        assertTrue(distance, distance.matches("2[0-9]{2}\\.[0-9]{2}米"));

        // Radius 10 km.
        in(buys, R.id.line_distance).performClick();
        popupClick(R.id.tv_distance_10);
        waitForRows("companies within 10 km", listIn(buys), R.id.tv_qymc, near.getString("qymc"), farther.getString("qymc"));
        assertEquals("10千米", text(in(buys, R.id.tv_distance)));

        // City: the city list's choice replaces the radius.
        popupClick(R.id.tv_city);
        CityListActivity cities = follow(main, CityListActivity.class);
        ListView cityList = (ListView) cities.findViewById(R.id.city_list);
        int row = SearchJobsTest.texts(cityList, R.id.name).indexOf("杭州");
        SearchJobsTest.tapRow(cityList, row);
        assertTrue(cities.isFinishing());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        waitForRows("companies in 杭州", listIn(buys), R.id.tv_qymc, hangzhou.getString("qymc"));
        assertEquals(">10千米", text(SearchJobsTest.row(listIn(buys), 0).findViewById(R.id.tv_distance)));
        assertEquals("杭州", text(in(buys, R.id.tv_distance)));

        // Page 1: companies whose buy requests my products match.
        in(tuijian, R.id.tv_company_buy).performClick();
        Fragment supply = page(main, 1);
        waitForRows("companies buying my products", listIn(supply), R.id.tv_qymc, buyerCompany.getString("qymc"));

        // A row opens the company page.
        SearchJobsTest.tapRow(listIn(supply), 0);
        Intent shop = SearchJobsTest.started(main, CompanyDetailTabActivity.class);
        assertEquals(buyerCompany.getString("uid"), shop.getStringExtra("CSERLLERID"));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps a view of the popup window shown last. */
    static void popupClick(int id) {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("popup shown", popup);
        popup.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
