/*
 * Collects a top-up amount, turns it into a whole number of hundredths, and passes it to
 * WXPayEntryActivity as the int extra "payMoney". initData puts a MoneyInputFilter on the input
 * box, and the confirm handler refuses empty and zero amounts. The screen registers with the event
 * bus in initView and unregisters in onDestroy. It closes itself when the string event
 * "action_close_recharge_ui" arrives.
 */
package com.jaldaza.jaldaza.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.tools.MoneyInputFilter;
import com.jaldaza.jaldaza.wxapi.WXPayEntryActivity;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 钱包-充值
@ContentView(R.layout.activity_recharge)
public class Recharge extends XLActivity {
    @ViewInject(R.id.inputMoney)
    EditText mMoney;
    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.recharge);
        // This must stay paired with the unregister in onDestroy. While the screen is registered,
        // every posted String reaches onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        InputFilter[] filters = {new MoneyInputFilter()};
        // setFilters replaces the whole filter array, so the money filter is the only filter on
        // this field.
        mMoney.setFilters(filters);
    }

    @Event(R.id.confirm)
    private void recharge(View view) {
        // Empty input is refused here; the filter keeps any other text a number.
        if (XL.isEmpty(mMoney.getText().toString())) {
            XL.toastInfo("请输入充值金额");
        } else {
            // Amount is sent in fen, rounded: "19.99" becomes 1999 (the double product is
            // 1998.99...). "0.00" gives 0 and is refused below.
            int payMoney = (int) Math.round(Double.parseDouble(mMoney.getText().toString().trim()) * 100);
            XL.e("pay money -> " + payMoney);
            if (payMoney == 0) {
                XL.toastInfo("请输入充值金额");
            } else {
                Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                intent.putExtra("payMoney", payMoney);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * By the event bus naming convention, this runs on the main thread for each posted String. Any
     * action other than the close string is ignored.
     */
    public void onEventMainThread(String action) {
        if ("action_close_recharge_ui".equals(action)) {
            finish();
        }
    }
}
