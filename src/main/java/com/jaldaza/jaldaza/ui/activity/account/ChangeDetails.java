/*
 * Shows the user's balance transactions as a paged list with pull-to-refresh and load-more. The
 * layout, adapter setup and automatic first refresh follow the same steps as the candy history
 * list. The difference is the request and its success code, which is 1 here. onRefresh loads page
 * 1 and sets page to 2. onLoadMore appends the page held in page and advances it only when a full
 * page of 10 rows arrives.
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
import com.jaldaza.jaldaza.entity.Change;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.account.adapter.ChangeAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * description：零钱明细
 */
@ContentView(R.layout.activity_refresh_load_list)
public class ChangeDetails extends XLActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;


    /**
     * Replaced by each parsed response, so it refers to the latest page rather than to every row
     * in the adapter.
     */
    private List<Change> mChanges;
    private ChangeAdapter mChangeAdapter;

    /**
     * Next page to request; 2 after a successful refresh, incremented after each full page.
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.smallChangeDetials);
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mChanges = new ArrayList<Change>();
        // The adapter is created over an empty list; rows arrive later through setNewData on
        // refresh and addData on load-more.
        mChangeAdapter = new ChangeAdapter(mContext, mChanges);
        mRecyclerView.setAdapter(mChangeAdapter);
        //增加分割线
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, 1, 1, ContextCompat.getColor(mContext, R.color.color_909090)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Binding happens before the posted refresh runs, so the adapter is attached to the list
        // before any callback sets its empty view.
        mChangeAdapter.bindToRecyclerView(mRecyclerView);
        // setRefreshing(true) is deferred until after layout; turning refresh on calls onRefresh,
        // which loads the first page.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });


    }

    @Override
    public void onLoadMore() {
        // Sends the current page number; after a successful refresh this is 2.
        XLRequest.accountList(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");

                    // Success for this request is code 1. Any other code, or an exception, leaves
                    // the rows and page as they were.
                    if (code == 1) {
                        mChanges = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), Change.class);
                        if (mChanges != null && !mChanges.isEmpty()) {
                            // Example: with page at 3, a reply of 4 rows appends them and disables
                            // load-more, leaving page at 3. A reply of 10 rows appends them and
                            // moves page to 4.
                            if (mChanges.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                mChangeAdapter.addData(mChanges);
                            } else if (mChanges.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                mChangeAdapter.addData(mChanges);
                                page++;
                            }
                        } else {
                            // No rows means no further pages, so load-more is disabled.
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both handled and caught outcomes, so the load-more indicator is
                // always cleared on success.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // A failed load keeps page unchanged; retrying requests the same page.
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh ignores page and always starts from page 1.
        XLRequest.accountList(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        mChanges = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), Change.class);
                        if (!XL.isEmpty(mChanges)) {
                            mChangeAdapter.setNewData(mChanges);
                            // Re-enables load-more, which a previous short page may have disabled,
                            // and makes the next load-more ask for page 2.
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        } else {
                            mChangeAdapter.setNewData(new ArrayList<Change>());
                            mChangeAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else {
                        // Any code other than 1 clears the list and shows the empty view, the same
                        // as an empty result.
                        mChangeAdapter.setNewData(new ArrayList<Change>());
                        mChangeAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The refresh indicator stops after both normal handling and a caught exception.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                // On failure the existing rows stay; only the empty view is set.
                mChangeAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }

}
