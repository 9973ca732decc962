/*
 * Lists the logged-in user's collected items in a RecyclerView with pull-to-refresh and load-more.
 * initData builds the adapter over an empty list. initListener registers this activity for both
 * gestures, then posts setRefreshing(true); nothing in this class calls onRefresh directly, so the
 * first load comes through that refresh. onRefresh always asks for page 1, replaces the adapter
 * data and sets page to 2. onLoadMore asks for the current page, appends the result and uses a
 * page size of 10 to decide whether more pages remain.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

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
import com.jaldaza.jaldaza.entity.Enshrine;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.adapter.CollectAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_refresh_load_list)
public class MineCollect extends XLActivity implements OnRefreshListener,OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadLayout) SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target) RecyclerView mRecyclerView;

    private CollectAdapter mCollectAdapter;
    private List<Enshrine> mDatas;
    /**
     * Page number the next onLoadMore will request; starts at 1 and is reset to 2 after each
     * successful refresh.
     */
    private int page=1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme=true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.mineCollect);
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        mCollectAdapter = new CollectAdapter(mContext,mDatas );
        mRecyclerView.setAdapter(mCollectAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mContext,
                1,20, ContextCompat.getColor(mContext, R.color.color_f4f4f4)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Posted so the call runs after the layout has been attached, rather than during
        // initListener.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        XLRequest.getEnshrine(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Success is code 1 here. Example: 10 items are appended, load-more stays
                    // enabled and page advances by one. 7 items are appended and load-more is
                    // switched off. 0 items switches it off without appending. A failed or
                    // unparsable response leaves page unchanged, so the next pull asks for the
                    // same page again.
                    if (code == 1) {
                        mDatas = JSON.parseArray(
                                jsonObject.getJSONArray("message").toJSONString(),
                                Enshrine.class);
                        if (mDatas == null || mDatas.isEmpty()) {
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        } else if (mDatas.size() < 10) {
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            mCollectAdapter.addData(mDatas);
                        } else if (mDatas.size() == 10) {
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            mCollectAdapter.addData(mDatas);
                            page += 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops the loading indicator on every success path, including other codes and
                // parse errors.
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
        XLRequest.getEnshrine(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code==1) {
                        mDatas = JSON.parseArray(
                                jsonObject.getJSONArray("message").toJSONString(),
                                Enshrine.class);
                        mCollectAdapter.setNewData(mDatas);
                        mSwipeToLoadLayout.setLoadMoreEnabled(true);
                        // Page 1 has just been loaded, so the next load-more asks for page 2.
                        // Load-more is enabled again because an earlier short page may have
                        // switched it off.
                        page = 2;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // The refreshing indicator is stopped in both callbacks, so a failed refresh does
                // not leave the spinner running.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
            }
        });
    }
}
