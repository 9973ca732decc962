/*
 * Shows who has read one announcement, identified by the "annCode" intent extra. initView reads
 * that code, initData sets up the RecyclerView with a linear layout, a divider and a ReadAdapter
 * over an empty list, and initListener registers this activity as the refresh listener and then
 * switches the layout into its refreshing state. Each refresh asks the server for the reader list
 * and replaces the adapter's data, falling back to the empty view when the response code is
 * non-zero or the request fails.
 */
package com.jaldaza.jaldaza.ui.activity.group.announce;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.NoticeRead;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.group.announce.adapter.ReadAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_refresh_load_list)
public class AlreadyReadList extends XLActivity implements OnRefreshListener {

    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;

    /**
     * Starts as the empty list handed to the adapter; each successful refresh replaces it with a
     * newly parsed list.
     */
    private List<NoticeRead> mDatas;
    private ReadAdapter mAdapter;
    /**
     * Stays null if the extra is missing, and is passed unchanged to every refresh request.
     */
    private String annCode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Set before the title bar calls so the inherited white styling applies to this screen.
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.alreadyRead);

        annCode = getIntent().getStringExtra("annCode");
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        mDatas = new ArrayList<>();
        mAdapter = new ReadAdapter(mContext, mDatas);
        mRecyclerView.setAdapter(mAdapter);

        // Adds a one-pixel-style divider in the color_909090 resource between rows; the numeric
        // arguments are passed as they stand.
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, 1, 1, ContextCompat.getColor(mContext, R.color.color_909090)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        // Binding the adapter to this RecyclerView is what the later setEmptyView calls, which
        // take a layout resource id, work against.
        mAdapter.bindToRecyclerView(mRecyclerView);

        // Posted to the layout's queue rather than called directly, so the refreshing state is set
        // after the current setup pass finishes.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    /**
     * @Description：刷新
     */
    @Override
    public void onRefresh() {
        // Both callbacks end by turning the refreshing indicator off, so the spinner never stays
        // stuck whatever the outcome.
        XLRequest.lookAnnouncementUser(annCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // On success the server's "message" holds an array of readers; an empty
                        // array clears the previous list and shows the empty view instead.
                        mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), NoticeRead.class);
                        if (!XL.isEmpty(mDatas)) {
                            mAdapter.setNewData(mDatas);
                            // Load-more is turned off because the whole reader list arrives in a
                            // single response.
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        } else {
                            mAdapter.setNewData(new ArrayList<NoticeRead>());
                            mAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else {
                        // A non-zero server code is treated like an empty result: old rows are
                        // cleared and the empty view is shown.
                        mAdapter.setNewData(new ArrayList<NoticeRead>());
                        mAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the refreshing state is still cleared
                    // afterwards because that call sits outside the try block.
                    e.printStackTrace();
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                // On a network failure the rows already shown are kept and only the empty view is
                // registered.
                mAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }
}
