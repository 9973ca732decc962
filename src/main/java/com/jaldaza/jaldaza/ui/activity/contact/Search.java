/*
 * Searches users and friend groups by a typed keyword. Typing only updates the two option labels
 * and shows or hides their layout; no request is sent until a label is clicked. A click on the
 * user label queries selectFriend and fills the user list, and a click on the group label queries
 * findGroups and fills the group list. Each click also hides the other list and the option layout.
 * In both answers, code 0 means results came back in the message array.
 */
package com.jaldaza.jaldaza.ui.activity.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.contact.adapter.GroupSearchAdapter;
import com.jaldaza.jaldaza.ui.activity.contact.adapter.UserSearchAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索
 */
@ContentView(R.layout.activity_search)
public class Search extends XLActivity implements TextWatcher {

    @ViewInject(R.id.searchText) EditText mSearchText;
    @ViewInject(R.id.keyLayout) LinearLayout mKeyLayout;
    @ViewInject(R.id.userList) ListView userList;
    @ViewInject(R.id.groupList) ListView groupList;
    @ViewInject(R.id.userText) TextView userText;
    @ViewInject(R.id.groupText) TextView groupText;

    private UserSearchAdapter userSearchAdapter;
    private GroupSearchAdapter groupSearchAdapter;
    /**
     * Replaced by each successful user search; the adapter starts with the empty list created in
     * initData.
     */
    private List<Contact> mUserList;
    /**
     * Replaced by each successful group search, in the same way as the user list.
     */
    private List<Crowd> mGroupList;
    /**
     * Shared by both searches: each click stores its new loading dialog here, and the callbacks
     * dismiss whatever this field holds when they run.
     */
    private XLLoadingDialog mDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideSelf);
    }

    @Override
    protected void initData() {
        // The watcher only toggles and relabels the options in onTextChanged; it starts no search.
        mSearchText.addTextChangedListener(this);

        mUserList = new ArrayList<>();
        userSearchAdapter = new UserSearchAdapter(mContext, mUserList,
                R.layout.item_adapter_search_user);
        userList.setAdapter(userSearchAdapter);

        mGroupList = new ArrayList<>();
        groupSearchAdapter = new GroupSearchAdapter(mContext, mGroupList,
                R.layout.item_adapter_search_group);
        groupList.setAdapter(groupSearchAdapter);
    }

    @Override
    protected void initListener() {

    }

    public void cancel(View view){
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field, not the changed slice s. The labels show the untrimmed text while
        // the click handlers trim it, e.g. " ab " is displayed with spaces but sent as "ab".
        String keyWord = mSearchText.getText().toString();
        // An empty keyword hides the option layout; any non-empty keyword, even only spaces, shows
        // it.
        if(XL.isEmpty(keyWord)){
            mKeyLayout.setVisibility(View.GONE);
        }else{
            mKeyLayout.setVisibility(View.VISIBLE);
            userText.setText("搜索用户："+keyWord);
            groupText.setText("搜索好友群："+keyWord);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * xUtils binds this to clicks on the user label by reflection, which is why it can stay
     * private.
     */
    @Event(R.id.userText)
    private void userTextClick(View view){
        groupList.setVisibility(View.GONE);
        userList.setVisibility(View.VISIBLE);
        mKeyLayout.setVisibility(View.GONE);
        String keyWord = mSearchText.getText().toString().trim();
        // Searching for one's own code opens one's own profile directly, with no request and no
        // dialog; the user list has already been made visible and keeps its earlier results.
        if (User.getUser().getLoginUserCode().equals(keyWord)) {
            XLTools.userProfile(mContext, keyWord);
        } else {
            mDialog = XLDialog.showLoading(mContext, "正在搜索");
            XLRequest.selectFriend(User.getUser().getLoginUserCode(), keyWord, new Http.OnHttpListener() {
                @Override
                public void onSuccess(String json) {
                    mDialog.dismiss();
                    try {
                        JSONObject data = JSON.parseObject(json);
                        int code = data.getIntValue("code");
                        // Code 0 means matches were found; any other code clears earlier results
                        // before the toast, so stale rows are not left under a new keyword.
                        if (code == 0) {
                            mUserList = JSON.parseArray(data.getJSONArray("message").toJSONString(),
                                    Contact.class);
                            userSearchAdapter.update(mUserList);
                        } else {
                            userSearchAdapter.removeAll();
                            XL.toastInfo("未找到任何用户");
                        }
                    } catch (Exception e) {
                        // A parse failure is only printed; the dialog was dismissed first, so it
                        // does not stay open.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String describe) {
                    mDialog.dismiss();
                    XL.toastInfo("查找失败");
                }
            });
        }
    }

    /**
     * Same flow as the user search, except that there is no shortcut for the user's own code, so a
     * request is always sent.
     */
    @Event(R.id.groupText)
    private void groupTextClick(View view){
        userList.setVisibility(View.GONE);
        groupList.setVisibility(View.VISIBLE);
        mKeyLayout.setVisibility(View.GONE);
        String keyWord = mSearchText.getText().toString().trim();
        mDialog = XLDialog.showLoading(mContext, "正在搜索");
        XLRequest.findGroups(User.getUser().getLoginUserCode(),keyWord, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                mDialog.dismiss();
                try{
                    JSONObject data = JSON.parseObject(json);
                    int code = data.getIntValue("code");
                    if(code == 0) {
                        mGroupList = JSON.parseArray(data.getJSONArray("message").toJSONString(), Crowd.class);
                        groupSearchAdapter.update(mGroupList);
                    }else{
                        // Clears earlier group results so the list does not show matches for an
                        // older keyword.
                        groupSearchAdapter.removeAll();
                        XL.toastInfo("未找到任何群");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mDialog.dismiss();
                XL.toastInfo("查找失败");
            }
        });
    }


}
