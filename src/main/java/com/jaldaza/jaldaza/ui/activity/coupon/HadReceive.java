/*
 * Shows the TbAppMyCoupon records that myGiveCoupon returns for the logged-in user's code, in a
 * pull-to-refresh list that loads ten rows per page. Once the views are injected and the adapter
 * is built, initListener starts a refresh. refreshHad then fetches page 1 and replaces every row,
 * and each later load-more fetches the page held in page and appends it. When MineCoupon selects
 * this fragment's tab it posts a RefreshEventBus, which reloads page 1, so the fragment stays on
 * the bus from initView until onDestroyView.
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
import com.jaldaza.jaldaza.entity.RefreshEventBus;
import com.jaldaza.jaldaza.entity.TbAppMyCoupon;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.coupon.adapter.HadReceiveAdapter;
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
 * 我的优惠券-已领取
 */
@ContentView(R.layout.activity_refresh_load_list)
public class HadReceive extends XLFragment implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    private HadReceiveAdapter mCouponAdapter;
    /**
     * Holds only the most recently parsed page, because each response reassigns it, so it does not
     * track every row the adapter shows.
     */
    private List<TbAppMyCoupon> mCoupons;

    /**
     * Next page number for load-more: 1 until a refresh returns rows, then 2, and one higher after
     * each full page of 10.
     */
    private int page = 1;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each created view adds exactly one
        // registration.
        EventBus.getDefault().register(this);
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);

        mCoupons = new ArrayList<>();
        // Starts empty; rows arrive only through the refresh and load-more callbacks.
        mCouponAdapter = new HadReceiveAdapter(mActivity, mCoupons);
        mRecyclerView.setAdapter(mCouponAdapter);

        mRecyclerView.addItemDecoration(new DecorationLine(mActivity, 1, 1, ContextCompat.getColor(mActivity, R.color.color_d4d4d4)));
    }


    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        mCouponAdapter.bindToRecyclerView(mRecyclerView);

        // Deferred with post so the layout has been laid out first; SwipeToLoadLayout then calls
        // onRefresh, which loads page 1.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Requests whatever page the counter holds; a failure leaves the counter unchanged, so the
        // next load-more asks for the same page again.
        XLRequest.myGiveCoupon(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (0 == code) {
                        mCoupons = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), TbAppMyCoupon.class);
                        // An empty page means nothing is left, so load-more is switched off and no
                        // rows are added.
                        if (null != mCoupons && !mCoupons.isEmpty()) {
                            if (mCoupons.size() < 10) {//获取的数据小于10  说明已经加载完毕
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                mCouponAdapter.addData(mCoupons);
                            } else if (mCoupons.size() == 10) {//正好加载10条数据
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                mCouponAdapter.addData(mCoupons);
                                // Only a full page moves the counter on. For example, a refresh
                                // sets 2; a full second page appends 10 rows and makes it 3; a
                                // later short page appends its rows and turns load-more off.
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
                // Reached after every successful response, including a non-zero code or a parse
                // exception, so the load-more indicator stops in each of those cases.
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
        refreshHad();
    }

    private void refreshHad() {
        // Always asks for page 1, whatever the counter holds, and resets the counter only when
        // rows come back.
        XLRequest.myGiveCoupon(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (0 == code) {
                        mCoupons = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), TbAppMyCoupon.class);
                        // An empty or missing list clears the previous rows and shows the empty
                        // layout.
                        if (!XL.isEmpty(mCoupons)) {
                            mCouponAdapter.setNewData(mCoupons);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            // Page 1 is already on screen, so the next load-more must ask for page
                            // 2.
                            page = 2;
                        } else {
                            mCouponAdapter.setNewData(new ArrayList<TbAppMyCoupon>());
                            mCouponAdapter.setEmptyView(R.layout.text_empty);
                        }
                    } else {
                        // A non-zero code is handled like an empty result: the rows are cleared
                        // and the empty layout is set.
                        mCouponAdapter.setNewData(new ArrayList<TbAppMyCoupon>());
                        mCouponAdapter.setEmptyView(R.layout.text_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops the spinner after every successful response; if parsing threw, the
                // previous rows stay as they were.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                // A network failure sets the empty layout but leaves the current rows in the
                // adapter.
                mCouponAdapter.setEmptyView(R.layout.text_empty);
            }
        });
    }

    //接收来自Activity中viewpager的滑动事件
    public void onEvent(RefreshEventBus refreshEventBus) {
        // type is the position MineCoupon posts for the newly selected page, and 1 is this
        // fragment's slot in its pager adapter.
        if (1 == refreshEventBus.type) {
            refreshHad();
        }
    }

    /**
     * 注销EventBus
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
