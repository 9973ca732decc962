/*
 * Binds each KuaiDiInfo shipment to a card showing the recipient, time, tracking number, both
 * addresses, weight and latest route text. Tapping the details area opens ExpressDetailsActivity
 * for that tracking number.
 */
package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.KuaiDiInfo;
import com.jaldaza.jaldaza.ui.activity.express.ExpressDetailsActivity;
import com.ralrerio.library.utils.XL;

import java.util.List;

public class MyExpressAdapter extends BaseQuickAdapter<KuaiDiInfo, BaseViewHolder> {

    private Context mContext;

    public MyExpressAdapter(Context context, @Nullable List<KuaiDiInfo> data) {
        super(R.layout.item_express_my, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final KuaiDiInfo item) {
        helper.setText(R.id.recipient_name, item.getTakeName());
        helper.setText(R.id.recipient_time, XL.timetms(item.getCreateDate()));
        helper.setText(R.id.order_num, item.getXlexpressNO());
        helper.setText(R.id.start_address, item.getSendAddress());
        helper.setText(R.id.last_address, item.getTakeAddress());
        // The weight is divided by 1000.0 and joined as a double, so 2500 shows "2.5kg" and 1000
        // shows "1.0kg".
        helper.setText(R.id.express_weight, item.getExpressWeight() / 1000.0 + "kg");
        // An empty route description shows a placeholder instead of blank text.
        if (XL.isEmpty(item.getDepict())) {
            helper.setText(R.id.new_info, "暂无最新路由信息");
        } else {
            helper.setText(R.id.new_info, item.getDepict());
        }
        helper.setOnClickListener(R.id.express_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExpressDetailsActivity.class);
                // Only the tracking number is passed, under the "expressNum" key.
                intent.putExtra("expressNum", item.getXlexpressNO());
                mContext.startActivity(intent);
            }
        });
    }
}
