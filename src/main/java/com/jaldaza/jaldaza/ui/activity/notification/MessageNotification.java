/*
 * Shows a paged list of system notifications for the logged-in user in a pull-to-refresh list. The
 * first refresh is started in code once the layout is attached. onRefresh then fetches page 1 and
 * replaces the rows, while onLoadMore fetches the page held in page and appends it. The two
 * callbacks share page and the load-more switch: a full page of 10 keeps load more on, and a
 * shorter or empty page turns it off. When opened with a true fromPush extra, it also reconnects
 * the RongIM client.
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
import com.jaldaza.jaldaza.ui.activity.notification.adapter.NotificationAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息通知
 */
@ContentView(R.layout.activity_refresh_load_list)
public class MessageNotification extends XLActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;

    /**
     * Built around the initial empty list; after that, rows reach the list only through setNewData
     * and addData.
     */
    private NotificationAdapter mAdapter;
    /**
     * Reassigned to each freshly parsed page, so after a load more it holds only that page's rows
     * and not the whole list.
     */
    private List<MessageNotificaton> mDatas;
    /**
     * Next page to request. Refresh sets it to 2 only after a non-empty first page, so load more
     * asks for page 2 next.
     */
    private int page = 1;
    /**
     * True only when the starting intent carries fromPush set to true; it is read once in
     * initView.
     */
    private boolean fromPush;


    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.messageNotification);

        fromPush = getIntent().getBooleanExtra("fromPush", false);
        if (fromPush) {//表示此功能是由推送消息调用的
            // The token comes from the stored User; RongIM.connect reports through callbacks, so
            // this call returns without waiting for the connection.
            reconnect(User.getUser().getToken());
        }
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        mAdapter = new NotificationAdapter(mContext, mDatas);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(mContext, R.color.color_909090)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        // Load more stays off until a page of exactly 10 items arrives.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Bound here, before the first refresh is posted, because the refresh callbacks call
        // setEmptyView with a layout id.
        mAdapter.bindToRecyclerView(mRecyclerView);

        // Posted so it runs after the view is laid out; setting refreshing to true is what calls
        // onRefresh, and no other code here loads page 1.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Requests the page held in page. Trace: refresh got 10 rows, so page is 2; this call gets
        // 10 more, appends them and sets page to 3; a later call that gets 4 rows appends them,
        // turns load more off and leaves page at 3.
        XLRequest.getSystemNews(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject= JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // A non-zero code changes nothing except stopping the loading indicator below.
                    if (code == 0) {
                        mDatas= JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(),MessageNotificaton.class);
                        if (mDatas != null && !mDatas.isEmpty()) {
                            if (mDatas.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                mAdapter.addData(mDatas);
                            } else if (mDatas.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                mAdapter.addData(mDatas);
                                // Advanced only after a full page; after a short page load more is
                                // off, so page is not used again until a refresh sets it back to
                                // 2.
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
                // Placed after the try block so the indicator stops even when parsing throws, for
                // example when message is absent and getJSONArray returns null.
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
        // Always asks for page 1 and replaces the rows, whatever page load more has reached.
        XLRequest.getSystemNews(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject= JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mDatas= JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(),MessageNotificaton.class);
                        if (!XL.isEmpty(mDatas)) {
                            mAdapter.setNewData(mDatas);
                            // Load more is switched on only when page 1 is full, with exactly 10
                            // rows.
                            mSwipeToLoadLayout.setLoadMoreEnabled(mDatas.size() == 10);
                            page = 2;
                        } else {
                            // An empty or non-zero-code response clears the old rows. The empty
                            // view shows only when the adapter has no data.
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
                // Outside the try block so the refresh spinner stops on parse errors too.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // Rows already shown are kept on failure, so after an earlier successful load the
                // empty layout stays hidden behind them.
                mSwipeToLoadLayout.setRefreshing(false);
                mAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }


    /**
     * 融云重新链接
     */
    private void reconnect(String token) {
        // A loading dialog is shown while connecting, and each of the three callbacks dismisses
        // it: it closes whether the token is rejected, the connection succeeds or it fails.
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "请稍等");
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                mLoading.dismiss();
            }

            @Override
            public void onSuccess(String s) {
                mLoading.dismiss();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                mLoading.dismiss();
            }
        });
    }
}
