/*
 * Binds contact rows for a single-choice list: a letter header on the first row of each initial,
 * the login name and an avatar, with no selection state. The lookup that convert uses to place
 * headers is public.
 */
package com.jaldaza.jaldaza.ui.activity.contact.adapter;

import android.content.Context;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Contact;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import java.util.List;

public class ContactSingleAdapter extends XLBaseAdapter<Contact> {


    public ContactSingleAdapter(Context context, List<Contact> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
    }

    public int getPositionForSelection(int selection) {
        for (int i = 0; i < getDatas().size(); i++) {
            // Each entry's first character is upper-cased before comparing, and -1 means no match.
            String firstSpell = getDatas().get(i).getFirstSpell();
            char firstChar = firstSpell.toUpperCase().charAt(0);
            if (firstChar == selection) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void convert(XLBaseViewHolder holder, final Contact bean) {

        // getFirstSpell must be non-empty, or charAt(0) throws.
        int selection = bean.getFirstSpell().charAt(0);
        int positionForSelection = getPositionForSelection(selection);

        // Rows B, C, C show headers at 0 and 1 but not at 2, since only the first index for an
        // initial matches.
        if (holder.getPosition() == positionForSelection) {
            holder.setVisibility(R.id.firstSpell, View.VISIBLE);
            holder.setText(R.id.firstSpell, bean.getFirstSpell());
        } else {
            holder.setVisibility(R.id.firstSpell, View.GONE);
        }
        // There is no nickname fallback: the row shows whatever getLoginUserName returns.
        holder.setText(R.id.loginUserName, bean.getLoginUserName());

        String userPhoto = bean.getUserPhoto();
        // When XL.isEmpty reports no photo, the default drawable is set directly; otherwise
        // ImageLoad loads the photo with that same drawable as placeholder.
        if (XL.isEmpty(userPhoto)) {
            holder.setImageResource(R.id.userPhoto, R.mipmap.user_profile_head_default);
        } else {
            CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.userPhoto);
            ImageLoad.displayImage(userPhoto, circleImageView, R.mipmap.user_profile_head_default);
        }
    }
}
