/*
 * Drives the company-profile screen end to end against the test server: a helper opens it from the
 * account screen, `tab` finds each of its three pages through the pager's fragment tags, and
 * `field`, `fill` and the two `choose` overloads read and set their widgets as a user would. The
 * tests then submit with the shared title button and check the toast and the company record in
 * `server.store`. The tab tests pass only in order: basic first, then factory, then contact, since
 * each save changes the same stored record. The other tests hold chosen server replies with
 * latches to force a given reply order and check which saved values the spinners end up showing.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.Fragment.CompanyInfo1Fragment;
import com.calletra.mobile.sonhoo.Fragment.CompanyInfo2Fragment;
import com.calletra.mobile.sonhoo.Fragment.CompanyInfo3Fragment;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooComapnyDActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooCompanyinfoTabActivity;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.model.Credentials;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** The company profile in three tabs (basic, factory, contact), with the long introduction's own editor. */
public class CompanyProfileJobsTest extends AppTest {

    /** Opens the account screen (the side menu's top area) and taps its 企业资料 icon. */
    static SonhooCompanyinfoTabActivity openProfile(MainTabActivity main) {
        // Both steps need a logged-in `main`; `follow` returns the profile screen that this tap
        // started.
        tapView(accountHub(main), R.id.tv_company_infoM);
        return follow(main, SonhooCompanyinfoTabActivity.class);
    }

    /**
     * Searches only pages 0 to 2, the pager's three tabs; a page not yet created has no fragment
     * under its tag, so `isInstance(null)` is false and the search goes on to the next one.
     */
    static <T extends Fragment> T tab(Activity tabs, Class<T> type) {
        for (int i = 0; i < 3; i++) {
            // FragmentPagerAdapter's tag of page i
            Fragment fragment = ((SonhooCompanyinfoTabActivity) tabs).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            // A fragment that exists but is of another type is skipped, so one call finds a tab
            // whatever page it sits on.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Reached when none of the three tags holds a fragment of `type`, for example a tab that
        // was never selected.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Returns the widget's current text as a String; an empty field gives "" rather than null.
     */
    static String field(Fragment fragment, int id) {
        return ((TextView) in(fragment, id)).getText().toString();
    }

    /**
     * Calls setText directly, so watchers run but focus and key events do not.
     */
    static void fill(Fragment fragment, int id, String text) {
        ((TextView) in(fragment, id)).setText(text);
    }

    /** Chooses a spinner entry as a user does (the selection listener runs). */
    static void choose(Fragment fragment, int id, int position) {
        // The cast fails with ClassCastException if `id` names a widget that is not a Spinner.
        Spinner spinner = (Spinner) in(fragment, id);
        // Unlike a user's tap, setSelection on the position already selected fires no new
        // selection callback.
        spinner.setSelection(position);
        // Robolectric queues the selection callback on the main looper, so without idling the
        // dependent work, such as loading sub-categories, would not yet have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the spinner entry whose shown text is `text`. */
    static void choose(Fragment fragment, int id, String text) {
        // Matching is by the label text the adapter builds, not by the item objects, because the
        // adapters hold different item classes.
        Spinner spinner = (Spinner) in(fragment, id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Builds a fresh row view for every entry so that entries not laid out on screen can
            // be matched as well.
            View view = spinner.getAdapter().getView(i, null, spinner);
            // A row is either a plain TextView or a layout holding the standard `text1` label.
            TextView label = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
            // For custom rows with no `text1`, the first child is taken as the label; the cast
            // fails if that child is not a TextView.
            if (label == null && view instanceof android.view.ViewGroup) {
                label = (TextView) ((android.view.ViewGroup) view).getChildAt(0);
            }
            // The label is trimmed before comparing, so padded row text still matches; the first
            // matching entry wins.
            if (label != null && text.equals(label.getText().toString().trim())) {
                choose(fragment, id, i);
                return;
            }
        }
        // Reached when no row's text matches, for example while a dependent list is still loading.
        throw new AssertionError("no " + text + " in spinner " + id);
    }

    /**
     * The title bar's right button saves whichever tab is currently selected.
     */
    static void submit(Activity tabs) {
        click(tabs, R.id.bt_right);
    }

    // A private user fills in the three tabs (each refused once on a missing field); the basic tab makes it a company user.
    @Test
    public void companyProfileThreeTabsWithTheirChecks() throws Exception {
        JSONObject user = newUser("蒋先生", 0);
        MainTabActivity main = login(user.getString("username"), "123456");
        SonhooCompanyinfoTabActivity tabs = openProfile(main);
        assertEquals("企业资料", text(tabs, R.id.tv_title));
        CompanyInfo1Fragment basic = tab(tabs, CompanyInfo1Fragment.class);
        // The profile reply fills the name field, here with the user's name followed by 公司, so its
        // arrival shows the basic tab has loaded.
        waitUntil("the basic info", () -> field(basic, R.id.et_qymc).equals("蒋先生公司"));
        // Eight top-level categories in the first spinner.
        assertEquals(8, ((Spinner) in(basic, R.id.sp_class1)).getCount());

        // With nothing changed, the first required check to fail is the staff count.
        submit(tabs);
        assertEquals("公司人数不为空)", ShadowToast.getTextOfLatestToast());
        fill(basic, R.id.et_qymc, "蒋氏阀门厂");
        fill(basic, R.id.et_gsrs, "80");
        choose(basic, R.id.sp_class1, "机械设备");
        // Choosing a top category requests its sub-category list, so the test waits for its three
        // entries before picking one.
        waitUntil("the sub-categories", () -> ((Spinner) in(basic, R.id.sp_class2)).getCount() == 3);
        choose(basic, R.id.sp_class2, "泵阀");
        choose(basic, R.id.sp_qylx, "私营企业");
        choose(basic, R.id.sp_qylb, "生产加工");
        choose(basic, R.id.sp_nyye, "100万～500万元");
        fill(basic, R.id.et_zycp1, "球阀");
        fill(basic, R.id.et_zycp3, "闸阀");
        fill(basic, R.id.et_zcd, "浙江温州");
        fill(basic, R.id.et_zydd, "浙江温州龙湾");
        // Every other field now passes, so only the empty introduction is refused.
        submit(tabs);
        assertEquals("企业简介不能为空", ShadowToast.getTextOfLatestToast());

        // The introduction is written on its own screen and handed back.
        tapView(basic, R.id.line_company_edit);
        // Robolectric records the edit screen's start instead of launching it, so the recorded
        // intent is taken and the screen is started by hand.
        Intent editIntro = shadowOf(tabs).getNextStartedActivityForResult().intent;
        SonhooComapnyDActivity intro = start(SonhooComapnyDActivity.class, editIntro);
        // Padded with spaces to check that the returned introduction is trimmed.
        type(intro, R.id.et_content, "  专业生产各类工业阀门二十年。  ");
        click(intro, R.id.bt_right);
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        // Hands the editor's result back to the tab screen, which passes it on to the basic tab's
        // introduction field.
        shadowOf(tabs).receiveResult(editIntro, Activity.RESULT_OK, shadowOf(intro).getResultIntent());
        // Lets the posted result handling run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("专业生产各类工业阀门二十年。", field(basic, R.id.et_content));

        submit(tabs);
        waitForToast("修改成功");
        // Later checks keep reading this same object after the factory and contact saves, relying
        // on each save updating the stored record in place.
        JSONObject company = server.store.first("companies", c -> c.optInt("uid") == user.optInt("id"));
        assertEquals("蒋氏阀门厂", company.getString("qymc"));
        assertEquals("80", company.getString("people"));
        // Categories are stored as their ids, not their names, while `mode` keeps the chosen text.
        assertEquals("1", company.getString("sortid"));
        assertEquals("103", company.getString("typeid"));
        assertEquals("1", company.getString("qylx"));
        assertEquals("生产加工", company.getString("mode"));
        // The annual turnover is stored as a number; the second test restores a saved "2" to
        // spinner position 2.
        assertEquals("4", company.getString("nyye"));
        // Only the first and third product fields were filled; the empty second one is left out,
        // so the list joins two entries with one comma.
        assertEquals("球阀,闸阀", company.getString("products"));
        assertEquals("浙江温州龙湾", company.getString("bus_address"));
        assertEquals("专业生产各类工业阀门二十年。", company.getString("about"));
        // The basic save changes the cached user held by the app, not only the server record.
        assertEquals(1, tabs.app.getUserInfo().getLevel());

        // Factory tab: loads on selecting it; the R&D staff range must be chosen.
        click(tabs, R.id.tv_company_info2);
        CompanyInfo2Fragment factory = tab(tabs, CompanyInfo2Fragment.class);
        // Waits for the tab's own loaded flag rather than for a field value, so the reply cannot
        // overwrite the text typed next.
        waitUntil("the factory info", () -> loaded(factory));
        fill(factory, R.id.et_productioncapacity, "5000套");
        fill(factory, R.id.et_factorysize, "3000平方米");
        submit(tabs);
        // Capacity and size pass, so the missing R&D staff range is what is refused.
        assertEquals("请选择研发部门人数", ShadowToast.getTextOfLatestToast());
        choose(factory, R.id.sp_rndstaffnum, "11～50人");
        ((RadioButton) in(factory, R.id.radiooemodm_yes)).setChecked(true);
        ((RadioButton) in(factory, R.id.radio_qaqc2)).setChecked(true);
        submit(tabs);
        waitForToast("修改成功");
        // The radio buttons are stored as a short code for OEM/ODM and as the choice's text for
        // QA/QC.
        assertEquals("y", company.getString("oemodm"));
        assertEquals("3", company.getString("rndstaffnum"));
        assertEquals("5000套", company.getString("productioncapacity"));
        assertEquals("3000平方米", company.getString("factorysize"));
        assertEquals("第三方", company.getString("qaqc"));

        // Contact tab: province and city come from the local database; the city code is required.
        click(tabs, R.id.tv_company_info3);
        CompanyInfo3Fragment contact = tab(tabs, CompanyInfo3Fragment.class);
        // The women radio being checked marks the contact tab as loaded for this fresh record.
        waitUntil("the contact info", () -> ((RadioButton) in(contact, R.id.radioNoshow_Chwomnan)).isChecked());
        fill(contact, R.id.et_name, "蒋经理");
        ((RadioButton) in(contact, R.id.radioshow_Chman)).setChecked(true);
        fill(contact, R.id.et_country_code, "86");
        fill(contact, R.id.et_phone, "88886666");
        fill(contact, R.id.et_fax, "8888 6667");
        fill(contact, R.id.et_address, "龙湾区永中街道1号");
        fill(contact, R.id.et_post, "325024");
        choose(contact, R.id.sp_province, "浙江省");
        // A city is chosen from the province's list read from the local database; the city code is
        // left empty on purpose.
        choose(contact, R.id.sp_city, "金华市");
        submit(tabs);
        assertEquals("城市区号不为空)", ShadowToast.getTextOfLatestToast());
        fill(contact, R.id.et_city_code, "0577");
        submit(tabs);
        waitForToast("修改成功");
        assertEquals("蒋经理", company.getString("linkname"));
        assertEquals("先生", company.getString("ch"));
        // The phone is stored as country code, city code and number joined with "-": 86, 0577 and
        // 88886666 give "86-0577-88886666".
        assertEquals("86-0577-88886666", company.getString("phone"));
        // The space typed inside the fax number is dropped before it is joined: "8888 6667" is
        // stored as "86-0577-88886667".
        assertEquals("86-0577-88886667", company.getString("fax"));
        // The country is stored even though the form has no field for it here.
        assertEquals("中国", company.getString("country"));
        assertEquals("浙江省", company.getString("province"));
        assertEquals("金华市", company.getString("city"));
        assertEquals("325024", company.getString("post"));
    }

    // What was saved comes back into every tab: spinners by value, text or position, phone and fax split into their parts,
    // province and city chosen from the local lists.
    @Test
    public void savedProfileIsShownAgainInEveryTab() throws Exception {
        // The second argument 1 makes a user that is already a company user, whose record is
        // inserted directly on the next line.
        JSONObject user = newUser("韩总", 1);
        server.store.insert("companies", new JSONObject().put("uid", user.getInt("id")).put("qymc", "韩氏机电").put("sortid", 2)
                .put("typeid", 202).put("people", "30").put("mode", "经销批发").put("qylx", "4").put("nyye", "2")
                .put("products", "开关,插座,灯具").put("reg_address", "上海嘉定").put("bus_address", "上海闵行").put("about", "机电产品批发")
                .put("frdb", "韩一").put("annualexportamount", "3").put("annualimportamount", "1")
                .put("factorysize", "800平方米").put("productioncapacity", "2万只").put("oemodm", "y").put("rndstaffnum", "2").put("qaqc", "无")
                .put("linkname", "韩经理").put("ch", "女士").put("phone", "86-021-66667777").put("fax", "86-021-66667778")
                .put("country", "中国").put("province", "上海市").put("city", "上海市").put("post", "201800").put("address", "嘉定区1号"));
        // Logging in sends no profile request, so the latches set up next catch only the profile
        // screen's own requests.
        MainTabActivity main = login(user.getString("username"), "123456");
        // The replies come in the order the requests go out: the profile, the first category's list (which the
        // screen asks for as it is laid out), then the list of the profile's category.
        CountDownLatch profile = hold("sonhoo.company.info.get"), firstList = hold("sonhoo.class2.list", "classid", "1"),
                ownList = hold("sonhoo.class2.list", "classid", "2");
        SonhooCompanyinfoTabActivity tabs = openProfile(main);
        CompanyInfo1Fragment basic = tab(tabs, CompanyInfo1Fragment.class);
        // Lets layout run, so the first category's list request goes out while the profile reply
        // is still held.
        frames();
        profile.countDown();
        waitUntil("the basic info", () -> field(basic, R.id.et_qymc).equals("韩氏机电"));
        // The category item keeps its id in `getPhone`; "2" matches the saved `sortid`.
        assertEquals("2", ((ContactInfo) ((Spinner) in(basic, R.id.sp_class1)).getSelectedItem()).getPhone());
        frames();
        // Releases the first category's list, which now answers after the profile.
        firstList.countDown();
        // The loading dialog closing shows that this late reply has been handled.
        waitUntil("the first list's reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        frames();
        ownList.countDown();
        // The first sub-category id "201" shows that the list now on screen is category 2's, not
        // category 1's.
        waitUntil("the sub-categories", () -> ((Spinner) in(basic, R.id.sp_class2)).getCount() > 0
                && ((ContactInfo) ((Spinner) in(basic, R.id.sp_class2)).getItemAtPosition(0)).getPhone().equals("201"));
        frames();
        // The saved sub-category is chosen by id from category 2's list, not lost to the late list
        // of category 1.
        assertEquals("202", ((ContactInfo) ((Spinner) in(basic, R.id.sp_class2)).getSelectedItem()).getPhone());
        assertEquals("30", field(basic, R.id.et_gsrs));
        // The company type is chosen by its saved value, here "4".
        assertEquals("外资企业", ((Spinner) in(basic, R.id.sp_qylx)).getSelectedItem().toString());
        // The business mode is chosen by its saved text.
        assertEquals("经销批发", ((Spinner) in(basic, R.id.sp_qylb)).getSelectedItem().toString());
        // Turnover and export amount are chosen by position, the saved "2" and "3".
        assertEquals(2, ((Spinner) in(basic, R.id.sp_nyye)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) in(basic, R.id.sp_annualExportAmount)).getSelectedItemPosition());
        // The comma-separated products are split back into the three product fields in order.
        assertEquals(Arrays.asList("开关", "插座", "灯具"),
                Arrays.asList(field(basic, R.id.et_zycp1), field(basic, R.id.et_zycp2), field(basic, R.id.et_zycp3)));
        assertEquals("上海闵行", field(basic, R.id.et_zydd));
        assertEquals("机电产品批发", field(basic, R.id.et_content));
        assertEquals("韩一", field(basic, R.id.et_frdb));
        submit(tabs);
        waitForToast("修改成功");
        // Saving without edits keeps sub-category 202, so the late list did not reset the choice.
        assertEquals("202", server.store.first("companies", c -> c.optInt("uid") == user.optInt("id")).getString("typeid"));

        click(tabs, R.id.tv_company_info2);
        CompanyInfo2Fragment factory = tab(tabs, CompanyInfo2Fragment.class);
        waitUntil("the factory info", () -> field(factory, R.id.et_factorysize).equals("800平方米"));
        assertTrue(((RadioButton) in(factory, R.id.radiooemodm_yes)).isChecked());
        // The saved text 无 selects the third QA/QC option.
        assertTrue(((RadioButton) in(factory, R.id.radio_qaqc3)).isChecked());
        // The saved staff range "2" becomes spinner position 2.
        assertEquals(2, ((Spinner) in(factory, R.id.sp_rndstaffnum)).getSelectedItemPosition());

        click(tabs, R.id.tv_company_info3);
        CompanyInfo3Fragment contact = tab(tabs, CompanyInfo3Fragment.class);
        waitUntil("the contact info", () -> field(contact, R.id.et_name).equals("韩经理"));
        // A saved 女士 checks the women radio.
        assertTrue(((RadioButton) in(contact, R.id.radioNoshow_Chwomnan)).isChecked());
        // Phone and fax are split at "-" into country code, city code and number; the fax keeps
        // only its number.
        assertEquals(Arrays.asList("86", "021", "66667777", "66667778"), Arrays.asList(field(contact, R.id.et_country_code),
                field(contact, R.id.et_city_code), field(contact, R.id.et_phone), field(contact, R.id.et_fax)));
        // Province and city spinners are set through posted callbacks, so the looper is idled
        // before reading them.
        shadowOf(Looper.getMainLooper()).idle();
        // Province and city items keep their name in `getUsername`.
        assertEquals("上海市", ((Credentials) ((Spinner) in(contact, R.id.sp_province)).getSelectedItem()).getUsername());
        assertEquals("上海市", ((Credentials) ((Spinner) in(contact, R.id.sp_city)).getSelectedItem()).getUsername());
        assertEquals("201800", field(contact, R.id.et_post));

        // Saved again unchanged, the phone and fax keep their form.
        submit(tabs);
        waitForToast("修改成功");
        JSONObject company = server.store.first("companies", c -> c.optInt("uid") == user.optInt("id"));
        // Splitting and rejoining gives back exactly the saved strings.
        assertEquals("86-021-66667777", company.getString("phone"));
        assertEquals("86-021-66667778", company.getString("fax"));
        assertEquals("上海市", company.getString("province"));
    }

    // The first category's list may answer before the profile: when the saved category is that one, its saved
    // sub-category is chosen in the list already shown. A device asks for no new list, as the category stays chosen;
    // the one that Robolectric's spinner asks for is held.
    @Test
    public void savedSubCategoryIsShownWhenItsListAnswersFirst() throws Exception {
        JSONObject user = newUser("岳总", 1);
        server.store.insert("companies", new JSONObject().put("uid", user.getInt("id")).put("qymc", "岳氏泵业")
                .put("sortid", 1).put("typeid", 103));
        MainTabActivity main = login(user.getString("username"), "123456");
        CountDownLatch profile = hold("sonhoo.company.info.get");
        CompanyInfo1Fragment basic = tab(openProfile(main), CompanyInfo1Fragment.class);
        // The profile reply is held while the first category's list answers.
        frames();
        // Three entries mean category 1's list arrived first.
        waitUntil("the first category's list", () -> ((Spinner) in(basic, R.id.sp_class2)).getCount() == 3);
        frames();
        // Holds any further sub-category request so that the list already shown is the one
        // checked.
        CountDownLatch listAgain = hold("sonhoo.class2.list");
        profile.countDown();
        waitUntil("the basic info", () -> field(basic, R.id.et_qymc).equals("岳氏泵业"));
        frames();
        // Sub-category items keep their name in `getEmail`; 泵阀 is saved id 103 chosen in the
        // existing list.
        assertEquals("泵阀", ((ContactInfo) ((Spinner) in(basic, R.id.sp_class2)).getSelectedItem()).getEmail());
        // Releases the held request so nothing stays blocked after the test.
        listAgain.countDown();
    }

    /** The tab's own "reply parsed" flag, so typed values aren't overwritten by a late reply. */
    private static boolean loaded(Object tab) {
        // Reads the private `dataLoaded` field of the fragment's own class, not of a superclass.
        try {
            java.lang.reflect.Field field = tab.getClass().getDeclaredField("dataLoaded");
            field.setAccessible(true);
            return field.getBoolean(tab);
        } catch (ReflectiveOperationException e) {
            // A missing field or failed access fails the test instead of being treated as not yet
            // loaded.
            throw new AssertionError(e);
        }
    }
}
