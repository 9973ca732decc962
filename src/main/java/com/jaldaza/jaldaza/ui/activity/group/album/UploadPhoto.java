/*
 * Lets the user pick up to 20 photos, choose an album and upload the photos to it. Tapping the
 * right title text checks the input, compresses the files with Luban and uploads the compressed
 * paths through UploadMange, with this activity as its listener. The returned URLs become
 * CrowdAlbumRoule records sent by XLRequest.uploadPhoto. On success the activity posts an AnyEvent
 * "action_upload_photo", which the album list fragments handle by reloading, and then finishes.
 * The target album comes from the intent extras or from a CrowdAlbum delivered over EventBus to
 * onEvent.
 */
package com.jaldaza.jaldaza.ui.activity.group.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CrowdAlbum;
import com.jaldaza.jaldaza.entity.CrowdAlbumRoule;
import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.UploadMange;
import com.jaldaza.jaldaza.tools.XLTools;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.ZzImageBox;
import com.zhihu.matisse.Matisse;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_upload_photo)
public class UploadPhoto extends XLActivity implements ZzImageBox.OnImageClickListener, UploadMange.OnUploadListener{

    @ViewInject(R.id.upload_name)
    TextView upload_name;
    @ViewInject(R.id.photoEdit)
    EditText photoEdit;
    @ViewInject(R.id.zz_image_box)
    ZzImageBox mImageBox;

    /**
     * Number of images already in the box when the picker opened, used to work out how many more
     * may be picked.
     */
    private int mSelected;
    /**
     * albumCode and albumName start from the intent extras; onEvent later replaces albumCode and
     * the shown name when a CrowdAlbum arrives.
     */
    private String mTargetId,albumCode,albumName;

    /**
     * Holds the dialog for the current stage. Each stage dismisses it and shows a new one:
     * compressing, then uploading files, then sending records.
     */
    private XLLoadingDialog loadingDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleRes(R.string.uploadPhoto);
        setRightText(R.string.upload);
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        // Registers for the CrowdAlbum events handled by onEvent, and unregisters in onDestroy.
        EventBus.getDefault().register(this);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mTargetId = intent.getStringExtra("targetId");
        albumCode = intent.getStringExtra("albumCode");
        albumName = intent.getStringExtra("name");
        upload_name.setText(albumName);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mImageBox.setOnImageClickListener(this);
    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        // The album check reads the label text rather than albumCode, so a name from the intent
        // counts as a chosen album.
        if (mImageBox.getAllImages().size() == 0){
            XL.toastInfo("请添加要上传的照片");
        }else if (XL.isEmpty(upload_name.getText().toString())){
            XL.toastInfo("请选择要上传相册");
        }else {
            List<String> mImages = mImageBox.getAllImages();
            // Wraps each selected path in a File, because Luban takes files.
            List<File> files = new ArrayList<>();
            for (String mPath : mImages) {
                File file = new File(mPath);
                files.add(file);
            }
            loadingDialog = XLDialog.showLoading(mContext, "压缩图片");
            // Compression runs through Luban's callback. Uploading starts only in onSuccess, with
            // the compressed files rather than the originals.
            Luban.compress(mContext, files).launch(new OnMultiCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(List<File> fileList) {
                    loadingDialog.dismiss();
                    List<String> mPaths = new ArrayList<>();
                    for (File file : fileList) {
                        mPaths.add(file.getAbsolutePath());
                    }
                    // Replaces the compression dialog with an upload dialog; UploadMange then
                    // reports back through onSuccess or onFailure below.
                    loadingDialog = XLDialog.showLoading(mContext, "上传照片");
                    UploadMange.getInstance().setImageType(ImageType.Album).upload(mPaths,UploadPhoto.this);
                }
                @Override
                public void onError(Throwable e) {
                    XL.toastInfo("图片压缩失败");
                    // Compression failed: a toast is shown, the dialog closes and nothing is
                    // uploaded.
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onImageClick(int position, String filePath, ImageView iv) {

    }
    @Override
    public void onDeleteClick(int position, String filePath) {
        mImageBox.removeImage(position);
    }
    @Override
    public void onAddClick() {
        mSelected = mImageBox.getAllImages().size();
        // Allows only the remaining quota of 20 minus the images already chosen; with 7 in the
        // box, up to 13 more can be picked. Request code 1 is the one onActivityResult checks.
        XLTools.pickImage(this,true,20 - mSelected,1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // This local list shadows the mSelected field; each returned path is added to the
            // image box.
            List<String> mSelected = Matisse.obtainPathResult(data);
            for (String url : mSelected) {
                mImageBox.addImage(url);
            }
        }
    }

    @Override
    public void onProgress(int current, int currentSize, int totalSize) {
    }

    @Override
    public void onSuccess(List<String> result) {
        // Posted to the main looper so that the dialog and view work runs on the main thread,
        // whatever thread UploadMange calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                List<CrowdAlbumRoule> listalbum = new ArrayList<>();
                // Builds one record per uploaded URL, each carrying the login user code and the
                // albumCode current at this moment.
                for (int i = 0; i < result.size();i++){
                    CrowdAlbumRoule crowdAlbumRoule = new CrowdAlbumRoule();
                    crowdAlbumRoule.setLoginUserCode(User.getUser().getLoginUserCode());
                    crowdAlbumRoule.setAlbumCode(albumCode);
                    crowdAlbumRoule.setPicUrl(result.get(i));
                    listalbum.add(crowdAlbumRoule);
                }
                uploadPhoto(listalbum);
            }
        });
    }

    @Override
    public void onFailure(String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                XL.toastInfo("照片上传失败");
            }
        });
    }

    private void uploadPhoto(List<CrowdAlbumRoule> roules) {
        loadingDialog = XLDialog.showLoading(mContext, "正在上传");
        XLRequest.uploadPhoto(roules, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                // Dismissed before parsing, so the dialog closes on every reply. Only code 0 posts
                // the refresh event and finishes; any other code leaves the user on this screen.
                loadingDialog.dismiss();
                try {
                    int code = JSON.parseObject(response).getIntValue("code");
                    if (code == 0){
                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "action_upload_photo";
                        // The album list fragments subscribe to AnyEvent and reload on this
                        // action.
                        EventBus.getDefault().post(anyEvent);
                        XL.toastOk("上传成功");
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                loadingDialog.dismiss();
                XL.toastInfo("照片上传失败");
            }
        });
    }

    @Event(R.id.upload_btn)
    private void setClick(View v){
        // Opens UploadToActivity with the target id. The chosen album is applied when a CrowdAlbum
        // event reaches onEvent below.
        Intent intent = new Intent(UploadPhoto.this,UploadToActivity.class);
        intent.putExtra("targetId",mTargetId);
        startActivity(intent);
    }

    /**
     * Updates the shown album name and the albumCode used for the records; a null album is
     * ignored.
     */
    public void onEvent(CrowdAlbum album){
        if (album != null){
            upload_name.setText(album.getAlbumName());
            albumCode = album.getAlbumCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }
}
