package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;

import java.util.Arrays;

/**
 * The customer-service phone lines (six rows): the service name and the hotline it is reached
 * on. CustomerServiceActivity dials the hotline when a row is tapped.
 */
public class TelephoneAdaper extends XLBaseAdapter<String> {

    /** 客服热线, shown on every row (the screen dials 4001234567 for each of them) */
    public static final String HOTLINE = "400-123-4567";

    /**
     * One row per entry, in this order. Every row shows HOTLINE, so a new service only needs its
     * name added here.
     */
    private static final String[] SERVICES = {
            "寄件咨询", "查件咨询", "投诉建议", "理赔服务", "账户与支付", "其他问题"
    };

    public TelephoneAdaper(Context context) {
        // Arrays.asList returns a fixed-size list backed by SERVICES. Adding or removing rows
        // through that list throws UnsupportedOperationException.
        super(context, Arrays.asList(SERVICES), R.layout.item_telephone);
    }

    @Override
    public void convert(XLBaseViewHolder holder, String bean) {
        holder.setText(R.id.tv_service_name, bean)
                .setText(R.id.tv_service_phone, HOTLINE);
    }
}
