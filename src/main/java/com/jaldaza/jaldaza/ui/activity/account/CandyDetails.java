/*
 * Shows the user's candy history as a paged list with pull-to-refresh and load-more. initData
 * builds the adapter over an empty list. initListener wires both gestures to this activity and
 * posts a refresh so the first page loads on open. onRefresh always requests page 1, replaces the
 * rows and sets page to 2, while onLoadMore requests the current page and appends it. A page of
 * exactly 10 rows keeps load-more available; a shorter or empty page turns it off.
 */
package com.jaldaza.jaldaza.ui.activity.account;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CandyDetial;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.account.adapter.CandyAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * description：喜糖明细
 */
@ContentView(R.layout.activity_refresh_load_list)
public class CandyDetails extends XLActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;


    /**
     * Holds the most recently parsed page: each response replaces this reference, so after a
     * load-more it holds only that page, not every row shown.
     */
    private List<CandyDetial> mDatas;
    private CandyAdapter mAdapter;

    /**
     * Next page number to request; set to 2 by a refresh and advanced only after a page arrives.
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.sugarDetials);
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mDatas = new ArrayList<CandyDetial>();
        // The adapter starts from this empty list and later gets its rows through setNewData and
        // addData.
        mAdapter = new CandyAdapter(mContext, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        //增加分割线
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, 1, 1, ContextCompat.getColor(mContext, R.color.color_909090)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // This runs before the posted refresh below, so the adapter is already bound to the list
        // when a response calls setEmptyView.
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Posting defers setRefreshing(true) until the layout has run; switching refresh on calls
        // onRefresh, which fetches the first page.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });


    }

    @Override
    public void onLoadMore() {
        // Requests whatever page holds, which is 2 right after a successful refresh; the callback
        // appends rather than replaces.
        XLRequest.selectCandyDetailed(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");

                    // Only code 0 counts as success here; any other code, or a parse exception,
                    // appends nothing and leaves page unchanged.
                    if (code == 0) {
                        mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), CandyDetial.class);
                        if (mDatas != null && !mDatas.isEmpty()) {
                            // Example: after a refresh page is 2. A reply of 7 rows appends them
                            // and disables load-more with page still 2. A reply of 10 rows appends
                            // them, keeps load-more on and moves page to 3.
                            if (mDatas.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                mAdapter.addData(mDatas);
                            } else if (mDatas.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                mAdapter.addData(mDatas);
                                page++;
                            }
                        } else {
                            // A null or empty page marks the end of the list, so load-more is
                            // switched off.
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every success path, including after a caught exception, so the
                // load-more indicator always stops.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // page is not advanced on failure, so the next load-more asks for the same page
                // again.
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Always asks for page 1, whatever page currently holds.
        XLRequest.selectCandyDetailed(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), CandyDetial.class);
                        if (!XL.isEmpty(mDatas)) {
                            mAdapter.setNewData(mDatas);
                            // A non-empty first page turns load-more back on, even if an earlier
                            // short page had turned it off, and points page at the second page.
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        } else {
                            // An empty result clears the old rows from the adapter and shows the
                            // empty view.
                            mAdapter.setNewData(new ArrayList<CandyDetial>());
                            mAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else {
                        // A non-zero code is handled like an empty result: old rows are cleared
                        // and the empty view is shown.
                        mAdapter.setNewData(new ArrayList<CandyDetial>());
                        mAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops the refresh indicator after both normal handling and a caught parse error.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                // A failed request keeps the current rows and only sets the empty view.
                mAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }

}
