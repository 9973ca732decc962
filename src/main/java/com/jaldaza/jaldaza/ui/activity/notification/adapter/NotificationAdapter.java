/*
 * Lists one summary row per notification category and opens that category's list on tap. convert
 * fills the texts and picks the icon by type. It also sets a row click that maps the same type to
 * an activity and passes the type along as the "type" extra.
 */
package com.jaldaza.jaldaza.ui.activity.notification.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.MessageNotificaton;
import com.jaldaza.jaldaza.ui.activity.notification.MessageActiveList;
import com.jaldaza.jaldaza.ui.activity.notification.MessageAuthList;
import com.jaldaza.jaldaza.ui.activity.notification.MessageExpressList;
import com.jaldaza.jaldaza.ui.activity.notification.MessagePayList;

import java.util.List;

public class NotificationAdapter extends BaseQuickAdapter<MessageNotificaton, BaseViewHolder> {

    private Context mContext;

    public NotificationAdapter(Context mContext, @Nullable List<MessageNotificaton> data) {
        super(R.layout.item_adapter_message_notification, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageNotificaton item) {
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.sendingTime,item.getSendingTime()); //发送时间
        helper.setText(R.id.content,item.getContent()); //显示内容
        // Icons here are 1 pay, 3 platform and 2 active. Any other type gets the express icon.
        if ((item.getType() == 1)){
            helper.setImageResource(R.id.messageIcon,R.mipmap.pay_message);
        }else if ((item.getType() == 3)){
            helper.setImageResource(R.id.messageIcon,R.mipmap.platform_message);
        }else if ((item.getType() == 2)){ //中奖消息
            helper.setImageResource(R.id.messageIcon,R.mipmap.active_message);
        }else{ //快递通知
            helper.setImageResource(R.id.messageIcon,R.mipmap.msg_express);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Destinations are 1 pay list, 2 active list and 3 auth list, with every other
                // value going to the express list. The icon and the destination come from separate
                // chains, so changing one mapping leaves the other as it is.
                if (item.getType() == 1) {
                    intent.setClass(mContext, MessagePayList.class);
                } else if (item.getType() == 2) {
                    intent.setClass(mContext, MessageActiveList.class);
                } else if (item.getType() == 3) {
                    intent.setClass(mContext, MessageAuthList.class);
                } else {
                    intent.setClass(mContext, MessageExpressList.class);
                }
                // The target screen gets the raw type, for example 2 when the active list is
                // opened.
                intent.putExtra("type", item.getType());
                mContext.startActivity(intent);
            }
        });
    }


}
