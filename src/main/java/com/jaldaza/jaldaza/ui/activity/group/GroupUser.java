/*
 * Shows the members of the Crowd passed in the intent: status-0 and status-1 members as fixed
 * header rows with a role badge, and status-2 members in a pinyin-sorted list with a letter side
 * bar and a name search. initView stores the member list, and initData builds the header before
 * the adapter so the header is attached first. Tapping a header row opens that member's profile.
 * Typing in the search box removes the header and filters the adapter, and clearing the search
 * restores both.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.jaldaza.jaldaza.tools.GroupUserPinyinComparator;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.group.adapter.GroupUserAdapter;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.XLPinyin;
import com.ralrerio.library.widget.CircleImageView;
import com.ralrerio.library.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_group_user)
public class GroupUser extends XLActivity implements SideBar.OnTouchingLetterChangedListener, TextWatcher {

    private List<CrowdUser> crowdUserList;
    /**
     * Sorted status-2 members. This full list is filtered on search and restored when the search
     * is cleared.
     */
    private List<CrowdUser> mDatas;
    private GroupUserAdapter groupUserAdapter;
    /**
     * Kept as a field so onTextChanged can detach it while searching and reattach it afterward.
     */
    private LinearLayout headerView;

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
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.crowdUser);

        Crowd crowd = (Crowd) getIntent().getSerializableExtra("crowd");
        if (crowd != null) {
            crowdUserList = crowd.getUser();
            if (XL.isEmpty(crowdUserList)) {
                return;
            }
        }
    }

    @Override
    protected void initData() {
        initHeader();
        initAdaper();
    }

    private void initHeader() {
        headerView = new LinearLayout(this);
        headerView.setOrientation(LinearLayout.VERTICAL);

        boolean show = false;
        for (final CrowdUser crowdUser : crowdUserList) {
            // Status 0 gets the "群主" badge with the master background, and status 1 gets "管理员"
            // with the manage background.
            if (crowdUser.getStatus() == 0 || crowdUser.getStatus() == 1) {
                View item = XL.inflate(mContext, R.layout.item_group_user);

                CircleImageView userPic = (CircleImageView) item.findViewById(R.id.userPic);
                ImageLoad.displayImage(crowdUser.getUserPic(), userPic, R.mipmap.user_profile_head_default);

                TextView userName = (TextView) item.findViewById(R.id.userName);
                userName.setText(crowdUser.getUserName());

                TextView firstSpell = (TextView) item.findViewById(R.id.firstSpell);

                TextView roleText = (TextView) item.findViewById(R.id.roleText);
                roleText.setVisibility(View.VISIBLE);
                if (crowdUser.getStatus() == 0) {
                    roleText.setText("群主");
                    roleText.setBackgroundResource(R.drawable.shape_group_role_master_bg);
                } else {
                    roleText.setText("管理员");
                    roleText.setBackgroundResource(R.drawable.shape_group_role_manage_bg);
                }

                // Only the first header row shows the section title, because show becomes true
                // after it is set once.
                if (!show && firstSpell.getVisibility() == View.GONE) {
                    firstSpell.setVisibility(View.VISIBLE);
                    firstSpell.setText("群主、管理员");
                    show = true;
                }

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The profile is opened by the member's login code.
                        XLTools.userProfile(mContext, crowdUser.getLoginUserCode());
                    }
                });

                headerView.addView(item);
            }
        }

        // Called from initData before initAdaper, so the header is in place before the list
        // adapter is set.
        mList.addHeaderView(headerView);
    }

    private void initAdaper() {
        mDatas = new ArrayList<>();
        for (CrowdUser crowdUser : crowdUserList) {
            if (crowdUser.getStatus() == 2) {
                String pinyin = XLPinyin.getPingYin(crowdUser.getUserName());
                // Example: pinyin "wang" gives the section key "W", and a first character outside
                // A to Z files the member under "#".
                String firstSpell = pinyin.substring(0, 1).toUpperCase();
                crowdUser.setPinYin(pinyin);
                if (firstSpell.matches("^[A-Z]+$")) {
                    crowdUser.setFirstSpell(firstSpell);
                } else {
                    crowdUser.setFirstSpell("#");
                }
                mDatas.add(crowdUser);
            }
        }
        // Sorting after the pinyin fields are filled means the side-bar lookup sees entries in
        // letter order.
        Collections.sort(mDatas, new GroupUserPinyinComparator());
        groupUserAdapter = new GroupUserAdapter(mContext, mDatas, R.layout.item_adapter_group_user);
        mList.setAdapter(groupUserAdapter);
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
        // Only crowdUserList is checked here; mDatas and groupUserAdapter are always created by
        // initAdaper.
        if (!crowdUserList.isEmpty()) {
            String keywords = mSearch.getText().toString();
            if (!XL.isEmpty(keywords)) {// 判断内容是否为空，为空不搜索
                // The header is detached during a search, so only matching status-2 members are
                // listed.
                mList.removeHeaderView(headerView);
                List<CrowdUser> newCrowdUsers = new ArrayList<>();
                for (CrowdUser crowdUser : mDatas) {
                    // This is a case-sensitive substring test on the user name over the sorted
                    // list, so the filtered view stays in pinyin order.
                    if (crowdUser.getUserName().contains(keywords)) {
                        newCrowdUsers.add(crowdUser);
                    }
                }
                groupUserAdapter.update(newCrowdUsers);
            } else {
                // Clearing the search re-adds the header (when not attached) and restores the full
                // sorted list.
                if (mList.getHeaderViewsCount() == 0) {
                    mList.addHeaderView(headerView);
                }
                groupUserAdapter.update(mDatas);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The adapter returns -1 when no member's section starts with the touched letter, and the
        // list does not move in that case.
        int position = groupUserAdapter.getPositionForSelection(s.charAt(0));
        if(position != -1){
            mList.setSelection(position);
        }
    }

}
