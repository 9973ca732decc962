/*
 * Lets the user choose a new group owner from the Crowd in the intent and returns the chosen
 * member as the result. Members with status 1 are built as fixed header rows labeled "管理员".
 * Status-2 members are sorted by pinyin into the adapter. initHeader runs before initAdaper, so
 * the header is attached before setAdapter. Searching detaches the header and filters the adapter
 * data, and clearing the search puts both back. Tapping a header row or a list row ends in
 * transfer, which refuses the logged-in user and otherwise confirms and finishes with the member
 * under "crowdUser".
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.tools.GroupUserPinyinComparator;
import com.jaldaza.jaldaza.ui.activity.group.adapter.GroupTransferAdapter;
import com.ralrerio.library.dialog.XLDialog;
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
public class GroupTransfer extends XLActivity implements SideBar.OnTouchingLetterChangedListener, TextWatcher, AdapterView.OnItemClickListener {

    private List<CrowdUser> crowdUserList;
    /**
     * Sorted status-2 members. This is the unfiltered source that searching narrows and that
     * clearing the search restores.
     */
    private List<CrowdUser> mDatas;
    private GroupTransferAdapter groupTransferAdapter;
    /**
     * Holds the status-1 rows. It is kept as a field so the search can remove it from the list and
     * add it back.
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
        setTitleRes(R.string.groupHostTransfer);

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
        // Only status-1 members become header rows, and each row's click goes straight to transfer
        // for that member.
        for (final CrowdUser crowdUser : crowdUserList) {
            if (crowdUser.getStatus() == 1) {
                View item = XL.inflate(mContext, R.layout.item_group_user);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        transfer(crowdUser);
                    }
                });

                CircleImageView userPic = (CircleImageView) item.findViewById(R.id.userPic);
                ImageLoad.displayImage(crowdUser.getUserPic(), userPic, R.mipmap.user_profile_head_default);

                TextView roleText = (TextView) item.findViewById(R.id.roleText);
                roleText.setVisibility(View.VISIBLE);
                roleText.setText("管理员");

                TextView userName = (TextView) item.findViewById(R.id.userName);
                userName.setText(crowdUser.getUserName());

                TextView firstSpell = (TextView) item.findViewById(R.id.firstSpell);
                // The show flag makes only the first header row display the section title
                // "群主、管理员".
                if (!show && firstSpell.getVisibility() == View.GONE) {
                    firstSpell.setVisibility(View.VISIBLE);
                    firstSpell.setText("群主、管理员");
                    show = true;
                }

                headerView.addView(item);
            }
        }

        // ListView on older platform versions only accepts header views added before setAdapter,
        // so initData must keep calling initHeader before initAdaper.
        mList.addHeaderView(headerView);
    }

    private void initAdaper() {
        mDatas = new ArrayList<>();
        for (CrowdUser crowdUser : crowdUserList) {
            if (crowdUser.getStatus() == 2) {
                String pinyin = XLPinyin.getPingYin(crowdUser.getUserName());
                // The first pinyin letter in upper case becomes the section key: pinyin "li" gives
                // "L", and a non-letter start gives "#".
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
        // Sorting happens after every entry has its pinyin fields set, so the adapter and the
        // side-bar lookup both see pinyin order.
        Collections.sort(mDatas, new GroupUserPinyinComparator());
        groupTransferAdapter = new GroupTransferAdapter(mContext, mDatas, R.layout.item_adapter_group_user);
        mList.setAdapter(groupTransferAdapter);
    }

    @Override
    protected void initListener() {
        mSearch.addTextChangedListener(this);
        mSideBar.setTextView(mToast);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mList.setOnItemClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!XL.isEmpty(crowdUserList) && !XL.isEmpty(mDatas) && groupTransferAdapter != null) {
            String keywords = mSearch.getText().toString();
            if (!XL.isEmpty(keywords)) {// 判断内容是否为空，为空不搜索
                // The header is removed while searching, so only matching members are shown and
                // list positions line up with the filtered data.
                mList.removeHeaderView(headerView);
                List<CrowdUser> newCrowdUsers = new ArrayList<>();
                for (CrowdUser crowdUser : mDatas) {
                    // This is a case-sensitive substring match on the user name over the full
                    // sorted list, so results keep their pinyin order.
                    if (crowdUser.getUserName().contains(keywords)) {
                        newCrowdUsers.add(crowdUser);
                    }
                }
                groupTransferAdapter.update(newCrowdUsers);
            } else {
                // An empty or blank text puts the header back only when it is not attached.
                if (mList.getHeaderViewsCount() == 0) {
                    mList.addHeaderView(headerView);
                }
                groupTransferAdapter.update(mDatas);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Unlike the selector screen, this has no null check on the adapter, which initAdaper
        // always creates.
        int position = groupTransferAdapter.getPositionForSelection(s.charAt(0));
        if(position != -1){
            mList.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap position is normalised so that position 0 always means the header. With the
        // header attached, a tap at 0 is ignored and a tap at 3 picks data index 2. With the
        // header detached, a tap at 0 becomes 1 and then picks index 0.
        int headerNum = mList.getHeaderViewsCount();
        if (headerNum == 0) {
            position++;
        }

        if (position != 0) {
            position--;
            // getDatas returns the list the adapter currently shows, which while searching is the
            // filtered list, so the index matches what was tapped.
            CrowdUser crowdUser = groupTransferAdapter.getDatas().get(position);
            if (crowdUser != null) {
                transfer(crowdUser);
            }
        }
    }

    private void transfer(final CrowdUser crowdUser) {
        // Members are compared with the logged-in user by login code; picking oneself only shows a
        // toast.
        if (User.getUser().getLoginUserCode().equals(crowdUser.getLoginUserCode())) {
            XL.toastInfo("不能转让给自己");
        } else {
            XLDialog.showMsg(mContext, "是否将群主转让给" + crowdUser.getUserName() + "?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The CrowdUser object itself goes into the result intent, which requires it
                    // to be Serializable or Parcelable.
                    intent.putExtra("crowdUser", crowdUser);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

}
