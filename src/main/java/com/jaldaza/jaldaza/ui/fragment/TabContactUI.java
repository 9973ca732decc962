/*
 * Shows the signed-in user's contacts in a plain ListView with a search header, shortcut rows and
 * a letter side bar. initData registers on the event bus, adds the header, sets the adapter and
 * calls refreshData. refreshData fetches the list, gives each contact a pinyin and a first letter,
 * sorts it and passes it to the adapter. AnyEvent posts keep the list current: renames, additions
 * that skip duplicates, removals, full reloads and edits to the user's own profile. The rename and
 * add branches also save an IM user record. Opening phone contacts first checks the READ_CONTACTS
 * permission.
 */
package com.jaldaza.jaldaza.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.RongUser;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.im.IMUtils;
import com.jaldaza.jaldaza.tools.ContactPinyinComparator;
import com.jaldaza.jaldaza.ui.activity.contact.ContactSelector;
import com.jaldaza.jaldaza.ui.activity.contact.PhoneContactUI;
import com.jaldaza.jaldaza.ui.activity.contact.Search;
import com.jaldaza.jaldaza.ui.activity.contact.adapter.ContactUIAdapter;
import com.jaldaza.jaldaza.ui.activity.group.CompanyGroup;
import com.jaldaza.jaldaza.ui.activity.group.FriendGroup;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.XLPinyin;
import com.ralrerio.library.widget.SideBar;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_tab_contact_ui)
public class TabContactUI extends XLFragment implements SideBar.OnTouchingLetterChangedListener{
    @ViewInject(R.id.loadingView)
    LinearLayout loadingView;
    @ViewInject(R.id.listView)
    ListView mList;
    @ViewInject(R.id.sideBar)
    SideBar mSideBar;
    @ViewInject(R.id.spellToast)
    TextView mToast;

    /**
     * Backs the rows; the event handler edits its data directly and then notifies it.
     */
    private ContactUIAdapter mAdapter;
    /**
     * Replaced by the parsed server list in refreshData. The rename branch searches this field,
     * while the other branches work on the adapter's data.
     */
    private List<Contact> contacts;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events only arrive during that span.
        EventBus.getDefault().register(this);
        // Runs before initAdapter because older Android ListView versions only accept header views
        // before setAdapter.
        initHeader();
        initAdapter();
        loadingView.setVisibility(View.VISIBLE);
        refreshData();
    }

    private void initHeader(){
        View headerView = XL.inflate(mActivity, R.layout.fragment_tab_contact_header);
        x.view().inject(this, headerView);
        // The header takes list position 0, which is why side-bar jumps add the header count.
        mList.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(Search.class);
            }
        });
    }

    private void initAdapter(){
        // The side bar shows the touched letter in mToast and reports it to
        // onTouchingLetterChanged.
        mSideBar.setTextView(mToast);
        mSideBar.setOnTouchingLetterChangedListener(this);
        contacts = new ArrayList<>();
        mAdapter = new ContactUIAdapter(mActivity, contacts);
        mList.setAdapter(mAdapter);
    }

    private void refreshData(){
        // The reply must have code 0, and its message field must hold the contact array.
        XLRequest.getContacts(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                // Hidden on any successful HTTP reply, even when code is nonzero or parsing fails.
                loadingView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        contacts = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), Contact.class);
                        // An empty array skips the update, so the adapter keeps its previous rows.
                        if (!XL.isEmpty(contacts)) {
                            AppContext.getInstance().setContacts(contacts);
                            for (Contact contact : contacts) {
                                // If XLPinyin returns "lisi", the first spell is "L". A leading
                                // digit or any other character outside A–Z gives "#". An empty
                                // result makes substring throw, and the catch below absorbs it.
                                String name = XLPinyin.getPingYin(contact.getLoginUserName());
                                String firstSpell = name.substring(0, 1).toUpperCase();
                                contact.setPinYin(name);
                                if (firstSpell.matches("^[A-Z]+$")) {
                                    contact.setFirstSpell(firstSpell);
                                } else {
                                    contact.setFirstSpell("#");
                                }
                            }
                            // Sorting runs after every contact has its pinyin and first spell set.
                            Collections.sort(contacts, new ContactPinyinComparator());
                            mAdapter.update(contacts);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors only log the stack trace and leave the list unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
            }
        });
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The returned position does not count the header row, so the header count is added.
        int position = mAdapter.getPositionForSelection(s.charAt(0));
        // With one header, a first "M" contact at adapter position 4 selects list row 5.
        if (position != -1) {
            mList.setSelection(position + mList.getHeaderViewsCount());
        }
    }

    /**
     * This handler and the three below are bound to the header's shortcut rows when initHeader
     * injects the header view.
     */
    @Event(R.id.contact_friend_apply)
    private void friendApply(View view){
        ContactSelector.selector(mActivity);
    }

    @Event(R.id.contact_friend_group)
    private void friendGroup(View view){
        toActivity(FriendGroup.class);
    }

    @Event(R.id.contact_company_group)
    private void companyGroup(View view){
        toActivity(CompanyGroup.class);
    }

    @Event(R.id.contact_person_contact)
    private void contactPerson(View view){
        // Without READ_CONTACTS, a dialog asks the user first. Confirming requests the permission
        // with request code 321 through the hosting activity.
        if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            XLDialog.showMsg(mActivity, "需要授予访问通讯录权限，是否申请权限？", new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String[] ps = new String[]{Manifest.permission.READ_CONTACTS};
                    ActivityCompat.requestPermissions(mActivity, ps, 321);
                }
            });
        }else {
            toActivity(PhoneContactUI.class);
        }

    }

    /**
     * Handles AnyEvent posts by action and refreshes the adapter after each change.
     */
    public void onEventMainThread(AnyEvent anyEvent){
        if (anyEvent.action.equals("contact_nickname_change")) {
            String code = (String) anyEvent.extra;
            String nickname = (String) anyEvent.obj;
            // Searches the contacts field; only the first contact whose code matches extra gets
            // the nickname carried in obj.
            for (Contact contact : contacts) {
                if (code.equals(contact.getLoginUserCode())) {
                    contact.setLoginUserName(nickname);

                    // The IM record is rewritten with the new name as both name and remark.
                    RongUser rongUser = new RongUser();
                    rongUser.setId(contact.getId());
                    rongUser.setLoginUserCode(contact.getLoginUserCode());
                    rongUser.setLoginUserName(contact.getLoginUserName());
                    rongUser.setRemark(contact.getLoginUserName());
                    rongUser.setUserPhoto(contact.getUserPhoto());
                    IMUtils.saveRongUser(rongUser);

                    // The sort keys are recomputed and the list re-sorted, because the new name
                    // can move the contact to another section.
                    String name = XLPinyin.getPingYin(contact.getLoginUserName());
                    String firstSpell = name.substring(0, 1).toUpperCase();
                    contact.setPinYin(name);
                    if (firstSpell.matches("^[A-Z]+$")) {
                        contact.setFirstSpell(firstSpell);
                    } else {
                        contact.setFirstSpell("#");
                    }
                    break;
                }
            }
            Collections.sort(mAdapter.getDatas(), new ContactPinyinComparator());
            mAdapter.notifyDataSetChanged();
        } else if (anyEvent.action.equals("contact_add")) {
            Contact contact = (Contact) anyEvent.obj;
            // Skips a contact whose login code is already listed, so a repeated add event adds no
            // second row and no second IM record.
            boolean isRepeat = false;
            for (Contact c : mAdapter.getDatas()) {
                if (c.getLoginUserCode().equals(contact.getLoginUserCode())) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                // A new contact takes its pinyin from its nickname.
                String name = XLPinyin.getPingYin(contact.getNickname());
                String firstSpell = name.substring(0, 1).toUpperCase();
                contact.setPinYin(name);
                if (firstSpell.matches("^[A-Z]+$")) {
                    contact.setFirstSpell(firstSpell);
                } else {
                    contact.setFirstSpell("#");
                }
                // Appended and then sorted into its alphabetical place.
                mAdapter.add(contact);
                Collections.sort(mAdapter.getDatas(), new ContactPinyinComparator());
                mAdapter.notifyDataSetChanged();
                // Here the nickname fills both the name and the remark of the IM record.
                RongUser rongUser = new RongUser();
                rongUser.setId(contact.getId());
                rongUser.setLoginUserName(contact.getNickname());
                rongUser.setLoginUserCode(contact.getLoginUserCode());
                rongUser.setUserPhoto(contact.getUserPhoto());
                rongUser.setRemark(contact.getNickname());
                IMUtils.saveRongUser(rongUser);
            }
        } else if (anyEvent.action.equals("contact_remove")) {
            // obj is the login code to drop; only the first match is removed, and
            // IMUtils.removePrivate runs only if the list was non-empty.
            String code = (String) anyEvent.obj;
            List<Contact> contacts = mAdapter.getDatas();
            if (!XL.isEmpty(contacts)) {
                for (Iterator<Contact> it = contacts.iterator(); it.hasNext(); ) {
                    Contact contact = it.next();
                    if (code.equals(contact.getLoginUserCode())) {
                        it.remove();
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                IMUtils.removePrivate(code);
            }
        } else if (anyEvent.action.equals("contact_update")) {
            // Reloads the whole list from the server.
            refreshData();
        } else if (anyEvent.action.equals("user_profile_changed")) {
            // After a profile edit, copies the signed-in user's current name onto their own row
            // and re-keys it. Nothing happens when the list is empty.
            List<Contact> contacts = mAdapter.getDatas();
            if (!XL.isEmpty(contacts)) {
                for (Contact contact : contacts) {
                    if (contact.getLoginUserCode().equals(User.getUser().getLoginUserCode())) {
                        contact.setLoginUserName(User.getUser().getLoginUserName());
                        String name = XLPinyin.getPingYin(contact.getLoginUserName());
                        String firstSpell = name.substring(0, 1).toUpperCase();
                        contact.setPinYin(name);
                        if (firstSpell.matches("^[A-Z]+$")) {
                            contact.setFirstSpell(firstSpell);
                        } else {
                            contact.setFirstSpell("#");
                        }
                        break;
                    }
                }
                // Re-sorted because the changed name can move the row to another section.
                Collections.sort(mAdapter.getDatas(), new ContactPinyinComparator());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
