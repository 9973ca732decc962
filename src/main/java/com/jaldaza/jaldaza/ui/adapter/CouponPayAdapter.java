/*
 * Lists coupons inside a dialog. Tapping a coupon compares the amount set through setMoney with
 * the coupon's scope: if the amount is at least the scope, the coupon is posted on the EventBus;
 * otherwise a toast is shown. The dialog closes in either case.
 */
package com.jaldaza.jaldaza.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.TbAppMyCoupon;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.List;

public class CouponPayAdapter extends XLBaseAdapter<TbAppMyCoupon> {

    private Dialog mDialog;
private Context context;
    /**
     * Stays 0 until setMoney is called, so until then only coupons with a scope of 0 or less pass
     * the check.
     */
    private double money;
    public void setMoney(double money) {
        this.money = money;
    }


    public CouponPayAdapter(Context context, List<TbAppMyCoupon> datas, int mLayoutId, Dialog dialog) {
        super(context, datas, mLayoutId);
        mDialog = dialog;
        this.context=context;
    }

    @Override
    public void convert(XLBaseViewHolder holder, final TbAppMyCoupon bean) {
        holder.setText(R.id.item_coupon, bean.getCardCouponName());
        holder.setClick(R.id.layout_check, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The scope string is parsed with Double.valueOf; for example, money 10 and scope
                // "15" give 10 < 15, so the toast is shown and nothing is posted.
                final double scope = Double.valueOf(bean.getScope());
                if (money>=scope) {
                    EventBus.getDefault().post(bean);
                }else {
                    XL.toastInfo("快件费用少于"+bean.getScope()+"元无法使用卡券");
                }
                mDialog.dismiss();
            }
        });
    }
}
