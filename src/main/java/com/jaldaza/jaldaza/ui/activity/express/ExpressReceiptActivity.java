/*
 * Shows the deliveries waiting to be collected, with pull-to-refresh and load-more paging in pages
 * of 10. Refresh always loads page 1 and replaces the adapter's data, while onLoadMore requests
 * the page in the page field and appends it. The activity registers on the EventBus in initView
 * and unregisters in onDestroy. In between, an AnyEvent whose action is
 * action_refresh_kd_evaluation triggers Refresh again. ExpressEvaluation posts that action after a
 * rating is submitted.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.ReturnKD;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.adapter.ExpressReceiptAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：待领取列表
 */
@ContentView(R.layout.activity_express_receipt//页面
)
public class ExpressReceiptActivity extends XLActivity implements OnRefreshListener, OnLoadMoreListener {

    //<editor-fold desc="属性">
    private int page = 1;//页数
    /**
     * Replaced by each parsed reply in Refresh and onLoadMore, so after the first load it no
     * longer points at the list the adapter was built with.
     */
    private List<ReturnKD> listskd;
    /**
     * Built in initData and bound in initListener, so initData must run first.
     */
    private ExpressReceiptAdapter receiptAdapter;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    //</editor-fold>

    //<editor-fold desc="活动实现">
    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.expressReceipt);
        // Registering here means events can arrive as soon as the view is set up. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        listskd = new ArrayList<>();
        receiptAdapter = new ExpressReceiptAdapter(mContext, listskd);
        mRecyclerView.setAdapter(receiptAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, OrientationHelper.VERTICAL, 1, ContextCompat.getColor(mContext, R.color.color_d4d4d4)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        receiptAdapter.bindToRecyclerView(mRecyclerView);
        // Queued on the view so it runs after setup. Switching the layout to refreshing is what
        // starts the first load through onRefresh.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="快递获取 - 刷新">
    @Override
    public void onRefresh() {
        // Kept separate so onEvent can reload the list without a swipe.
        Refresh();
    }

    private void Refresh() {
        XLRequest.expressReceipt(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mSwipeToLoadLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // For this list, code 1 means success. Any other code clears the current items
                    // and shows the empty view.
                    if (code == 1) {
                        listskd = JSON.parseArray(jsonObject.getString("message"), ReturnKD.class);
                        if (!XL.isEmpty(listskd)) {
                            // A non-empty first page replaces all rows, re-enables load-more and
                            // sets the next page to 2.
                            receiptAdapter.setNewData(listskd);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        } else {
                            receiptAdapter.setNewData(new ArrayList<ReturnKD>());
                            receiptAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else {
                        receiptAdapter.setNewData(new ArrayList<ReturnKD>());
                        receiptAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                // A failed refresh keeps the current rows. Only the indicator is stopped and the
                // empty view set.
                receiptAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="快递获取 - 加载更多">
    @Override
    public void onLoadMore() {
        XLRequest.expressReceipt(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mSwipeToLoadLayout.setLoadingMore(false);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        listskd = JSON.parseArray(jsonObject.getString("message"), ReturnKD.class);
                        if (listskd != null && !listskd.isEmpty()) {
                            // The same page-size rule as the refresh applies. Page 2 returning 10
                            // rows appends them and moves to page 3; fewer than 10 rows are
                            // appended and load-more is switched off.
                            if (listskd.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                receiptAdapter.addData(listskd);
                            } else if (listskd.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                receiptAdapter.addData(listskd);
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
                // Always reached after the try block, so the indicator stops even on a parse error
                // or a code other than 1.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // page is left as it was, so the next load-more retries the same page.
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="接收事件 - 刷新">
    public void onEvent(AnyEvent anyEvent) {
        // Every AnyEvent posted on the default bus reaches this method, but only the refresh
        // action reloads. A posted event must have a non-null action, or equals throws.
        if (anyEvent.action.equals("action_refresh_kd_evaluation")) {
            Refresh();
        }
    }
    //</editor-fold>

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops later refresh events from reaching the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
