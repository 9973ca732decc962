/*
 * Shows a group's managers, meaning the members whose status is 1, and lets the user add or revoke
 * them. initView reads the Crowd passed in the "crowd" extra. initData then builds the footer, the
 * swipe menu and the adapter, in that order. Tapping the footer opens GroupManageSelector with the
 * remaining quota. The selector's choice comes back as an AnyEvent, which onEvent turns into an
 * add request. Swiping a row and confirming sends a remove request. Both success paths post an
 * AnyEvent for other listeners, update member statuses in place and refresh the adapter.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.group.adapter.GroupManageListAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_group_manage)
public class SetGroupManager extends XLActivity {
    private GroupManageListAdapter groupManageListAdapter;
    /**
     * All members of the group, taken from the passed Crowd. The add and remove callbacks change
     * their statuses in place.
     */
    private List<CrowdUser> crowdUserList;
    /**
     * Holds only the managers and is handed to the adapter. initAdapter builds it and notifyList
     * refills it. Swipe positions index into this list.
     */
    private List<CrowdUser> crowdManageList;
    private Crowd crowd;
    @ViewInject(R.id.swipeMenuListView)
    SwipeMenuListView mList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.setGroupManager);
        // Without this extra, crowdUserList stays null and the event subscription below is
        // skipped.
        crowd = (Crowd) getIntent().getSerializableExtra("crowd");
        if (crowd != null) {
            crowdUserList = crowd.getUser();
            if (!XL.isEmpty(crowdUserList)) {
                // Registration happens only when members exist. So onEvent, and through it
                // addGroupManage and notifyList, only run with a non-null crowdUserList.
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    protected void initData() {
        initFooter();
        initSwipeMenu();
        initAdapter();
    }


    /**
     * 添加固定item
     */
    private void initFooter() {
        View footerView = XL.inflate(mContext, R.layout.activity_group_manage_footer);
        mList.addFooterView(footerView);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initAdapter already creates this list, so this only matters if the footer is
                // clicked before that.
                if (crowdManageList == null) {
                    crowdManageList = new ArrayList<>();
                }

                // Company groups allow 10 managers and other groups 5. An empty list skips the
                // check because it is below both limits.
                if (!XL.isEmpty(crowdManageList)) {
                    if (Crowd.CROWD_TYPE_COMPANY.equals(crowd.getCrowdType())) {
                        if (crowdManageList.size() >= 10) {
                            XL.toastInfo("企业群最多设置10个群管理");
                            return;
                        }
                    } else {
                        if (crowdManageList.size() >= 5) {
                            XL.toastInfo("好友群最多设置5个群管理");
                            return;
                        }

                    }
                }
                Intent intent = new Intent(mContext, GroupManageSelector.class);
                intent.putExtra("crowd", crowd);
                // max is the quota the selector may still fill. For example, a friend group with 3
                // managers passes 5 - 3 = 2.
                if (Crowd.CROWD_TYPE_COMPANY.equals(crowd.getCrowdType())) {
                    intent.putExtra("max", 10 - crowdManageList.size());
                } else {
                    intent.putExtra("max", 5 - crowdManageList.size());
                }
                startActivity(intent);
            }
        });
    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // swipe item that revokes the manager role
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xDF, 0xDF, 0xDF)));
                deleteItem.setWidth(XL.dip2px(mContext, 90));
                deleteItem.setTitle(R.string.xl_cancel);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.BLACK);
                menu.addMenuItem(deleteItem);

            }
        };

        mList.setMenuCreator(creator);
    }

    @Override
    protected void initListener() {
        mList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only item, the one created in initSwipeMenu.
                switch (index) {
                    case 0:
                        XLDialog.showMsg(mContext, "是否取消管理员身份？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position was captured when the row was swiped but is read only
                                // after the user confirms. It indexes crowdManageList, the list
                                // the adapter shows.
                                CrowdUser crowdUser = crowdManageList.get(position);
                                String loginUserCode = crowdUser.getLoginUserCode();
                                removeGroupManage(loginUserCode, crowd.getCrowdCode());
                            }
                        });
                        break;
                }
                return false;
            }
        });
    }

    private void initAdapter() {
        // A null member list gives an empty manager list rather than a crash. Only status 1
        // members are kept.
        crowdManageList = new ArrayList<>();
        for (CrowdUser crowdUser : crowdUserList == null ? new ArrayList<CrowdUser>() : crowdUserList) {
            if (crowdUser.getStatus() == 1) {
                crowdManageList.add(crowdUser);
            }
        }
        groupManageListAdapter = new GroupManageListAdapter(mContext, crowdManageList, R.layout.item_adapter_group_user);
        mList.setAdapter(groupManageListAdapter);

    }

    private void notifyList() {
        // Refills the same list object in place from the updated statuses, then passes it back to
        // the adapter.
        crowdManageList.clear();
        for (CrowdUser crowdUser : crowdUserList) {
            if (crowdUser.getStatus() == 1) {
                crowdManageList.add(crowdUser);
            }
        }
        groupManageListAdapter.update(crowdManageList);
    }


    /**
     * EventBus calls this for each posted AnyEvent while the activity is registered. Only the
     * selector's "crowd_user_selector" action is handled. This activity's own crowd_manage_add and
     * crowd_manage_remove posts fall through untouched.
     */
    public void onEvent(AnyEvent anyEvent) {
        if (anyEvent.action.equals("crowd_user_selector")) {
            // obj carries the selected members. A null or empty selection sends no request.
            List<CrowdUser> selectors = (List<CrowdUser>) anyEvent.obj;
            XL.e(JSON.toJSONString(selectors));
            if (!XL.isEmpty(selectors)) {
                List<String> userCodes = new ArrayList<>();
                for (CrowdUser crowdUser : selectors) {
                    userCodes.add(crowdUser.getLoginUserCode());
                }
                addGroupManage(userCodes, crowd.getCrowdCode());
            }
        }

    }

    private void addGroupManage(final List<String> userCodes, String crowdCode) {
        final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在添加");
        XLRequest.addCrowdConservator(userCodes, crowdCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String rs) {
                // The dialog is dismissed before parsing, so a malformed response, which the catch
                // below absorbs, cannot leave it showing.
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(rs);
                    int code = jsonObject.getIntValue("code");
                    // The server message is shown whatever the code is. Only code 0 changes local
                    // state.
                    XL.toastInfo(jsonObject.getString("message"));
                    if (code == 0) {
                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "crowd_manage_add";
                        anyEvent.obj = userCodes;
                        EventBus.getDefault().post(anyEvent);
                        // Every member whose code was added gets status 1, so the following
                        // notifyList includes them.
                        for (String loginUserCode : userCodes) {
                            for (CrowdUser crowdUser : crowdUserList) {
                                if (loginUserCode.equals(crowdUser.getLoginUserCode())) {
                                    crowdUser.setStatus(1);
                                }
                            }
                        }
                        notifyList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("添加群管理失败");
            }
        });
    }


    private void removeGroupManage(final String loginUserCode, String crowdCode) {
        final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在取消");
        XLRequest.removeCrowdConservator(loginUserCode, crowdCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String rs) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(rs);
                    int code = jsonObject.getIntValue("code");
                    XL.toastInfo(jsonObject.getString("message"));
                    if (code == 0) {
                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "crowd_manage_remove";
                        anyEvent.obj = loginUserCode;
                        EventBus.getDefault().post(anyEvent);
                        // Only the first matching manager is removed. iterator.remove drops it
                        // without a ConcurrentModificationException.
                        for (Iterator<CrowdUser> iterator = crowdManageList.iterator(); iterator.hasNext(); ) {
                            CrowdUser crowdUser = iterator.next();
                            if (loginUserCode.equals(crowdUser.getLoginUserCode())) {
                                iterator.remove();
                                break;
                            }
                        }

                        groupManageListAdapter.update(crowdManageList);
                        // The first matching member in the crowd's user list gets status 2, which
                        // the status 1 filter no longer picks up.
                        for (CrowdUser crowdUser : crowd.getUser()) {
                            if (loginUserCode.equals(crowdUser.getLoginUserCode())) {
                                crowdUser.setStatus(2);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("移除群管理失败");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the conditional registration in initView.
        EventBus.getDefault().unregister(this);
    }
}
