/*
 * Lists group members in letter sections with name and avatar. Tapping a row opens that member's
 * profile by login code.
 */
package com.jaldaza.jaldaza.ui.activity.group.adapter;

import android.content.Context;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.jaldaza.jaldaza.tools.XLTools;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.widget.CircleImageView;

import java.util.List;

@SuppressWarnings("unchecked")
public class GroupUserAdapter extends XLBaseAdapter<CrowdUser> {
    private List<CrowdUser> mCrowdUsers;

    public GroupUserAdapter(Context mContext, List<CrowdUser> mDatas, int mLayoutId) {
        super(mContext, mDatas, mLayoutId);
    }

    @Override
    public void convert(XLBaseViewHolder holder, final CrowdUser bean) {
        // The header letter is visible only on the first row with this starting letter, so rows
        // that share a letter form one section under a single header; getFirstSpell must be
        // non-empty.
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

        // The listener is set again on every bind, so a recycled row view opens the profile of the
        // member it now shows rather than the one it showed before.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLTools.userProfile(mContext, bean.getLoginUserCode());
            }
        });
    }

    /**
     * Returns the first index whose upper-cased first character equals selection, or -1 when no
     * entry matches.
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
