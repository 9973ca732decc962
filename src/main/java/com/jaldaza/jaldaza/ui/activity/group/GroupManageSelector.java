/*
 * Lets the user pick group members to promote, from the Crowd passed in the intent, and hands the
 * picks back over EventBus. initView reads the Crowd, sets the selection cap and keeps its member
 * list in crowdUserList. initData then copies the status-2 members into crowdUsers, gives each a
 * pinyin key and sorts them for the adapter. The search box and the side bar only change what the
 * adapter shows. The complete button reads the checked flags from crowdUsers, checks the count
 * against max and, after a confirm dialog, posts an AnyEvent with action "crowd_user_selector" and
 * closes.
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
import com.jaldaza.jaldaza.ui.activity.group.adapter.GroupManageAddSelectorAdapter;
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

@ContentView(R.layout.activity_group_user)
public class GroupManageSelector extends XLActivity implements SideBar.OnTouchingLetterChangedListener, TextWatcher {

    /**
     * Upper bound on how many members may be checked. It is set only when a Crowd extra is
     * present; otherwise it stays 0, so any non-empty selection exceeds it.
     */
    private int max = 0;
    /**
     * Every member of the Crowd as passed in; null when there is no Crowd extra.
     */
    private List<CrowdUser> crowdUserList;
    /**
     * Status-2 members only, sorted by pinyin; this full list is the source for both filtering and
     * collecting the selection.
     */
    private List<CrowdUser> crowdUsers;
    private GroupManageAddSelectorAdapter groupManageAdapter;
    private Crowd crowd;

    @ViewInject(R.id.searchText)
    EditText mSearch;
    @ViewInject(R.id.listView)
    ListView mList;
    @ViewInject(R.id.sideBar)
    SideBar mSideBar;
    @ViewInject(R.id.spellToast)
    TextView mToast;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.addGroupManager);
        setRightText(R.string.complete);

        crowd = (Crowd) getIntent().getSerializableExtra("crowd");
        if (crowd != null) {
            // Company groups default to a cap of 10 and other groups to 5; an int extra "max"
            // overrides either default.
            if (Crowd.CROWD_TYPE_COMPANY.equals(crowd.getCrowdType())) {
                max = getIntent().getIntExtra("max",10);
            } else {
                max = getIntent().getIntExtra("max",5);
            }
            crowdUserList = crowd.getUser();
            // This return only ends initView early; initData still runs afterwards and, with no
            // members, shows that there is no one to set.
            if (XL.isEmpty(crowdUserList)) {
                return;
            }
        }
    }

    @Override
    protected void initData() {
        initAdaper();
    }

    private void initAdaper() {
        crowdUsers = new ArrayList<>();
        // A null member list is iterated as empty, so the result is the no-members toast rather
        // than a crash.
        for (CrowdUser crowdUser : crowdUserList == null ? new ArrayList<CrowdUser>() : crowdUserList) {
            if (crowdUser.getStatus() == 2) {
                String pinyin = XLPinyin.getPingYin(crowdUser.getUserName());
                // The section letter is the first pinyin character in upper case: a name whose
                // pinyin starts with "zhang" gets "Z", and anything outside A to Z is grouped
                // under "#".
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

        // When no member qualifies, groupManageAdapter stays null; the search, side bar and
        // complete handlers all test it for null and then do nothing.
        if (XL.isEmpty(crowdUsers)) {
            XL.toastInfo("没有可设置的群成员");
        } else {
            // Sorting happens only after every entry has its pinyin and first spell set, so the
            // adapter starts in sorted order.
            Collections.sort(crowdUsers, new GroupUserPinyinComparator());
            groupManageAdapter = new GroupManageAddSelectorAdapter(mContext, crowdUsers, R.layout.item_adapter_group_user);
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
        // Filtering needs both lists and the adapter; with no members, typing has no effect.
        if (!XL.isEmpty(crowdUserList) && !XL.isEmpty(crowdUsers) && groupManageAdapter != null) {
            String keywords = mSearch.getText().toString();
            if (!XL.isEmpty(keywords)) {// 判断内容是否为空，为空不搜索
                List<CrowdUser> newCrowdUsers = new ArrayList<>();
                for (CrowdUser crowdUser : crowdUsers) {
                    // Matching is a case-sensitive substring test on the raw user name, for
                    // example "张" matches "张三". It runs over the sorted full list, so filtered
                    // results keep pinyin order.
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
        if (groupManageAdapter != null) {
            // The adapter maps the touched letter to a list position and returns -1 when no entry
            // carries that letter; the list is then left where it is.
            int position = groupManageAdapter.getPositionForSelection(s.charAt(0));
            if (position != -1) {
                mList.setSelection(position);
            }
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        if (groupManageAdapter != null) {
            // Every member of the full list is checked, so members selected but hidden by an
            // active search filter are counted too.
            final List<CrowdUser> selectors = new ArrayList<>();
            for (CrowdUser crowdUser : crowdUsers) {
                if (crowdUser.isSelector()) {
                    selectors.add(crowdUser);
                }
            }
            if (XL.isEmpty(selectors)) {
                XL.toastInfo("请选择要添加的群成员");
            } else if (selectors.size() > max) {
                if (Crowd.CROWD_TYPE_COMPANY.equals(crowd.getCrowdType())) {
                    XL.toastInfo("企业群最多设置10个管理员");
                } else {
                    XL.toastInfo("好友群最多设置5个管理员");
                }
            } else {
                XLDialog.showMsg(mContext, "是否设置选中的群成员为管理员？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "crowd_user_selector";
                        // The event carries the selected CrowdUser objects themselves, so a
                        // subscriber receives them with their pinyin fields already filled in.
                        anyEvent.obj = selectors;
                        EventBus.getDefault().post(anyEvent);
                        finish();
                    }
                });
            }
        }
    }

}
