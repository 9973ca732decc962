/*
 * Shows one group album's photos in a vertical list under a header holding the cover image and the
 * description, loading pages from the server through XLRequest.albumDetails. initView reads the
 * album fields from the launching intent and registers for EventBus events. initData builds the
 * adapter and header, and initListener hooks up the swipe layout and starts the first refresh.
 * Refresh, load-more and the photo-delete event all parse a page into the shared photoDatas list
 * and page counter before handing it to the adapter. The title bar's right icon asks the server
 * for the user's role and offers either the full edit menu or upload only.
 */
package com.jaldaza.jaldaza.ui.activity.group.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CrowdAlbumRouleImg;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.group.album.adapter.AlbumDetailsAdapter;
import com.ralrerio.library.dialog.view.XLDropDownMenu;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_details_album)
public class AlbumDetailActivity extends XLActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Sent on to the edit and upload screens, and replaced when an AlbumEntity event arrives.
     */
    private String albumName;//相册名称
    private String albumContent;//相册描述
    private String pic;//图片
    private String albumCode;//群相册Code
    /**
     * Group id, used for the role request in albumManager and forwarded to the edit and upload
     * screens.
     */
    private String mTargetId ;//相册所属群

    /**
     * Filled by x.view().inject in initView, so this and mRecyclerView are null before that call.
     */
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    private RecyclerView mRecyclerView;
    /**
     * Set in initData from the header view; onEvent(AlbumEntity) writes to it, so that event must
     * not arrive before initData has run.
     */
    private TextView txtAlbum;

    private AlbumDetailsAdapter detailsAdapter;
    /**
     * Next page to request. Set to 2 by a refresh that returns data, and bumped only after a page
     * returns data, so a failed or empty load asks for the same page again.
     */
    private int page = 1;
    /**
     * Replaced by each parsed response rather than appended to; the adapter keeps its own rows.
     */
    private List<CrowdAlbumRouleImg> photoDatas;

    /**
     * The order must match cases 0, 1 and 2 in albumManager, or a tap opens the wrong screen.
     */
    private String[] editMenuItems = {"编辑相册","批量删除","上传照片"};
    /**
     * Menu for users whose role check returns code 0 with a message other than "0" or "1".
     */
    private String[] uploadMenuItems = {"上传照片"};

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        albumName = intent.getStringExtra("name");
        intent.getStringExtra("describe");
        pic = intent.getStringExtra("pic");
        albumContent = intent.getStringExtra("albumContent");
        albumCode = intent.getStringExtra("albumCode");
        mTargetId = intent.getStringExtra("targetId");

        whiteTheme = true;

        setTitle(albumName);
        setRightIcon(R.mipmap.more_info);
        setTitleBarTheme(TitleBarTheme.ShowRightIcon);

        // Paired with the unregister in onDestroy; both onEvent overloads receive posts from the
        // other album screens.
        EventBus.getDefault().register(this);
        // Runs after the extras are read; the injected views are null until this line.
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);

        photoDatas = new ArrayList<>();
        detailsAdapter = new AlbumDetailsAdapter(mContext,photoDatas);

        View headerView = XL.inflate(mContext, R.layout.album_details_header);
        ImageView header = (ImageView) headerView.findViewById(R.id.album_header);
        txtAlbum = (TextView) headerView.findViewById(R.id.header_describe);
        // albumContent comes from the "albumContent" extra and may be null, which leaves the
        // description empty.
        txtAlbum.setText(albumContent);

        updateHeader(header);

        // The header is added before the adapter is attached, so it is the list's first row from
        // the start.
        detailsAdapter.addHeaderView(headerView);

        mRecyclerView.setAdapter(detailsAdapter);

    }

    /**
     * Loads the cover URL into the header with a 1000 ms cross-fade; a null pic leaves the image
     * as laid out.
     */
    private void updateHeader(ImageView imageView) {
        if (pic != null) {
            Glide.with(mContext).load(pic).crossFade(1000).into(imageView);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        // Posted so the spinner is set after the layout is attached; setting it to refreshing
        // starts the first load through onRefresh.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });

    }

    @Override
    protected void onRightIconClick(View v) {
        super.onRightIconClick(v);
        // The menu appears only after the role request returns, anchored to the tapped icon v.
        albumManager(v);
    }

    @Override
    public void onRefresh() {
        toRefresh();
    }

    @Override
    public void onLoadMore() {
        // Asks for the current page and grows the list. Example: after a refresh page is 2; a full
        // page of 5 is appended and page becomes 3, while a page of 3 is appended and load-more is
        // switched off as the last page. An empty page only switches load-more off.
        XLRequest.albumDetails(albumCode, page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        JSONArray array = jsonObject.getJSONArray("message");
                        // Only this page's items; addData appends them after the rows the adapter
                        // already shows.
                        photoDatas = JSON.parseArray(array.toJSONString(), CrowdAlbumRouleImg.class);
                        if (photoDatas == null || photoDatas.isEmpty()) {
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        } else {
                            if (photoDatas.size() < 5) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                detailsAdapter.addData(photoDatas);
                            } else if (photoDatas.size() == 5) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                detailsAdapter.addData(photoDatas);
                                page++;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on every success path, including a parse exception, so the load-more
                // spinner always stops.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // page is left unchanged, so the next load-more asks for the same page again.
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    private void toRefresh(){
        // Always fetches page 1 and replaces the adapter's rows; on data it re-enables load-more
        // and sets page to 2, so the next load-more asks for the second page.
        XLRequest.albumDetails(albumCode, 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        JSONArray array = jsonObject.getJSONArray("message");
                        photoDatas = JSON.parseArray(array.toJSONString(), CrowdAlbumRouleImg.class);
                        if (!XL.isEmpty(photoDatas)) {
                            detailsAdapter.setNewData(photoDatas);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        }else {
                            // An empty first page clears the rows the adapter already holds and
                            // shows the empty view.
                            detailsAdapter.setNewData(new ArrayList<CrowdAlbumRouleImg>());
                            detailsAdapter.setEmptyView(R.layout.view_empty);
                        }
                    }else {
                        // A non-zero code is treated like an empty album.
                        detailsAdapter.setNewData(new ArrayList<CrowdAlbumRouleImg>());
                        detailsAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // On a network failure the rows already shown are kept and only the empty view is
                // set.
                mSwipeToLoadLayout.setRefreshing(false);
                detailsAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }


    /**
     * Dispatches on the event's action string: an upload reloads page 1, an album delete closes
     * this screen, and a photo delete reloads through eventDelete.
     */
    public void onEvent(AnyEvent anyEvent) {
        if (anyEvent.action.equals("action_upload_photo")) {
            toRefresh();
        }
        if (anyEvent.action.equals("action_delete_album")){
            finish();
        }
        if (anyEvent.action.equals("action_delete_photo")) {
            eventDelete();
        }
    }

    /**
     * Same as toRefresh: an empty list or a non-zero code clears the shown photos so deleted items
     * disappear.
     */
    private void eventDelete() {
        // Differs from toRefresh only for a non-zero code, where it clears photoDatas in place and
        // hands that same list back to the adapter.
        XLRequest.albumDetails(albumCode, 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        JSONArray array = jsonObject.getJSONArray("message");
                        photoDatas = JSON.parseArray(array.toJSONString(), CrowdAlbumRouleImg.class);
                        if (!XL.isEmpty(photoDatas)) {
                            detailsAdapter.setNewData(photoDatas);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        }else {
                            detailsAdapter.setNewData(new ArrayList<CrowdAlbumRouleImg>());
                            detailsAdapter.setEmptyView(R.layout.view_empty);
                        }
                    }else {
                        photoDatas.clear();
                        detailsAdapter.setNewData(photoDatas);
                        detailsAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                detailsAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }

    /**
     * Updates the title and description after an album edit, and the values the next edit or
     * upload screen gets.
     */
    public void onEvent(AlbumEntity albumEntity) {
        // Stored as well as shown, so later edit and upload intents carry the new name and
        // description.
        albumName = albumEntity.getAlbumName();
        albumContent = albumEntity.getAlbumContent();
        setTitle(albumEntity.getAlbumName());
        txtAlbum.setText(albumEntity.getAlbumContent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so no further events reach this finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests the login user's role in group mTargetId. Code 0 with message "0" or "1" shows the
     * three-item edit menu; code 0 with any other message shows the upload-only menu; a non-zero
     * code, a parse error or a failure shows nothing.
     */
    private void albumManager(final View v){
        XLRequest.albumManager(User.getUser().getLoginUserCode(), mTargetId, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    int code = jsonObject.getIntValue("code");
                    String message = jsonObject.getString("message");

                    if (code == 0) {
                        if ("0".equals(message) || "1".equals(message)) {
                            XLDropDownMenu.newInstance(mContext,editMenuItems)
                                    .show(v,0,0)
                                    .setOnOptionClickListener(new XLDropDownMenu.OnOptionItemClickListener() {
                                        @Override
                                        public void optionItemClick(int position) {
                                            // A new intent per tap: position 0 opens EditAlbum, 1
                                            // DeletePhotoActivity, 2 UploadPhoto, each with the
                                            // extras that screen reads.
                                            Intent intent = new Intent();
                                            switch (position) {
                                                case 0:
                                                    intent.setClass(AlbumDetailActivity.this, EditAlbum.class);
                                                    intent.putExtra("albumCode", albumCode);
                                                    intent.putExtra("name", albumName);
                                                    intent.putExtra("albumContent", albumContent);
                                                    intent.putExtra("targetId", mTargetId);
                                                    break;
                                                case 1:
                                                    intent.setClass(AlbumDetailActivity.this, DeletePhotoActivity.class);
                                                    intent.putExtra("albumCode", albumCode);
                                                    break;
                                                case 2:
                                                    intent.setClass(AlbumDetailActivity.this, UploadPhoto.class);
                                                    intent.putExtra("albumCode", albumCode);
                                                    intent.putExtra("name", albumName);
                                                    intent.putExtra("targetId", mTargetId);
                                                    break;
                                            }
                                            startActivity(intent);
                                        }
                                    });
                        }else {
                            XLDropDownMenu.newInstance(mContext, uploadMenuItems)
                                    .show(v, 0, 0)
                                    .setOnOptionClickListener(new XLDropDownMenu.OnOptionItemClickListener() {
                                        @Override
                                        public void optionItemClick(int position) {
                                            // The menu has one item, so any position opens the
                                            // upload screen with the album code, name and group
                                            // id.
                                            Intent intent = new Intent();
                                            intent.setClass(AlbumDetailActivity.this,UploadPhoto.class);
                                            intent.putExtra("albumCode",albumCode);
                                            intent.putExtra("name",albumName);
                                            intent.putExtra("targetId",mTargetId);
                                            startActivity(intent);
                                        }
                                    });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed role request shows no menu, so the tap has no visible effect.
            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }

}
