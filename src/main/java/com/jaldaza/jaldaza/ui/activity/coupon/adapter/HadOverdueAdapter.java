/*
 * Binds each Coupon to an expired-coupon row. It uses the same layout as the unclaimed list but
 * with a different left background, a grey name and the overdue icon shown. Tapping a row opens
 * CouponDialogActivity with only the name, condition and end date, under tag 3.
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

public class HadOverdueAdapter extends BaseQuickAdapter<Coupon,BaseViewHolder> {

    private Context mContext;

    public HadOverdueAdapter(Context context, @Nullable List<Coupon> data) {
        super(R.layout.item_adapter_coupon_unreceive, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Coupon item) {
        // Same price rule as the unclaimed list. The value is divided by 100; a result strictly
        // between 0 and 1 becomes a discount rate times ten, and 0 (including an unparseable
        // string) becomes first-use-free. Anything else, negative values included, is shown as a
        // currency amount. Example: "50" gives 0.5, shown as "5.0折".
        double price = 0;
        try {
            price = Double.valueOf(item.getPrice()) / 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setBackgroundRes(R.id.left_bg, R.mipmap.coupon_left_bg);
        if (price > 0 && price < 1) {
            helper.setText(R.id.price, price * 10 + "折");
        } else if (price == 0) {
            helper.setText(R.id.price, "首免");
        } else {
            helper.setText(R.id.price, "¥" + price);
        }

        helper.setText(R.id.status,"已过期");
        helper.setText(R.id.cardContent,item.getCardName());
        helper.setTextColor(R.id.cardContent,mContext.getResources().getColor(R.color.color_909090));
        helper.setText(R.id.condition, "使用条件：" + item.getCondition());
        helper.setText(R.id.endDate, "有效期：" + item.getEndDate());

        //设置状态显示
        helper.setVisible(R.id.image_icon,true);
        helper.setImageDrawable(R.id.image_icon,mContext.getResources().getDrawable(R.mipmap.icon_overdue));

        helper.setOnClickListener(R.id.item_coupon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CouponDialogActivity.class);
                intent.putExtra("cardName", item.getCardName());
                intent.putExtra("condition", item.getCondition());
                intent.putExtra("endDate", item.getEndDate());
                intent.putExtra("tag",3);
                mContext.startActivity(intent);
            }
        });

    }
}
