/*
 * Lets the user tick one or more contacts from the app-wide contact list and confirm the choice.
 * Typing filters the list by name or code, and touching a side-bar letter scrolls to that section
 * through the adapter. Confirming collects every ticked contact from the full list, posts them as
 * a "contact_selector" AnyEvent and closes; callers launch it through selector(Context).
 */
package com.jaldaza.jaldaza.ui.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.ui.activity.contact.adapter.ContactSelectorAdapter;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.SideBar;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_with_list)
public class ContactSelector extends XLActivity implements SideBar.OnTouchingLetterChangedListener, TextWatcher {

    @ViewInject(R.id.searchText)
    EditText mSearch;

    @ViewInject(R.id.spellToast)
    TextView mToast;

    @ViewInject(R.id.sideBar)
    SideBar mSideBar;

    @ViewInject(R.id.listView)
    ListView mListView;

    private XLLoadingDialog xlLoadingDialog;
    /**
     * The same list object that AppContext holds. The adapter receives filtered sublists of it,
     * but tick state lives on the Contact objects themselves.
     */
    private List<Contact> contacts;
    private ContactSelectorAdapter contactSelectorAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setRightText(R.string.confirm);
        setTitleRes(R.string.selectFriend);
    }

    @Override
    protected void initData() {
        // Filtering and selection work on the shared contact list held by AppContext, not on a
        // copy made here, so the ticks of an earlier pick are cleared first.
        contacts = AppContext.getInstance().getContacts();
        for (Contact contact : contacts) {
            contact.setSelector(false);
        }
        // The adapter starts with the full list; onTextChanged later swaps in filtered lists
        // through update.
        contactSelectorAdapter = new ContactSelectorAdapter(mContext, contacts, R.layout.item_adapter_contact_selector);
        mListView.setAdapter(contactSelectorAdapter);
    }

    @Override
    protected void initListener() {
        mSearch.addTextChangedListener(this);
        mSideBar.setTextView(mToast);
        mSideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With no contacts, typing does nothing. A keyword keeps contacts whose login user name or
        // login user code contains it, with case counted; for example, "an" keeps "Dan" but not
        // "ANN". Clearing the text restores the full list.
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
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used, and -1 means no section starts
        // with it, so the list stays where it is.
        int position = contactSelectorAdapter.getPositionForSelection(s.charAt(0));
        if (position != -1) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Starts the screen without extras; the result comes back only through the EventBus post on
     * confirm.
     */
    public static void selector(Context context) {
        Intent intent = new Intent(context, ContactSelector.class);
        context.startActivity(intent);
    }

    @Override
    protected void onRightTextClick(View v) {
        // Every contact in the full list is checked, so selected contacts hidden by a search are
        // still sent.
        List<Contact> selectors = new ArrayList<>();
        for (Contact contact : contacts) {
            if (contact.isSelector()){
                selectors.add(contact);
            }
        }
        // With nothing ticked, a toast asks for a choice and the screen stays open.
        if (XL.isEmpty(selectors)){
            XL.toastInfo("请选择联系人");
        }else{
            AnyEvent anyEvent = new AnyEvent();
            anyEvent.action = "contact_selector";
            // obj holds a new list, but its elements are the shared Contact objects, still marked
            // as selected.
            anyEvent.obj = selectors;
            EventBus.getDefault().post(anyEvent);
            finish();
        }
    }
}
