/*
 * Drives a signed-in user's wallet screens from Main's Mine tab: the balance and candy tabs with
 * their record lists and details, recharge with its amount filter and payment choices, and the
 * coupon lists by state with the receive dialog. Each test sets canned JSON per path on the stub
 * server, then checks the screens, the toasts and the parameters the server recorded. The stub
 * matches a path by its ending, so short keys such as "addUserAccount" in last() find the full
 * controller paths. The helpers at the end open screens from Mine and feed keystrokes through
 * input filters.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.account.CandyDetails;
import com.jaldaza.jaldaza.ui.activity.account.ChangeDetails;
import com.jaldaza.jaldaza.ui.activity.account.ChangeDetailsActivity;
import com.jaldaza.jaldaza.ui.activity.account.MineAccount;
import com.jaldaza.jaldaza.ui.activity.account.Recharge;
import com.jaldaza.jaldaza.ui.activity.coupon.CouponDialogActivity;
import com.jaldaza.jaldaza.ui.activity.coupon.MineCoupon;
import com.jaldaza.jaldaza.wxapi.WXPayEntryActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** H1–H3: my account (balance, candy, their records), recharge, my coupons. */
public class WalletJobTest extends AppTest {

    // ---------------------------------------------------------------- H1

    @Test
    public void accountShowsBalanceCandyAndTheirRecords() {
        // Success codes differ by endpoint in these answers: 1 for the account paths and 0 for the
        // candy paths, and the screens below show data from both.
        server.answer("userAccountController/addUserAccount", "{\"code\":1,\"message\":{\"balance\":\"12.50\"}}")
                .answer("candyController/selectUserCandy", "{\"code\":0,\"message\":{\"candyTotal\":30,\"sweetness\":300}}")
                .answer("userAccountController/account_route", "{\"code\":1,\"message\":["
                        + "{\"payIssue\":\"充值\",\"createTime\":\"2024-05-01 10:00\",\"payAmount\":\"20\",\"orderCode\":\"O1\"},"
                        + "{\"payIssue\":\"寄件\",\"createTime\":\"2024-05-02 11:00\",\"payAmount\":\"7.5\",\"orderCode\":\"O2\"}]}")
                .answer("userAccountController/account_routeInfo", "{\"code\":1,\"message\":[{\"type\":\"寄件\","
                        + "\"account_costType_id\":\"寄件\",\"payAmount\":\"7.5\",\"payStatus\":\"成功\",\"createTime\":\"2024-05-02 11:00\","
                        + "\"otherPayNO\":\"W002\",\"tradingOrderNO\":\"T002\",\"balance\":\"12.50\"}]}")
                .answer("candyController/selectCandyDetailedNew", "{\"code\":0,\"message\":["
                        + "{\"candType\":\"签到\",\"candDate\":\"05-01\",\"status\":1,\"number\":5},"
                        + "{\"candType\":\"抵扣运费\",\"candDate\":\"05-02\",\"status\":2,\"number\":3}]}");
        MineAccount account = openFromMine(R.id.account, MineAccount.class);
        // The balance string comes through unchanged, after a full-width colon and a yuan sign.
        waitFor(() -> "余额： ￥12.50".equals(text(account, R.id.accountMoney)));
        // The account request carries the signed-in user's code.
        assertEquals("13800000001", server.last("addUserAccount").params.get("loginUserCode"));

        // change records, and one record's detail
        assertEquals("零钱明细", text(account, R.id.xl_right_text));
        account.findViewById(R.id.xl_right_text).performClick();
        RecyclerView changes = list(next(ChangeDetails.class));
        waitFor(() -> loaded(changes, 2));
        // The JSON amounts carry no sign; the rows put a plus on the 充值 record ("+20元") and a
        // minus on the 寄件 one ("-7.5元").
        assertTrue(texts(row(changes, 0)).containsAll(Arrays.asList("充值", "+20元")));
        assertTrue(texts(row(changes, 1)).containsAll(Arrays.asList("寄件", "-7.5元")));
        row(changes, 1).performClick();
        ChangeDetailsActivity detail = next(ChangeDetailsActivity.class);
        waitFor(() -> "-7.5元".equals(text(detail, R.id.details_money)));
        // The detail request names the tapped row's orderCode "O2" as otherPayNO, and the page
        // shows the answer's tradingOrderNO.
        assertEquals("O2", server.last("account_routeInfo").params.get("otherPayNO"));
        assertEquals("T002", text(detail, R.id.details_ordernum));

        // candy tab, and candy records
        ((ViewPager) account.findViewById(R.id.viewPager)).setCurrentItem(1, false); // swiped to the candy tab
        // candyTotal 30 is shown as "喜糖 30"; sweetness is not checked.
        waitFor(() -> "喜糖 30".equals(text(account, R.id.candyText)));
        assertEquals("喜糖明细", text(account, R.id.xl_right_text));
        account.findViewById(R.id.xl_right_text).performClick();
        RecyclerView candies = list(next(CandyDetails.class));
        waitFor(() -> loaded(candies, 2));
        // status 1 rows show the number with a plus and status 2 rows with a minus: 5 becomes "+5"
        // and 3 becomes "-3".
        assertTrue(texts(row(candies, 0)).containsAll(Arrays.asList("签到", "+5")));
        assertTrue(texts(row(candies, 1)).containsAll(Arrays.asList("抵扣运费", "-3")));
    }

    @Test
    public void unknownRecordShowsNoDetails() {
        server.answer("userAccountController/account_route", "{\"code\":1,\"message\":["
                        + "{\"payIssue\":\"充值\",\"createTime\":\"05-01\",\"payAmount\":\"20\",\"orderCode\":\"O1\"},"
                        + "{\"payIssue\":\"充值\",\"createTime\":\"05-02\",\"payAmount\":\"30\",\"orderCode\":\"O3\"}]}")
                .answer("userAccountController/account_routeInfo", "{\"code\":0,\"message\":\"无记录\"}");
        MineAccount account = openFromMine(R.id.account, MineAccount.class);
        account.findViewById(R.id.xl_right_text).performClick();
        RecyclerView changes = list(next(ChangeDetails.class));
        waitFor(() -> loaded(changes, 2));
        row(changes, 0).performClick();
        ChangeDetailsActivity detail = next(ChangeDetailsActivity.class);
        // With no record, the plain text view is shown and the detail block stays hidden.
        waitFor(() -> detail.findViewById(R.id.txt_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.view_content).getVisibility());
    }

    @Test
    public void balanceFailureSaysSo() {
        // A status set by fail() wins over any answer, and the stub sends it with an empty body.
        server.fail("userAccountController/addUserAccount", 500);
        openFromMine(R.id.account, MineAccount.class);
        waitFor(() -> "获取账户信息失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- H2

    @Test
    public void rechargeInFenThenWechatAndAlipayEndUnpaid() {
        server.answer("userAccountController/addUserAccount", "{\"code\":1,\"message\":{\"balance\":\"0\"}}")
                .answer("userAccountController/pay", "{\"code\":1,\"message\":\"app_id=1&biz_content=x&sign=y\"}");
        MineAccount account = openFromMine(R.id.account, MineAccount.class);
        tap(account.findViewById(R.id.recharge_btn));
        Recharge recharge = next(Recharge.class);
        EditText amount = (EditText) recharge.findViewById(R.id.inputMoney);
        // Keys go in one at a time, so the last 5 is offered after "19.99" and dropped, which
        // leaves two decimals.
        type(amount, "19.995");
        assertEquals("19.99", amount.getText().toString());
        tap(recharge.findViewById(R.id.confirm));
        WXPayEntryActivity pay = next(WXPayEntryActivity.class);
        // 19.99 × 100 = 1999.
        assertEquals(1999, pay.getIntent().getIntExtra("payMoney", 0)); // fen

        // no WeChat app here: no order is made
        tap(pay.findViewById(R.id.rt_rp_wechat_pay));
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        // last gives null because no request ending in generateOrder was recorded.
        assertNull(server.last("generateOrder"));

        // Alipay: the server signs the order, the payment ends unpaid
        tap(pay.findViewById(R.id.rt_rp_ali_pay));
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The pay request carries the same fen amount as a string.
        assertEquals("1999", server.last("userAccountController/pay").params.get("amount"));
        // After the failed payment, neither the payment page nor the recharge page is closed.
        assertFalse(pay.isFinishing());
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void amountRulesAndEmptyAmountStartNoPayment() {
        server.answer("userAccountController/addUserAccount", "{\"code\":1,\"message\":{\"balance\":\"0\"}}");
        MineAccount account = openFromMine(R.id.account, MineAccount.class);
        tap(account.findViewById(R.id.recharge_btn));
        Recharge recharge = next(Recharge.class);
        EditText amount = (EditText) recharge.findViewById(R.id.inputMoney);
        type(amount, ".05a.1.2");
        // Each key passes the filters in turn; from this mixed input only digits and a single
        // point remain, as 0.12.
        assertEquals("0.12", amount.getText().toString());
        amount.getText().delete(0, 1); // would leave ".12"
        // Removing the leading zero does not stick: the text stays 0.12.
        assertEquals("0.12", amount.getText().toString());
        amount.setText("");
        tap(recharge.findViewById(R.id.confirm));
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toast makes the next assertion see the toast from the second tap,
        // not a leftover from the first.
        ShadowToast.reset();
        type(amount, "0.00");
        tap(recharge.findViewById(R.id.confirm));
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // Drains every activity started during the test; an intent with no component counts as not
        // being the payment page.
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), WXPayEntryActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
    }

    // ---------------------------------------------------------------- H3

    @Test
    public void couponsByStateAndReceivingOne() {
        // The full-reduction price 1500 is divided by 100 and shown as "¥15.0"; the discount price
        // 85 is divided by 10 and shown as "8.5折".
        server.answer("couponController/showCoupon", "{\"code\":0,\"message\":["
                        + "{\"id\":7,\"price\":\"1500\",\"cardName\":\"满减券\",\"cardType\":\"2\",\"condition\":\"满50元\",\"endDate\":\"2024-12-31\"},"
                        + "{\"id\":8,\"price\":\"85\",\"cardName\":\"折扣券\",\"cardType\":\"1\",\"condition\":\"无\",\"endDate\":\"2024-11-30\"}]}")
                .answer("couponController/myGiveCoupon", "{\"code\":0,\"message\":["
                        + "{\"id\":1,\"cardCouponName\":\"首单免费\",\"pric\":\"0\",\"status\":0,\"condition\":\"首单\",\"endDate\":\"2024-10-01\"},"
                        + "{\"id\":2,\"cardCouponName\":\"满减券\",\"pric\":\"500\",\"status\":1,\"condition\":\"满20元\",\"endDate\":\"2024-10-02\"}]}")
                .answer("couponController/overdueCoupon", "{\"code\":0,\"message\":["
                        + "{\"id\":3,\"price\":\"300\",\"cardName\":\"旧券\",\"condition\":\"无\",\"endDate\":\"2023-01-01\"},"
                        + "{\"id\":4,\"price\":\"70\",\"cardName\":\"旧折扣券\",\"condition\":\"无\",\"endDate\":\"2023-02-01\"}]}")
                .answer("couponController/receiveCoupon", "{\"code\":0,\"message\":\"领取成功\"}");
        MineCoupon coupons = openFromMine(R.id.coupon, MineCoupon.class);
        RecyclerView unreceived = tabList(coupons, 0);
        waitFor(() -> loaded(unreceived, 2));
        assertTrue(texts(row(unreceived, 0)).containsAll(Arrays.asList("¥15.0", "满减券", "立即领取")));
        assertTrue(texts(row(unreceived, 1)).contains("8.5折"));

        // receive the discount coupon: the dialog closes and the row leaves the unreceived list
        row(unreceived, 1).performClick();
        CouponDialogActivity dialog = next(CouponDialogActivity.class);
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("折扣券", "未领取", "使用条件：无", "有效期：2024-11-30")));
        tap(dialog.findViewById(R.id.receive));
        waitFor(dialog::isFinishing);
        // Both values go out as strings: the coupon id 8 and its cardType 1.
        assertEquals("8", server.last("receiveCoupon").params.get("id"));
        assertEquals("1", server.last("receiveCoupon").params.get("cardType"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The adapter's data drops the received coupon, which leaves the 满减券 row first.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) unreceived.getAdapter()).getData().size());
        assertTrue(texts(row(unreceived, 0)).contains("满减券"));

        TabLayout tabs = (TabLayout) coupons.findViewById(R.id.tabs);
        // The received tab reads another shape: cardCouponName and pric instead of cardName and
        // price.
        tabs.getTabAt(1).select();
        RecyclerView received = tabList(coupons, 1);
        waitFor(() -> loaded(received, 2));
        // pric 0 with 首单免费 shows "首免" and pric 500 shows "¥5.0"; status 0 reads 未使用 and status 1
        // reads 已使用.
        assertTrue(texts(row(received, 0)).containsAll(Arrays.asList("首免", "未使用")));
        assertTrue(texts(row(received, 1)).containsAll(Arrays.asList("¥5.0", "已使用")));
        row(received, 0).performClick();
        // Opened from the received tab, the dialog states 已领取 even for an unused coupon.
        assertEquals("已领取", text(next(CouponDialogActivity.class), R.id.couponState));

        tabs.getTabAt(2).select();
        idleFor(100);
        RecyclerView overdue = tabList(coupons, 2);
        waitFor(() -> loaded(overdue, 2));
        // The overdue answer has no cardType, yet price 70 is still shown as the discount "7.0折".
        assertTrue(texts(row(overdue, 1)).containsAll(Arrays.asList("7.0折", "已过期")));
        row(overdue, 1).performClick();
        CouponDialogActivity old = next(CouponDialogActivity.class);
        assertEquals("已过期", text(old, R.id.couponState));
        // An expired coupon's dialog hides the receive button.
        assertEquals(View.GONE, old.findViewById(R.id.receive).getVisibility());
    }

    @Test
    public void refusedReceiveKeepsDialogOpen() {
        // For receiveCoupon, code 1 is the refusal, the reverse of the account paths, where 1
        // means success; the message string becomes the toast.
        server.answer("couponController/showCoupon", "{\"code\":0,\"message\":["
                        + "{\"id\":7,\"price\":\"1500\",\"cardName\":\"满减券\",\"cardType\":\"2\",\"condition\":\"满50元\",\"endDate\":\"2024-12-31\"},"
                        + "{\"id\":8,\"price\":\"85\",\"cardName\":\"折扣券\",\"cardType\":\"1\",\"condition\":\"无\",\"endDate\":\"2024-11-30\"}]}")
                .answer("couponController/receiveCoupon", "{\"code\":1,\"message\":\"已领完\"}");
        MineCoupon coupons = openFromMine(R.id.coupon, MineCoupon.class);
        RecyclerView unreceived = tabList(coupons, 0);
        waitFor(() -> loaded(unreceived, 2));
        row(unreceived, 0).performClick();
        CouponDialogActivity dialog = next(CouponDialogActivity.class);
        tap(dialog.findViewById(R.id.receive));
        waitFor(() -> "已领完".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isFinishing());
        // Both rows stay in the list after a refusal.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) unreceived.getAdapter()).getData().size());
    }

    // ---------------------------------------------------------------- helpers

    /** Main → Mine tab → a menu row, and the screen it opens. */
    private static <T extends Activity> T openFromMine(int rowId, Class<T> screen) {
        Main main = signedInMain();
        main.findViewById(R.id.tab_mine).performClick();
        idleFor(100);
        tap(main.findViewById(rowId));
        return next(screen);
    }

    /** Types text one key at a time, through the field's input filters. */
    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // Editable.insert runs the field's InputFilters; the key goes in at the cursor, or at
            // the end when getSelectionEnd reports -1 because there is no cursor.
            field.getText().insert(field.getSelectionEnd() < 0 ? field.length() : field.getSelectionEnd(), String.valueOf(key));
        }
    }

    private static RecyclerView list(Activity activity) {
        // swipe_target is the list that the swipe layout wraps on both record screens.
        return (RecyclerView) activity.findViewById(R.id.swipe_target);
    }

    private static RecyclerView tabList(Activity host, int tab) {
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager);
        // getView() is null until the fragment has built its view, so a tab must have been shown
        // or selected before its list is taken; tab 0 is the one shown first.
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.swipe_target);
    }
}
