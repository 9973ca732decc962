/*
 * Fills item_have_print rows from HavePrintData records: recipient, order date, waybill number,
 * sender and receiver addresses, weight in kilograms and route text. Tapping a row opens
 * HaveprintDetailsActivity with that record. Views are recycled between records, so convert sets
 * every field and listener again each time a row is bound.
 */
package com.jaldaza.jaldaza.ui.activity.express.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.HavePrintData;
import com.jaldaza.jaldaza.ui.activity.express.HaveprintDetailsActivity;

import java.util.List;

public class HavePrintAdapter extends BaseQuickAdapter<HavePrintData, BaseViewHolder> {
    /**
     * The row layout is fixed to item_have_print regardless of the first argument. The annotation
     * allows a null data list.
     */
    public HavePrintAdapter(@LayoutRes FragmentActivity layoutResId, @Nullable List<HavePrintData> data) {
        super(R.layout.item_have_print, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HavePrintData item) {
        helper.setText(R.id.tv_have_name, "收件人：" + item.getTakeName());
        helper.setText(R.id.tv_order_date, item.getOrderDate());
        helper.setText(R.id.tv_transport_odd_num, item.getXlexpressNO());
        helper.setText(R.id.tv_send_address, item.getSendAddress());
        helper.setText(R.id.tv_take_address, item.getTakeAddress());
        // Parses the weight text and divides it by 1000, so "750" is shown as 0.75kg. A missing or
        // non-numeric value throws here.
        double weight = Double.valueOf(item.getExpressWeight())/1000;
        helper.setText(R.id.tv_weight, weight + "kg");


        TextView tv_new_luyou = helper.getView(R.id.tv_new_luyou);
        tv_new_luyou.setTextColor(Color.parseColor("#f20006"));
        tv_new_luyou.setText(item.getRouteDes());

        helper.getView(R.id.ll_have_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HaveprintDetailsActivity.class);
                // Under the key HavePrintData, passes the record that was bound to this row at the
                // time of the tap, not a list position.
                intent.putExtra("HavePrintData", item);
                mContext.startActivity(intent);
            }
        });

    }


}
