/*
 * Lists the user's overdue coupons in pages of 10, with pull-to-refresh and load-more. Refresh
 * always requests page 1, replaces the data and sets page to 2. Load-more requests the current
 * page, appends the results and advances only after a full page. A RefreshEventBus event with type
 * 2 also triggers a refresh. EventBus registration runs from initView to onDestroyView.
 */
package com.jaldaza.jaldaza.ui.activity.coupon;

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
import com.jaldaza.jaldaza.entity.Coupon;
import com.jaldaza.jaldaza.entity.RefreshEventBus;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.coupon.adapter.HadOverdueAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的优惠券-已过期（MineCoupon 的第 3 个页签，索引 2）
 */
@ContentView(R.layout.activity_refresh_load_list)
public class HadOverdue extends XLFragment implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    /**
     * Built with the mCoupons list in initData and bound to the RecyclerView in initListener.
     */
    private HadOverdueAdapter mCouponAdapter;
    /**
     * Replaced by each parsed response; it holds the latest batch returned by the server.
     */
    private List<Coupon> mCoupons;

    /**
     * 下一次要请求的页码；刷新成功时设为 2，只有拿到整页 10 条后才加一。
     */
    private int page = 1;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 与 onDestroyView 中的注销成对
        EventBus.getDefault().register(this);
        // xUtils inflates the layout and fills the @ViewInject fields.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);

        mCoupons = new ArrayList<>();
        mCouponAdapter = new HadOverdueAdapter(mActivity, mCoupons);
        mRecyclerView.setAdapter(mCouponAdapter);

        // Draws a 1-pixel line in color d4d4d4 between rows.
        mRecyclerView.addItemDecoration(new DecorationLine(mActivity, 1, 1, ContextCompat.getColor(mActivity, R.color.color_d4d4d4)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        // Binding is needed before the adapter's setEmptyView(layoutId) calls in refreshOverdue
        // can inflate the empty layout.
        mCouponAdapter.bindToRecyclerView(mRecyclerView);

        // 布局完成后再开始刷新；setRefreshing(true) 会回调 onRefresh 加载第 1 页
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Requests the current page: after a refresh that is 2, and a full page of 10 moves it to
        // 3.
        XLRequest.overdueCoupon(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (0 == code) {
                        mCoupons = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), Coupon.class);
                        if (null != mCoupons && !mCoupons.isEmpty()) {
                            // Fewer than 10 rows means this was the last page, so load-more is
                            // turned off after appending them.
                            if (mCoupons.size() < 10) {//不足 10 条，已取完
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                mCouponAdapter.addData(mCoupons);
                            } else if (mCoupons.size() == 10) {//正好 10 条，可能还有下一页
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                mCouponAdapter.addData(mCoupons);
                                page++;
                            }
                        } else {
                            // An empty page also turns load-more off.
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clears the loading state after any successful response, including a parse error.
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
        refreshOverdue();
    }

    private void refreshOverdue() {
        // Refresh always asks for page 1, whatever the current page is.
        XLRequest.overdueCoupon(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (0 == code) {
                        mCoupons = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), Coupon.class);
                        if (!XL.isEmpty(mCoupons)) {
                            // Replaces the old rows instead of appending, and turns load-more on
                            // again after earlier pages ran out.
                            mCouponAdapter.setNewData(mCoupons);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            // The next load-more continues from page 2.
                            page = 2;
                        } else {
                            // An empty result clears the list and shows the text_empty layout.
                            mCouponAdapter.setNewData(new ArrayList<Coupon>());
                            mCouponAdapter.setEmptyView(R.layout.text_empty);
                        }
                    } else {
                        // A non-zero code is shown the same way as an empty list.
                        mCouponAdapter.setNewData(new ArrayList<Coupon>());
                        mCouponAdapter.setEmptyView(R.layout.text_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                // On a network failure the old rows are kept; the empty view only appears if the
                // list is empty.
                mCouponAdapter.setEmptyView(R.layout.text_empty);
            }
        });
    }

    //接收来自 MineCoupon 中 viewpager 的切换事件：索引 2 是本页签
    public void onEvent(RefreshEventBus refreshEventBus) {
        // Index 2 is this tab's position in MineCoupon's pager, so swiping to it reloads page 1.
        if (2 == refreshEventBus.type) {
            refreshOverdue();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initView so events stop once the view is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
