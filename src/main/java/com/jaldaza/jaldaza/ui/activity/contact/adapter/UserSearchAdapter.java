/*
 * Binds search results to rows showing an avatar, a display name and a 喜来号 line. Tapping a row
 * opens that user's profile by login code.
 */
package com.jaldaza.jaldaza.ui.activity.contact.adapter;

import android.content.Context;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.tools.XLTools;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import java.util.List;

/**
 * 搜索用户的结果。每行显示头像、名字和喜来号；点一行打开该用户的资料页（资料页再向服务器查好友关系）。
 */
public class UserSearchAdapter extends XLBaseAdapter<Contact> {

    public UserSearchAdapter(Context context, List<Contact> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
    }

    @Override
    public void convert(XLBaseViewHolder holder, final Contact bean) {
        // The default head image is used when the photo cannot be loaded.
        CircleImageView userPhoto = (CircleImageView) holder.getView(R.id.userPhoto);
        ImageLoad.displayImage(bean.getUserPhoto(), userPhoto, R.mipmap.user_profile_head_default);

        // 昵称优先，其次登录名，都没有时显示账号
        String name;
        if (!XL.isEmpty(bean.getNickname())) {
            name = bean.getNickname();
        } else if (!XL.isEmpty(bean.getLoginUserName())) {
            name = bean.getLoginUserName();
        } else {
            name = bean.getLoginUserCode();
        }
        holder.setText(R.id.loginUserName, name);
        // An empty xlCode shows "暂无设置", so the line is never blank after the prefix.
        holder.setText(R.id.xlCode, "喜来号：" + (XL.isEmpty(bean.getXlCode()) ? "暂无设置" : bean.getXlCode()));

        holder.setClick(R.id.userItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the login code, not the display name, so the profile page can look the
                // user up.
                XLTools.userProfile(mContext, bean.getLoginUserCode());
            }
        });
    }
}
