/*
 * Collects a name and optional description for a new album in the group given by the "targetId"
 * intent extra, and submits them when the title bar's right text is tapped. The name is trimmed
 * and must be non-empty before anything is sent. The request is built on the CrowdAlbum made in
 * initData, so that object must exist before the tap. A loading dialog covers the request and is
 * dismissed on both success and failure. A response code of 0 posts an "action_create_album"
 * AnyEvent and closes the screen.
 */
package com.jaldaza.jaldaza.ui.activity.group.album;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CrowdAlbum;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_group_create_album)
public class CreateAlbum extends XLActivity {

    @ViewInject(R.id.album_name)
    private EditText album_name;
    @ViewInject(R.id.album_describe)
    private EditText album_describe;

    private String mTargetId;
    /**
     * One instance serves every tap; each submit overwrites all four of its fields before sending.
     */
    private CrowdAlbum crowdalbum;
    private XLLoadingDialog loadingDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleRes(R.string.createNewAlbum);
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setRightText(R.string.complete);
        mTargetId=getIntent().getStringExtra("targetId");
    }

    @Override
    protected void initData() {
        crowdalbum = new CrowdAlbum();

    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        // A whitespace-only name counts as empty: "  " trims to "", so only the toast shows and no
        // request is sent.
        if(XL.isEmpty(album_name.getText().toString().trim())){
            XL.toastInfo("请编辑相册名称");
        }else{
            crowdalbum.setAlbumName(album_name.getText().toString().trim());
            crowdalbum.setAlbumContent(album_describe.getText().toString().trim());
            crowdalbum.setLoginUserCode(User.getUser().getLoginUserCode());
            crowdalbum.setCrowdCode(mTargetId);
            // Kept in a field so both callbacks below can dismiss it.
            loadingDialog = XLDialog.showLoading(mContext, "创建中");
            XLRequest.createAlbum(crowdalbum, new Http.OnHttpListener() {
                @Override
                public void onSuccess(String response) {
                    loadingDialog.dismiss();
                    try {
                        // If parsing or reading "code" throws, the catch below logs it; the dialog
                        // is already gone and the screen stays open with no toast.
                        JSONObject jsonObject = JSON.parseObject(response);
                        int code = jsonObject.getIntValue("code");
                        if (code == 0){
                            XL.toastOk("创建成功");
                            AnyEvent anyEvent = new AnyEvent();
                            anyEvent.action = "action_create_album";
                            // Posted before finish() so subscribers on the default bus learn of
                            // the new album.
                            EventBus.getDefault().post(anyEvent);

                            finish();
                        }else{
                            XL.toastInfo("创建失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String describe) {
                    loadingDialog.dismiss();
                    XL.toastInfo("创建失败");
                }
            });
        }

    }


}
