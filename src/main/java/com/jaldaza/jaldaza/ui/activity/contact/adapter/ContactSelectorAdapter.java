/*
 * Binds contact rows for a multi-select picker: a letter header on the first row of each initial,
 * the login name, an avatar, and a checkbox whose state lives in each Contact's selector flag. A
 * checkbox click writes the new state to the bean and redraws the list, and binding reads the flag
 * back, so the selection survives view recycling. The row of the signed-in user, matched by login
 * code, has its checkbox disabled.
 */
package com.jaldaza.jaldaza.ui.activity.contact.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.User;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import java.util.List;

public class ContactSelectorAdapter extends XLBaseAdapter<Contact> {


    public ContactSelectorAdapter(Context context, List<Contact> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
    }

    public int getPositionForSelection(int selection) {
        for (int i = 0; i < getDatas().size(); i++) {
            String firstSpell = getDatas().get(i).getFirstSpell();
            // Upper-cases each entry's first character before comparing; the first match wins, and
            // -1 means no entry starts with that code.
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

        // Unlike the plain contact list, the header shows only the letter, with no count.
        if (holder.getPosition() == positionForSelection) {
            holder.setVisibility(R.id.firstSpell, View.VISIBLE);
            holder.setText(R.id.firstSpell, bean.getFirstSpell());
        } else {
            holder.setVisibility(R.id.firstSpell, View.GONE);
        }
        holder.setText(R.id.loginUserName, bean.getLoginUserName());

        String userPhoto = bean.getUserPhoto();
        // An empty photo sets the default drawable directly instead of going through ImageLoad.
        if (XL.isEmpty(userPhoto)) {
            holder.setImageResource(R.id.userPhoto, R.mipmap.user_profile_head_default);
        } else {
            CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.userPhoto);
            ImageLoad.displayImage(userPhoto, circleImageView, R.mipmap.user_profile_head_default);
        }

        final CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);

        // Restores the checked state from the bean, because a recycled CheckBox still holds the
        // previous row's state.
        checkBox.setChecked(bean.isSelector());

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled itself, so
                // isChecked() is the new state, and that state is copied into the bean.
                checkBox.setChecked(checkBox.isChecked());
                bean.setSelector(checkBox.isChecked());
                notifyDataSetChanged();
            }
        });


        // getLoginUserCode must be non-null here. Both branches set enabled and clickable, so a
        // checkbox recycled from the user's own row does not stay locked on another row.
        if (bean.getLoginUserCode().equals(User.getUser().getLoginUserCode())) {
            checkBox.setEnabled(false);
            checkBox.setClickable(false);
        } else {
            checkBox.setEnabled(true);
            checkBox.setClickable(true);
        }
    }
}
