/*
 * Binds each Invite record to one row of the invite-record list, filling the row's four text
 * views; BaseQuickAdapter keeps the data list given to the constructor and calls convert once per
 * shown position.
 */
package com.jaldaza.jaldaza.ui.activity.mine.invite;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.ralrerio.library.utils.XL;

import java.util.List;

public class InviteAdapter extends BaseQuickAdapter<Invite, BaseViewHolder> {
    private Context mContext;

    public InviteAdapter(Context context, List<Invite> data) {
        super(R.layout.item_invite_record, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Invite item) {
        // Each label is a fixed caption plus the record's value, and the points get a leading plus
        // sign, so 5 points shows as +5.
        helper.setText(R.id.txt_friend_phone, "好友账号：" + item.getLoginUserCode());
        helper.setText(R.id.txt_register_time, "注册时间：" + XL.time(item.getCreateDate()));
        helper.setText(R.id.txt_status, item.getState());
        helper.setText(R.id.txt_num, "+" + item.getPoint());
    }
}
