/*
 * Loads the logged-in user's orders from searchReceivedOrder, with a fixed second argument of 3,
 * into a HadCompletedAdapter list inside a SwipeToLoadLayout. initView must inject the views
 * before initData builds the adapter over an empty list, and initListener needs both to exist. A
 * refresh asks for page 1 and replaces every row. Each load-more asks for the page counter and
 * appends. The page counter and the havePrint field are shared by both paths.
 */
package com.jaldaza.jaldaza.ui.activity.express.mine;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.HavePrintData;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.express.adapter.HadCompletedAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_had_completed)
public class HadCompleted extends XLFragment implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    /**
     * Holds whichever page was parsed most recently, not the full list.
     */
    private List<HavePrintData> havePrint;
    private HadCompletedAdapter hadCompletedAdapter;
    /**
     * The next page for load-more. getdata sets it to 2 after a non-empty first page, and each
     * full page of 10 advances it by one.
     */
    private int page=1;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        havePrint = new ArrayList<>();
        hadCompletedAdapter = new HadCompletedAdapter(mActivity,havePrint);
        mRecyclerView.setAdapter(hadCompletedAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mActivity, LinearLayout.VERTICAL, 1, ContextCompat.getColor(mActivity, R.color.color_d4d4d4)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        // The adapter has to be bound first, because setEmptyView with a layout id inflates into
        // the bound RecyclerView.
        hadCompletedAdapter.bindToRecyclerView(mRecyclerView);
        // Set now and again after the layout has run. Entering the refreshing state makes the
        // layout call onRefresh, which performs the first load.
        mSwipeToLoadLayout.setRefreshing(true);
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void getdata() {
        XLRequest.searchReceivedOrder(User.getUser().getLoginUserCode(), 1, 3, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                XL.e("已完成",response);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // A response without messageBody throws here and lands in the catch.
                        havePrint=JSON.parseArray(jsonObject.getJSONArray("messageBody").toJSONString(),HavePrintData.class);
                        if (!XL.isEmpty(havePrint)) {
                            // A non-empty first page replaces all rows and sets page to 2. It also
                            // re-enables load-more, which an earlier short page may have switched
                            // off.
                            hadCompletedAdapter.setNewData(havePrint);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        } else {
                            // An empty page, like a non-zero code, clears the rows and shows
                            // text_empty. page and the load-more setting are left unchanged.
                            hadCompletedAdapter.setNewData(new ArrayList<HavePrintData>());
                            hadCompletedAdapter.setEmptyView(R.layout.text_empty);
                        }
                    } else {
                        hadCompletedAdapter.setNewData(new ArrayList<HavePrintData>());
                        hadCompletedAdapter.setEmptyView(R.layout.text_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits after the try, so the indicator stops even when parsing throws.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                // The rows already shown stay, and only the empty view is set.
                hadCompletedAdapter.setEmptyView(R.layout.text_empty);
            }
        });
    }

    @Override
    public void onLoadMore() {
        XLRequest.searchReceivedOrder(User.getUser().getLoginUserCode(), page, 3, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        havePrint=JSON.parseArray(jsonObject.getJSONArray("messageBody").toJSONString(),HavePrintData.class);
                        // For example, page 2 returns 10 rows: they are appended and page becomes
                        // 3. Page 3 then returns 4 rows: they are appended and load-more is
                        // switched off. A page larger than 10 matches no branch, so nothing is
                        // appended and page stays.
                        if (havePrint == null || havePrint.isEmpty()) {
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        } else if (havePrint.size() < 10) {
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            hadCompletedAdapter.addData(havePrint);
                        } else if (havePrint.size() == 10) {
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            hadCompletedAdapter.addData(havePrint);
                            page++;
                        }
                    }else {
                        // A non-zero code blocks further loading until a refresh enables it again.
                        mSwipeToLoadLayout.setLoadingMore(false);
                        mSwipeToLoadLayout.setLoadMoreEnabled(false);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops the loading indicator on every success path, including one that threw.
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
        getdata();
    }
}
