/*
 * Shows a pull-to-refresh, paged list of friend requests for the logged-in user, requesting type 0
 * from XLRequest.selectMessageApply. initListener posts setRefreshing(true), which triggers
 * onRefresh; that loads page 1, replaces the adapter's rows and sets page to 2. onLoadMore then
 * requests the current page and appends it. A batch of fewer than 10 rows turns load-more off,
 * while exactly 10 keeps it on and advances page. mList is reassigned on each response, so it
 * holds only the latest batch.
 */
package com.jaldaza.jaldaza.ui.activity.notification;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.MessageApply;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.notification.adapter.FriendApplyAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_refresh_load_list)
public class FriendApply extends XLFragment implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;

    private FriendApplyAdapter mAdapter;
    /**
     * Replaced by each response's parsed list, which is handed to the adapter through setNewData
     * or addData.
     */
    private List<MessageApply> mList;

    /**
     * Next page to request; set to 2 by a refresh and advanced after each page that returns data.
     */
    private int page = 1;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils injection inflates the @ContentView layout and fills the @ViewInject fields,
        // which are null until this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        mAdapter = new FriendApplyAdapter(mActivity, mList);
        mRecyclerView.setAdapter(mAdapter);

        // Draws a thin light-grey divider between rows.
        mRecyclerView.addItemDecoration(new DecorationLine(mActivity, 1, 1, ContextCompat.getColor(mActivity, R.color.color_d4d4d4)));

    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Binding the adapter to the RecyclerView lets setEmptyView(int) later inflate the empty
        // layout against it.
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Posting defers the call until the view is attached; setRefreshing(true) shows the
        // spinner and reaches onRefresh through the listener registered above.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The third argument 0 selects friend requests; GroupApply passes 1 here.
        XLRequest.selectMessageApply(User.getUser().getLoginUserCode(), page, 0, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mList = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), MessageApply.class);
                        if (mList != null && !mList.isEmpty()) {
                            // For example, with page 3 and 7 rows returned, the rows are appended,
                            // load-more is turned off and page stays 3. With exactly 10 rows, page
                            // becomes 4 for the next pull.
                            if (mList.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                mAdapter.addData(mList);
                            } else if (mList.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                mAdapter.addData(mList);
                                page++;
                            }
                        } else {
                            // An empty batch means there is no more data, so load-more is switched
                            // off.
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every success outcome, including a parse exception, so the footer
                // spinner always stops.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Always asks for page 1, whatever the page field holds.
        XLRequest.selectMessageApply(User.getUser().getLoginUserCode(), 1, 0, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mList = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), MessageApply.class);
                        if (!XL.isEmpty(mList)) {
                            mAdapter.setNewData(mList);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            // Page 1 is already shown, so the next load-more asks for page 2.
                            page = 2;
                        } else {
                            // An empty result or error code clears the existing rows and shows
                            // the empty view.
                            mAdapter.setNewData(new ArrayList<MessageApply>());
                            mAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else {
                        // A non-zero code is handled the same way as an empty result.
                        mAdapter.setNewData(new ArrayList<MessageApply>());
                        mAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Rows already shown are kept on a network failure; only the spinner stops and the
                // empty view is set.
                mSwipeToLoadLayout.setRefreshing(false);
                mAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }
}
