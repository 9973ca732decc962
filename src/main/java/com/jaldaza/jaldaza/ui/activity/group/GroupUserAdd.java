/*
 * Lets the user pick contacts to add to a group. Contacts are fetched from the server using the
 * login user code and the group id from the "targetId" extra. Each contact is tagged with its
 * pinyin and an index letter, then sorted and shown through one adapter. Typing in the search box
 * re-feeds the adapter with the contacts whose name contains the text, and the side bar jumps to
 * the first row for a letter. Confirming collects every selected contact, posts it on the event
 * bus under "crowd_user_add" and closes the screen.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.ContactPinyinComparator;
import com.jaldaza.jaldaza.ui.activity.group.adapter.GroupUserAddAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.XLPinyin;
import com.ralrerio.library.widget.SideBar;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加群成员
 */
@SuppressWarnings("ALL")
@ContentView(R.layout.activity_group_user)
public class GroupUserAdd extends XLActivity implements SideBar.OnTouchingLetterChangedListener, TextWatcher {

    @ViewInject(R.id.listView)
    ListView mList;
    @ViewInject(R.id.searchText)
    EditText mSearch;
    @ViewInject(R.id.sideBar)
    SideBar mSideBar;
    @ViewInject(R.id.spellToast)
    TextView mToast;

    /**
     * Group id taken from the "targetId" extra and sent to selectCrowdFriend together with the
     * login user code.
     */
    private String mTargetId;

    private GroupUserAddAdapter groupUserAddAdapter;

    /**
     * Full sorted contact list from the last successful fetch, and null until then. Search builds
     * filtered copies from it and the confirm step reads it, so it must stay unfiltered.
     */
    private List<Contact> contacts;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.addGroupUser);
        setRightText(R.string.complete);
        mTargetId = getIntent().getStringExtra("targetId");
    }

    @Override
    protected void initData() {
        // The adapter is set up before the request starts, while contacts is not yet loaded. The
        // fetched list reaches it later through update.
        initAdaper();
        selectCrowdFriend();
    }

    /**
     * 初始化适配器
     * */
    private void initAdaper() {
        groupUserAddAdapter = new GroupUserAddAdapter(mContext, contacts, R.layout.item_adapter_group_user);
        mList.setAdapter(groupUserAddAdapter);
    }

    private void selectCrowdFriend() {
        // The dialog is dismissed at the start of both callbacks, before any parsing, so a parse
        // error still closes it.
        final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在加载");
        XLRequest.selectCrowdFriend(User.getUser().getLoginUserCode(), mTargetId, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String s) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    // Only code 0 counts as success. Any other code shows the "no contacts" toast,
                    // while a malformed body or a missing "message" array throws and falls into
                    // the catch below.
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        contacts = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), Contact.class);
                        for(Contact contact : contacts) {
                            String pinyin = XLPinyin.getPingYin(contact.getLoginUserName());
                            // The index letter is the first pinyin character in upper case, so
                            // pinyin "zhangsan" gives "Z". A pinyin starting with a digit or
                            // symbol, such as "1abc", fails the A–Z test and is filed under "#".
                            String first2Char = pinyin.substring(0, 1).toUpperCase();
                            contact.setPinYin(pinyin);
                            if (first2Char.matches("^[A-Z]+$")) {
                                contact.setFirstSpell(first2Char);
                            } else {
                                contact.setFirstSpell("#");
                            }
                        }
                        //按照拼音首字母排序
                        Collections.sort(contacts, new ContactPinyinComparator());
                        // The sorted list is what the adapter receives, so rows that share an
                        // index letter sit next to each other.
                        groupUserAddAdapter.update(contacts);
                    } else {
                        XL.toastInfo("没有可添加的联系人");
                    }
                } catch (Exception e) {
                    XL.toastInfo("获取联系人失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("获取联系人失败");
            }
        });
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
        //搜索好友
        if (!XL.isEmpty(contacts)) {
            // Reads the field rather than the callback argument; both hold the same text after the
            // change.
            String keywords = mSearch.getText().toString();
            if (!XL.isEmpty(keywords)) {
                List<Contact> newCrowdUsers = new ArrayList<>();
                for (Contact contact : contacts) {
                    // Plain, case-sensitive substring match on the display name, not on the
                    // pinyin: "an" matches "Zhang" but "zhang" does not.
                    if (contact.getLoginUserName().contains(keywords)) {
                        newCrowdUsers.add(contact);
                    }
                }
                // The adapter gets only a filtered view over the same Contact objects. The
                // selection flags that onRightTextClick reads live on those shared objects, not on
                // list positions.
                groupUserAddAdapter.update(newCrowdUsers);
            } else {
                // Clearing the search box restores the full sorted list.
                groupUserAddAdapter.update(contacts);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used. A result of -1 means no row has
        // that index letter, and the list does not scroll.
        int firstPosition = groupUserAddAdapter.getPositionForSelection(s.charAt(0));
        if (firstPosition != -1) {
            mList.setSelection(firstPosition);
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        //确定邀请
        final List<Contact> selectors = new ArrayList<>();
        // Reads the full list, so selected contacts hidden by a search are collected too.
        for(Contact contact : contacts) {
            if(contact.isSelector()) {
                selectors.add(contact);
            }
        }
        // With nothing selected, a toast is shown and the screen stays open.
        if(!XL.isEmpty(selectors)) {
            XLDialog.showMsg(mContext, "是否添加选中的联系人？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnyEvent anyEvent = new AnyEvent();
                    // Subscribers tell events apart by this action string, so it must match what
                    // the receiving screen checks.
                    anyEvent.action = "crowd_user_add";
                    // The selected Contact objects themselves are handed to subscribers.
                    anyEvent.obj = selectors;
                    EventBus.getDefault().post(anyEvent);
                    finish();
                }
            });
        } else {
            XL.toastInfo("请选择要添加的群成员");
        }
    }
}
