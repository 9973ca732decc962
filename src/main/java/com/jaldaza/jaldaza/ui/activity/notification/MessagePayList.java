/*
 * Shows the logged-in user's notifications of one type, taken from the int extra type, in a
 * pull-to-refresh list with paging. initListener reads type and either finishes the screen when
 * the extra is missing or posts the first refresh. onRefresh loads page 1 and replaces the rows,
 * while onLoadMore requests the current page with the same type and appends it. Both callbacks
 * share page and the load-more switch, which turns off when a page comes back with fewer than 10
 * rows or empty.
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
import com.jaldaza.jaldaza.entity.MessagePay;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.notification.adapter.PayMessageAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息通知-按类型显示的付款消息
 */
@ContentView(R.layout.activity_refresh_load_list)
public class MessagePayList extends XLActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;

    private PayMessageAdapter mAdapter;
    private List<MessagePay> mDatas;
    /**
     * One-based page number. It is set to 2 by a successful refresh and advanced only after a
     * non-empty page is added.
     */
    private int page = 1;
    /**
     * Set to -1 when the extra is absent; this is checked before any request is made.
     */
    private int type;


    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.messagePay);
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        mAdapter = new PayMessageAdapter(mContext, mDatas);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(mContext, R.color.color_909090)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Bound before the first refresh, because the refresh callbacks call setEmptyView with a
        // layout id.
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Read in the same method that posts the first refresh, so type is set before any request
        // uses it.
        type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            XL.toastInfo("参数异常");
            // Finishing without posting the refresh means no request is ever sent with the -1
            // default.
            finish();
        } else {
            mSwipeToLoadLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeToLoadLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // Sends page together with the intent's type. Example: page 1 had 3 rows, so refresh still
        // turned load more on and set page to 2; if this call then gets an empty page, load more
        // is turned off and no rows are added.
        XLRequest.getSystemNewsType(User.getUser().getLoginUserCode(), page, type, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), MessagePay.class);
                        if (mDatas != null && !mDatas.isEmpty()) {
                            if (mDatas.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                mAdapter.addData(mDatas);
                            } else if (mDatas.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                mAdapter.addData(mDatas);
                                // Only a full page of 10 advances page; a shorter page is appended
                                // and turns load more off.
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
                // Outside the try block so the loading indicator stops even when parsing throws.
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
        // Always page 1 with the same type, replacing whatever rows load more has added.
        XLRequest.getSystemNewsType(User.getUser().getLoginUserCode(), 1, type, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), MessagePay.class);
                        if (!XL.isEmpty(mDatas)) {
                            mAdapter.setNewData(mDatas);
                            // Unlike the full-page check in load more, any non-empty first page
                            // turns load more on, so a first page of 3 rows still allows a
                            // load-more request for page 2.
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        } else {
                            // The empty layout shows only when the adapter has no rows, so the
                            // earlier list is cleared first.
                            mAdapter.setNewData(new ArrayList<MessagePay>());
                            mAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else {
                        // A non-zero code also clears the list and falls back to the empty layout.
                        mAdapter.setNewData(new ArrayList<MessagePay>());
                        mAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // Rows already shown are kept on failure, so the empty layout appears only if
                // nothing was loaded before.
                mSwipeToLoadLayout.setRefreshing(false);
                mAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }
}
