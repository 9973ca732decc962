/*
 * Lists contacts in letter sections for multi-select invitation. Each tap flips the contact's own
 * selector flag and redraws the list, so the choice lives in the Contact objects and can be read
 * back from the data list.
 */
package com.jaldaza.jaldaza.ui.activity.group.adapter;

import android.content.Context;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Contact;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.widget.CircleImageView;

import java.util.List;

/**
 * 邀请群成员
 */
@SuppressWarnings("unchecked")
public class GroupUserAddAdapter extends XLBaseAdapter<Contact> {
    private List<Contact> mCrowdUsers;

    public GroupUserAddAdapter(Context mContext, List<Contact> mDatas, int mLayoutId) {
        super(mContext, mDatas, mLayoutId);
    }

    @Override
    public void convert(XLBaseViewHolder holder, final Contact bean) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no restriction here: any row toggles, and a second tap clears the flag
                // again.
                bean.setSelector(!bean.isSelector());
                notifyDataSetChanged();
            }
        });
        // The checkbox image is set again on every bind from the flag, so a recycled row never
        // shows a stale tick.
        holder.setVisibility(R.id.checkbox, View.VISIBLE);
        holder.setImageResource(R.id.checkbox, bean.isSelector() ? R.mipmap.checkbox_pressed : R.mipmap.checkbox_normal);

        // The section rule matches the other member lists: the header shows only where this row is
        // the first with its starting letter.
        int selection = bean.getFirstSpell().charAt(0);
        int position = getPositionForSelection(selection);
        if(holder.getPosition() == position) {
            holder.setVisibility(R.id.firstSpell, View.VISIBLE);
            holder.setText(R.id.firstSpell, bean.getFirstSpell());
        }else {
            holder.setVisibility(R.id.firstSpell, View.GONE);
        }
        holder.setText(R.id.userName, bean.getLoginUserName());
        CircleImageView userPic = (CircleImageView)holder.getView(R.id.userPic);
        ImageLoad.displayImage(bean.getUserPhoto(),userPic, R.mipmap.user_profile_head_default);
    }

    /**
     * Returns the first matching index, or -1 if none matches, scanning from the top each time.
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
