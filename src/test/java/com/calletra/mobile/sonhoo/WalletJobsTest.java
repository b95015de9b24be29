/*
 * Exercises the wallet screens reached from the account hub: each test inserts a fresh user and
 * its records into the server's store, logs in, taps a hub field and follows to the screen, then
 * checks texts and rows once waitUntil sees the expected row count. payUnfinished covers the
 * payment step shared by balance top-ups and coin purchases. field reads list views the screen
 * keeps in fields by reflection, and page reports which ViewPager tab shows. The lists arrive
 * newest first in pages of 20 rows, with a more button that hides once nothing is left.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooHubiActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooJifenActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMoneyActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooWaterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The balance (top-ups and withdrawals), the account statement, the virtual coins (虎币) and points. */
public class WalletJobsTest extends AppTest {
    /**
     * Counts users made in this run, so tags stay distinct even when the nanoTime parts repeat.
     */
    private static int serial;

    /** A new user (password 123456) with the given balance, coins and points. */
    static JSONObject user(double money, int hubi, int jifen) throws Exception {
        // For example nanoTime ending in 123456 with serial 0 gives "j12w1234560"; serial then
        // moves on to 1.
        String tag = "j12w" + System.nanoTime() % 1000000 + (serial++);
        // The mobile number is 135 followed by 8 digits: (microseconds + serial) mod 100000000 =
        // 42 gives "13500000042".
        return server.store.insert("users", new JSONObject().put("username", tag).put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e")
                .put("mobile", "135" + String.format("%08d", (System.nanoTime() / 1000 + serial) % 100000000))
                .put("email", tag + "@example.com").put("name", "用户" + tag).put("qymc", "").put("hubi", hubi).put("money", money)
                .put("jifen", jifen).put("type", 0).put("binding", -1));
    }

    /**
     * Links the record to the user's id from the insert; callers chain put calls on the returned
     * object to fill in the rest of the row.
     */
    static JSONObject row(String table, JSONObject user, String addtime) throws Exception {
        return server.store.insert(table, new JSONObject().put("uid", user.getInt("id")).put("addtime", addtime));
    }

    /** The order `from` placed opens the UnionPay screen (amount, amount in fen, purpose); paying there stays unfinished. */
    static void payUnfinished(android.app.Activity from, String amount, String amountInFen, String purpose) {
        // peekNextStartedActivity leaves the intent in place, so follow can still take it.
        waitUntil("the order", () -> shadowOf(from).peekNextStartedActivity() != null);
        UnionpayActivity pay = follow(from, UnionpayActivity.class);
        assertEquals(amount, text(pay, R.id.tv_amount));
        // The request text carries the amount in fen: 200 yuan gives 20000, and 30 coins at 1 yuan
        // each give 3000.
        waitUntil("the payment request", () -> pay.tip.contains("<merchantOrderAmt>" + amountInFen + "</merchantOrderAmt>"));
        assertTrue(pay.tip.contains(purpose));
        click(pay, R.id.bt_submit);
        waitForToast("您没有支付成功，请继续支付");
    }

    /** A (package-private) list field of the screen. */
    static ListView field(Object screen, String name) throws Exception {
        java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (ListView) field.get(screen);
    }

    /** The tab page shown. */
    static int page(android.app.Activity screen) {
        return ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem();
    }

    // The balance is topped up (the amount must be given, in whole yuan) through the payment screen, whose plugin
    // stand-in leaves it unpaid; the top-ups, the new one first, and the withdrawals are browsed on the other tabs.
    @Test
    public void topUpBalanceAndBrowseTopUpsAndWithdrawals() throws Exception {
        JSONObject user = user(800.5, 0, 0);
        // One earlier paid top-up of 1000 and two withdrawals: an older finished one (flag 1) and
        // a newer pending one (flag 0).
        row("money_adds", user, "2026-11-01 09:00:00").put("money", 1000.0).put("flag", 1).put("des", "账户充值成功");
        row("to_cash", user, "2026-11-12 10:00:00").put("money", 300.0).put("fee", 1.5).put("amount", 298.5)
                .put("bank_no", "6222 **** 0001").put("flag", 1).put("des", "提现到工商银行");
        row("to_cash", user, "2026-12-10 10:00:00").put("money", 100.0).put("fee", 0.5).put("amount", 99.5)
                .put("bank_no", "6222 **** 0001").put("flag", 0).put("des", "提现到工商银行");

        MainTabActivity main = login(user.getString("username"), "123456");
        tapView(accountHub(main), R.id.tv_money);
        SonhooMoneyActivity money = follow(main, SonhooMoneyActivity.class);
        assertEquals("账户余额", text(money, R.id.tv_title));
        assertEquals("账户余额:￥800.5", text(money, R.id.tv_jifen));

        click(money, R.id.bt_submit);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // 12.5 is not a whole number and 30000000000 is larger than Integer.MAX_VALUE
        // (2147483647); both are refused with the same toast.
        enterAndCheckToast(money, R.id.et_money, "12.5", R.id.bt_submit, "请输入数字");
        enterAndCheckToast(money, R.id.et_money, "30000000000", R.id.bt_submit, "请输入数字");
        type(money, R.id.et_money, "200");
        click(money, R.id.bt_submit);
        payUnfinished(money, "￥200.0", "20000", "账户充值");

        click(money, R.id.rb_topupdetail);
        ListView topUps = field(money, "topUpListView");
        // The unpaid top-up just made comes first, ahead of the older seeded one.
        waitUntil("the top-ups", () -> rows(topUps) == 2);
        // Tab 1 holds the top-ups and tab 2 the withdrawals.
        assertEquals(1, page(money));
        assertEquals("充值金额200.0", textIn(row(topUps, 0), R.id.tv_money));
        assertEquals("账户充值（等待支付）", textIn(row(topUps, 0), R.id.tv_explain));
        assertEquals("充值金额1000.0", textIn(row(topUps, 1), R.id.tv_money));
        assertEquals("2026-11-01 09:00:00", textIn(row(topUps, 1), R.id.tv_addtime));

        click(money, R.id.rb_tixianDetail);
        ListView withdrawals = field(money, "withdrawListView");
        waitUntil("the withdrawals", () -> rows(withdrawals) == 2);
        assertEquals(2, page(money));
        // Row 0 is the newer withdrawal, still pending (flag 0); row 1 is the finished one.
        assertEquals("提现金额￥100.0", textIn(row(withdrawals, 0), R.id.tv_tixian_money));
        assertEquals("到款金额￥99.5", textIn(row(withdrawals, 0), R.id.tv_tixian_money_dao));
        assertEquals("手续费￥0.5", textIn(row(withdrawals, 0), R.id.tv_fee));
        assertEquals("等待处理", textIn(row(withdrawals, 0), R.id.tv_tixian_state));
        assertEquals("提现成功", textIn(row(withdrawals, 1), R.id.tv_tixian_state));
        assertEquals("提现到工商银行", textIn(row(withdrawals, 1), R.id.tv_des));
    }

    // The account statement, newest first in pages, under the totals paid out and received.
    @Test
    public void accountStatementPagedWithTotals() throws Exception {
        JSONObject user = user(0, 0, 0);
        // Even i (11 rows) adds 100 and odd i (10 rows) takes 40.5, with dates rising with i, so
        // "记录20" is newest and "记录0" oldest.
        for (int i = 0; i < 21; i++) {
            row("account_details", user, String.format("2026-11-%02d 10:00:00", i + 1)).put("money", i % 2 == 0 ? 100.0 : -40.5)
                    .put("des", "记录" + i);
        }

        MainTabActivity main = login(user.getString("username"), "123456");
        tapView(accountHub(main), R.id.tv_water);
        SonhooWaterActivity water = follow(main, SonhooWaterActivity.class);
        ListView list = water.listView;
        // Only the first page of 20 arrives, leaving the oldest row for the more button.
        waitUntil("the statement", () -> rows(list) == 20);
        // 11 × 100 in, 10 × 40.5 out
        assertEquals("总支出405.0\n总收入1100.0", text(water, R.id.tv_jifen));
        assertEquals("流水账:100.0", textIn(row(list, 0), R.id.tv_money));
        assertEquals("记录20", textIn(row(list, 0), R.id.tv_explain));
        assertEquals("2026-11-21 10:00:00", textIn(row(list, 0), R.id.tv_addtime));
        // Row 1 is i = 19, an odd index, hence the negative amount.
        assertEquals("流水账:-40.5", textIn(row(list, 1), R.id.tv_money));
        assertEquals(View.VISIBLE, water.moreButton.getVisibility());
        water.moreButton.performClick();
        // The second page adds the single remaining row and the more button hides.
        waitUntil("page 2", () -> rows(list) == 21);
        assertEquals(View.GONE, water.moreButton.getVisibility());
        assertEquals("记录0", textIn(row(list, 20), R.id.tv_explain));
    }

    // Coins are bought (the number must be given) through the payment screen at 1 yuan each, whose plugin
    // stand-in leaves them unpaid; their history is on the other tab.
    @Test
    public void buyCoinsAndBrowseTheirHistory() throws Exception {
        JSONObject user = user(0, 25, 0);
        row("hubis", user, "2026-11-02 09:00:00").put("hubi", 40).put("memo", "充值40个虎币");
        row("hubis", user, "2026-11-18 09:00:00").put("hubi", -15).put("memo", "求购信息置顶");

        MainTabActivity main = login(user.getString("username"), "123456");
        tapView(accountHub(main), R.id.tv_hubi);
        SonhooHubiActivity hubi = follow(main, SonhooHubiActivity.class);
        assertEquals("当前有25个虎币", text(hubi, R.id.tv_hubi));
        // Blank input asks for the number of coins, and a count beyond the int range is refused as
        // wrong.
        enterAndCheckToast(hubi, R.id.et_hubi, " ", R.id.bt_submit, "您需要充值多少个虎币");
        enterAndCheckToast(hubi, R.id.et_hubi, "30000000000", R.id.bt_submit, "请输入正确的虎币数量");
        type(hubi, R.id.et_hubi, "30");
        click(hubi, R.id.bt_submit);
        payUnfinished(hubi, "￥30.0", "3000", "虎币充值");

        click(hubi, R.id.rb_hubidetail);
        assertEquals(1, page(hubi));
        ListView list = hubi.listView;
        waitUntil("the history", () -> rows(list) == 2);
        // Newest first: the later spending of 15 coins comes before the earlier purchase of 40.
        assertEquals("-15个虎币", textIn(row(list, 0), R.id.tv_money));
        assertEquals("求购信息置顶", textIn(row(list, 0), R.id.tv_explain));
        assertEquals("40个虎币", textIn(row(list, 1), R.id.tv_money));
        assertEquals("2026-11-02 09:00:00", textIn(row(list, 1), R.id.tv_addtime));
        // Both rows fit in the first page, so there is no more button.
        assertEquals(View.GONE, hubi.moreButton.getVisibility());
    }

    // Points claimed from the side menu show in the points log under the current points.
    @Test
    public void pointsLogShowsClaimedPoints() throws Exception {
        JSONObject user = user(0, 0, 50);
        row("jifenlogs", user, "2026-11-03").put("jifen", 50).put("content", "完善公司资料");

        MainTabActivity main = login(user.getString("username"), "123456");
        // The daily claim adds 10 to the seeded 50, giving 60.
        click(main, R.id.bt_getjifen);
        waitForToast("领取成功，获得10积分，现有积分60");

        // The hub shows the new points once pulled down (the app keeps the points it had at login till then).
        View account = accountHub(main).getView();
        pullDown(account.findViewById(R.id.pullRefresh));
        waitUntil("the new points", () -> textIn(account, R.id.tv_jifen).equals("积分\n60"));
        tapView(accountHub(main), R.id.tv_jifen);
        SonhooJifenActivity jifen = follow(main, SonhooJifenActivity.class);
        ListView list = jifen.listView;
        waitUntil("the points log", () -> rows(list) == 2);
        assertEquals("当前积分:60", text(jifen, R.id.tv_jifen));
        // The claim just made is the newest log row, above the seeded one.
        assertEquals("10个积分", textIn(row(list, 0), R.id.tv_money));
        assertEquals("每日领取积分", textIn(row(list, 0), R.id.tv_explain));
        assertEquals("50个积分", textIn(row(list, 1), R.id.tv_money));
        assertEquals("完善公司资料", textIn(row(list, 1), R.id.tv_explain));
        assertEquals("2026-11-03", textIn(row(list, 1), R.id.tv_addtime));
    }

    // The top-up and withdrawal tabs page on their own: loading more of one neither skips nor repeats a page of the other.
    @Test
    public void topUpAndWithdrawalListsPageApart() throws Exception {
        JSONObject user = user(10, 0, 0);
        for (int i = 0; i < 21; i++) {
            row("money_adds", user, String.format("2026-10-%02d 09:00:00", i + 1)).put("money", 100.0 + i).put("flag", 1).put("des", "充值" + i);
        }
        for (int i = 0; i < 22; i++) {
            row("to_cash", user, String.format("2026-11-%02d 09:00:00", i + 1)).put("money", 50.0 + i).put("fee", 0.5).put("amount", 49.5 + i)
                    .put("bank_no", "6222").put("flag", 1).put("des", "提现" + i);
        }
        MainTabActivity main = login(user.getString("username"), "123456");
        tapView(accountHub(main), R.id.tv_money);
        SonhooMoneyActivity money = follow(main, SonhooMoneyActivity.class);
        ListView topUps = field(money, "topUpListView");
        ListView withdrawals = field(money, "withdrawListView");

        click(money, R.id.rb_topupdetail);
        // The first page holds 20 of the 21 top-ups, so more stays visible.
        waitUntil("top-ups page 1", () -> rows(topUps) == 20);
        assertEquals(View.VISIBLE, moreButton(topUps).getVisibility());
        click(money, R.id.rb_tixianDetail);
        waitUntil("withdrawals page 1", () -> rows(withdrawals) == 20);
        // The newest withdrawal is i = 21, the one with the latest date.
        assertEquals("提现21", textIn(row(withdrawals, 0), R.id.tv_des));
        moreButton(withdrawals).performClick();
        waitUntil("withdrawals page 2", () -> rows(withdrawals) == 22);
        // Page 2 brings the last two rows, ending with the oldest, i = 0.
        assertEquals("提现0", textIn(row(withdrawals, 21), R.id.tv_des));
        assertEquals(View.GONE, moreButton(withdrawals).getVisibility());

        // Back on the top-ups (kept, not reloaded), "more" brings their own page 2.
        click(money, R.id.rb_topupdetail);
        // Switching back keeps the 20 top-ups already loaded instead of fetching them again.
        assertEquals(20, rows(topUps));
        moreButton(topUps).performClick();
        waitUntil("top-ups page 2", () -> rows(topUps) == 21);
        // Row 20 is the oldest top-up, i = 0, with 100.0 + 0.
        assertEquals("充值金额100.0", textIn(row(topUps, 20), R.id.tv_money));
        assertEquals(View.GONE, moreButton(topUps).getVisibility());
        // Paging the top-ups leaves the withdrawal list at its 22 rows.
        assertEquals(22, rows(withdrawals));
    }
}
