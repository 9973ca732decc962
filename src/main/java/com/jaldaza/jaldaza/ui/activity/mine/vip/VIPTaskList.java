/*
 * Lists every member task in a RecyclerView with pull-to-refresh and no load-more. initData builds
 * the adapter around an empty list, and initListener binds that adapter, so initData must run
 * first. Data is loaded only through onRefresh; initListener posts setRefreshing(true) so the
 * first load goes through that same path. Each successful response replaces the adapter's data,
 * and an empty or non-zero result clears the list and sets an empty view.
 */
package com.jaldaza.jaldaza.ui.activity.mine.vip;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.entity.VIPTask;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.mine.vip.adapter.TaskAdapter;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_refresh_load_list)
public class VIPTaskList extends XLActivity implements OnRefreshListener {
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    private TaskAdapter mAdapter;
    /**
     * Starts as the empty list given to the adapter and is then replaced by each parsed response
     * list.
     */
    private List<VIPTask> mDatas;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.taskCenter);
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        mAdapter = new TaskAdapter(mContext, mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is enabled; the whole list comes from one request.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);

        mAdapter.bindToRecyclerView(mRecyclerView);

        // Posted so refreshing starts after the layout is attached, which triggers onRefresh for
        // the first load.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        XLRequest.selectTask(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // Reassigns the field; the adapter is given this new list in the next
                        // step.
                        mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), VIPTask.class);
                        if (!XL.isEmpty(mDatas)) {
                            mAdapter.setNewData(mDatas);
                        } else {
                            // An empty list clears the old rows from the adapter and shows the
                            // empty view.
                            mAdapter.setNewData(new ArrayList<VIPTask>());
                            mAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else {
                        // A non-zero code is handled like an empty list: rows cleared and empty
                        // view set.
                        mAdapter.setNewData(new ArrayList<VIPTask>());
                        mAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    // A parse error is only logged; the existing rows stay, and the spinner still
                    // stops below.
                    e.printStackTrace();
                }
                // Placed after the try so the spinner stops on every successful response, whether
                // or not parsing succeeds.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // A network failure stops the spinner and sets the empty view, but leaves any rows
                // already in the adapter.
                mSwipeToLoadLayout.setRefreshing(false);
                mAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }
}
