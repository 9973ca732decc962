/*
 * Binds each NearbyExpress to a row with its company name, address and distance. Tapping the row
 * opens NearbySendActivity with the whole item as the "nearby" extra.
 */
package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.NearbyExpress;
import com.jaldaza.jaldaza.ui.activity.express.NearbySendActivity;

import java.text.DecimalFormat;
import java.util.List;

public class NearbyAdapter extends BaseQuickAdapter<NearbyExpress, BaseViewHolder> {

    private Context mContext;

    public NearbyAdapter(Context context, @Nullable List<NearbyExpress> data) {
        super(R.layout.item_nearby_express, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final NearbyExpress item) {
        helper.setText(R.id.txt_name, item.getCompanyName());
        helper.setText(R.id.txt_address, item.getCompanyAddress());
        DecimalFormat df = new DecimalFormat("0.00");
        // The distance string is parsed with Double.valueOf and formatted to two decimals, so
        // "3.14159" shows "3.14 km"; a non-numeric string makes Double.valueOf throw
        // NumberFormatException.
        helper.setText(R.id.txt_km, df.format(Double.valueOf(item.getDistance())) + " km");
        helper.setOnClickListener(R.id.item_nearby, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, NearbySendActivity.class);
                // Passing the whole item as an extra needs NearbyExpress to be Serializable or
                // Parcelable for this putExtra overload.
                intent.putExtra("nearby", item);
                mContext.startActivity(intent);
            }
        });
    }
}
