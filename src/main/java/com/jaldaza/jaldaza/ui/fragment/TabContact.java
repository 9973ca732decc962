/*
 * Shows the signed-in user's friend list in a swipeable list with a search header, shortcut rows
 * and a letter side bar for jumping to sections. initData registers on the event bus, builds the
 * header, swipe menu and adapter in that order, then fetches contacts from the server. refreshData
 * gives each contact a pinyin and a first letter, sorts the list and hands it to the adapter.
 * Tapping a row opens a profile, and a confirmed swipe-menu delete calls deleteFriend, which drops
 * the row only after the server returns code 0. AnyEvent posts rename, add, remove or reload
 * contacts in place, and onDestroy unregisters from the bus.
 */
package com.jaldaza.jaldaza.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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
import com.jaldaza.jaldaza.ui.activity.contact.ContactProfile;
import com.jaldaza.jaldaza.ui.activity.contact.ContactSelector;
import com.jaldaza.jaldaza.ui.activity.contact.PhoneContactUI;
import com.jaldaza.jaldaza.ui.activity.contact.Search;
import com.jaldaza.jaldaza.ui.activity.contact.adapter.ContactAdapter;
import com.jaldaza.jaldaza.ui.activity.group.CompanyGroup;
import com.jaldaza.jaldaza.ui.activity.group.FriendGroup;
import com.jaldaza.jaldaza.ui.activity.mine.UserPofile;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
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

@ContentView(R.layout.fragment_tab_contact)
public class TabContact extends XLFragment implements SideBar.OnTouchingLetterChangedListener {
    @ViewInject(R.id.loadingView)
    LinearLayout loadingView;
    @ViewInject(R.id.swipeMenuListView)
    SwipeMenuListView mSwipeMenuListView;
    @ViewInject(R.id.sideBar)
    SideBar mSideBar;
    @ViewInject(R.id.spellToast)
    TextView mToast;

    /**
     * Backs the list rows; refreshData, deleteFriend and the event handler change its data and
     * then refresh it.
     */
    private ContactAdapter contactAdapter;

    /**
     * Starts as the empty list given to the adapter and is replaced by the parsed server list in
     * refreshData; row clicks and menu clicks index into it.
     */
    private List<Contact> contacts;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onEventMainThread only gets events
        // during that span.
        EventBus.getDefault().register(this);
        // The header is added before initAdapter calls setAdapter, because older Android ListView
        // versions only accept header views before an adapter is set.
        initHeader();
        initSwipeMenu();
        initAdapter();
        // Stays visible until refreshData's success callback hides it.
        loadingView.setVisibility(View.VISIBLE);
        refreshData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the search header, so data rows are offset by one: list position 3 maps
                // to contacts.get(2).
                if(position == 0) return;
                Contact contact = contacts.get(position - 1);
                if(null != contact){
                    // Tapping your own entry opens your profile screen instead of the contact
                    // profile.
                    if(contact.getLoginUserCode().equals(User.getUser().getLoginUserCode())){
                        toActivity(UserPofile.class);
                    }else {
                        Intent intent = new Intent(mActivity, ContactProfile.class);
                        // The whole Contact travels as an Intent extra, so it must be Serializable
                        // or Parcelable.
                        intent.putExtra("contact", contact);
                        startActivity(intent);
                    }
                }
            }
        });

        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Nothing is deleted until the user confirms in the dialog, which is why position
                // is captured as final for the later click.
                XLDialog.showMsg(mActivity, "您确定删除该好友？", new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Contact contact = contacts.get(position);
                        // The server list can include the signed-in user, so deleting that entry
                        // is refused with a toast.
                        if(User.getUser().getLoginUserCode().equals(contact.getLoginUserCode())){
                            XL.show(mActivity, "不允许删除自己");
                        }else {
                            deleteFriend(User.getUser().getLoginUserCode(), contact.getLoginUserCode(), position);
                        }
                    }
                });
                return true;
            }
        });
    }

    private void initHeader(){
        // The header layout holds the shortcut rows, and injecting it binds the @Event handlers
        // below to those rows.
        View headerView = XL.inflate(mActivity, R.layout.fragment_tab_contact_header);
        x.view().inject(this, headerView);
        mSwipeMenuListView.addHeaderView(headerView);
        // A tap on the header itself opens the search screen.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(Search.class);
            }
        });
    }

    private void initSwipeMenu(){
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets a single grey delete button 90 dp wide, converted to pixels. Its
                // index 0 is the index passed to onMenuItemClick.
                SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xdf, 0xdf, 0xdf)));
                deleteItem.setWidth(XL.dip2px(mActivity, 90));
                deleteItem.setTitle(R.string.xl_delete);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.BLACK);
                menu.addMenuItem(deleteItem);
            }
        };
        mSwipeMenuListView.setMenuCreator(swipeMenuCreator);
    }

    private void initAdapter(){
        // The side bar shows the touched letter in mToast and reports it to
        // onTouchingLetterChanged.
        mSideBar.setTextView(mToast);
        mSideBar.setOnTouchingLetterChangedListener(this);
        contacts = new ArrayList<>();
        contactAdapter = new ContactAdapter(mActivity, contacts, R.layout.item_adapter_contact);
        mSwipeMenuListView.setAdapter(contactAdapter);
    }

    private void refreshData(){
        XLRequest.getContacts(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                // Hidden on any successful HTTP reply, even when code is nonzero or parsing fails.
                loadingView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Only code 0 counts as success; any other code leaves the current rows
                    // untouched.
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // The message field holds the contact array, which is serialized back to
                        // text and parsed into Contact objects.
                        contacts = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), Contact.class);
                        // An empty array skips the update, so the adapter keeps whatever rows it
                        // had.
                        if (!XL.isEmpty(contacts)) {
                            AppContext.getInstance().setContacts(contacts);
                            for (Contact contact : contacts) {
                                // Sort key from XLPinyin. If it returns "zhangsan", pinyin is
                                // "zhangsan" and the first spell is "Z". If it returns a string
                                // starting with "3", the regex fails and the first spell becomes
                                // "#". An empty result makes substring throw, and the catch below
                                // absorbs it.
                                String name = XLPinyin.getPingYin(contact.getLoginUserName());
                                String firstSpell = name.substring(0, 1).toUpperCase();
                                contact.setPinYin(name);
                                if (firstSpell.matches("^[A-Z]+$")) {
                                    contact.setFirstSpell(firstSpell);
                                } else {
                                    contact.setFirstSpell("#");
                                }
                            }
                            // Sorting runs after the loop, so every contact already carries its
                            // pinyin and first spell when it is compared.
                            Collections.sort(contacts, new ContactPinyinComparator());
                            contactAdapter.update(contacts);
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON, a missing message array or an empty converted name only logs
                    // the stack trace, and the list is not refreshed.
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
        // Only the first character of the side-bar label is looked up. A result of -1 means no
        // contact is in that section, and the list stays where it is.
        int position = contactAdapter.getPositionForSelection(s.charAt(0));
        if (position != -1) {
            mSwipeMenuListView.setSelection(position);
        }
    }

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
        toActivity(PhoneContactUI.class);
    }

    /**
     * Handles AnyEvent posts by action. Each branch edits the adapter's own list and then calls
     * notifyDataSetChanged so the rows redraw.
     */
    public void onEventMainThread(AnyEvent anyEvent){
        if (anyEvent.action.equals("contact_nickname_change")) {
            // extra carries the friend's login code and obj carries the new nickname.
            String code = (String) anyEvent.extra;
            String nickname = (String) anyEvent.obj;
            // Only the first contact with a matching code is renamed and re-keyed. The whole list
            // is re-sorted afterwards because the new name can move it to another section.
            for (Contact contact : contacts) {
                if (code.equals(contact.getLoginUserCode())) {
                    contact.setLoginUserName(nickname);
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
            Collections.sort(contactAdapter.getDatas(), new ContactPinyinComparator());
            contactAdapter.notifyDataSetChanged();
        } else if (anyEvent.action.equals("contact_add")) {
            // A newly added contact takes its pinyin from its nickname rather than its login user
            // name.
            Contact contact = (Contact) anyEvent.obj;
            String name = XLPinyin.getPingYin(contact.getNickname());
            String firstSpell = name.substring(0, 1).toUpperCase();
            contact.setPinYin(name);
            if (firstSpell.matches("^[A-Z]+$")) {
                contact.setFirstSpell(firstSpell);
            } else {
                contact.setFirstSpell("#");
            }
            // Appended and then sorted, so it lands in its alphabetical place.
            contactAdapter.add(contact);
            Collections.sort(contactAdapter.getDatas(), new ContactPinyinComparator());
            contactAdapter.notifyDataSetChanged();
            // Also saved as an IM user record, with the nickname as the name and the login user
            // name as the remark.
            RongUser rongUser = new RongUser();
            rongUser.setId(contact.getId());
            rongUser.setLoginUserName(contact.getNickname());
            rongUser.setLoginUserCode(contact.getLoginUserCode());
            rongUser.setUserPhoto(contact.getUserPhoto());
            rongUser.setRemark(contact.getLoginUserName());
            IMUtils.saveRongUser(rongUser);
        } else if (anyEvent.action.equals("contact_remove")) {
            // obj is the login code of the friend to drop; only the first match is removed.
            String code = (String) anyEvent.obj;
            List<Contact> contacts = contactAdapter.getDatas();
            if (!XL.isEmpty(contacts)) {
                for (Iterator<Contact> it = contacts.iterator(); it.hasNext(); ) {
                    Contact contact = it.next();
                    if (code.equals(contact.getLoginUserCode())) {
                        it.remove();
                        break;
                    }
                }
                contactAdapter.notifyDataSetChanged();
                // Runs only when the adapter's list was non-empty.
                IMUtils.removePrivate(code);
            }
        } else if (anyEvent.action.equals("contact_update")) {
            // Reloads the whole list from the server.
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XL.e("TABcontack onDestroy()");
        // Unregistering stops the bus from delivering to this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void deleteFriend(String loginUserCode, final String friendUserCode, final int position){
        // The loading dialog is dismissed in both the success and the failure callback.
        final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mActivity, "正在删除");
        XLRequest.deleteFriend(loginUserCode, friendUserCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // The server's message is shown whatever the code is.
                    XL.show(mActivity, jsonObject.getString("message"));
                    if(code == 0){
                        // Removes the row at the position captured when the menu was clicked, then
                        // calls IMUtils.removePrivate with the friend's code.
                        contactAdapter.remove(position);
                        IMUtils.removePrivate(friendUserCode);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is reported as a failed delete, and the row
                    // stays.
                    XL.show(mActivity, "删除失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                XL.show(mActivity, "删除失败");
            }
        });
    }
}
