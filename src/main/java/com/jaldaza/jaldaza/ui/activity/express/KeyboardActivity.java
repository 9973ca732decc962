package com.jaldaza.jaldaza.ui.activity.express;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.ScanPay;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.settings.ForgetPassSMS;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.math.BigDecimal;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 输入支付密码: the pay step of a scanned delivery (快递) or pickup (快收) order, started by
 * PayDetailsActivity with the order and the amounts on screen. Six digits typed on the number pad
 * pay the order from the wallet: a pickup (the extras carry "iksUserCode") through
 * XLRequest.ksScanPay, a delivery through XLRequest.kdScanPay. A paid order closes
 * PayDetailsActivity through the "broadcast_finish_activity" broadcast and shows
 * PayCompleteActivity with the server's pay record.
 */
@ContentView(R.layout.activity_keyboard)
public class KeyboardActivity extends XLActivity {

    /**
     * Sent with the finish broadcast; PayDetailsActivity registers for it.
     */
    public static final String ACTION_FINISH = "broadcast_finish_activity";
    /**
     * The sixth digit starts pay() at once, so there is no confirm button.
     */
    private static final int PASSWORD_LENGTH = 6;

    @ViewInject(R.id.txt_money)
    private TextView txt_money;
    @ViewInject(R.id.txt_balance)
    private TextView txt_balance;
    @ViewInject(R.id.pass_1)
    private TextView pass_1;
    @ViewInject(R.id.pass_2)
    private TextView pass_2;
    @ViewInject(R.id.pass_3)
    private TextView pass_3;
    @ViewInject(R.id.pass_4)
    private TextView pass_4;
    @ViewInject(R.id.pass_5)
    private TextView pass_5;
    @ViewInject(R.id.pass_6)
    private TextView pass_6;

    private TextView[] passViews;
    private final StringBuilder password = new StringBuilder();
    /**
     * Set from the moment the request is sent until its listener answers. While it is set, the
     * digit and delete keys are ignored, so a second request cannot start and the dots stay in
     * place.
     */
    private boolean paying;
    private XLLoadingDialog mLoadingDialog;

    // 订单数据 (extras of PayDetailsActivity)
    private String moneyText;
    private String orderCode;
    private String iksUserCode;
    private String blance;
    private String source;
    private String jaldazaCode;
    private int cardCouponsid;
    private double pric;
    private double original;
    private double fBalance;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.inputPayPass);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // Index i shows a dot while i < password.length(), so this array must hold PASSWORD_LENGTH
        // views, in screen order.
        passViews = new TextView[]{pass_1, pass_2, pass_3, pass_4, pass_5, pass_6};
        Intent intent = getIntent();
        moneyText = intent.getStringExtra("money");
        orderCode = intent.getStringExtra("orderCode");
        iksUserCode = intent.getStringExtra("iksUserCode");
        blance = intent.getStringExtra("blance");
        source = intent.getStringExtra("source");
        jaldazaCode = intent.getStringExtra("jaldazaCode");
        cardCouponsid = intent.getIntExtra("cardCouponsid", 0);
        pric = intent.getDoubleExtra("pric", 0);
        original = intent.getDoubleExtra("original", 0);
        fBalance = intent.getDoubleExtra("f_balance", 0);

        // With no "money" extra the total comes from original, for example 12.50 becomes "¥ 12.5".
        txt_money.setText(XL.isEmpty(moneyText) ? "\u00A5 " + plain(original) : moneyText);
        txt_balance.setText("零钱余额：" + (XL.isEmpty(blance) ? "0" : blance) + "元"
                + (XL.isEmpty(source) ? "" : "  订单来源：" + source));
        showPassword();
    }

    @Event({R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_delete, R.id.txt_forget})
    private void setOnClick(View v) {
        switch (v.getId()) {
            case R.id.key_delete:
                if (password.length() > 0 && !paying) {
                    password.deleteCharAt(password.length() - 1);
                    showPassword();
                }
                break;
            case R.id.txt_forget:
                // The pay password is reset after an SMS check.
                toActivity(ForgetPassSMS.class);
                break;
            default:
                // Every digit key shows its digit as its text.
                if (paying || password.length() >= PASSWORD_LENGTH) {
                    return;
                }
                // A digit is appended only while fewer than six are typed, so the sixth is always
                // the one that triggers pay().
                password.append(((TextView) v).getText().toString().trim());
                showPassword();
                if (password.length() == PASSWORD_LENGTH) {
                    pay();
                }
                break;
        }
    }

    /**
     * One dot per typed digit.
     */
    private void showPassword() {
        for (int i = 0; i < passViews.length; i++) {
            passViews[i].setText(i < password.length() ? "\u25CF" : "");
        }
    }

    private void clearPassword() {
        password.setLength(0);
        showPassword();
    }

    /**
     * The amount to pay: the shown total without its "¥ " sign.
     */
    private String payMoney() {
        // Keeps only digits and dots, for example "¥ 12.50" becomes "12.50". If nothing is left,
        // original is used instead.
        String m = moneyText == null ? "" : moneyText.replaceAll("[^0-9.]", "");
        return XL.isEmpty(m) ? plain(original) : m;
    }

    private void pay() {
        String money = payMoney();
        // The wallet must hold the amount; the balance comes with the order lookup.
        try {
            // compareTo ignores scale, so "10.0" and "10" count as equal and an exact balance
            // passes. The check is skipped when no balance was passed. An unparsable money string
            // also lands in the catch below.
            if (!XL.isEmpty(blance) && new BigDecimal(blance.trim()).compareTo(new BigDecimal(money)) < 0) {
                XL.toastInfo("零钱余额不足，请先充值");
                clearPassword();
                return;
            }
        } catch (NumberFormatException e) {
            // An unreadable balance is left to the server to judge.
        }
        // Set only after the balance check, so a short balance leaves the keypad usable.
        paying = true;
        // The server receives the XL.get32MD5 value of the digits, not the digits as typed.
        String payPassword = XL.get32MD5(password.toString());
        String loginUserCode = User.getUser().getLoginUserCode();
        // Candy (喜糖) and a coupon are exclusive on PayDetailsActivity: 2 = candy, 1 = coupon, 0 = none.
        int status = fBalance > 0 ? 2 : (cardCouponsid != 0 ? 1 : 0);
        // The candy deduction travels in cents, as the pay record's f_money does.
        int fBalanceCents = (int) Math.round(fBalance * 100);
        mLoadingDialog = XLDialog.showLoading(mContext, "支付中...");
        Http.OnHttpListener listener = new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                // Both callbacks clear paying and hide the loading dialog first, so every outcome
                // reopens the keypad.
                dismissLoading();
                paying = false;
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Here 1 means paid. Any other code shows the server's message and clears the
                    // digits for a retry.
                    if (code == 1) {
                        paid(jsonObject);
                    } else {
                        XL.toastInfo(errorText(jsonObject, "支付失败"));
                        clearPassword();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XL.toastInfo("支付失败");
                    clearPassword();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                dismissLoading();
                paying = false;
                XL.toastInfo("支付失败，请检查网络");
                clearPassword();
            }
        };
        // A pickup order is recognised by a non-empty iksUserCode. Everything else is paid as a
        // delivery.
        if (!XL.isEmpty(iksUserCode)) {
            XLRequest.ksScanPay(loginUserCode, orderCode, iksUserCode, payPassword, money, status,
                    plain(pric), jaldazaCode, String.valueOf(cardCouponsid), plain(original), fBalanceCents, listener);
        } else {
            XLRequest.kdScanPay(loginUserCode, orderCode, payPassword, money, status,
                    plain(pric), jaldazaCode, String.valueOf(cardCouponsid), plain(original), fBalanceCents, listener);
        }
    }

    /**
     * The order is paid: the pay screen is closed by the broadcast, and the pay record the server
     * sends back ("message") is shown when it is one.
     */
    private void paid(JSONObject jsonObject) {
        XL.toastOk("支付成功");
        // Sent before anything else on success, so PayDetailsActivity closes even when no pay
        // record follows.
        sendBroadcast(new Intent(ACTION_FINISH));
        ScanPay scanPay = null;
        Object message = jsonObject.get("message");
        if (message instanceof JSONObject) {
            try {
                scanPay = JSON.parseObject(((JSONObject) message).toJSONString(), ScanPay.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // PayCompleteActivity opens only for a parsed record with a money value. Otherwise this
        // screen simply finishes.
        if (scanPay != null && scanPay.getMoney() != null) {
            Intent intent = new Intent(mContext, PayCompleteActivity.class);
            intent.putExtra("scanPay", scanPay);
            startActivity(intent);
        }
        finish();
    }

    /**
     * "message" may be an object carrying "msg", or a plain string. Anything else, or an empty
     * text, falls back to def.
     */
    private static String errorText(JSONObject jsonObject, String def) {
        Object message = jsonObject.get("message");
        if (message instanceof JSONObject) {
            String msg = ((JSONObject) message).getString("msg");
            return XL.isEmpty(msg) ? def : msg;
        }
        if (message instanceof String && !XL.isEmpty((String) message)) {
            return (String) message;
        }
        return def;
    }

    /**
     * Drops trailing zeros without exponent form: 12.50 gives "12.5", and 100.0 gives "100" rather
     * than "1E+2".
     */
    private static String plain(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
