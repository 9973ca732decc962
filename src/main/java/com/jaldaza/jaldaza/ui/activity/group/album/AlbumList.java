/*
 * Fragment that lists a group's albums in a two-column grid, taking the group id from the
 * "targetId" argument set by newInstance. The list starts with one blank CrowdAlbum, and the
 * adapter calls back setOnCreateAlbum to open the create screen for this group. Refresh and
 * load-more both fetch page 1 from selectCrowdAlbum and replace the adapter's data; refresh
 * re-enables load-more, while load-more turns it off. Create, upload and delete events from other
 * screens all rerun the refresh.
 */
package com.jaldaza.jaldaza.ui.activity.group.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CrowdAlbum;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.group.album.adapter.AlbumListAdapter;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 相册展示主类
 */
@ContentView(R.layout.activity_refresh_load_list)
public class AlbumList extends XLFragment
        implements OnRefreshListener, OnLoadMoreListener, AlbumListAdapter.OnCreateAlbumListener {

    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)//相册
            RecyclerView mRecyclerView;

    private AlbumListAdapter albumListAdapter;
    private List<CrowdAlbum> crowdAlbums;
    /**
     * Reset to 1 before each request and increased only after a response with data, though each
     * request sends page 1.
     */
    private int page =1;

    private String mTargetId;

    /**
     * Puts the group id into the argument bundle, where onCreate reads it back.
     */
    public static Fragment newInstance(String targetId){
        Bundle bundle = new Bundle();
        bundle.putString("targetId",targetId);
        AlbumList fragment = new AlbumList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mTargetId stays null and is passed as such to the album request and
        // the create screen.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mTargetId = bundle.getString("targetId");
        }

        // Registered in onCreate and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Two albums per row.
        GridLayoutManager manager = new GridLayoutManager(mActivity,2);
        mRecyclerView.setLayoutManager(manager);

        crowdAlbums = new ArrayList<>();
        // A blank album at index 0 is the only item until the first setNewData replaces the
        // adapter's list.
        crowdAlbums.add(0,new CrowdAlbum());
        albumListAdapter = new AlbumListAdapter(mActivity,crowdAlbums);
        mRecyclerView.setAdapter(albumListAdapter);
        albumListAdapter.setOnCreatAlbumListener(this);
    }

    @Override
    protected void initListener() {

        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        albumListAdapter.bindToRecyclerView(mRecyclerView);
        // Posted so the spinner is set after layout, which starts the first load through
        // onRefresh.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });

    }

    @Override
    public void onLoadMore() {
        // Load-more asks for page 1 again, replaces the adapter's data with it and then turns
        // load-more off.
        page = 1;
        XLRequest.selectCrowdAlbum(mTargetId, page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        JSONArray array = jsonObject.getJSONArray("message");
                        crowdAlbums = JSON.parseArray(array.toJSONString(), CrowdAlbum.class);
                        if (!XL.isEmpty(crowdAlbums)) {
                            albumListAdapter.setNewData(crowdAlbums);
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            page ++;
                        }else {
                            albumListAdapter.setEmptyView(R.layout.view_empty);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops the spinner on every success path, even after a parse exception.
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
        onRefreshAlbum();
    }

    /**
     * Fetches page 1 and replaces the grid: data sets page to 2 and enables load-more; an empty
     * list shows the empty view.
     */
    private void onRefreshAlbum() {
        page = 1;
        XLRequest.selectCrowdAlbum(mTargetId, page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        JSONArray array = jsonObject.getJSONArray("message");
                        crowdAlbums = JSON.parseArray(array.toJSONString(), CrowdAlbum.class);
                        if (!XL.isEmpty(crowdAlbums)) {
                            albumListAdapter.setNewData(crowdAlbums);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page++;
                        } else {
                            albumListAdapter.setNewData(new ArrayList<CrowdAlbum>());
                            albumListAdapter.setEmptyView(R.layout.view_empty);
                        }
                    }else {
                        // A non-zero code clears crowdAlbums in place and shows the empty view.
                        crowdAlbums.clear();
                        albumListAdapter.setNewData(crowdAlbums);
                        albumListAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                albumListAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }

    /**
     * Each of the four actions reloads the album list from page 1.
     */
    public void onEvent(AnyEvent anyEvent){
        if (anyEvent.action.equals("action_create_album")) {
            onRefreshAlbum();
        }
        if (anyEvent.action.equals("action_upload_photo")){
            onRefreshAlbum();
        }
        if (anyEvent.action.equals("action_delete_album")) {
            onRefreshAlbum();
        }
        if (anyEvent.action.equals("action_delete_photo")){
            onRefreshAlbum();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by the adapter; opens CreateAlbum for this fragment's group.
     */
    @Override
    public void setOnCreateAlbum() {
        Intent intent = new Intent(mActivity,CreateAlbum.class);
        intent.putExtra("targetId",mTargetId);
        startActivity(intent);
    }
}
