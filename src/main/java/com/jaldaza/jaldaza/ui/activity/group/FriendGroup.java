/*
 * Shows the user's friend groups in a sticky-header list with an empty-state label. refreshData
 * fetches the groups, sorts them by role, and hands them to the adapter and IMUtils.updateGroup.
 * onEvent keeps the same list current when groups are dissolved, removed, renamed or created
 * elsewhere; these arrive as AnyEvent posts between registration in initView and unregistration in
 * onDestroy. After a successful response or any event, emptyView is shown exactly when the adapter
 * has no rows.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.im.IMUtils;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.group.adapter.FriendGroupAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@ContentView(R.layout.activity_friend_group)
public class FriendGroup extends XLActivity {

    @ViewInject(R.id.stickList)
    StickyListHeadersListView mStickList;
    @ViewInject(R.id.emptyView)
    TextView emptyView;

    /**
     * Starts empty rather than null, so the adapter and the removal loops in onEvent have a list
     * before the first fetch. A successful fetch replaces it with a new list.
     */
    private List<Crowd> mCrowds = new ArrayList<>();
    private FriendGroupAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightIcon);
        setRightIcon(R.mipmap.group_album_add_small);
        setTitleRes(R.string.friendGroup);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        initAdapter();
        refreshData();
    }

    private void initAdapter() {
        mAdapter = new FriendGroupAdapter(mContext, mCrowds);
        mStickList.setAdapter(mAdapter);
        // The divider is a one-pixel line drawn from a color resource.
        mStickList.setDivider(getResources().getDrawable(R.color.color_d4d4d4));
        mStickList.setDividerHeight(1);
    }

    private void refreshData() {
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "正在加载");
        XLRequest.selectFriendsCrowd(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mCrowds = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), Crowd.class);
                        // Sorts ascending by role, and Collections.sort is stable, so groups with
                        // equal roles keep the server's order. For example, roles 2, 0, 1 come out
                        // as 0, 1, 2.
                        Collections.sort(mCrowds, new Comparator<Object>() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                Crowd crowd1 = (Crowd) lhs;
                                Crowd crowd2 = (Crowd) rhs;
                                return new Integer(crowd1.getRole()).compareTo(new Integer(crowd2.getRole()));
                            }
                        });
                        mAdapter.update(mCrowds);
                        IMUtils.updateGroup(mCrowds);
                    }
                    // Runs even for a nonzero code, so the empty label reflects whatever the
                    // adapter already holds.
                    if (mAdapter.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // A failed request only closes the dialog; the list and the empty label keep their
                // previous state.
                mLoading.dismiss();
            }
        });
    }

    @Override
    protected void onRightIconClick(View v) {
        XLTools.createGroup(mContext, rightIcon);
    }

    public void onEvent(AnyEvent anyEvent) {
        if (anyEvent.action.equals("group_friend_dissolve")) {
            String crowdCode = (String)anyEvent.extra;
            // Removes only the first group with the matching code, using the iterator so the list
            // can change while it is walked. It then pushes the list to the adapter and drops the
            // group from IMUtils.
            Iterator<Crowd> iterator = mCrowds.iterator();
            while (iterator.hasNext()) {
                if (crowdCode.equals(iterator.next().getCrowdCode())) {
                    iterator.remove();
                    break;
                }
            }
            mAdapter.update(mCrowds);
            IMUtils.removeGroup(crowdCode);
        }else if (anyEvent.action.equals("group_friend_remove")) {
            // Handled the same way as a dissolve: one matching group is removed locally and from
            // IMUtils.
            String crowdCode = (String)anyEvent.extra;
            Iterator<Crowd> iterator = mCrowds.iterator();
            while (iterator.hasNext()) {
                if (crowdCode.equals(iterator.next().getCrowdCode())) {
                    iterator.remove();
                    break;
                }
            }
            mAdapter.update(mCrowds);
            IMUtils.removeGroup(crowdCode);
        } else if (anyEvent.action.equals("group_friend_refresh")) {
            // Creating a personal group in CreateGroup posts this action, which triggers a full
            // reload.
            refreshData();
        }else if (anyEvent.action.equals("group_name_update")) {
            String groupName = (String)anyEvent.obj;
            String groupId = (String)anyEvent.extra;
            // Renames the group in place within the adapter's data and redraws without refetching.
            for (Crowd crowd : mAdapter.getDatas()) {
                if (crowd.getCrowdCode().equals(groupId)) {
                    crowd.setCrowdName(groupName);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        // Re-evaluated after every event, including actions this screen ignores.
        if (mAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
