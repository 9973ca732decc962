/*
 * Renders each member's name and avatar for the manager list, which SetGroupManager refreshes
 * through update.
 */
package com.jaldaza.jaldaza.ui.activity.group.adapter;

import android.content.Context;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.widget.CircleImageView;

import java.util.List;

public class GroupManageListAdapter extends XLBaseAdapter<CrowdUser> {


    private List<CrowdUser> mCrowdUsers;

    public GroupManageListAdapter(Context context, List<CrowdUser> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
    }

    @Override
    public void update(List<CrowdUser> datas) {
        // A null list is ignored and the rows already shown are kept.
        if (datas != null) {
            this.mDatas = datas;
            notifyDataSetChanged();
        }
    }

    @Override
    public void convert(XLBaseViewHolder holder, CrowdUser bean) {
        holder.setText(R.id.userName, bean.getUserName());
        CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.userPic);
        ImageLoad.displayImage(bean.getUserPic(), circleImageView, R.mipmap.user_profile_head_default);
    }
}
