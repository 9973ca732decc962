/*
 * Draws a vertical timeline of route steps for one shipment, each row showing the step's
 * description and formatted time. The row's position decides its connector lines and marker. The
 * first row hides its top line and gets a filled marker, the last row hides its bottom line, and
 * the rows between show both lines. Every row except the first gets a hollow marker.
 */
package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.KuaiDiYuanInfo;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

public class ExpressRouteAdapter extends XLBaseAdapter<KuaiDiYuanInfo.MessageBean.ExpressRouteBean> {

    /**
     * Keeps the list passed to the constructor so that convert can detect the last row from its
     * size.
     */
    private List<KuaiDiYuanInfo.MessageBean.ExpressRouteBean> list = new ArrayList<>();

    public ExpressRouteAdapter(Context context, List<KuaiDiYuanInfo.MessageBean.ExpressRouteBean> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
        this.list = datas;
    }

    @Override
    public void convert(XLBaseViewHolder holder, KuaiDiYuanInfo.MessageBean.ExpressRouteBean bean) {
        View view = holder.getView(R.id.item_status_ivPic);
        // With a single-item list, position 0 matches this first branch, so that row shows a
        // bottom line and a filled marker.
        if (holder.getPosition() == 0) {
            holder.setVisibility(R.id.item_time_viewTop, View.GONE);
            holder.setVisibility(R.id.item_tiem_viewBottom, View.VISIBLE);
            view.setBackgroundResource(R.drawable.shape_small_solid_red);
            holder.setText(R.id.text_info_item_kuaijian, bean.getDepict());
            holder.setText(R.id.text_date_item_kuaijian, XL.timetms(bean.getCreateDate()));
        } else if (holder.getPosition() == list.size() - 1) {
            holder.setVisibility(R.id.item_time_viewTop, View.VISIBLE);
            holder.setVisibility(R.id.item_tiem_viewBottom, View.GONE);
            view.setBackgroundResource(R.drawable.shape_small_empty_red);
            holder.setText(R.id.text_info_item_kuaijian, bean.getDepict());
            holder.setText(R.id.text_date_item_kuaijian, XL.timetms(bean.getCreateDate()));
        } else {
            holder.setVisibility(R.id.item_time_viewTop, View.VISIBLE);
            holder.setVisibility(R.id.item_tiem_viewBottom, View.VISIBLE);
            view.setBackgroundResource(R.drawable.shape_small_empty_red);
            holder.setText(R.id.text_date_item_kuaijian, XL.timetms(bean.getCreateDate()));
            holder.setText(R.id.text_info_item_kuaijian, bean.getDepict());
        }
    }
}
