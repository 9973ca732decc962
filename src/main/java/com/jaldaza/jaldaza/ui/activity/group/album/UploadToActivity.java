/*
 * Lets the user choose which group album to upload to, showing the group's albums in a grid behind
 * a leading "add album" tile. The group id arrives as the "targetId" intent extra; it is used to
 * fetch the albums and is passed on when the user opens album creation. Index 0 of every list
 * handed to UploadToAdapter is an empty CrowdAlbum that the adapter draws as the add tile, so both
 * the initial list and each fetched list get one inserted first. The activity stays registered on
 * the EventBus from initView to onDestroy, and it reloads the list when an "action_create_album"
 * event arrives.
 */
package com.jaldaza.jaldaza.ui.activity.group.album;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CrowdAlbum;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.group.album.adapter.UploadToAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_upload_to)
public class UploadToActivity extends XLActivity implements UploadToAdapter.OnToCreateAlbumListener {

    @ViewInject(R.id.album_list)
    private GridView listView;

    private List<CrowdAlbum> crowdAlbums;
    private UploadToAdapter uploadToAdapter;

    private String mTargetId;
    private XLLoadingDialog loadingDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleRes(R.string.uploadTo);
        setTitleBarTheme(TitleBarTheme.HideRight);
        // Registration here is paired with the unregister in onDestroy; without it onEvent is
        // never called.
        EventBus.getDefault().register(this);
        // Injection must run before initData, because initData uses listView.
        x.view().inject(this);
        mTargetId = getIntent().getStringExtra("targetId");
    }

    @Override
    protected void initData() {
        // Until the request returns, the grid shows only the add tile.
        crowdAlbums = new ArrayList<>();
        crowdAlbums.add(0, new CrowdAlbum());
        uploadToAdapter = new UploadToAdapter(mContext, crowdAlbums, R.layout.item_adapter_group_album);
        listView.setAdapter(uploadToAdapter);
        uploadToAdapter.setOnToCreateAlbumListener(this);
        uploadTo();
    }

    private void uploadTo() {
        // The dialog is kept in a field so that both callbacks can dismiss it; each call to
        // uploadTo replaces it.
        loadingDialog = XLDialog.showLoading(mContext, "加载中");
        XLRequest.uploadTo(mTargetId, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Only code 0 refreshes the grid. Any other code, or a parse error caught
                    // below, leaves the current tiles in place and shows no message.
                    if (code == 0) {
                        List<CrowdAlbum> crowdAlbums = JSON.parseArray(jsonObject.getString("message"), CrowdAlbum.class);
                        // The placeholder is inserted again so that fetched album n lands at
                        // adapter position n+1; for example, 3 albums give 4 tiles.
                        crowdAlbums.add(0, new CrowdAlbum());
                        uploadToAdapter.update(crowdAlbums);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                loadingDialog.dismiss();
                XL.toastInfo("获取相册失败");
            }
        });
    }

    @Override
    public void setOnCreateAlbum() {
        Intent intent = new Intent(this, CreateAlbum.class);
        intent.putExtra("targetId", mTargetId);
        startActivity(intent);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Each "action_create_album" event runs the fetch again and shows the loading dialog again.
     */
    public void onEvent(AnyEvent anyEvent) {
        if (anyEvent.action.equals("action_create_album")) {
            uploadTo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
