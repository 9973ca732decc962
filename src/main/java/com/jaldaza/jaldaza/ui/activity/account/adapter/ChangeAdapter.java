/*
 * Binds each Change record to item_adapter_change, showing its issue, time and a signed amount in
 * 元. Tapping a row opens ChangeDetailsActivity with that record's order code. The activity is
 * started from the context passed to the constructor.
 */
package com.jaldaza.jaldaza.ui.activity.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Change;
import com.jaldaza.jaldaza.ui.activity.account.ChangeDetailsActivity;

import java.util.List;

public class ChangeAdapter extends BaseQuickAdapter<Change, BaseViewHolder> {
    private Context mContext;

    public ChangeAdapter(Context mContext, @Nullable List<Change> data) {
        super(R.layout.item_adapter_change, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Change item) {
        helper.setText(R.id.payIssue, item.getPayIssue())
                .setText(R.id.createTime, item.getCreateTime());
        // Only the issue 寄件 gets a minus sign, so an amount of 12.5 reads "-12.5元". 充值, 快递费用退回 and
        // every other issue get a plus.
        if ("充值".equals(item.getPayIssue())) {
            helper.setText(R.id.payAmount, "+" + item.getPayAmount() + "元");
        } else if ("寄件".equals(item.getPayIssue())) {
            helper.setText(R.id.payAmount, "-" + item.getPayAmount() + "元");
        } else if ("快递费用退回".equals(item.getPayIssue())) {
            helper.setText(R.id.payAmount, "+" + item.getPayAmount() + "元");
        } else {
            helper.setText(R.id.payAmount, "+" + item.getPayAmount() + "元");
        }
        // 对某一项添加单击事件
        helper.setOnClickListener(R.id.item_account_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangeDetailsActivity.class);
                intent.putExtra("orderCode", item.getOrderCode());
                // The stored context must be able to start an activity without a new-task flag, as
                // an Activity context can.
                mContext.startActivity(intent);
            }
        });
    }
}
