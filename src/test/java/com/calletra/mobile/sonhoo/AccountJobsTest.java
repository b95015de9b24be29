package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.activity_myshop.MyShopUserinfoActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooApplication;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMobileSendActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooPwdEdit;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooPwdSendCode;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/** The account jobs (register, log in, log out, points, password and mobile). */
public class AccountJobsTest extends AppTest {
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    private static int serial;

    /** A mobile number no other test uses. */
    static String newMobile() {
        return String.format("15%09d", (System.nanoTime() / 1000 + serial++) % 1000000000L);
    }

    /** A user of this test only (password 123456), as the server keeps it. */
    static JSONObject newUser() throws Exception {
        String mobile = newMobile();
        synchronized (server.store) {
            return server.store.insert("users", new JSONObject().put("username", "j6u" + mobile)
                    .put("pwdmd5", MD5_123456).put("mobile", mobile).put("email", mobile + "@example.com")
                    .put("name", "测试" + mobile).put("hubi", 7).put("money", 0).put("jifen", 0).put("type", 0)
                    .put("binding", -1));
        }
    }

    static SonhooApplication app() {
        return (SonhooApplication) RuntimeEnvironment.getApplication();
    }

    /** Stops the 120 s countdown timer a code screen started (its thread outlives the test). */
    static void stopCountdown(Activity activity) throws Exception {
        java.lang.reflect.Field field = activity.getClass().getDeclaredField("timer");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(activity);
        if (timer != null) {
            timer.cancel();
        }
    }

    /** Register with a mobile number and SMS code, from the login screen's register link. */
    @Test
    public void registersWithMobileNumberAndSmsCode() throws Exception {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.tv_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        String mobile = newMobile();
        enterAndExpectToast(register, R.id.et_mobile, mobile, R.id.bt_send_sms, "正在发送短信验证码");
        assertEquals("手机号码可用", text(register, R.id.tv_register_mobile));
        waitUntil("the countdown", () -> text(register, R.id.bt_send_sms).endsWith("秒"));
        stopCountdown(register);
        // A mistyped number refused afterwards leaves the one the code went to.
        enterAndExpectToast(register, R.id.et_mobile, "1234567", R.id.bt_send_sms, "请正确的手机号码");

        type(register, R.id.et_code, server.sentCodes.get(mobile));
        type(register, R.id.et_pwd, "pass1234");
        enterAndExpectToast(register, R.id.et_pwd_confirm, "pass1243", R.id.bt_submit, "输入的密码不一致");
        enterAndExpectToast(register, R.id.et_pwd_confirm, "pass1234", R.id.bt_submit, "注册成功");

        // The new account logs in with its mobile number.
        submitLogin(login, mobile, "pass1234");
        assertEquals(mobile, pref("username"));
    }

    /** The mobile registration's checks: empty and malformed number, a taken number, empty code, wrong code; the countdown ends. */
    @Test
    public void mobileRegistrationRefusesBadInputAndEndsTheCountdown() throws Exception {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.tv_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        enterAndExpectToast(register, R.id.et_mobile, "", R.id.bt_send_sms, "请输入手机号码");
        enterAndExpectToast(register, R.id.et_mobile, "1234567", R.id.bt_send_sms, "请正确的手机号码");
        assertEquals("手机号码不可用", text(register, R.id.tv_register_mobile));
        enterAndExpectToast(register, R.id.et_mobile, "13800000002", R.id.bt_send_sms, "该手机号码已经注册");

        String mobile = newMobile();
        type(register, R.id.et_mobile, mobile);
        click(register, R.id.bt_send_sms);
        waitUntil("the first tick", () -> text(register, R.id.bt_send_sms).equals("119秒"));
        // Two seconds before the end of the 120 s the button shows the time left, then its label again.
        RegisterActivity.countdown = 118;
        waitUntil("the last tick", () -> text(register, R.id.bt_send_sms).equals("1秒"));
        waitUntil("the end of the countdown", () -> text(register, R.id.bt_send_sms).equals("获取验证码"));

        type(register, R.id.et_pwd, "pass1234");
        enterAndExpectToast(register, R.id.et_pwd_confirm, "pass1234", R.id.bt_submit, "请输入收到的短信密码");
        type(register, R.id.et_code, "000000".equals(server.sentCodes.get(mobile)) ? "111111" : "000000");
        enterAndExpectToast(register, R.id.et_pwd, "", R.id.bt_submit, "请输入密码");
        enterAndExpectToast(register, R.id.et_pwd, "pass1234", R.id.bt_submit, "验证码不正确");
        synchronized (server.store) {
            assertNull(server.store.first("users", u -> mobile.equals(u.optString("mobile"))));
        }
    }

    /** Register with user name, password, mobile and e-mail (the mobile form's title button). */
    @Test
    public void registersWithUserNameAndEmail() throws Exception {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.tv_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        click(register, R.id.bt_right);
        Register2Activity register2 = follow(register, Register2Activity.class);
        String mobile = newMobile();
        String username = "j6n" + mobile;
        type(register2, R.id.et_username, "9" + username);
        type(register2, R.id.et_pwd, "secret99");
        type(register2, R.id.et_pwd_confirm, "secret99");
        type(register2, R.id.et_phone, mobile);
        enterAndExpectToast(register2, R.id.et_email, username + "@example.com", R.id.bt_submit, "用户名不规范");
        enterAndExpectToast(register2, R.id.et_username, username, R.id.bt_submit, "注册成功");
        synchronized (server.store) {
            JSONObject user = server.store.first("users", u -> username.equals(u.optString("username")));
            assertEquals(mobile, user.getString("mobile"));
            assertEquals(username + "@example.com", user.getString("email"));
        }
    }

    /** The name registration's checks, in the order InputValidator's rules run, and a name that is taken. */
    @Test
    public void userNameRegistrationChecksEachField() {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.tv_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        click(register, R.id.bt_right);
        Register2Activity form = follow(register, Register2Activity.class);
        String[][] steps = {
            {"", "", "", "", "", "请输入用户名"},
            {"ab", "", "", "", "", "用户名不规范"},
            {"abcd", "", "", "", "", "请输入密码"},
            {"abcd", "12 345", "12 345", "", "", "密码不规范"},
            {"abcd", "123456", "123457", "", "", "密码和确认密码不一致"},
            {"abcd", "123456", "123456", "", "", "请输入手机号码"},
            {"abcd", "123456", "123456", "12345678901", "", "手机号码不规范"},
            {"abcd", "123456", "123456", "13912345678", "", "请输入邮箱"},
            {"abcd", "123456", "123456", "13912345678", "abcd@example", "邮箱不规范"},
            {"buyer01", "123456", "123456", "13912345678", "abcd@example.com", "用户名已经存在"},
        };
        for (String[] step : steps) {
            type(form, R.id.et_username, step[0]);
            type(form, R.id.et_pwd, step[1]);
            type(form, R.id.et_pwd_confirm, step[2]);
            type(form, R.id.et_phone, step[3]);
            enterAndExpectToast(form, R.id.et_email, step[4], R.id.bt_submit, step[5]);
        }
    }

    /** Log in from the side menu (a wrong password first); the menu then shows name, coins and points. */
    @Test
    public void logsInFromTheSideMenuAndShowsTheUser() throws Exception {
        JSONObject user = newUser();
        List<Boolean> https = overHttps("sonhoo.user.login");
        MainTabActivity main = startApp();
        LoginActivity login = openLogin(main);
        type(login, R.id.et_username, user.getString("username"));
        enterAndExpectToast(login, R.id.et_pwd, "654321", R.id.bt_submit, "用户名或密码错误");
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.bt_submit);
        waitUntil("login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shownAgain(main);

        assertEquals(String.valueOf(user.getInt("id")), pref("uid"));
        assertEquals(user.getString("username"), pref("username"));
        assertEquals(MD5_123456, pref("pwdmd5"));
        assertEquals(user.getString("username") + "\n虎币:7\n积分:0", text(main, R.id.desktop_top_name));
        assertEquals(View.GONE, main.findViewById(R.id.imageView_login).getVisibility());
        // The password's hash goes over https only.
        assertEquals(Arrays.asList(true, true), https);
    }

    /** The "please log in" redirects: the cart asks with LoginType 5 and reloads after the login. */
    @Test
    public void loginRedirectFromTheCartReturnsToTheCart() throws Exception {
        JSONObject user = newUser();
        MainTabActivity main = startApp();
        menu(main, 5);
        LoginActivity login = follow(main, LoginActivity.class);
        assertEquals(5, login.getIntent().getIntExtra("LoginType", 0));
        submitLogin(login, user.getString("username"), "123456");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(app().cartReloadRequired);
        shownAgain(main);
        assertFalse("the cart reloaded", app().cartReloadRequired);
    }

    /** The login redirects from a product: LoginType 3 returns 1 and the product goes into the cart; 2 goes on to the order. */
    @Test
    public void loginRedirectsFromAProductGoOnWithTheCartOrTheOrder() throws Exception {
        JSONObject user = newUser();
        String name = "j6商品" + user.getString("mobile");
        JSONObject product;
        synchronized (server.store) {
            product = server.store.insert("products", new JSONObject().put("uid", 1).put("productname", name)
                    .put("price", 12.5).put("sales", 0).put("total_num", 20).put("classid", 4).put("class2id", 401)
                    .put("picture", "http://pic3.example/upfiles/j6.jpg").put("content", name).put("net_buy", 1));
        }
        MainTabActivity main = startApp();
        menu(main, 2);
        ListView grid = (ListView) main.getSupportFragmentManager().findFragmentByTag("content2").getView()
                .findViewById(R.id.listview);
        waitUntil("the supply grid", () -> {
            if (grid.getAdapter() == null || grid.getAdapter().getCount() == grid.getHeaderViewsCount()) {
                return false;
            }
            TextView first = (TextView) grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid)
                    .findViewById(R.id.tv_productname1);
            return first != null && first.getText().toString().equals(name);
        });
        grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid).findViewById(R.id.line_product1).performClick();
        Product_detailActivity detail = follow(main, Product_detailActivity.class);
        waitUntil("the product", () -> detail.products.size() == 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_tabbarleft).getVisibility());

        click(detail, R.id.bt_tabbarleft);
        Intent asked = shadowOf(detail).peekNextStartedActivityForResult().intent;
        LoginActivity login = follow(detail, LoginActivity.class);
        assertEquals(3, login.getIntent().getIntExtra("LoginType", 0));
        submitLogin(login, user.getString("username"), "123456");
        assertEquals(1, shadowOf(login).getResultCode());
        shadowOf(detail).receiveResult(asked, 1, null);
        waitUntil("the product in the cart", () -> {
            synchronized (server.store) {
                return server.store.first("carts", c -> c.optInt("uid") == user.optInt("id")
                        && c.optInt("product_id") == product.optInt("id")) != null;
            }
        });

        // Logged out again (as the settings do it), "buy now" asks for the login and goes on to the order with the product.
        com.calletra.mobile.sonhoo.util.AppUtils.logout(detail);
        click(detail, R.id.bt_tabbarright);
        LoginActivity login2 = follow(detail, LoginActivity.class);
        assertEquals(2, login2.getIntent().getIntExtra("LoginType", 0));
        submitLogin(login2, user.getString("username"), "123456");
        Intent order = shadowOf(login2).getNextStartedActivity();
        assertEquals(Cart_OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(name, ((com.calletra.mobile.sonhoo.model.Product) order.getParcelableArrayListExtra("cart_to_order").get(0))
                .getCategory());
        assertTrue(order.getBooleanExtra("CBUY", false));
    }

    /** The stored account logs in again by itself; after a password change it is dropped. */
    @Test
    public void logsInAgainWithTheStoredAccountUntilThePasswordChanged() throws Exception {
        JSONObject user = newUser();
        login(user.getString("username"), "123456");
        // The app is started again: the account is kept in the prefs, the user in memory is gone.
        app().setUserInfo(null);
        List<Boolean> https = overHttps("sonhoo.user.login");
        MainTabActivity main = startApp();
        waitUntil("the automatic login", () -> app().getUserInfo() != null);
        assertEquals(Arrays.asList(true), https);
        assertEquals(user.getString("username"), app().getUserInfo().getName());
        assertTrue(text(main, R.id.tv_mypengyou).startsWith(user.getString("name") + "\n职位:"));

        // The password was changed elsewhere, so the stored pwdmd5 no longer matches.
        synchronized (server.store) {
            user.put("pwdmd5", "0123456789abcdef0123456789abcdef");
        }
        app().setUserInfo(null);
        startApp();
        waitForToast("您的密码已经修改，请重新登录！");
        assertEquals("", pref("uid"));
        assertEquals("", pref("pwdmd5"));
        assertNull(app().getUserInfo());
    }

    /** Log out from the settings (side menu's settings button); the menu offers the login again. */
    @Test
    public void logsOutFromTheSettings() throws Exception {
        JSONObject user = newUser();
        MainTabActivity main = login(user.getString("username"), "123456");
        click(main, R.id.bt_set);
        SetOptionActivity settings = follow(main, SetOptionActivity.class);
        assertEquals("注销", text(settings, R.id.bt_exit));
        click(settings, R.id.bt_exit);
        assertEquals("马上登录", text(settings, R.id.bt_exit));
        assertEquals("", pref("uid"));
        assertEquals("", pref("username"));
        assertEquals("", pref("pwdmd5"));
        assertNull(app().getUserInfo());
        // Logged out, the same button leads to the login screen.
        click(settings, R.id.bt_exit);
        follow(settings, LoginActivity.class);

        shownAgain(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView_login).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.desktop_top_name).getVisibility());
    }

    /** Claim points from the side menu: refused when logged out, granted once a day when logged in. */
    @Test
    public void claimsPointsFromTheSideMenu() throws Exception {
        MainTabActivity main = startApp();
        main.toggleMenu();
        click(main, R.id.bt_getjifen);
        waitForToast("请您去登录后，再来领取积分");

        JSONObject user = newUser();
        main = login(user.getString("username"), "123456");
        click(main, R.id.bt_getjifen);
        waitForToast("领取成功，获得10积分，现有积分10");
        synchronized (server.store) {
            assertEquals(10, user.getInt("jifen"));
        }
        click(main, R.id.bt_getjifen);
        waitForToast("今天已经领取过积分了");
    }

    /** Reset the password by SMS from the login screen, then log in with the new one. */
    @Test
    public void resetsThePasswordBySms() throws Exception {
        JSONObject user = newUser();
        String mobile = user.getString("mobile");
        LoginActivity login = openLogin(startApp());
        click(login, R.id.tv_forget_pwd);
        assertTrue(login.isFinishing());
        SonhooPwdSendCode sendCode = follow(login, SonhooPwdSendCode.class);
        enterAndExpectToast(sendCode, R.id.et_phone, mobile, R.id.bt_send_sms, "正在发送短信验证码");
        stopCountdown(sendCode);
        type(sendCode, R.id.et_code, server.sentCodes.get(mobile));
        click(sendCode, R.id.bt_submit);
        waitUntil("the code check", sendCode::isFinishing);
        SonhooPwdEdit edit = follow(sendCode, SonhooPwdEdit.class);

        type(edit, R.id.et_newpwd, "newpass1");
        enterAndExpectToast(edit, R.id.et_confirmpwd, "newpass2", R.id.bt_submit, "新密码和确认密码必须保持一致");
        type(edit, R.id.et_confirmpwd, "newpass1");
        List<Boolean> https = overHttps("sonhoo.user.mb.fpass.3");
        click(edit, R.id.bt_submit);
        waitUntil("the new password", edit::isFinishing);
        assertEquals(Arrays.asList(true), https);
        LoginActivity again = follow(edit, LoginActivity.class);

        submitLogin(again, user.getString("username"), "newpass1");
        assertEquals(String.valueOf(user.getInt("id")), pref("uid"));
    }

    /** The password reset's checks: number, code, and the new password's rules. */
    @Test
    public void passwordResetRefusesBadInput() throws Exception {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.tv_forget_pwd);
        SonhooPwdSendCode sendCode = follow(login, SonhooPwdSendCode.class);
        click(sendCode, R.id.bt_send_sms);
        waitForToast("请输入手机号码");
        enterAndExpectToast(sendCode, R.id.et_phone, "2345", R.id.bt_send_sms, "请正确的手机号码");
        String unknown = newMobile();
        enterAndExpectToast(sendCode, R.id.et_phone, unknown, R.id.bt_send_sms, "该手机号码没有注册");
        click(sendCode, R.id.bt_submit);
        waitForToast("请输入收到的短信密码");

        JSONObject user = newUser();
        String mobile = user.getString("mobile");
        enterAndExpectToast(sendCode, R.id.et_phone, mobile, R.id.bt_send_sms, "正在发送短信验证码");
        stopCountdown(sendCode);
        String code = server.sentCodes.get(mobile);
        enterAndExpectToast(sendCode, R.id.et_code, "000000".equals(code) ? "111111" : "000000", R.id.bt_submit, "验证码不正确");
        type(sendCode, R.id.et_code, code);
        click(sendCode, R.id.bt_submit);
        waitUntil("the code check", sendCode::isFinishing);
        SonhooPwdEdit edit = follow(sendCode, SonhooPwdEdit.class);
        click(edit, R.id.bt_submit);
        waitForToast("新密码不能为空");
        enterAndExpectToast(edit, R.id.et_newpwd, "abc", R.id.bt_submit, "新密码不规范");
        synchronized (server.store) {
            assertEquals(MD5_123456, user.getString("pwdmd5"));
        }
    }

    /** Change the bound mobile number by SMS, from the profile card's mobile row. */
    @Test
    public void changesTheBoundMobileBySms() throws Exception {
        JSONObject user = newUser();
        MainTabActivity main = login(user.getString("username"), "123456");
        main.toggleMenu();
        click(main, R.id.relative_card);
        MyShopUserinfoActivity profile = follow(main, MyShopUserinfoActivity.class);
        assertEquals(user.getString("mobile"), text(profile, R.id.tv_mobile));
        click(profile, R.id.line_mobile);
        SonhooMobileSendActivity change = follow(profile, SonhooMobileSendActivity.class);

        String mobile = newMobile();
        enterAndExpectToast(change, R.id.et_phone, mobile, R.id.bt_submit, "请输入收到的短信密码");
        click(change, R.id.bt_send_sms);
        waitForToast("正在发送短信验证码");
        stopCountdown(change);
        enterAndExpectToast(change, R.id.et_code, server.sentCodes.get(mobile), R.id.bt_submit, "手机号码修改成功");
        assertTrue(change.isFinishing());
        synchronized (server.store) {
            assertEquals(mobile, user.getString("mobile"));
        }
        shownAgain(profile);
        assertEquals(mobile, text(profile, R.id.tv_mobile));
    }

    /** The mobile change's checks: empty, malformed and already bound numbers, a code for another number, a wrong code. */
    @Test
    public void mobileChangeRefusesBadInput() throws Exception {
        JSONObject user = newUser();
        MainTabActivity main = login(user.getString("username"), "123456");
        main.toggleMenu();
        click(main, R.id.relative_card);
        MyShopUserinfoActivity profile = follow(main, MyShopUserinfoActivity.class);
        click(profile, R.id.line_mobile);
        SonhooMobileSendActivity change = follow(profile, SonhooMobileSendActivity.class);
        click(change, R.id.bt_send_sms);
        waitForToast("请输入手机号码");
        enterAndExpectToast(change, R.id.et_phone, "1380000", R.id.bt_send_sms, "请正确的手机号码");
        assertEquals("手机号码不可用", text(change, R.id.tv_register_mobile));
        enterAndExpectToast(change, R.id.et_phone, "13800000002", R.id.bt_send_sms, "该手机号码已经被绑定");

        String mobile = newMobile();
        enterAndExpectToast(change, R.id.et_phone, mobile, R.id.bt_send_sms, "正在发送短信验证码");
        stopCountdown(change);
        String code = server.sentCodes.get(mobile);
        type(change, R.id.et_code, code);
        enterAndExpectToast(change, R.id.et_phone, "", R.id.bt_submit, "请输入手机号码");
        enterAndExpectToast(change, R.id.et_phone, newMobile(), R.id.bt_submit, "验证码不正确");
        type(change, R.id.et_phone, mobile);
        type(change, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        ShadowToast.reset();
        click(change, R.id.bt_submit);
        waitForToast("验证码不正确");
        assertFalse(change.isFinishing());
        synchronized (server.store) {
            assertFalse(mobile.equals(user.getString("mobile")));
        }
    }

    /** Pulling "my shop" down loads the logged-in user's info again; an unknown user is told so. */
    @Test
    public void loadsTheUserInfo() throws Exception {
        JSONObject user = newUser();
        MainTabActivity main = login(user.getString("username"), "123456");
        synchronized (server.store) {
            user.put("hubi", 30).put("jifen", 45).put("name", "新名字");
        }
        main.toggleMenu();
        pullDown((PullToRefreshView) main.findViewById(R.id.pullRefresh));
        waitUntil("the user info", () -> app().getUserInfo().getReviewCount() == 45);
        assertEquals(30, app().getUserInfo().getCollectCount());
        assertTrue(text(main, R.id.tv_mypengyou).startsWith("新名字\n职位:"));
        shownAgain(main);
        assertEquals(user.getString("username") + "\n虎币:30\n积分:45", text(main, R.id.desktop_top_name));

        synchronized (server.store) {
            server.store.remove("users", u -> u == user);
        }
        pullDown((PullToRefreshView) main.findViewById(R.id.pullRefresh));
        waitForToast("用户不存在，请重新登录");
    }
}
