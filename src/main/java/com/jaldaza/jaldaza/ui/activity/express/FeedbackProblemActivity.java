/*
 * Collects a written problem description and up to four pictures for an order, then submits them
 * as user feedback. On submit, isNext checks the text first. With no pictures, feedBackss sends at
 * once. Otherwise the pictures are compressed with Luban, uploaded through UploadMange, and the
 * upload's result list reaches feedBackss through this activity's upload callbacks. A single
 * loadingDialog field is shared by the compress and upload phases, and each phase dismisses it
 * before the next one opens a new dialog.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.jaldaza.jaldaza.R;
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
import org.xutils.x;

@ContentView(R.layout.activity_feedback_problem)
public class FeedbackProblemActivity extends XLActivity implements ZzImageBox.OnImageClickListener, UploadMange.OnUploadListener {

    /**
     * Holds the local paths of the picked pictures; feedbackCommit reads them, and onAddClick uses
     * their count to limit further picks.
     */
    @ViewInject(R.id.zz_image_box) private ZzImageBox mImageBox;
    @ViewInject(R.id.editText) private EditText editText;
    /**
     * Count of pictures already in the box when the picker opens, so that 4 minus this value is
     * the number still allowed.
     */
    private int mSelected;
    private String orderCode;
    private XLLoadingDialog loadingDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitle("反馈问题");
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // Returns null when the starting Intent has no "orderCode" extra; the value is passed
        // unchanged to addUserOpinion.
        orderCode = getIntent().getStringExtra("orderCode");
        mImageBox.setOnImageClickListener(this);
    }

    public void feedbackCommit(View v) {
        if (isNext()) {
            List<String> mImages = mImageBox.getAllImages();
            // With no pictures, compression and upload are skipped, and the empty list is sent as
            // the image list.
            if (mImages.size() <= 0) {
                feedBackss(mImages);
            }else {
                List<File> files = new ArrayList<>();
                for (String mPath : mImages) {
                    File file = new File(mPath);
                    files.add(file);
                }
                // The compress dialog is dismissed on either outcome; on success a new upload
                // dialog replaces it in the same field, and the upload callbacks dismiss that one.
                loadingDialog = XLDialog.showLoading(mContext, "压缩图片");
                Luban.compress(mContext, files).launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        loadingDialog.dismiss();
                        List<String> mPaths = new ArrayList<>();
                        for (File file : fileList) {
                            // The compressed copies, not the picked originals, are the files that
                            // get uploaded.
                            mPaths.add(file.getAbsolutePath());
                        }
                        loadingDialog = XLDialog.showLoading(mContext, "上传照片");
                        // The outcome arrives in this activity's onSuccess(List) or
                        // onFailure(String).
                        UploadMange.getInstance().setImageType(ImageType.Album).upload(mPaths, FeedbackProblemActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        XL.toastInfo("图片压缩失败");
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }

    private void feedBackss(List<String> image) {
        // The image argument is either the empty list or the strings UploadMange returned, not
        // local paths.
        XLRequest.addUserOpinion(orderCode, editText.getText().toString(),
                image, "0", User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                XL.e("response-------->>>>", response);
                try {
                    int code = JSON.parseObject(response).getIntValue("code");
                    // Only code 0 counts as success: the screen closes and "HF_OK" is posted on
                    // EventBus for subscribers. Other codes show nothing, and a parse error is
                    // only printed.
                    if (code == 0) {
                        finish();
                        EventBus.getDefault().post("HF_OK");
                        XL.toastOk("提交成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.e("response-------->>>>", "失败");
                XL.toastInfo("提交失败，请重新提交");
            }
        });
    }

    /**
     * Text must be non-empty and at least 10 characters long; for example, 9 characters gives the
     * "too little" message and blocks submission.
     */
    private boolean isNext() {
        boolean isNext = false;
        if (XL.isEmpty(editText.getText().toString())) {
            XL.toastInfo("描述内容不能为空");
        } else if (editText.getText().length() < 10) {
            XL.toastInfo("亲,描述内容过少");
        } else {
            isNext = true;
        }
        return isNext;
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
        // For example, with 1 picture already added the picker allows 3 more; request code 1 is
        // the one onActivityResult matches.
        mSelected = mImageBox.getAllImages().size();
        XLTools.pickImage(this, true, 4 - mSelected, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            for (String url : mSelected)
                mImageBox.addImage(url);
        }
    }

    @Override
    public void onProgress(int current, int currentSize, int totalSize) {

    }

    @Override
    public void onSuccess(final List<String> result) {
        // Posting to the main looper means the dialog dismissal and the follow-up request run on
        // the UI thread, whatever thread the upload manager calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                feedBackss(result);
            }
        });
    }

    @Override
    public void onFailure(String error) {
        // Also posted to the main thread, so the dialog is closed and the message shown on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                XL.toastInfo("照片上传失败");
            }
        });
    }
}
