/*
 * Renders group members as a selectable list with a first-letter index. Tapping a row toggles its
 * selector flag, and the redraw switches the checkbox image. A row shows its first-letter label
 * only when it is the first row with that letter, found by getPositionForSelection.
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

public class GroupManageAddSelectorAdapter extends XLBaseAdapter<CrowdUser> {
    public GroupManageAddSelectorAdapter(Context context, List<CrowdUser> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
    }

    @Override
    public void convert(XLBaseViewHolder holder, final CrowdUser bean) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user, compared by login code, cannot be selected. Any other member
                // toggles, and the whole list redraws to update the checkbox.
                if (bean.getLoginUserCode().equals(User.getUser().getLoginUserCode())) {
                    XL.toastInfo("不能添加自己！");
                } else {
                    bean.setSelector(!bean.isSelector());
                    GroupManageAddSelectorAdapter.this.notifyDataSetChanged();
                }

            }
        });
        holder.setImageResource(R.id.checkbox, bean.isSelector() ? R.mipmap.checkbox_pressed : R.mipmap.checkbox_normal);
        holder.setVisibility(R.id.checkbox, View.VISIBLE);
        // Example: with first letters A, A, B, row 0 shows "A", row 1 hides its label and row 2
        // shows "B".
        int selection = bean.getFirstSpell().charAt(0);
        int position = getPositionForSelection(selection);
        if (holder.getPosition() == position) {
            holder.setVisibility(R.id.firstSpell, View.VISIBLE);
            holder.setText(R.id.firstSpell, bean.getFirstSpell());
        } else {
            holder.setVisibility(R.id.firstSpell, View.GONE);
        }
        holder.setText(R.id.userName, bean.getUserName());
        CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.userPic);
        ImageLoad.displayImage(bean.getUserPic(), circleImageView, R.mipmap.user_profile_head_default);
    }


    /**
     * 首字母定位获取当前位置。
     */
    public int getPositionForSelection(int selection) {
        // Scans from the start and returns the first index whose uppercased first letter equals
        // selection, or -1 if none matches.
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
        // A null list becomes an empty one before the redraw.
        this.mDatas = datas != null ? datas : new ArrayList<CrowdUser>();
        notifyDataSetChanged();
    }
}
