/*
 * Lists the photos tied to the logged-in user for a target. It uses XLRequest.minePhoto with the
 * login user code from User.getUser(), the target id and a page number. onCreate reads the
 * arguments and registers on EventBus, initData creates the list and LatestAlbumAdapter, and
 * initListener wires the callbacks and posts the first refresh. toRefresh always asks for page 1
 * and replaces the adapter data, while onLoadMore asks for the current page and appends to it. The
 * page field links the two: a non-empty refresh sets it to 2, and each full page from load-more
 * increments it.
 */
package com.jaldaza.jaldaza.ui.activity.group.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CrowdAlbumRouleImg;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.group.album.adapter.LatestAlbumAdapter;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_refresh_load_list)
public class RelateMe extends XLFragment implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;

    private List<CrowdAlbumRouleImg> mCrowdAlbumRouleImgs;
    private LatestAlbumAdapter mLatestAlbumAdapter;

    private String mTargetId;
    /**
     * Next page for onLoadMore to request. toRefresh sets it to 2 after filling page 1, and it
     * advances only when a load-more returns a full page of 5.
     */
    private int page = 1;


    /**
     * Puts the id under the "targetId" key that onCreate reads, so it survives re-creation of the
     * fragment.
     */
    public static Fragment newInstance(String targetId) {
        Bundle args = new Bundle();
        args.putString("targetId",targetId);
        RelateMe fragment = new RelateMe();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes onEvent so that photo uploads and album or photo deletions trigger toRefresh.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null){
            mTargetId = bundle.getString("targetId");
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        // Empty list shared with the adapter at creation; later loads swap data in through
        // setNewData or addData.
        mCrowdAlbumRouleImgs = new ArrayList<>();
        mLatestAlbumAdapter = new LatestAlbumAdapter(mCrowdAlbumRouleImgs);
        mRecyclerView.setAdapter(mLatestAlbumAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mLatestAlbumAdapter.bindToRecyclerView(mRecyclerView);
        // Posted so that refreshing starts after setup finishes; enabling refreshing runs
        // onRefresh and the first page load.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        toRefresh();
    }

    @Override
    public void onLoadMore() {
        // Appends the page held in page and treats 5 items as a full page. For example, with page
        // 2 a reply of 3 items is appended and load-more is switched off, leaving page at 2. A
        // reply of 5 is appended and page becomes 3.
        XLRequest.minePhoto(User.getUser().getLoginUserCode(), mTargetId, page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0){
                        mCrowdAlbumRouleImgs = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(),CrowdAlbumRouleImg.class);
                        // A missing or empty array means no further pages, so load-more is turned
                        // off and nothing is appended.
                        if (null == mCrowdAlbumRouleImgs || mCrowdAlbumRouleImgs.isEmpty()){
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }else {
                            if (mCrowdAlbumRouleImgs.size() < 5){
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                mLatestAlbumAdapter.addData(mCrowdAlbumRouleImgs);
                            }else if (mCrowdAlbumRouleImgs.size() == 5){
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                mLatestAlbumAdapter.addData(mCrowdAlbumRouleImgs);
                                page++;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Outside the try, so the indicator stops on every response, including one that
                // fails to parse.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    private void toRefresh() {
        // Always requests page 1, whatever page load-more has reached, so a refresh restarts
        // paging.
        XLRequest.minePhoto(User.getUser().getLoginUserCode(), mTargetId, 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        mCrowdAlbumRouleImgs = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), CrowdAlbumRouleImg.class);
                        if (!XL.isEmpty(mCrowdAlbumRouleImgs)) {
                            mLatestAlbumAdapter.setNewData(mCrowdAlbumRouleImgs);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            // Page 1 has just been shown, so the next load-more asks for page 2.
                            page = 2;
                        } else {
                            // A new empty list clears rows from any earlier load before view_empty
                            // is shown.
                            mLatestAlbumAdapter.setNewData(new ArrayList<CrowdAlbumRouleImg>());
                            mLatestAlbumAdapter.setEmptyView(R.layout.view_empty);
                        }
                    }else {
                        // With a non-zero code the current list is emptied and the empty view
                        // shown.
                        mCrowdAlbumRouleImgs.clear();
                        mLatestAlbumAdapter.setNewData(mCrowdAlbumRouleImgs);
                        mLatestAlbumAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // On a network failure the spinner stops and the empty view is set; rows already
                // loaded stay.
                mSwipeToLoadLayout.setRefreshing(false);
                mLatestAlbumAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }


    /**
     * Each listed action reloads from page 1 and other actions are ignored. A null action makes
     * equals throw.
     */
    public void onEvent(AnyEvent anyEvent){
        if (anyEvent.action.equals("action_upload_photo")){
            toRefresh();
        }
        if (anyEvent.action.equals("action_delete_album")){
            toRefresh();
        }
        if (anyEvent.action.equals("action_delete_photo")){
            toRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
