/*
 * Lets a group manager choose members to remove. The group arrives as a serialized Crowd in the
 * "crowd" extra. Its members with status 1 or 2 are tagged with pinyin and an index letter,
 * sorted, and shown through a selector adapter that also receives the caller's role. Search and
 * the side bar work on that prepared list, and confirming posts the selected members on the event
 * bus under "crowd_user_remmove" before closing. When no member qualifies, no adapter is created,
 * and search, letter jumps and confirm all do nothing.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.jaldaza.jaldaza.tools.GroupUserPinyinComparator;
import com.jaldaza.jaldaza.ui.activity.group.adapter.GroupManageRemoveSelectorAdapter;
import com.ralrerio.library.dialog.XLDialog;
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
 * 删除群员
 */
@SuppressWarnings("ALL")
@ContentView(R.layout.activity_group_user)
public class GroupUserRemove extends XLActivity implements SideBar.OnTouchingLetterChangedListener, TextWatcher {

    @ViewInject(R.id.listView)
    ListView mList;
    @ViewInject(R.id.searchText)
    EditText mSearch;
    @ViewInject(R.id.sideBar)
    SideBar mSideBar;
    @ViewInject(R.id.spellToast)
    TextView mToast;

    /**
     * Every member of the group as delivered in the intent, before the status filter.
     */
    private List<CrowdUser> crowdUserList;

    /**
     * Stays -1 unless the intent carried a crowd with at least one member. It is passed to the
     * adapter as is.
     */
    private int role = -1;

    private GroupManageRemoveSelectorAdapter groupManageAdapter;

    /**
     * Members that passed the status filter, in sorted order. It is the source for both search and
     * the confirm step.
     */
    private List<CrowdUser> crowdUsers;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.removeGroupUser);
        setRightText(R.string.complete);
        Crowd crowd = (Crowd) getIntent().getSerializableExtra("crowd");
        if (crowd != null) {
            crowdUserList = crowd.getUser();
            if(!XL.isEmpty(crowdUserList)) {
                role = crowd.getRole();
            }
        }
    }

    @Override
    protected void initData() {
        initAdaper();
    }

    /**
     * 初始化适配器
     * */
    private void initAdaper() {
        crowdUsers = new ArrayList<>();
        for(CrowdUser crowdUser : crowdUserList) {
            // Only members with status 1 or 2 are listed; all others are left out of the removable
            // list.
            if(crowdUser.getStatus() == 1 || crowdUser.getStatus() == 2) {
                String pinyin = XLPinyin.getPingYin(crowdUser.getUserName());
                // Same index-letter rule as the add screen: the first pinyin character in upper
                // case, and anything outside A–Z is filed under "#".
                String firstSpell = pinyin.substring(0, 1).toUpperCase();
                crowdUser.setPinYin(pinyin);
                if (firstSpell.matches("^[A-Z]+$")) {
                    crowdUser.setFirstSpell(firstSpell);
                } else {
                    crowdUser.setFirstSpell("#");
                }
                crowdUsers.add(crowdUser);
            }
        }
        // When nothing qualifies, groupManageAdapter stays null. The null checks in the search,
        // side bar and confirm handlers depend on this.
        if(XL.isEmpty(crowdUsers)) {
            XL.toastInfo("没有可移除的群成员");
        } else {
            //按照拼音首字母排序
            Collections.sort(crowdUsers, new GroupUserPinyinComparator());
            groupManageAdapter = new GroupManageRemoveSelectorAdapter(mContext, role, crowdUsers, R.layout.item_adapter_group_user);
            mList.setAdapter(groupManageAdapter);
        }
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
        //搜索群成员
        if (groupManageAdapter != null && !crowdUserList.isEmpty()) {
            String keywords = mSearch.getText().toString();
            if (!XL.isEmpty(keywords)) {
                List<CrowdUser> newCrowdUsers = new ArrayList<>();
                for (CrowdUser crowdUser : crowdUsers) {
                    // Case-sensitive substring match on the user name. Each result is a fresh list
                    // over the same CrowdUser objects, so their selection flags carry over.
                    if (crowdUser.getUserName().contains(keywords)) {
                        newCrowdUsers.add(crowdUser);
                    }
                }
                groupManageAdapter.update(newCrowdUsers);
            } else {
                groupManageAdapter.update(crowdUsers);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if(groupManageAdapter != null) {
            // A result of -1 means no row carries that letter, so the list keeps its position.
            int firstPosition = groupManageAdapter.getPositionForSelection(s.charAt(0));
            if (firstPosition != -1) {
                mList.setSelection(firstPosition);
            }
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        if(groupManageAdapter != null) {
            //确定移除
            final List<CrowdUser> selectors = new ArrayList<>();
            // Walks the full prepared list rather than the search results, so members selected
            // before a search narrowed the view are still collected.
            for(CrowdUser crowdUser : crowdUsers) {
                if(crowdUser.isSelector()) {
                    selectors.add(crowdUser);
                }
            }
            if(!XL.isEmpty(selectors)) {
                XLDialog.showMsg(mContext, "是否移除选中的群成员？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnyEvent anyEvent = new AnyEvent();
                        // Receivers match on this exact action string, spelled as it stands here.
                        anyEvent.action = "crowd_user_remmove";
                        anyEvent.obj = selectors;
                        EventBus.getDefault().post(anyEvent);
                        finish();
                    }
                });
            } else {
                XL.toastInfo("请选择要移除的群成员");
            }
        }
    }
}
