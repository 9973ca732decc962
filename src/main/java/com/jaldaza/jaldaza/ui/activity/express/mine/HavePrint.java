/*
 * Pages the logged-in user's searchReceivedOrder results, with a fixed second argument of 1, into
 * a HavePrintAdapter list inside a SwipeToLoadLayout. Views are injected in initView, the adapter
 * is built over an empty list in initData, and initListener wires this fragment as refresh and
 * load-more listener; it needs the first two to have run. Refresh reloads page 1 and replaces
 * every row, while load-more appends the page held in the shared page counter.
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
import com.jaldaza.jaldaza.ui.activity.express.adapter.HavePrintAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_have_print)
public class HavePrint extends XLFragment implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    /**
     * Only the latest parsed page ends up here, not every row shown.
     */
    private List<HavePrintData> havePrint;
    private HavePrintAdapter havePrintAdapter;
    /**
     * getdata sets this to 2 after a non-empty first page, and each full page of 10 moves it on by
     * one.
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
        havePrintAdapter = new HavePrintAdapter(mActivity,havePrint);
        mRecyclerView.setAdapter(havePrintAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mActivity, LinearLayout.VERTICAL, 1, ContextCompat.getColor(mActivity, R.color.color_d4d4d4)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        // Binding must come before any setEmptyView with a layout id, which inflates into the
        // bound RecyclerView.
        havePrintAdapter.bindToRecyclerView(mRecyclerView);
        // The second call, posted, runs after layout. Entering the refreshing state is what makes
        // the layout call onRefresh and so getdata.
        mSwipeToLoadLayout.setRefreshing(true);
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void getdata() {
    XLRequest.searchReceivedOrder(User.getUser().getLoginUserCode(), 1, 1, new Http.OnHttpListener() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObject = JSON.parseObject(response);
                int code = jsonObject.getIntValue("code");
                if (code == 0) {
                    // If messageBody is missing, this line throws and the catch below handles it.
                    havePrint=JSON.parseArray(jsonObject.getJSONArray("messageBody").toJSONString(),HavePrintData.class);
                    if (!XL.isEmpty(havePrint)) {
                        // Replaces all rows, sets page to 2, and turns load-more back on in case a
                        // previous short page turned it off.
                        havePrintAdapter.setNewData(havePrint);
                        mSwipeToLoadLayout.setLoadMoreEnabled(true);
                        page = 2;
                    } else {
                        // Both an empty page and a non-zero code clear the list and show
                        // text_empty, without touching page or load-more.
                        havePrintAdapter.setNewData(new ArrayList<HavePrintData>());
                        havePrintAdapter.setEmptyView(R.layout.text_empty);
                    }
                } else {
                    havePrintAdapter.setNewData(new ArrayList<HavePrintData>());
                    havePrintAdapter.setEmptyView(R.layout.text_empty);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the refresh indicator stops even after a parse error.
            mSwipeToLoadLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(int errorCode, String describe) {
            mSwipeToLoadLayout.setRefreshing(false);
            // Leaves any rows already shown and only sets the empty view.
            havePrintAdapter.setEmptyView(R.layout.text_empty);
        }
    });
    }

    @Override
    public void onLoadMore() {
        XLRequest.searchReceivedOrder(User.getUser().getLoginUserCode(), page, 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        havePrint=JSON.parseArray(jsonObject.getJSONArray("messageBody").toJSONString(),HavePrintData.class);
                        // For example, with page at 2 a reply of 10 rows is appended and page
                        // becomes 3, and a following reply of 7 rows is appended and load-more
                        // turns off. More than 10 rows fits no branch: nothing is appended and
                        // page is unchanged.
                        if (havePrint == null || havePrint.isEmpty()) {
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        } else if (havePrint.size() < 10) {
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            havePrintAdapter.addData(havePrint);
                        } else if (havePrint.size() == 10) {
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            havePrintAdapter.addData(havePrint);
                            page++;
                        }
                    }else {
                        // Once the server returns a non-zero code, load-more stays off until a
                        // refresh succeeds with data.
                        mSwipeToLoadLayout.setLoadingMore(false);
                        mSwipeToLoadLayout.setLoadMoreEnabled(false);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ends the loading state on every success path, including when parsing threw.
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
