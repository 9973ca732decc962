/*
 * Lists group members in letter sections with name and avatar. The adapter sets no click handling
 * of its own.
 */
package com.jaldaza.jaldaza.ui.activity.group.adapter;

import android.content.Context;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.widget.CircleImageView;

import java.util.List;

/**
 * 转移群
 */
@SuppressWarnings("unchecked")
public class GroupTransferAdapter extends XLBaseAdapter<CrowdUser> {
    private List<CrowdUser> mCrowdUsers;

    public GroupTransferAdapter(Context mContext, List<CrowdUser> mDatas, int mLayoutId) {
        super(mContext, mDatas, mLayoutId);
    }

    @Override
    public void convert(XLBaseViewHolder holder, final CrowdUser bean) {
        // The header shows only on the first row of each letter run. With spells A, B, B, the row
        // at index 2 finds index 1, so its header is hidden.
        int selection = bean.getFirstSpell().charAt(0);
        int position = getPositionForSelection(selection);
        if(holder.getPosition() == position) {
            holder.setVisibility(R.id.firstSpell, View.VISIBLE);
            holder.setText(R.id.firstSpell, bean.getFirstSpell());
        }else {
            holder.setVisibility(R.id.firstSpell, View.GONE);
        }
        holder.setText(R.id.userName, bean.getUserName());
        CircleImageView userPic = (CircleImageView)holder.getView(R.id.userPic);
        ImageLoad.displayImage(bean.getUserPic(),userPic,R.mipmap.user_profile_head_default);
    }

    /**
     * Returns the first index whose upper-cased first character matches selection, or -1 if none
     * does; it walks the whole list on every bind.
     */
    public int getPositionForSelection(int selection) {
        for (int i = 0; i < getDatas().size(); i++) {
            String Fpinyin = getDatas().get(i).getFirstSpell();
            char first = Fpinyin.toUpperCase().charAt(0);
            if (first == selection) {
                return i;
            }
        }
        return -1;
    }
}
