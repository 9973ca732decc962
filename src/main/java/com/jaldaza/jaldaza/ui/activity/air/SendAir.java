/*
 * Publishes a post made of text, pictures or both. The right-hand title text triggers
 * onRightTextClick, which checks the input and disables the button. Text-only posts go straight to
 * publish. With pictures, the files are first compressed by Luban, then uploaded through
 * UploadMange, and its callbacks (onSuccess/onFailure on this activity) are moved to the main
 * thread before publish runs. The loadingDialog field is shared by the compression and upload
 * stages, and content is captured at click time for publish to read later. Every failure path
 * re-enables the button so the user can try again.
 */
package com.jaldaza.jaldaza.ui.activity.air;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.DynamicDTO;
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
import org.xutils.view.annotation.ViewInject;

/**
 * 描述: 发表动态（文字 + 图片）
 * <p>
 * Extras: {@code share} (boolean) and {@code path} (a local image file): when sharing, the image at
 * path is put in the picture box first (MineQrCode shares its QR code picture this way). With
 * pictures the post is of type DY02, with text only DY01. The pictures are compressed, uploaded
 * through UploadMange as {@link ImageType#Dynamic}, then the post is sent with
 * {@link XLRequest#publishAir}; on success an {@code air_add} event carries the new post, the
 * result is RESULT_OK and the screen closes.
 */
@ContentView(R.layout.activity_send_air)
public class SendAir extends XLActivity implements ZzImageBox.OnImageClickListener, UploadMange.OnUploadListener {

    /**
     * 最多可选图片数
     */
    private static final int MAX_IMAGES = 9;
    /**
     * Request code for the picker; onActivityResult matches it.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    @ViewInject(R.id.editText)
    private EditText mEditText; //动态内容
    @ViewInject(R.id.zz_image_box)
    private ZzImageBox mImageBox; //动态图片

    /**
     * One dialog field covers both stages: each stage dismisses the previous dialog before showing
     * the next, and the upload callbacks dismiss the last one.
     */
    private XLLoadingDialog loadingDialog;
    /**
     * Filled at click time, so publish sends the trimmed text as it was then, even after a slow
     * upload.
     */
    private String content;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.sendAir);
        setRightText(R.string.published);
    }

    @Override
    protected void initData() {
        mImageBox.setOnImageClickListener(this);
        // 分享：预先放入要分享的图片
        if (getIntent().getBooleanExtra("share", false)) {
            String path = getIntent().getStringExtra("path");
            // If the path is missing or the file no longer exists, nothing is added and the box
            // starts empty.
            if (!XL.isEmpty(path) && new File(path).exists()) {
                mImageBox.addImage(path);
            }
        }
    }

    /**
     * 发表
     */
    @Override
    protected void onRightTextClick(View v) {
        content = mEditText.getText().toString().trim();
        List<String> mImages = mImageBox.getAllImages();
        // Text is trimmed first, so "   " with no pictures is rejected.
        if (XL.isEmpty(content) && mImages.isEmpty()) {
            XL.toastInfo("说点什么或添加图片吧");
            return;
        }
        // 防止重复发表，失败时恢复
        rightText.setEnabled(false);
        // Without pictures, compression and upload are skipped.
        if (mImages.isEmpty()) {
            publish(null);
            return;
        }
        List<File> files = new ArrayList<>();
        for (String mPath : mImages) {
            files.add(new File(mPath));
        }
        loadingDialog = XLDialog.showLoading(mContext, "压缩图片");
        // Compresses every selected file; onSuccess receives the compressed files, which are the
        // ones uploaded.
        Luban.compress(mContext, files).launch(new OnMultiCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<File> fileList) {
                // Closes the compression dialog before the upload dialog replaces it.
                loadingDialog.dismiss();
                List<String> mPaths = new ArrayList<>();
                for (File file : fileList) {
                    mPaths.add(file.getAbsolutePath());
                }
                loadingDialog = XLDialog.showLoading(mContext, "上传图片");
                // 结果回到本页的 onSuccess / onFailure
                UploadMange.getInstance().setImageType(ImageType.Dynamic).upload(mPaths, SendAir.this);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                // The button is re-enabled so the user can try again.
                rightText.setEnabled(true);
                XL.toastInfo("图片压缩失败");
            }
        });
    }

    /**
     * 发表动态
     *
     * @param picUrls 已上传图片的地址，纯文字动态为 null
     */
    private void publish(List<String> picUrls) {
        final DynamicDTO dynamicDTO = new DynamicDTO();
        dynamicDTO.setLoginUserCode(User.getUser().getLoginUserCode());
        dynamicDTO.setDynamicContent(content);
        // A null or empty list marks the post as DY01; otherwise it is DY02 and carries the URLs.
        if (picUrls == null || picUrls.isEmpty()) {
            dynamicDTO.setDynamicTypeCode("DY01"); //纯文字
        } else {
            dynamicDTO.setDynamicTypeCode("DY02"); //文本+图片
            dynamicDTO.setDynamicPicUrl(picUrls);
        }
        // A local dialog, separate from the loadingDialog field used for compression and upload.
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "正在发表");
        XLRequest.publishAir(dynamicDTO, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Code 1 means success, and "message" then holds the new post's code.
                    if (code == 1) {
                        // Fills in author name, photo and a "刚刚" time locally, so listeners of
                        // air_add can show the post without reloading.
                        dynamicDTO.setLoginUserName(User.getUser().getLoginUserName());
                        dynamicDTO.setUserPhoto(User.getUser().getUserPhoto());
                        dynamicDTO.setDynamicCode(jsonObject.getString("message"));
                        dynamicDTO.setTimes("刚刚");
                        dynamicDTO.setNumber(1); //未收藏

                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "air_add";
                        anyEvent.obj = dynamicDTO;
                        // Hands the new post to EventBus subscribers listening for the air_add
                        // action.
                        EventBus.getDefault().post(anyEvent);
                        XL.toastOk("发表成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        rightText.setEnabled(true);
                        XL.toastInfo("发表失败");
                    }
                } catch (Exception e) {
                    rightText.setEnabled(true);
                    XL.toastInfo("发表失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mLoading.dismiss();
                rightText.setEnabled(true);
                XL.toastInfo("发表失败");
            }
        });
    }

    @Override
    public void onImageClick(int position, String filePath, ImageView iv) {

    }

    @Override
    public void onDeleteClick(int position, String filePath) {
        // Removes the picture at the tapped index.
        mImageBox.removeImage(position);
    }

    @Override
    public void onAddClick() {
        // Remaining slots, for example 7 pictures leave 2; at 9 a toast is shown instead of the
        // picker.
        int left = MAX_IMAGES - mImageBox.getAllImages().size();
        if (left <= 0) {
            XL.toastInfo("最多选择" + MAX_IMAGES + "张图片");
            return;
        }
        // The picker is limited to the remaining count, so the results added in onActivityResult
        // stay within MAX_IMAGES.
        XLTools.pickImage(this, true, left, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // Matisse returns the local file paths of the picked images.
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
    public void onSuccess(final List<String> result) {
        // 上传回调可能不在主线程
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Closes the upload dialog, then publishes with the uploaded URLs.
                loadingDialog.dismiss();
                publish(result);
            }
        });
    }

    @Override
    public void onFailure(String error) {
        // Moved to the main thread for the same reason as onSuccess, since it touches views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                rightText.setEnabled(true);
                XL.toastInfo("图片上传失败");
            }
        });
    }
}
