/*
 * Binds each Coupon to an unclaimed-coupon row. convert derives a price label from the coupon's
 * price string and fills in the card name, condition and end date, with the name tinted orange on
 * a red left background. Tapping the row starts CouponDialogActivity with the coupon's fields plus
 * its id, card type, row position and tag 1.
 */
package com.jaldaza.jaldaza.ui.activity.coupon.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Coupon;
import com.jaldaza.jaldaza.ui.activity.coupon.CouponDialogActivity;

import java.util.List;

public class CouponAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {

    /**
     * Context used for resource lookups and for starting the dialog activity from the click
     * listener.
     */
    private Context mContext;

    public CouponAdapter(Context context, @Nullable List<Coupon> data) {
        super(R.layout.item_adapter_coupon_unreceive, data);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Coupon item) {
        // The raw price is read as hundredths. A string that does not parse leaves price at 0, so
        // the row shows the first-use-free label. Example: "85" gives 0.85, shown as "8.5折";
        // "1500" gives 15.0, shown as "¥15.0".
        double price = 0;
        try {
            price = Double.valueOf(item.getPrice()) / 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setBackgroundRes(R.id.left_bg, R.mipmap.left_coupon_red);
        if (price > 0 && price < 1) {
            helper.setText(R.id.price, price * 10 + "折");
        } else if (price == 0) {
            helper.setText(R.id.price, "首免");
        } else {
            helper.setText(R.id.price, "¥" + price);
        }
        helper.setText(R.id.status, "立即领取");
        helper.setText(R.id.cardContent, item.getCardName());
        helper.setTextColor(R.id.cardContent, mContext.getResources().getColor(R.color.color_ff9612));
        helper.setText(R.id.condition, "使用条件：" + item.getCondition());
        helper.setText(R.id.endDate, "有效期：" + item.getEndDate());

        helper.setOnClickListener(R.id.item_coupon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CouponDialogActivity.class);
                intent.putExtra("cardName", item.getCardName());
                intent.putExtra("condition", item.getCondition());
                intent.putExtra("endDate", item.getEndDate());
                intent.putExtra("idcoupon", item.getId());
                intent.putExtra("cardType", item.getCardType());
                // The position is read when the row is tapped, not when it was bound.
                intent.putExtra("position", helper.getPosition());
                intent.putExtra("tag", 1);
                mContext.startActivity(intent);
            }
        });

    }
}
