/*
 * Shows the contacts cached in AppContext as a list and lets the user pick one, which is returned
 * to the calling activity as the "contact" extra with RESULT_OK. Typing in the search field
 * narrows the list by name or code, and touching a letter on the side bar scrolls to that letter's
 * section. The listeners all use the contacts list and adapter created in initData, so initData
 * has to run before any text change, letter touch or tap can arrive.
 */
package com.jaldaza.jaldaza.ui.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.ui.activity.contact.adapter.ContactSingleAdapter;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_with_list)
public class ContactSingleSelector extends XLActivity implements SideBar.OnTouchingLetterChangedListener, TextWatcher {

    @ViewInject(R.id.searchText)
    EditText mSearch;
    @ViewInject(R.id.listView)
    ListView mListView;
    @ViewInject(R.id.sideBar)
    SideBar mSideBar;
    @ViewInject(R.id.spellToast)
    TextView mToast;
    /**
     * The full list from AppContext. The search never changes it: it hands the adapter new
     * filtered lists, so clearing the search can restore every contact from here.
     */
    private List<Contact> contacts;
    private ContactSingleAdapter contactSelectorAdapter;


    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.selectFriend);
    }

    @Override
    protected void initData() {
        contacts = AppContext.getInstance().getContacts();
        contactSelectorAdapter = new ContactSingleAdapter(mContext, contacts, R.layout.item_adapter_contact_single_selector);
        mListView.setAdapter(contactSelectorAdapter);
    }

    @Override
    protected void initListener() {

        mSearch.addTextChangedListener(this);

        mSideBar.setTextView(mToast);

        mSideBar.setOnTouchingLetterChangedListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in the list the adapter shows, which the search may
                // have filtered.
                Contact item = contactSelectorAdapter.getDatas().get(position);
                // Picking the current user, matched by login code, only shows a toast, and the
                // screen stays open. Any other contact is put in the result and the screen closes.
                if (item.getLoginUserCode().equals(User.getUser().getLoginUserCode())) {
                    XL.toastInfo("不能发送给自己");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("contact", item);
                    setResult(RESULT_OK, intent);
                    ContactSingleSelector.this.finish();
                }
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // With no contacts, typing does nothing. The whole field text is read instead of the
        // changed range. A contact is kept if its name or its code contains the text as a
        // case-sensitive substring. For example, "12" keeps a contact whose code is "A123". Empty
        // text puts the full list back.
        if (!contacts.isEmpty()) {
            String keywords = mSearch.getText().toString();
            if (!XL.isEmpty(keywords)) {
                List<Contact> newContacts = new ArrayList<>();
                for (Contact contact : contacts) {
                    if (contact.getLoginUserName().contains(keywords) || contact.getLoginUserCode().contains(keywords)) {
                        newContacts.add(contact);
                    }
                }
                contactSelectorAdapter.update(newContacts);
            } else {
                contactSelectorAdapter.update(contacts);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used. A result of -1 means the adapter
        // has no section for it, so the list is not moved.
        int position = contactSelectorAdapter.getPositionForSelection(s.charAt(0));
        if (position != -1) {
            mListView.setSelection(position);
        }
    }

    /**
     * The caller gets the picked contact in onActivityResult under this requestCode. If the user
     * leaves without picking, the result stays at the Android default, RESULT_CANCELED.
     */
    public static void selector(Activity context, int requestCode) {
        Intent intent = new Intent(context, ContactSingleSelector.class);
        context.startActivityForResult(intent, requestCode);
    }

}
