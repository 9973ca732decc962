/*
 * Shows a paged list of album pictures for the target id given to newInstance. It fetches them
 * with XLRequest.selectNewsCrowdAlbumPic and parses the JSON "message" array into
 * CrowdAlbumRouleImg items. The lifecycle order matters: onCreate reads the id and registers on
 * EventBus, initView injects the layout, initData builds the list and adapter, and initListener
 * wires the swipe layout and starts the first refresh. A pull to refresh and every upload or
 * delete event all end in toOnRefresh, which resets to page 1 and replaces the adapter's data.
 * Both request callbacks share the page counter and mCrowdAlbumRouleImgs.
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
public class LatestAlbum extends XLFragment implements OnRefreshListener, OnLoadMoreListener{

    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;

    private List<CrowdAlbumRouleImg> mCrowdAlbumRouleImgs;
    private LatestAlbumAdapter mLatestAlbumAdapter;

    /**
     * Page number sent with the next request. Each request sets it back to 1 first, and it is
     * incremented only after a non-empty page arrives, so after a successful load it holds 2.
     */
    private int page = 1;
    /**
     * Target id read from the fragment arguments. It stays null if the fragment was built without
     * arguments and is passed unchanged to every request.
     */
    private String mTargetId;

    /**
     * Stores the id under the "targetId" key that onCreate reads back. Passing it as arguments
     * keeps it when Android re-creates the fragment.
     */
    public static Fragment newInstance(String targetId) {
        Bundle args = new Bundle();
        args.putString("targetId",targetId);
        LatestAlbum fragment = new LatestAlbum();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes onEvent so that upload and delete actions posted elsewhere reload this list.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (null != bundle){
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
        // The list starts empty and this same instance is handed to the adapter. Later responses
        // replace both the field and the adapter's data through setNewData.
        mCrowdAlbumRouleImgs = new ArrayList<>();
        mLatestAlbumAdapter = new LatestAlbumAdapter(mCrowdAlbumRouleImgs);
        mRecyclerView.setAdapter(mLatestAlbumAdapter);
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mLatestAlbumAdapter.bindToRecyclerView(mRecyclerView);
        // Posted to the view's queue so that refreshing starts after setup returns; turning
        // refreshing on runs onRefresh and so performs the first load.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        page = 1;
        XLRequest.selectNewsCrowdAlbumPic(mTargetId, page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0){
                        mCrowdAlbumRouleImgs = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(),CrowdAlbumRouleImg.class);
                        // When XL.isEmpty reports the parsed list empty, the rows already shown
                        // stay and only the empty view is set.
                        if (!XL.isEmpty(mCrowdAlbumRouleImgs)){
                            mLatestAlbumAdapter.setNewData(mCrowdAlbumRouleImgs);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page++;
                        }else {
                            mLatestAlbumAdapter.setEmptyView(R.layout.view_empty);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Sits outside the try, so the loading-more indicator stops whether parsing
                // succeeded, the code was non-zero or an exception was thrown.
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
        toOnRefresh();
    }

    /**
     * Reloads from page 1 with three outcomes. Code 0 with items shows them, enables load-more and
     * leaves page at 2. Code 0 with no items clears the rows and shows view_empty. Any other code
     * clears the current list and shows view_empty.
     */
    private void toOnRefresh() {
        page = 1;
        XLRequest.selectNewsCrowdAlbumPic(mTargetId, page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0){
                        mCrowdAlbumRouleImgs = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(),CrowdAlbumRouleImg.class);
                        if (!XL.isEmpty(mCrowdAlbumRouleImgs)){
                            mLatestAlbumAdapter.setNewData(mCrowdAlbumRouleImgs);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page++;
                        }else {
                            // A new empty list clears rows from an earlier load before the empty
                            // view is attached.
                            mLatestAlbumAdapter.setNewData(new ArrayList<CrowdAlbumRouleImg>());
                            mLatestAlbumAdapter.setEmptyView(R.layout.view_empty);
                        }
                    }else {
                        mCrowdAlbumRouleImgs.clear();
                        mLatestAlbumAdapter.setNewData(mCrowdAlbumRouleImgs);
                        mLatestAlbumAdapter.setEmptyView(R.layout.view_empty);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Outside the try, so the refresh spinner stops on every response, including one
                // that fails to parse.
                mSwipeToLoadLayout.setRefreshing(false);
            }
            @Override
            public void onFailure(int errorCode, String describe) {
                // On a network failure the spinner stops and the empty view is set, but rows
                // already loaded are not cleared.
                mSwipeToLoadLayout.setRefreshing(false);
                mLatestAlbumAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }

    /**
     * Each of the three actions triggers a full reload from page 1, and any other action is
     * ignored. action must be non-null, or equals throws.
     */
    public void onEvent(AnyEvent anyEvent){
        if (anyEvent.action.equals("action_upload_photo")){
            toOnRefresh();
        }
        if (anyEvent.action.equals("action_delete_album")){
            toOnRefresh();
        }
        if (anyEvent.action.equals("action_delete_photo")){
            toOnRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
