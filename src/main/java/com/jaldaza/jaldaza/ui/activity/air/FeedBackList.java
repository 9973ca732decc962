/*
 * Shows a paged list of dynamic feedback items for the logged-in user inside a pull-to-refresh and
 * load-more layout. initData builds the list and its adapter. initListener wires the layout to
 * this activity and posts an initial refresh. onRefresh then replaces the rows from page 1, while
 * onLoadMore appends the page held in the shared page counter. When opened with the fromPush
 * extra, it first reconnects the RongIM client with the stored token, and the back button then
 * opens Main.
 */
package com.jaldaza.jaldaza.ui.activity.air;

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
import com.jaldaza.jaldaza.entity.DynamicFeedback;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.air.adapter.DynamicFeedbackAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_refresh_load_list)
public class FeedBackList extends XLActivity implements OnRefreshListener, OnLoadMoreListener
{

    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;

    private List<DynamicFeedback> mDatas;
    private DynamicFeedbackAdapter mAdapter;

    /**
     * Next page number to request on load more. onRefresh sets it to 2 after a non-empty first
     * page, and onLoadMore advances it only when a full page of 10 arrives.
     */
    private int page = 1;

    /**
     * Read from the launching intent and cleared by onLeftClick when it navigates to Main.
     */
    private boolean fromPush;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.message);
        // Defaults to false, so a normal launch skips reconnect and keeps the standard back
        // behaviour.
        fromPush = getIntent().getBooleanExtra("fromPush",false);
        if(fromPush)
        {
            reconnect(User.getUser().getToken());
        }
    }

    @Override
    protected void initData()
    {
        // Marks the SYSTEM conversation with id "10002" as read as soon as the screen sets up its
        // data.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "10002", null);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        // The adapter starts with this empty list. Later rows arrive through setNewData and
        // addData, and each response overwrites the mDatas field rather than filling this list.
        mAdapter = new DynamicFeedbackAdapter(mContext, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, 1, 1, ContextCompat.getColor(mContext, R.color.color_dfdfdf)));
    }

    @Override
    protected void initListener()
    {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Uses the mAdapter instance created in initData.
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Posted so that setRefreshing runs once the layout is attached, which starts the first
        // load through onRefresh.
        mSwipeToLoadLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onLoadMore()
    {
        XLRequest.dynamicNews(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // A non-zero code leaves the rows unchanged, and only the spinner is stopped
                    // below.
                    if (code == 0) {
                        mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), DynamicFeedback.class);
                        if (mDatas != null && !mDatas.isEmpty()) {
                            // A page holds 10 items. Fewer means the last page, so load more is
                            // turned off; for example, 7 items are appended and page stays the
                            // same. Exactly 10 items are appended and page advances, for example
                            // from 2 to 3. More than 10 matches neither branch, so nothing is
                            // appended.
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
                // Runs after success, a non-zero code or a parse exception, so the load-more
                // indicator stops in each case.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // A refresh always restarts from the first page; onSuccess then sets page to 2 so the
        // next load-more fetches the following page.
        XLRequest.dynamicNews(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), DynamicFeedback.class);
                        if(!XL.isEmpty(mDatas))
                        {
                            // Replaces all rows, dropping any pages appended by earlier load-more
                            // calls.
                            mAdapter.setNewData(mDatas);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        }
                        else
                        {
                            // An empty result and a non-zero code (below) both clear the rows and
                            // show view_empty.
                            mAdapter.setNewData(new ArrayList<DynamicFeedback>());
                            mAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else  {
                        mAdapter.setNewData(new ArrayList<DynamicFeedback>());
                        mAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached whether parsing succeeded or threw.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // On a network failure the existing rows are kept, and only the empty view is set.
                mSwipeToLoadLayout.setRefreshing(false);
                mAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }

    private void reconnect(String token){
        // Every connect callback dismisses this dialog, whether the token is rejected, the
        // connection succeeds or it fails.
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext,"请稍等");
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
            public void onError(RongIMClient.ErrorCode errorCode) {
                mLoading.dismiss();
            }
        });
    }

    @Override
    protected boolean onLeftClick()
    {
        // Launched from a push, back opens Main and closes this screen, returning true so the base
        // handling is skipped. Otherwise the default behaviour applies.
        if(fromPush)
        {
            fromPush = false;
            toActivity(Main.class);
            finish();
            return true;
        }
        else
        {
            return super.onLeftClick();
        }
    }
}
