/*
 * Binds each ReturnKD receipt to a row with an HTML message naming the courier, the courier's
 * phone and the tracking number, plus a formatted time. The row's evaluation button takes its
 * label, colour and enabled state from the item's status. Tapping the button opens
 * ExpressEvaluation with the tracking number, the row position and a flag.
 */
package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.ReturnKD;
import com.jaldaza.jaldaza.ui.activity.express.ExpressEvaluation;
import com.ralrerio.library.utils.XL;

import java.util.List;

public class ExpressReceiptAdapter extends BaseQuickAdapter<ReturnKD, BaseViewHolder> {

    private Context mContext;

    public ExpressReceiptAdapter(Context context, @Nullable List<ReturnKD> data) {
        super(R.layout.item_express_receipt, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ReturnKD item) {
        // Html.fromHtml renders the font tag, so the courier's name and phone appear in red.
        helper.setText(R.id.receipt_content, Html.fromHtml("您的快件由快递员 " + " 【<font size=\"2\" color=\"red\">" + item.getUserName()
                + "，电话：" + item.getUserPhone() + "</font>】" + "为您已发件， 快递单号为：" + item.getXlexpressNO()));
        helper.setText(R.id.receipt_time, XL.timetms(item.getCreateDate()));
        // The position is captured at bind time and passed to ExpressEvaluation.
        final int position = helper.getPosition();
        int status = item.getStatus();
        final TextView evaluation = (TextView) helper.getView(R.id.to_evaluation);
        // Status 0 gives "已评价" in grey and disabled, 1 gives "去评价" in orange and enabled, and 2
        // gives "去评价" in grey and disabled; any other value keeps whatever a recycled view last
        // showed.
        if (status == 0) {
            evaluation.setText("已评价");
            evaluation.setTextColor(mContext.getResources().getColor(R.color.color_909090));
            evaluation.setClickable(false);
            evaluation.setEnabled(false);
        } else if (status == 1) {
            evaluation.setText("去评价");
            evaluation.setTextColor(mContext.getResources().getColor(R.color.color_FF9D12));
            evaluation.setClickable(true);
            evaluation.setEnabled(true);
        } else if (status == 2) {
            evaluation.setText("去评价");
            evaluation.setTextColor(mContext.getResources().getColor(R.color.color_909090));
            evaluation.setClickable(false);
            evaluation.setEnabled(false);
        }
        // The listener is set for every status; a disabled view does not fire onClick, so only
        // status 1 opens the evaluation screen.
        helper.setOnClickListener(R.id.to_evaluation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ExpressEvaluation.class);
                intent.putExtra("XlExpressNO", item.getXlexpressNO());
                intent.putExtra("position", position);
                intent.putExtra("flag", 1);
                mContext.startActivity(intent);
            }
        });
    }
}
