/*
 * Drives the main contact list with swipe-to-reveal rows. generateView inflates a row and
 * fillValues binds it: a letter header with a count on the first row of each initial, the avatar,
 * the display name, a front surface that opens a profile, and a delete button that asks for
 * confirmation. On confirmation the delete button calls the server and, on success, removes the
 * row and the private conversation. The contact list is held by reference and shared by getDatas,
 * add, remove and the delete callback.
 */
package com.jaldaza.jaldaza.ui.activity.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.im.IMUtils;
import com.jaldaza.jaldaza.ui.activity.contact.ContactProfile;
import com.jaldaza.jaldaza.ui.activity.mine.UserPofile;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactUIAdapter extends BaseSwipeAdapter {


    private Context context;
    private List<Contact> datas;

    public ContactUIAdapter(Context context, List<Contact> contactList) {
        this.context = context;
        // A null list becomes an empty one, so getCount and fillValues never dereference null.
        this.datas = contactList == null ? new ArrayList<Contact>() : contactList;
    }


    /**
     * Swaps in the caller's list without copying it, then redraws.
     */
    public void update(List<Contact> contactList) {
        this.datas = contactList == null ? new ArrayList<Contact>() : contactList;
        notifyDataSetChanged();
    }

    /**
     * Upper-cases each entry's first character before comparing with selection, and returns the
     * first matching index or -1.
     */
    public int getPositionForSelection(int selection) {
        for (int i = 0; i < datas.size(); i++) {
            String firstSpell = datas.get(i).getFirstSpell();
            char firstChar = firstSpell.toUpperCase().charAt(0);
            if (firstChar == selection) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Gives the same id for every row, so each inflated row must hold its SwipeLayout under id
        // swipe.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Inflates with a null parent; data is bound separately in fillValues.
        View v = LayoutInflater.from(context).inflate(R.layout.item_adapter_contact_ui, null);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        // The contact and the final position are captured by the click listeners created below.
        final Contact contact = datas.get(position);


        int selection = contact.getFirstSpell().charAt(0);
        int positionForSelection = getPositionForSelection(selection);
        TextView firstSpell = (TextView) convertView.findViewById(R.id.firstSpell);

        // With initials A, A, B, row 0 shows "A (2人)", row 1 hides its header and row 2 shows "B
        // (1人)".
        if (position == positionForSelection) {
            firstSpell.setVisibility(View.VISIBLE);
            firstSpell.setText(contact.getFirstSpell() + " (" + getLetterCount(selection) + "人)");
        } else {
            firstSpell.setVisibility(View.GONE);
        }

        CircleImageView userHead = (CircleImageView) convertView.findViewById(R.id.userPhoto);
        ImageLoad.displayImage(contact.getUserPhoto(), userHead, R.mipmap.user_profile_head_default);

        TextView loginUserName = (TextView) convertView.findViewById(R.id.loginUserName);
        // Falls back to the nickname when XL.isEmpty reports the login name empty.
        if (!XL.isEmpty(contact.getLoginUserName())) {
            loginUserName.setText(contact.getLoginUserName());
        } else {
            loginUserName.setText(contact.getNickname());
        }

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        // Child index 1 of the SwipeLayout is taken as the tappable front surface, so the row
        // layout must keep it second.
        swipeLayout.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XL.e("position->" + position);
                XL.e("contact->" + contact.toJSON());
                // The signed-in user's own entry opens UserPofile; any other entry opens
                // ContactProfile with the Contact in the "contact" extra.
                if (contact.getLoginUserCode().equals(User.getUser().getLoginUserCode())) {
                    Intent intent = new Intent(context, UserPofile.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ContactProfile.class);
                    intent.putExtra("contact", contact);
                    context.startActivity(intent);
                }

            }
        });

        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion happens only inside the listener handed to the message dialog.
                XLDialog.showMsg(context, "删除联系人", "删除联系人将同时删除与该人的聊天记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Deleting the signed-in user's own entry is refused with a toast, without
                        // calling the server.
                        if (User.getUser().getLoginUserCode().equals(contact.getLoginUserCode())) {
                            XL.show(context, "不允许删除自己");
                        } else {
                            deleteFriend(User.getUser().getLoginUserCode(), contact.getLoginUserCode(), position);
                        }

                    }
                });
                // Closes the swipe right after the dialog is shown, whatever the user then
                // chooses.
                swipeLayout.close();
            }
        });
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public List<Contact> getDatas() {
        return datas;
    }

    public void add(Contact contact) {
        // Appends to the shared list, which is the caller's list when one was passed in.
        datas.add(contact);
        notifyDataSetChanged();
    }

    public void remove(int index) {

        // Out-of-range indexes, including -1, are ignored, so a stale index cannot throw.
        if (index < 0 || index >= datas.size()) {
            return;
        }

        datas.remove(index);
        notifyDataSetChanged();
    }


    /**
     * Shows a loading dialog, then sends the delete request; both callbacks dismiss the dialog
     * first. The server's message is always shown, and only code 0 removes the row and the private
     * conversation with friendUserCode.
     */
    private void deleteFriend(String loginUserCode, final String friendUserCode, final int position) {
        final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(context, "正在删除");
        XLRequest.deleteFriend(loginUserCode, friendUserCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String content) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int code = jsonObject.getIntValue("code");

                    // The server message is shown whatever the code.
                    XL.toastInfo(jsonObject.getString("message"));

                    if (code == 0) {
                        // The position was captured when the row was bound; if the list changed
                        // since then, the item now at that index is removed, and remove ignores
                        // out-of-range indexes.
                        remove(position);
                        IMUtils.removePrivate(friendUserCode);
                    }

                } catch (Exception e) {
                    // Unparseable content or a missing field ends here with a generic failure
                    // toast.
                    XL.toastInfo("删除失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("删除失败");
            }
        });
    }

    private int getLetterCount(int selection) {

        int count = 0;
        for (Contact contact : datas) {
            // Counts by the raw first character, so the count is case-sensitive.
            int firstLetter = contact.getFirstSpell().charAt(0);
            if (firstLetter == selection) {
                count++;
            }
        }

        return count;
    }
}
