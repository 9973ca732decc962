/*
 * Shows a payment receipt built from the ScanPay object passed as the "scanPay" intent extra:
 * amount, order code, pay type and account. It hides the coupon row when the coupon text is the
 * fixed "no coupon" label. It hides the candy line when no candy was used, and otherwise shows the
 * candy count and cash value derived from the same integer.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.ScanPay;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付完成
 */
@ContentView(R.layout.activity_complete_pay)
public class PayCompleteActivity extends XLActivity {
    @ViewInject(R.id.txt_money)
    private TextView txt_money;
    @ViewInject(R.id.txt_order)
    private TextView txt_order;
    @ViewInject(R.id.txt_method)
    private TextView txt_method;
    @ViewInject(R.id.txt_account)
    private TextView txt_account;
    @ViewInject(R.id.txt_coupon)
    private TextView txt_coupon;
    @ViewInject(R.id.txt_candy)
    private TextView txt_candy;
    @ViewInject(R.id.pay_cooupon)
    private RelativeLayout pay_cooupon;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.paySuccess);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        ScanPay scanPay = (ScanPay) getIntent().getSerializableExtra("scanPay");
        txt_money.setText(scanPay.getMoney());
        txt_order.setText(scanPay.getCode());
        txt_method.setText(scanPay.getPayType());
        txt_account.setText(scanPay.getLoginUserCode());
        String coupon = scanPay.getCoupon();
        // Only an exact match of this label hides the whole coupon row; any other text, including
        // null, is kept and shown.
        if ("无优惠券".equals(coupon)) {
            pay_cooupon.setVisibility(View.GONE);
        } else {
            txt_coupon.setText(coupon);
        }
        // Zero hides the line; otherwise the same value gives both figures, for example 50 yields
        // a count of 500 (times 10) and a cash value of 0.5 (divided by 100.0).
        int candy = scanPay.getF_money(); //喜糖折现的金额
        if (candy == 0) {
            txt_candy.setVisibility(View.GONE);
        } else {
            double rmbCandy = candy / 100.0;
            txt_candy.setText("用" + candy * 10 + "喜糖抵现" + rmbCandy + "元");
        }
    }
}
