/*
 * Binds each CandyDetial to the item_adapter_candy layout. Each row shows its type and date, plus
 * its number with a sign chosen from the status.
 */
package com.jaldaza.jaldaza.ui.activity.account.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CandyDetial;

import java.util.List;

public class CandyAdapter extends BaseQuickAdapter<CandyDetial, BaseViewHolder> {
    private Context mContext;
    public CandyAdapter(Context mContext, @Nullable List<CandyDetial> data) {
        super(R.layout.item_adapter_candy, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CandyDetial item) {
        helper.setText(R.id.candType, item.getCandType())
                .setText(R.id.candDate, item.getCandDate());
                // Status 1 shows the number as a gain (number 5 gives "+5") and status 2 as a loss
                // ("-5"). Any other status sets no text on the number view.
                int status = item.getStatus();
                if (status == 1) {
                    helper.setText(R.id.number, "+" + item.getNumber());
                } else if (status == 2) {
                    helper.setText(R.id.number, "-" + item.getNumber());
                }
    }
}
