/*
 * Lists not-yet-printed express orders with pull-to-refresh and load-more paging. A refresh runs
 * getdata, which requests page 1 and, on success, replaces the adapter's data and sets page to 2
 * when results arrive. onLoadMore requests the current page and appends what comes back. Both
 * callbacks share the page counter and the notPrint field, and each response path stops the
 * layout's refreshing or loading indicator. initData builds the list and adapter before
 * initListener wires the layout and starts the first refresh.
 */
package com.jaldaza.jaldaza.ui.activity.express.mine;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.NotPrintData;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.express.adapter.NotPrintAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_not_print)
public class NotPrint extends XLFragment implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    private NotPrintAdapter notPrintAdapter;
    /**
     * Holds the most recent parsed batch. Each response reassigns it, so after the first request
     * it no longer refers to the list handed to the adapter in initData.
     */
    private List<NotPrintData> notPrint;
    /**
     * Next page for onLoadMore to request. It is set to 2 after a non-empty refresh and raised by
     * one after each full page of 10.
     */
    private int page = 1;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        notPrint = new ArrayList<>();
        notPrintAdapter = new NotPrintAdapter(mActivity, notPrint);
        mRecyclerView.setAdapter(notPrintAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mActivity, 1, 1, ContextCompat.getColor(mActivity, R.color.color_d4d4d4)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        notPrintAdapter.bindToRecyclerView(mRecyclerView);
        // getdata is called only from onRefresh, so the first page depends on these refresh calls.
        // The posted Runnable repeats the call after the layout's pending UI-thread work has run.
        mSwipeToLoadLayout.setRefreshing(true);
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getdata() {
        XLRequest.searchWaitReceiveOrder(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                XL.e("未", response);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Code 0 marks success and the order array sits under messageBody. Any other
                    // code clears the list and shows the empty view.
                    if (code == 0) {
                        notPrint = JSON.parseArray(jsonObject.getJSONArray("messageBody").toJSONString(), NotPrintData.class);
                        // An empty first page shows the empty view and leaves page unchanged, so a
                        // later load-more would request the page that was next before the refresh.
                        if (!XL.isEmpty(notPrint)) {
                            notPrintAdapter.setNewData(notPrint);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            // This response was page 1, so the next load-more asks for page 2.
                            page = 2;
                        } else {
                            notPrintAdapter.setNewData(new ArrayList<NotPrintData>());
                            notPrintAdapter.setEmptyView(R.layout.text_empty);
                        }
                    } else {
                        notPrintAdapter.setNewData(new ArrayList<NotPrintData>());
                        notPrintAdapter.setEmptyView(R.layout.text_empty);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and the list keeps its previous contents.
                    e.printStackTrace();
                }
                // Placed after the try block so the refresh indicator stops even when parsing
                // throws.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                notPrintAdapter.setEmptyView(R.layout.text_empty);
            }
        });
    }

    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMore() {
        XLRequest.searchWaitReceiveOrder(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        notPrint = JSON.parseArray(jsonObject.getJSONArray("messageBody").toJSONString(), NotPrintData.class);
                        if (notPrint != null&&!notPrint.isEmpty()) {
                            // Fewer than 10 items marks the last page. For example, 7 items are
                            // appended, load-more is disabled and page stays as it was.
                            if (notPrint.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                notPrintAdapter.addData(notPrint);
                            } else if(notPrint.size()==10){
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                notPrintAdapter.addData(notPrint);
                                page++;
                            }
                        } else {
                            // An empty or missing batch means nothing remains beyond the rows
                            // already shown, so load-more is switched off.
                            XL.e("notprint------>>>" + JSON.toJSONString(notPrint));
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }

                    } else {
                        mSwipeToLoadLayout.setLoadingMore(false);
                        mSwipeToLoadLayout.setLoadMoreEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every success path, including a parse exception, so the loading-more
                // indicator does not stay on.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setLoadingMore(false);
                // A failed load-more leaves the appended rows in place and does not change page,
                // so the next load-more retries the same page.
                notPrintAdapter.setEmptyView(R.layout.text_empty);
            }
        });

    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // getdata always fetches page 1, so the refreshed list starts from the first page again.
        getdata();
    }

}
