/*
 * Binds MessagePay payment records to item_adapter_message_pay rows, showing the time, content,
 * payment number and amount.
 */
package com.jaldaza.jaldaza.ui.activity.notification.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.MessagePay;

import java.util.List;

/**
 * 缴费历史
 */
public class PayMessageAdapter extends BaseQuickAdapter<MessagePay, BaseViewHolder> {

    /**
     * The context parameter is not stored; only the row layout id goes to the base class.
     */
    public PayMessageAdapter(Context mContext, @Nullable List<MessagePay> data) {
        super(R.layout.item_adapter_message_pay, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessagePay item) {

        helper.setText(R.id.sendingTime, item.getSendingTime()); //缴费时间
        helper.setText(R.id.content, item.getContent()); //内容
        helper.setText(R.id.otherPayNO, item.getOtherPayNO()); //单号
        // The amount is wrapped in a font tag with 元 appended, and Html.fromHtml turns the markup
        // into styled text. For example, 12.5 displays as "12.5元".
        helper.setText(R.id.money, Html.fromHtml("<font size='35px'>" + item.getMoney() + "</font>元"));
    }
}
