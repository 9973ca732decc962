/*
 * Shows the version history as a paged list with pull-to-refresh and load-more. initData builds
 * the list and adapter, and initListener wires the swipe layout and starts the first refresh. Both
 * callbacks fetch a page from findVersionHistory and read its "code" and "message" fields with
 * fastjson. The page field is the state they share: onRefresh reloads page 1 and sets page to 2,
 * and each full page of 10 from onLoadMore advances it by one.
 */
package com.jaldaza.jaldaza.ui.activity.settings;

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
import com.jaldaza.jaldaza.entity.HistoryVersion;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.settings.adapter.VersionAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_refresh_load_list)
public class HistoryVersionUI extends XLActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;

    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;

    /**
     * Starts as the list handed to the adapter, then is replaced by each parsed page, so it holds
     * only the latest response rather than every row shown.
     */
    private List<HistoryVersion> mHistoryVersions;

    private VersionAdapter mVersionAdapter;

    /**
     * Next page number for onLoadMore; it stays 1 until the first successful refresh sets it to 2.
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.historyVersion);
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mHistoryVersions = new ArrayList<>();
        mVersionAdapter = new VersionAdapter(mContext, mHistoryVersions);
        mRecyclerView.setAdapter(mVersionAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, LinearLayoutManager.VERTICAL
                , 1, ContextCompat.getColor(mContext, R.color.color_d4d4d4)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Attaches the adapter to the list before any response arrives, ahead of the empty-view
        // calls in onRefresh.
        mVersionAdapter.bindToRecyclerView(mRecyclerView);
        // Posted so refreshing starts once the layout is attached; turning refreshing on runs
        // onRefresh, so the first page loads the same way as a pull gesture.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        XLRequest.findVersionHistory(page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mHistoryVersions = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), HistoryVersion.class);
                        // An empty or missing page means the end: the spinner stops and load-more
                        // stays off until a refresh turns it back on.
                        if (mHistoryVersions == null || mHistoryVersions.isEmpty()) {
                            mSwipeToLoadLayout.setLoadingMore(false);//关闭加载更多动画
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);//关闭加载更多
                        } else {
                            // Pages hold 10 entries, so a shorter one is taken as the last.
                            // Example: after a refresh page is 2; a 10-item reply appends and sets
                            // page to 3; a 4-item reply then appends and disables load-more.
                            if (mHistoryVersions.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);//关闭加载更多动画
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);//关闭加载更多
                                mVersionAdapter.addData(mHistoryVersions);
                            } else if (mHistoryVersions.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);//开启加载更多
                                mVersionAdapter.addData(mHistoryVersions);
                                page++;//请求下一页
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the load-more animation stops even when parsing throws.
                mSwipeToLoadLayout.setLoadingMore(false);//关闭加载更多动画
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setLoadingMore(false);//关闭加载更多动画
            }
        });
    }

    @Override
    public void onRefresh() {
        // Always asks for page 1, whatever the current page value is.
        XLRequest.findVersionHistory(1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mHistoryVersions = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), HistoryVersion.class);
                        if (!XL.isEmpty(mHistoryVersions)) {
                            // Replaces the whole list and re-enables load-more, which an earlier
                            // last page may have switched off.
                            mVersionAdapter.setNewData(mHistoryVersions);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);//开启加载更多
                            // Page 1 is now shown, so the next load-more requests page 2.
                            page = 2;//下一次请求下一页了
                        } else {
                            // An empty list, like a non-zero code below, clears the rows and shows
                            // the empty placeholder.
                            mVersionAdapter.setNewData(new ArrayList<HistoryVersion>());
                            mVersionAdapter.setEmptyView(R.layout.view_empty);//数据为空，加入空白占位图
                        }
                    } else {
                        mVersionAdapter.setNewData(new ArrayList<HistoryVersion>());
                        mVersionAdapter.setEmptyView(R.layout.view_empty);//数据为空，加入空白占位图
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the refresh animation ends for every success reply,
                // parsed or not.
                mSwipeToLoadLayout.setRefreshing(false);//关闭刷新动画
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);//关闭刷新动画
                // A failed request leaves the current rows in the adapter and only sets the
                // placeholder.
                mVersionAdapter.setEmptyView(R.layout.view_empty);//数据请求失败，显示空白占位
            }
        });
    }
}
