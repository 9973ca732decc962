/*
 * Shows which of the phone's contacts use the service. On start a loading dialog opens and
 * PhoneUtils.startGet is called; the list is filled later, when a "phone_contact_update" event
 * brings the contacts as JSON. The phone numbers, without the user's own, are uploaded. When the
 * server answers with code 1, its returned contacts get a pinyin and an initial letter, are sorted
 * and are shown. The search box filters that list by name, and the side bar jumps to the first row
 * of a letter.
 */
package com.jaldaza.jaldaza.ui.activity.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.PhoneContact;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.PhoneContactPinyinComparator;
import com.jaldaza.jaldaza.tools.PhoneUtils;
import com.jaldaza.jaldaza.ui.activity.contact.adapter.PhoneContactAdapter;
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
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我 -- 通讯录 -- 手机联系人
 */
@ContentView(R.layout.activity_search_with_list)
public class PhoneContactUI extends XLActivity implements SideBar.OnTouchingLetterChangedListener,
        TextWatcher {

    /**
     * Built over the empty list from initData; later lists reach it only through update, either
     * the full sorted list or a filtered copy.
     */
    private PhoneContactAdapter phoneContactAdapter;
    @ViewInject(R.id.listView) ListView mListView;
    @ViewInject(R.id.searchText) EditText mSearch;
    @ViewInject(R.id.sideBar) SideBar mSideBar;
    @ViewInject(R.id.spellToast) TextView mToast;
    /**
     * Full list that the search filter reads; the upload callback replaces it with the server's
     * list, and the filtered results never replace it.
     */
    private List<PhoneContact> contacts;
    /**
     * Opened in initData and closed only in the empty-contacts branch of the event handler or in
     * either upload callback.
     */
    private XLLoadingDialog xlLoadingDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.phoneContact);
        // Paired with unregister in onDestroy; without this registration onEventMainThread is
        // never called and the dialog stays open.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        xlLoadingDialog = XLDialog.showLoading(mContext, "请稍等");
        PhoneUtils.startGet();
        contacts = new ArrayList<>();
        phoneContactAdapter = new PhoneContactAdapter(mContext, contacts,
                R.layout.item_adapter_phone_contact);
        mListView.setAdapter(phoneContactAdapter);
    }

    @Override
    protected void initListener() {
        mSearch.addTextChangedListener(this);
        mSideBar.setTextView(mToast);
        mSideBar.setOnTouchingLetterChangedListener(this);
    }

    /**
     * 处理通信录事件
     * @param anyEvent Event
     */
    public void onEventMainThread(AnyEvent anyEvent){
        // Events with any other action are ignored; for this one, obj must be a JSON array string
        // of PhoneContact.
        if("phone_contact_update".equals(anyEvent.action)){
            String json = (String) anyEvent.obj;
            // Parsed into a local list; the field the adapter was built with is only replaced when
            // the upload returns a recommended list.
            List<PhoneContact> contacts = JSON.parseArray(json, PhoneContact.class);
            if (!contacts.isEmpty()) {
                List<String> phones = new ArrayList<>();
                for (PhoneContact phoneContact : contacts) {
                    // Hyphens and spaces are stripped and other characters are kept, e.g. "12-34
                    // 56" becomes "123456".
                    phones.add(phoneContact.getPhone().replace("-", "").replace(" ", ""));
                }
                if (!XL.isEmpty(phones)) {
                    Iterator<String> stringIterator = phones.iterator();
                    while (stringIterator.hasNext()) {
                        // Drops only the first number equal to the logged-in user's code, so the
                        // user's own number is left out of the upload; a second copy of that
                        // number further down would stay.
                        if(stringIterator.next().equals(User.getUser().getLoginUserCode())){
                            stringIterator.remove();
                            break;
                        }
                    }
                    // The dialog is left open here; both upload callbacks close it.
                    upload(phones);
                }
            } else {
                xlLoadingDialog.dismiss();
                XL.toastInfo("未找到任何手机联系人！");
            }
        }
    }

    /**
     * 提交手机通信录
     */
    private void upload(List<String> phones){
        XLRequest.uploadContacts(User.getUser().getLoginUserCode(), phones, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject data = JSON.parseObject(json);
                    int code = data.getIntValue("code");
                    if(code == 1){//有推荐列表
                        // Empties the old list object, which the adapter was built with, before
                        // the field is pointed at the newly parsed list.
                        contacts.clear();
                        //解析JSONObject转化成对象
                        contacts = JSON.parseArray(data.getJSONArray("message").toJSONString(),
                                PhoneContact.class);
                        for (PhoneContact contact : contacts) {
                            String pingYin = XLPinyin.getPingYin(contact.getName());
                            // Example: a pinyin of "li" gives pinYin "li" and firstSpell "L"; a
                            // pinyin that starts with a digit or a symbol fails the A-Z test and
                            // gets "#".
                            String firstSpell = pingYin.substring(0, 1).toUpperCase();
                            contact.setPinYin(pingYin);
                            if (firstSpell.matches("^[A-Z]+$")) {
                                contact.setFirstSpell(firstSpell);
                            } else {
                                contact.setFirstSpell("#");
                            }
                        }
                        //排序，使之分组展示
                        Collections.sort(contacts, new PhoneContactPinyinComparator());

                        // The adapter gets the same list object that onTextChanged filters later.
                        phoneContactAdapter.update(contacts);
                    }else{//无推荐列表
                        XL.toastInfo("暂无喜来用户");
                    }
                }catch (Exception e){
                    // A parse failure is only printed; the dialog is already closed and the list
                    // keeps what it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("暂无i喜来用户！");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used; -1 means no row has it, and the
        // list then stays where it is.
        int position = phoneContactAdapter.getPositionForSelection(s.charAt(0));
        if (position != -1) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Until an upload has filled the list, typing does nothing. Matching is a case-sensitive
        // substring test on the name, e.g. "an" matches "Dan" but not "DAN"; clearing the box
        // shows the full list again.
        if (!contacts.isEmpty()) {
            String keywords = mSearch.getText().toString();
            if (!XL.isEmpty(keywords)) {
                List<PhoneContact> newContacts = new ArrayList<>();
                for (PhoneContact phoneContact : contacts) {
                    if (phoneContact.getName().contains(keywords)) {
                        newContacts.add(phoneContact);
                    }
                }
                phoneContactAdapter.update(newContacts);
            } else {
                phoneContactAdapter.update(contacts);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
