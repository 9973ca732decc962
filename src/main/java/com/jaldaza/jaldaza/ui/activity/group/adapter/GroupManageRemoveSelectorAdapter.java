/*
 * Lists group members in letter sections with checkboxes. Tapping a row flips that member's own
 * selection flag and redraws the list, so the selection can be read back from the data list. A tap
 * on the current user's row, or a tap on a member whose status is 1 while role is 1, only shows a
 * toast.
 */
package com.jaldaza.jaldaza.ui.activity.group.adapter;

import android.content.Context;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.jaldaza.jaldaza.entity.User;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 群组管理员删除成员
 */
@SuppressWarnings("unchecked")
public class GroupManageRemoveSelectorAdapter extends XLBaseAdapter<CrowdUser> {
    /**
     * Set by the constructor. Only the value 1 turns on the status check in the click handler.
     */
    private int role = -1;

    public GroupManageRemoveSelectorAdapter(Context mContext, int role, List<CrowdUser> mDatas, int mLayoutId) {
        super(mContext, mDatas, mLayoutId);
        this.role = role;
    }

    @Override
    public void convert(XLBaseViewHolder holder, final CrowdUser bean) {

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The self check runs first, so the current user's own row is never toggled,
                // whatever the role.
                if(bean.getLoginUserCode().equals(User.getUser().getLoginUserCode())) {
                    XL.toastInfo("不能移除自己！");
                    return;
                }
                if(role == 1 && bean.getStatus() == 1) {
                    XL.toastInfo("不能移除管理员！");
                }else {
                    bean.setSelector(!bean.isSelector());
                    notifyDataSetChanged();
                }
            }
        });
        holder.setImageResource(R.id.checkbox, bean.isSelector() ? R.mipmap.checkbox_pressed : R.mipmap.checkbox_normal);
        holder.setVisibility(R.id.checkbox, View.VISIBLE);


        // The header letter shows only on the first row whose first spell starts with this letter,
        // so spells A, A, B give headers at rows 0 and 2; getFirstSpell must be non-empty or
        // charAt throws.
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
        ImageLoad.displayImage(bean.getUserPic(),userPic, R.mipmap.user_profile_head_default);
    }

    /**
     * Scans from the top on every bind and returns the first index whose upper-cased first
     * character equals selection, or -1 if none does.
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

    @Override
    public void update(List<CrowdUser> datas) {
        // A null list becomes an empty one, so later size calls still work.
        if(datas == null)
            datas = new ArrayList<CrowdUser>();
        mDatas = datas;
        this.notifyDataSetChanged();
    }
}
