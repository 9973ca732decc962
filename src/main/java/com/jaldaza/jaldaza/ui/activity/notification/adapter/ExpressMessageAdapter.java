/*
 * Binds each MessageNotificaton to an item_adapter_message_express row in the list of parcel
 * notices. On each bind, convert copies the title, send time and content into the row's text
 * views. It then sets an icon chosen from the message type.
 */
package com.jaldaza.jaldaza.ui.activity.notification.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.MessageNotificaton;

import java.util.List;

/**
 * 快件通知
 */

public class ExpressMessageAdapter extends BaseQuickAdapter<MessageNotificaton, BaseViewHolder> {

    private Context mContext;

    public ExpressMessageAdapter(Context mContext, @Nullable List<MessageNotificaton> data) {
        super(R.layout.item_adapter_message_express, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageNotificaton item) {
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.sendingTime,item.getSendingTime()); //发送时间
        helper.setText(R.id.content,item.getContent()); //显示内容
        // The chain checks 1, 3 and 2 in turn. Only 3 (pay icon) and 2 (active icon) differ from
        // the platform icon, which 1 and all unmatched types receive.
        if ((item.getType() == 1)){
            helper.setImageResource(R.id.messageIcon,R.mipmap.platform_message);
        }else if ((item.getType() == 3)){
            helper.setImageResource(R.id.messageIcon,R.mipmap.pay_message);
        }else if ((item.getType() == 2)){ //中奖消息
            helper.setImageResource(R.id.messageIcon,R.mipmap.active_message);
        }else{
            helper.setImageResource(R.id.messageIcon,R.mipmap.platform_message);
        }
    }
}
