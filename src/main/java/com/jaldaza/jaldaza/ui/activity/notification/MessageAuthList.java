/*
 * Lists system messages of the category given by the "type" extra, titled from
 * R.string.messageAuth, with pull-to-refresh and load-more paging. A missing extra closes the
 * screen; otherwise initListener triggers a refresh that loads page 1. onRefresh replaces the rows
 * and resets page to 2, and onLoadMore appends the page held in page. A reply of exactly 10 items
 * counts as a full page that may have a successor.
 */
package com.jaldaza.jaldaza.ui.activity.notification;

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
import com.jaldaza.jaldaza.entity.MessageNotificaton;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.notification.adapter.AuthMessageAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_refresh_load_list)
public class MessageAuthList extends XLActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;

    private AuthMessageAdapter mAdapter;
    /**
     * Points at the most recently parsed page after each reply, not at the full list displayed.
     */
    private List<MessageNotificaton> mDatas;
    /**
     * Next page to request. A successful refresh sets it to 2, and it moves up only after a page
     * arrives, so a failed request retries the same page.
     */
    private int page = 1;
    /**
     * Passed to every request; stays -1 when the intent lacks the extra.
     */
    private int type;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.messageAuth);
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        mAdapter = new AuthMessageAdapter(mContext, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, 1, 1, ContextCompat.getColor(mContext, R.color.color_909090)));

    }

    /**
     * Depends on mAdapter, which initData creates, so initData must have run before this.
     */
    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mAdapter.bindToRecyclerView(mRecyclerView);
        type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            XL.toastInfo("参数异常");
            finish();
        } else {
            //主动刷新
            mSwipeToLoadLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeToLoadLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Example: with page at 2, a reply of 10 items is appended and page goes to 3; a later reply
     * of 6 is appended, load-more is disabled and page stays at 3.
     */
    @Override
    public void onLoadMore() {
        XLRequest.getSystemNewsType(User.getUser().getLoginUserCode(), page, type, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // getIntValue returns 0 when "code" is missing, so such a reply counts as
                    // success.
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // A missing "message" array makes toJSONString throw on null; the
                        // exception is caught below.
                        mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), MessageNotificaton.class);
                        if (mDatas != null && !mDatas.isEmpty()) {
                            // Under 10 items is treated as the final page, so page is left
                            // unchanged and load-more is turned off.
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
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every success path, even after a caught parse error, so the loading
                // indicator is reset.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setLoadingMore(false);

            }
        });
    }

    @Override
    public void onRefresh() {
        // Fetches page 1 and swaps in the result. Any non-empty reply re-enables load-more, even
        // under 10 items; the following load-more then requests page 2 and disables itself if that
        // comes back empty.
        XLRequest.getSystemNewsType(User.getUser().getLoginUserCode(), 1, type, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), MessageNotificaton.class);
                        if (!XL.isEmpty(mDatas)) {
                            mAdapter.setNewData(mDatas);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        } else {
                            // Setting empty data before the empty view drops rows from a previous
                            // refresh.
                            mAdapter.setNewData(new ArrayList<MessageNotificaton>());
                            mAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else {
                        mAdapter.setNewData(new ArrayList<MessageNotificaton>());
                        mAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // On failure the shown rows and page are kept.
                mSwipeToLoadLayout.setRefreshing(false);
                mAdapter.setEmptyView(R.layout.view_empty);
            }
        });

    }
}
