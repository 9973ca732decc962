/*
 * Collects feedback text, an optional phone number and up to four picked images, then submits
 * them. With no images the request goes out at once. With images, each path is compressed with
 * Luban, and the results are uploaded through the UploadMange singleton with this activity as the
 * listener. The feedback request then carries the paths the upload returns. One loadingDialog
 * field is reused across the compress and upload stages, and each stage dismisses the dialog it
 * replaced.
 */
package com.jaldaza.jaldaza.ui.activity.settings;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feed_back)
public class FeedBackActivity extends XLActivity implements ZzImageBox.OnImageClickListener, UploadMange.OnUploadListener {

    @ViewInject(R.id.zz_image_box)
    private ZzImageBox mImageBox;
    @ViewInject(R.id.txt_phone)
    private EditText txt_phone;    //手机号

    @ViewInject(R.id.editText)
    private EditText editText;     //意见反馈内容

    /**
     * Image count at the moment the add button was pressed. It caps how many more images the
     * picker may return.
     */
    private int mSelected;

    private XLLoadingDialog loadingDialog;


    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.feedbackTitle);
    }

    @Override
    protected void initData() {
        mImageBox.setOnImageClickListener(this);
    }

    /**
     * 提交反馈信息
     */
    public void feedbackCommit(View v) {
        // Validation runs first. Nothing is compressed or uploaded unless the text passes.
        if (isNext()) {
            //判断是否有图片
            List<String> mImages = mImageBox.getAllImages();

            if (mImages.size() <= 0) {
                // feedBack gets the empty list rather than null.
                feedBack(mImages);
            } else {
                //开始上传处理
                List<File> files = new ArrayList<>();
                for (String mPath : mImages) {
                    File file = new File(mPath);
                    files.add(file);
                }
                loadingDialog = XLDialog.showLoading(mContext, "压缩图片");
                //进行压缩处理
                Luban.compress(mContext, files).launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        loadingDialog.dismiss();
                        // The upload takes path strings, so the compressed Files are turned back
                        // into absolute paths in the same order.
                        List<String> mPaths = new ArrayList<>();
                        for (File file : fileList) {
                            mPaths.add(file.getAbsolutePath());
                        }
                        // This replaces the compress dialog dismissed just above. The upload
                        // callbacks dismiss this one.
                        loadingDialog = XLDialog.showLoading(mContext, "上传照片");
                        UploadMange.getInstance().setImageType(ImageType.Album).upload(mPaths, FeedBackActivity.this);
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

    private void feedBack(List<String> image) {
        XLRequest.feedBack(User.getUser().getLoginUserCode(), txt_phone.getText().toString(), editText.getText().toString(), image, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Only code 0 closes the screen. Any other code leaves it open with no
                    // message, and the input stays so the user can resubmit.
                    if (code == 0) {
                        finish();
                        XL.toastOk("提交成功,采纳有惊喜哦");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.toastInfo("提交失败，请重新提交");
            }
        });
    }

    private boolean isNext() {
        // Empty text is rejected first. After that, anything under 10 characters is rejected,
        // counted before trimming, so 9 characters fail and 10 pass.
        if (XL.isEmpty(editText.getText().toString())) {
            XL.toastInfo("描述内容不能为空");
            return false;
        }
        if (editText.getText().length() < 10) {
            XL.toastInfo("亲,描述内容过少");
            return false;
        }

        return true;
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
        // The box holds at most 4 images in total. With 3 already in it, the picker is asked for 4
        // - 3 = 1 more. Request code 1 here must match the check in onActivityResult.
        mSelected = mImageBox.getAllImages().size();
        // 最多可选 4 张图片
        XLTools.pickImage(this, true, 4 - mSelected, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 with RESULT_OK are added, so a cancelled pick leaves the
        // box unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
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
        // Posted to the main looper so that dismissing the dialog and starting the request run on
        // the main thread, whatever thread the upload reports on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                feedBack(result);
            }
        });
    }

    @Override
    public void onFailure(String error) {
        // The failure path is posted the same way, so the dialog closes on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                XL.toastInfo("照片上传失败");
            }
        });
    }
}
