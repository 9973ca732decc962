/*
 * Binds each Contact row of a letter-indexed contact list: a letter header with a count appears
 * only on the first row of each initial, followed by a display name and an avatar. convert asks
 * getPositionForSelection whether this row is first for its initial and asks getLetterCount for
 * the number. Both scan the whole data list, so each bind costs time in proportion to the list
 * size.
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

public class ContactAdapter extends XLBaseAdapter<Contact> {


    public ContactAdapter(Context context, List<Contact> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
    }

    @Override
    public void convert(XLBaseViewHolder holder, Contact bean) {

        // getFirstSpell must be non-empty, since charAt(0) throws otherwise; the raw character
        // code is the lookup key.
        int selection = bean.getFirstSpell().charAt(0);
        int positionForSelection = getPositionForSelection(selection);

        // For initials A, A, B, row 0 shows "A(2)" and row 1 hides the header; both branches set
        // visibility because rows are recycled.
        if (holder.getPosition() == positionForSelection) {
            holder.setVisibility(R.id.firstSpell, View.VISIBLE);
            holder.setText(R.id.firstSpell, bean.getFirstSpell() + "(" + getLetterCount(selection) + ")");
        } else {
            holder.setVisibility(R.id.firstSpell, View.GONE);
        }


        // Falls back to the nickname when XL.isEmpty reports the login name empty.
        if (!XL.isEmpty(bean.getLoginUserName())) {
            holder.setText(R.id.loginUserName, bean.getLoginUserName());
        } else {
            holder.setText(R.id.loginUserName, bean.getNickname());
        }

        String userPhoto = bean.getUserPhoto();

        CircleImageView userHead = (CircleImageView) holder.getView(R.id.userPhoto);
        ImageLoad.displayImage(userPhoto, userHead, R.mipmap.user_profile_head_default);
    }

    private int getLetterCount(int selection) {

        int count = 0;
        // Compares the raw first character with no case change, so 'a' and 'A' are counted
        // separately.
        for (Contact contact : mDatas) {
            int firstLetter = contact.getFirstSpell().charAt(0);
            if (firstLetter == selection) {
                count++;
            }
        }

        return count;
    }


    public int getPositionForSelection(int selection) {
        for (int i = 0; i < getDatas().size(); i++) {
            String firstSpell = getDatas().get(i).getFirstSpell();
            // Each entry's first character is upper-cased before the comparison; the first match
            // wins, and -1 means no entry matched.
            char firstChar = firstSpell.toUpperCase().charAt(0);
            if (firstChar == selection) {
                return i;
            }
        }
        return -1;
    }
}
