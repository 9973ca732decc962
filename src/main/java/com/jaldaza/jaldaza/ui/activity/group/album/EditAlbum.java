/*
 * Edits the name and description of an existing album and can delete that album, both keyed by the
 * "albumCode" intent extra. initData fills the two fields from the "name" and "albumContent"
 * extras. The right title text submits the trimmed values once the name is non-empty. A code-0
 * edit reply posts an AnyEvent with "action_create_album" and an AlbumEntity carrying the new
 * text, then finishes. Deletion asks for confirmation first, and on code 0 it posts
 * "action_delete_album" and finishes.
 */
package com.jaldaza.jaldaza.ui.activity.group.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_album)
public class EditAlbum extends XLActivity {

    @ViewInject(R.id.album_name)
    private EditText album_name;
    @ViewInject(R.id.album_describe)
    private EditText album_describe;
    private String albumCode;
    private String mTargetId;
    private XLLoadingDialog loadingDialog;
    private String albumName;
    private String albumContent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleRes(R.string.editAlbum);
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setRightText(R.string.complete);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mTargetId=intent.getStringExtra("targetId");
        albumCode=intent.getStringExtra("albumCode");
        albumName=intent.getStringExtra("name");
        albumContent=intent.getStringExtra("albumContent");
        album_name.setText(albumName);
        album_describe.setText(albumContent);

    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        // The same trim rule as on creation, so a blank or whitespace-only name stops the submit.
        if(XL.isEmpty(album_name.getText().toString().trim())){
            XL.toastInfo("请编辑相册名称");
        } else{
            loadingDialog = XLDialog.showLoading(mContext, "加载中");
            // The fields are read at send time, so the request carries what is on screen at the
            // tap.
            XLRequest.editAlbum(album_name.getText().toString().trim(), album_describe.getText().toString().trim(), albumCode, new Http.OnHttpListener() {
                @Override
                public void onSuccess(String response) {
                    // Dismissed before the code is checked; with a non-zero code the dialog is
                    // gone and the screen stays open.
                    loadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int code = jsonObject.getIntValue("code");
                        if (code == 0){
                            XL.toastOk("编辑成功");

                            AnyEvent anyEvent = new AnyEvent();
                            // This is the same action string that creation posts, so subscribers
                            // keyed on it handle an edit the same way.
                            anyEvent.action = "action_create_album";
                            EventBus.getDefault().post(anyEvent);

                            AlbumEntity albumEntity = new AlbumEntity();
                            // The fields are read again here, so they match the sent values unless
                            // the text changed while the request was pending.
                            albumEntity.setAlbumName(album_name.getText().toString().trim());
                            albumEntity.setAlbumContent(album_describe.getText().toString().trim());
                            // The bus delivers by event type, so this reaches AlbumEntity
                            // subscribers separately from the AnyEvent above.
                            EventBus.getDefault().post(albumEntity);

                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String describe) {
                    XL.toastInfo("编辑失败");
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Event(R.id.delete_album)
    private void setClick(View view){

        // The delete request is sent only when the dialog's confirm listener runs.
        XLDialog.showMsg(mContext, "确认删除该相册吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLRequest.deleteAlbum(albumCode, new Http.OnHttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            int code = jsonObject.getIntValue("code");
                            if (code == 0){
                                XL.toastOk("删除成功");

                                AnyEvent anyEvent = new AnyEvent();
                                anyEvent.action = "action_delete_album";
                                EventBus.getDefault().post(anyEvent);

                                // Finishes only on code 0; other codes and parse errors keep the
                                // screen open.
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String describe) {
                        XL.toastInfo("删除失败");
                    }
                });
            }
        });

    }

}
