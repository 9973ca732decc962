/*
 * Binds each TbAppMyCoupon, a coupon the user already holds, to a row. It derives the price label
 * the same way as the other coupon lists, shows used or unused status and shows the received icon.
 * Tapping opens CouponDialogActivity with the name, condition and end date under tag 2.
 */
package com.jaldaza.jaldaza.ui.activity.coupon.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.TbAppMyCoupon;
import com.jaldaza.jaldaza.ui.activity.coupon.CouponDialogActivity;

import java.util.List;

public class HadReceiveAdapter extends BaseQuickAdapter<TbAppMyCoupon, BaseViewHolder> {

    private Context mContext;

    public HadReceiveAdapter(Context context, @Nullable List<TbAppMyCoupon> data) {
        super(R.layout.item_adapter_coupon_unreceive, data);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TbAppMyCoupon item) {
        double price = 0;
        try {
            // The price comes from getPric, read as hundredths. "100" gives 1.0, which is not
            // below 1, so it shows "¥1.0" rather than a discount.
            price = Double.valueOf(item.getPric()) / 100;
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
        // Only status 0 and status 1 get text here; any other value sets no status text in this
        // method.
        if (item.getStatus() == 0) {
            helper.setText(R.id.status, "未使用");
        } else if (item.getStatus() == 1) {
            helper.setText(R.id.status, "已使用");
        }

        // The name comes from getCardCouponName, the same value passed as cardName on click.
        helper.setText(R.id.cardContent, item.getCardCouponName());
        helper.setTextColor(R.id.cardContent, mContext.getResources().getColor(R.color.color_ff9612));
        helper.setText(R.id.condition, "使用条件：" + item.getCondition());
        helper.setText(R.id.endDate, "有效期：" + item.getEndDate());

        //设置显示状态
        helper.setVisible(R.id.image_icon,true);
        helper.setImageDrawable(R.id.image_icon,mContext.getResources().getDrawable(R.mipmap.icon_receive));

        helper.setOnClickListener(R.id.item_coupon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CouponDialogActivity.class);
                intent.putExtra("cardName", item.getCardCouponName());
                intent.putExtra("condition", item.getCondition());
                intent.putExtra("endDate", item.getEndDate());
                intent.putExtra("tag",2);
                mContext.startActivity(intent);
            }
        });

    }
}
