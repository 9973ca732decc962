/*
 * Lists coupons in a popup and tracks at most one selected row through position. The selected row
 * reads "取消使用" on a dark background, and every other row reads "立即使用" on red. Tapping an
 * unselected row records it and posts that coupon on the EventBus. Tapping the selected row clears
 * the selection and posts a placeholder coupon instead. The popup closes after each tap.
 */
package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.TbAppMyCoupon;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;

import io.rong.eventbus.EventBus;

import java.util.List;

public class OneKeyAdapter extends XLBaseAdapter<TbAppMyCoupon> {

    private PopupWindow window;
    private Context context;
    /**
     * -1 matches no row position, so it means nothing is selected.
     */
    private  int position=-1;


    public OneKeyAdapter(Context context, List<TbAppMyCoupon> datas, int mLayoutId, PopupWindow window) {
        super(context, datas, mLayoutId);
        this.context = context;
        this.window = window;
    }

    @Override
    public void convert(final XLBaseViewHolder holder, final TbAppMyCoupon bean) {

        holder.setText(R.id.text_name_item, bean.getCardCouponName());
        holder.setText(R.id.text_date_item, bean.getReceiveDate());
        final TextView textView= (TextView) holder.getView(R.id.text_use_item);
        // The label and colour are chosen from position on every bind, so recycled rows cannot
        // keep another row's selected look.
        if (position==holder.getPosition()){
            holder.setText(R.id.text_use_item, "取消使用");
            textView.setBackgroundColor(context.getResources().getColor(R.color.color_2c2c2c));
        }else {
            holder.setText(R.id.text_use_item, "立即使用");
            textView.setBackgroundColor(context.getResources().getColor(R.color.red));
        }

        holder.setClick(R.id.text_use_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen from the label currently shown, not from position.
                if(textView.getText().toString().contains("立即")){
                    // No refresh is called here; the new labels appear when the rows are bound
                    // again.
                    position=holder.getPosition();
                    EventBus.getDefault().post(bean);
                }else if (textView.getText().toString().contains("取消")){
                    position=-1;
                    // Cancelling posts a separate zero-price, id-0 "请选择" coupon, so subscribers
                    // clear the selection while the list's own bean is kept.
                    TbAppMyCoupon cleared = new TbAppMyCoupon();
                    cleared.setPric("0");
                    cleared.setCardCoupons_id(0);
                    cleared.setCardCouponName("请选择");
                    EventBus.getDefault().post(cleared);
                }
                // The popup is dismissed after either branch, and also when the label matches
                // neither word.
                window.dismiss();
            }
        });
    }

}
