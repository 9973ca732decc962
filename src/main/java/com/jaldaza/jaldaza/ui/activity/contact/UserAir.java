/*
 * Lists the DynamicDTO entries of the user whose code arrives in the "loginUserCode" intent extra,
 * in pages of ten, through pull-to-refresh and load-more. Refresh fetches page 1 and replaces the
 * adapter's data. Load-more fetches the page held in page and appends it. The page counter and the
 * load-more switch together track how far the list has been read. An "air_remove" event drops one
 * entry from the shown list by its code.
 */
package com.jaldaza.jaldaza.ui.activity.contact;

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
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.DynamicDTO;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.contact.adapter.UserAirAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我 -- 通讯录 -- 个人空气
 */
@ContentView(R.layout.activity_refresh_load_list)
public class UserAir extends XLActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadLayout) SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target) RecyclerView mRecyclerView;

    /**
     * Next page for load-more to request; each successful refresh sets it to 2, and it goes up by
     * one only after a full page of ten.
     */
    private int page = 1;
    /**
     * Holds only the most recently parsed page, not the whole list; the full list lives in the
     * adapter and is read back through getData.
     */
    private List<DynamicDTO> mDynamicDtos;
    private UserAirAdapter mdapter;
    private String loginUserCode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.userAir);
        EventBus.getDefault().register(this);

        // getStringExtra gives null when the extra is absent; the value is passed as-is to every
        // request.
        loginUserCode = getIntent().getStringExtra("loginUserCode");
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        mDynamicDtos = new ArrayList<>();
        mdapter = new UserAirAdapter(mContext, mDynamicDtos);
        mRecyclerView.setAdapter(mdapter);

        mRecyclerView.addItemDecoration(new DecorationLine(mContext, 1,
                20, ContextCompat.getColor(mContext, R.color.color_f4f4f4)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        // Posted to run on a later pass of the main loop, after the view is attached; the
        // refreshing state then leads to the first onRefresh call.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        XLRequest.getUserDynamics(loginUserCode, page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject data = JSON.parseObject(json);
                    int code = data.getIntValue("code");
                    // Any other code leaves the list and page unchanged, but the loading footer is
                    // still closed below.
                    if (code == 1) {
                        mDynamicDtos = JSON.parseArray(data.getJSONArray("message").toJSONString(), DynamicDTO.class);
                        // Trace after a refresh (page 2): ten items are appended and page becomes
                        // 3; then four items are appended, load-more is switched off and page
                        // stays 3; an empty page only switches load-more off.
                        if(mDynamicDtos == null || mDynamicDtos.isEmpty()){//未返回任何数据
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }else if(mDynamicDtos.size() < 10){//返回不足十条，已取尽所有数据
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            mdapter.addData(mDynamicDtos);
                        } else if(mDynamicDtos.size() == 10){//返回十条
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            mdapter.addData(mDynamicDtos);
                            page++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after every success path, including parse errors, so the footer closes
                // even when nothing was added.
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
        // Always requests page 1; after a success the page becomes 2, so the next
        // load-more fetches the second page.
        XLRequest.getUserDynamics(loginUserCode, 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject data = JSON.parseObject(json);
                    int code = data.getIntValue("code");
                    if (code == 1) {
                        mDynamicDtos = JSON.parseArray(data.getJSONArray("message").toJSONString(), DynamicDTO.class);
                        // Drops earlier pages and turns load-more back on, even if an earlier
                        // short page had switched it off.
                        mdapter.setNewData(mDynamicDtos);
                        mSwipeToLoadLayout.setLoadMoreEnabled(true);
                        page = 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ends the refresh spinner whatever the code or parse result was.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Named onEvent, so EventBus delivers it on the thread that posted the event, not forcibly on
     * the main thread.
     */
    public void onEvent(AnyEvent anyEvent){
        if(anyEvent.action.equals("air_remove")){
            String dynamicCode = (String) anyEvent.obj;
            List<DynamicDTO> datas = mdapter.getData();
            Iterator<DynamicDTO> iterator = datas.iterator();
            while (iterator.hasNext()){
                DynamicDTO next = iterator.next();
                // Only the first entry with a matching code is removed; the adapter is notified
                // even when none matched.
                if(next.getDynamicCode().equals(dynamicCode)){
                    iterator.remove();
                    break;
                }
            }
            mdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView, so no events reach the activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
