/*
 * Collects an avatar, a name and a description, then creates a group on the server. The avatar
 * path comes back from the image picker in onActivityResult. The create button validates the form,
 * compresses the image with Luban, and uploads it through UploadMange with this activity as the
 * listener. The upload's onSuccess moves to the main thread and, depending on crowdType and
 * parentCoredCode, calls createGroup or createCompanyGroup with the uploaded value. On a zero
 * response code, an AnyEvent refresh is posted so the group lists reload, and the activity
 * finishes.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CertificationData;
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
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;
import com.zhihu.matisse.Matisse;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_create_group)
public class CreateGroup extends XLActivity implements UploadMange.OnUploadListener {

    @ViewInject(R.id.groupPic)
    CircleImageView groupPic;
    @ViewInject(R.id.groupNameEdit)
    EditText groupNameEdit;
    @ViewInject(R.id.groupDesEdit)
    EditText groupDesEdit;

    /**
     * Defaults to 0, and initData overwrites it from the intent. onSuccess treats 0 as a personal
     * group and any other value as an enterprise group.
     */
    private int crowdType = 0;
    private String groupPicUri;
    private CertificationData certificationData;
    /**
     * Shared by the upload step and the create request. It is assigned before uploading and
     * dismissed in the upload callbacks, then reassigned by createGroup or createCompanyGroup, so
     * each callback dismisses the dialog shown for its own step.
     */
    private XLLoadingDialog mLoadingDialog;
    /**
     * Null unless the intent carries it; when set, an enterprise group is created as a child of
     * that group through createGroup.
     */
    private String parentCoredCode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.createGroup);
    }

    @Override
    protected void initData() {
        crowdType = getIntent().getIntExtra("crowdType", crowdType);
        // Certification data is read only for crowdType 1, and it is later passed only to
        // createCompanyGroup.
        if (crowdType == 1) {
            certificationData = (CertificationData)getIntent().getSerializableExtra("certificationData");
        }

        parentCoredCode = getIntent().getStringExtra("parentCoredCode");
    }

    @Event(R.id.groupPic)
    private void groupPicClick(View view) {
        XLTools.pickImage(this, true, 1, 1);
    }

    @Event(R.id.createGroup)
    private void createGroupClick(View view) {
        // check guarantees that groupPicUri is non-null before the File is built from it.
        if (check()) {
            final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "请稍等");
            File file = new File(groupPicUri);
            Luban.compress(mContext, file).launch(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                // This parameter shadows the outer file and is the compressed copy; its absolute
                // path is the single entry that gets uploaded.
                @Override
                public void onSuccess(File file) {
                    xlLoadingDialog.dismiss();
                    List<String> mPaths = new ArrayList<>();
                    mPaths.add(file.getAbsolutePath());
                    // The compression dialog is already closed. This new dialog is kept in the
                    // field because the upload callbacks dismiss it.
                    mLoadingDialog = XLDialog.showLoading(mContext, "正在上传群头像");
                    UploadMange.getInstance().setImageType(ImageType.Group).upload(mPaths, CreateGroup.this);
                }

                @Override
                public void onError(Throwable e) {
                    xlLoadingDialog.dismiss();
                    XL.toastInfo("裁剪图片失败");
                }

            });

        }
    }

    private boolean check() {
        // Checks run in order (avatar, then name, then description) and stop at the first failure
        // with one toast. Name and description are checked untrimmed here, while the trimmed text
        // is what gets sent later.
        if (groupPicUri == null) {
            XL.toastInfo("请选择群头像");
            return false;
        }
        if (XL.isEmpty(groupNameEdit.getText().toString())) {
            XL.toastInfo("群名称不能为空");
            return false;
        }
        if (XL.isEmpty(groupDesEdit.getText().toString())) {
            XL.toastInfo("群描述不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void onProgress(int current, int currentSize, int totalSize) {

    }

    @Override
    public void onSuccess(final List<String> result) {
        // Posted to the main looper so that dismissing the dialog and reading the EditTexts happen
        // on the UI thread, whatever thread the uploader calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                if (crowdType == 0) {//个人群
                    // Only one path was uploaded, so result.get(0) is the avatar value sent as
                    // crowdPic; personal groups pass no parent code.
                    createGroup(User.getUser().getLoginUserCode(),
                            groupNameEdit.getText().toString().trim(),
                            groupDesEdit.getText().toString().trim(),
                            result.get(0),
                            crowdType,
                            null,
                            User.getUser().getId());
                } else {//企业群
                    if (parentCoredCode != null) {//新建子群
                        createGroup(User.getUser().getLoginUserCode(),
                                groupNameEdit.getText().toString().trim(),
                                groupDesEdit.getText().toString().trim(),
                                result.get(0),
                                crowdType,
                                parentCoredCode,
                                User.getUser().getId());
                    }else {//新建一级
                        // parentCoredCode is null on this branch, so the top-level enterprise
                        // group is sent with a null parent together with the certification data.
                        createCompanyGroup(User.getUser().getLoginUserCode(),
                                groupNameEdit.getText().toString().trim(),
                                groupDesEdit.getText().toString().trim(),
                                result.get(0),
                                crowdType,
                                parentCoredCode,
                                User.getUser().getId(),
                                certificationData);
                    }
                }

            }
        });
    }

    /**
     * 创建好友群/子群
     */
    private void createGroup(String loginUserCode, String crowdName, String crowdContent, String crowdPic, int crowdType, final String parentCoredCode, Integer loginUserId) {
        mLoadingDialog = XLDialog.showLoading(mContext, "正在创建");
        XLRequest.createGroup(loginUserCode, crowdName, crowdContent, crowdPic, crowdType, parentCoredCode, loginUserId, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // The server message is shown whatever the code; only code 0 posts the refresh
                    // and closes the screen.
                    XL.toastInfo(jsonObject.getString("message"));
                    if (code == 0) {
                        //通知刷新群列表
                        AnyEvent anyEvent = new AnyEvent();
                        // A null parent code means a personal group, so the friend list refreshes.
                        // A child group belongs to an enterprise, so the company list refreshes,
                        // matching the actions that FriendGroup and CompanyGroup listen for.
                        if (parentCoredCode == null) {
                            anyEvent.action = "group_friend_refresh";
                        }else {
                            anyEvent.action = "group_company_refresh";
                        }
                        EventBus.getDefault().post(anyEvent);
                        finish();
                    }
                } catch (Exception e) {
                    XL.toastInfo("创建失败");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errorCode, String describe) {
                mLoadingDialog.dismiss();
                XL.toastInfo("创建失败");
            }
        });
    }

    /**
     * 创建企业群
     */
    private void createCompanyGroup(String loginUserCode, String crowdName, String crowdContent, String crowdPic, int crowdType, final String parentCoredCode, Integer loginUserId, CertificationData certificationData) {
        mLoadingDialog = XLDialog.showLoading(mContext, "正在创建");
        XLRequest.foundCrowdEnterprise(loginUserCode, crowdName, crowdContent, crowdPic, crowdType, parentCoredCode, loginUserId, certificationData, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    XL.toastInfo(jsonObject.getString("message"));
                    if (code == 0) {
                        AnyEvent anyEvent = new AnyEvent();
                        // Top-level enterprise groups always refresh the company list.
                        anyEvent.action = "group_company_refresh";
                        EventBus.getDefault().post(anyEvent);
                        finish();
                    }
                } catch (Exception e) {
                    XL.toastInfo("创建失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mLoadingDialog.dismiss();
                XL.toastInfo("创建失败");
            }
        });
    }

    @Override
    public void onFailure(String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Closes the upload dialog set in the compression callback; no create request is
                // sent after a failed upload.
                mLoadingDialog.dismiss();
                XL.toastInfo("头像上传失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 1 is handled. The first selected path becomes
        // the avatar and is previewed through a file URI built from it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            groupPicUri = mSelected.get(0);
            ImageLoad.displayImage("file:///" + groupPicUri, groupPic, 0);
        }
    }

}
