/*
 * Binds each HavePrintData record to one row of the item_have_print layout, showing recipient,
 * order date, waybill number, both addresses, weight in kilograms and route description. A tap on
 * the row opens HaveprintDetailsActivity for that record. BaseQuickAdapter calls convert for every
 * row it shows and reuses views, so each field and the click listener are set again on every call.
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

public class HadCompletedAdapter extends BaseQuickAdapter<HavePrintData, BaseViewHolder> {
    /**
     * Whatever is passed first, the row layout is item_have_print. The data list may be null, as
     * annotated.
     */
    public HadCompletedAdapter(@LayoutRes FragmentActivity layoutResId, @Nullable List<HavePrintData> data) {
        super(R.layout.item_have_print, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HavePrintData item) {
        helper.setText(R.id.tv_have_name, "收件人：" + item.getTakeName());
        helper.setText(R.id.tv_order_date, item.getOrderDate());
        helper.setText(R.id.tv_transport_odd_num, item.getXlexpressNO());
        helper.setText(R.id.tv_send_address, item.getSendAddress());
        helper.setText(R.id.tv_take_address, item.getTakeAddress());
        // The weight string is parsed and divided by 1000 before the kg suffix is added, so "2500"
        // shows as 2.5kg. A null or non-numeric weight makes Double.valueOf throw.
        double weight = Double.valueOf(item.getExpressWeight())/1000;
        helper.setText(R.id.tv_weight, weight + "kg");


        TextView tv_new_luyou = helper.getView(R.id.tv_new_luyou);
        tv_new_luyou.setTextColor(Color.parseColor("#f20006"));
        tv_new_luyou.setText(item.getRouteDes());

        helper.getView(R.id.ll_have_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HaveprintDetailsActivity.class);
                // The final item captured at bind time goes into the extra, so a recycled row
                // always opens the record it currently shows.
                intent.putExtra("HavePrintData", item);
                mContext.startActivity(intent);
            }
        });

    }


}
