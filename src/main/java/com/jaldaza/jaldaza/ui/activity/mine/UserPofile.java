/*
 * Shows the logged-in user's profile from the cached User.getUser() and sends each tapped entry to
 * an edit screen or an option dialog. refreshData fills the views when the screen starts. It runs
 * again whenever an EventBus AnyEvent with action "user_profile_changed" arrives; the bus is
 * registered in initView and unregistered in onDestroy. Sex changes, new avatars and
 * "user_profile_update" events are saved through DataUtils.updateUserInfo. onResume asks the
 * server for real-name status, and the code it returns decides what tapping the auth entry does. A
 * new avatar is picked under request code 1, compressed with Luban and uploaded through
 * UploadMange, whose callbacks switch to the main thread before touching the UI.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.DataUtils;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.UploadMange;
import com.jaldaza.jaldaza.tools.XLTools;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.glide.GlideUtils;
import com.ralrerio.library.widget.CircleImageView;
import com.ralrerio.library.widget.EntryTextView;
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

@ContentView(R.layout.activity_user_profile)
public class UserPofile extends XLActivity implements UploadMange.OnUploadListener {

    @ViewInject(R.id.userProFileArea)
    EntryTextView mArea;
    @ViewInject(R.id.userProfileAuth)
    EntryTextView mAuth;
    @ViewInject(R.id.userHead)
    CircleImageView mUserHead;
    @ViewInject(R.id.userProfileNickName)
    EntryTextView mNickName;
    @ViewInject(R.id.userProFileId)
    EntryTextView mId;
    @ViewInject(R.id.userProFileSex)
    EntryTextView mSex;
    @ViewInject(R.id.note)
    TextView mNote;

    //是否实名认证
    @ViewInject(R.id.userProfileAuth)
    EntryTextView mUserProfileAuth;

    //XL编码
    @ViewInject(R.id.userXLCode)
    EntryTextView userXLCode;

    /**
     * Created when an avatar upload starts; both upload callbacks dismiss it.
     */
    private XLLoadingDialog mLoadingDialog;

    //是否实名认证通过
    private int authStatus = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.userProfile);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the status is fetched again after returning from RealNameAuth
        // or any other screen.
        judgeUserStatus();
    }

    /**
     * 是否实名认证
     */
    private void judgeUserStatus() {
        XLRequest.judgeUserStatus(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    String message = jsonObject.getString("message");
                    // The server's message text is shown as is. The code goes into authStatus,
                    // which starts at -1 and stays there until a response arrives.
                    mUserProfileAuth.setEntryText(message);
                    authStatus = code;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }


    /**
     * 刷新数据
     */
    private void refreshData() {
        User user = User.getUser();
        mNickName.setEntryText(user.getLoginUserName());

        if (!XL.isEmpty(user.getCityCode()))
            mArea.setEntryText(user.getCityCode());

        // 0 is shown as female and any other non-null value as male; a null sex leaves the entry
        // unchanged.
        if (user.getSex() != null) {
            if (user.getSex() == 0)
                mSex.setEntryText("女");
            else
                mSex.setEntryText("男");
        }
        mId.setEntryText(user.getLoginUserCode());

        if (user.getUserPhoto() != null)
            GlideUtils.load(mContext, user.getUserPhoto(), mUserHead);

        if (!XL.isEmpty(user.getContent())) {
            mNote.setText(user.getContent());
        } else {
            mNote.setHint("点击编辑个人说明");
        }
        // When no XL code is set the entry shows a placeholder; otherwise it shows the code and is
        // set non-clickable.
        if (XL.isEmpty(user.getXlCode())) {
            userXLCode.setEntryText("暂未设置");
        } else {
            userXLCode.setClickable(false);
            userXLCode.setEntryText(user.getXlCode());
        }

    }

    public void onEvent(AnyEvent event) {
        // "user_profile_changed" only re-reads the cached user. "user_profile_update" carries a
        // User in event.obj and saves it.
        if (event.action.equals("user_profile_changed")) {
            refreshData();
        } else if (event.action.equals("user_profile_update")) {
            User user = (User) event.obj;
            DataUtils.updateUserInfo(this, user);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 实名认证
     */
    @Event(R.id.userProfileAuth)
    private void userProfileAuth(View view) {
        // Network is checked first. Status 0 means approved and 1 means under review; any other
        // value, including -1 before the status request answers, opens RealNameAuth.
        if (!XL.netWorkAvailable()) {
            XL.toastInfo("请检查网络");
        } else if (authStatus == 0) {
            XL.toastInfo("已通过审核");
        } else if (authStatus == 1) {
            XL.toastInfo("正在审核");
        } else {
            toActivity(RealNameAuth.class);
        }
    }

    /**
     * 用户头像
     */
    @Event(R.id.userHead)
    private void userPhoto(View view) {
        String[] options = new String[]{"更换头像"};
        XLDialog.showBottomOptionDialog(mContext, options, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one option exists; the picked image comes back to onActivityResult, which
                // acts only on request code 1.
                if (position == 0)
                    XLTools.pickImage(UserPofile.this, true, 1, 1);
            }
        });
    }

    /**
     * 用户昵称
     */
    @Event(R.id.userProfileNickName)
    private void userProfileNickName(View view) {
        toActivity(MineNickName.class);
    }

    /**
     * 我的二维码
     */
    @Event(R.id.userProFileQrcode)
    private void userProFileQrcode(View view) {
        toActivity(MineQrCode.class);
    }

    /**
     * XL编码
     */
    @Event(R.id.userXLCode)
    private void userXLCode(View view) {
        toActivity(MineXLCode.class);
    }

    /**
     * 性别
     */
    @Event(R.id.userProFileSex)
    private void userProFileSex(View view) {
        String[] options = new String[]{"男", "女"};
        XLDialog.showBottomOptionDialog(mContext, options, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User user = User.getUser();
                // Option 0 ("男") stores 1 and option 1 ("女") stores 0, the same mapping
                // refreshData uses.
                if (position == 0)
                    user.setSex(1);
                 else
                user.setSex(0);
                    // This call sits outside the if/else despite its indentation, so it runs for
                    // either choice.
                    DataUtils.updateUserInfo(UserPofile.this, user);
            }
        });
    }

    /**
     * 区域选择
     */
    @Event(R.id.userProFileArea)
    private void userProFileArea(View view) {
        toActivity(AddressSelector.class);
    }

    /**
     * 个人说明
     */
    @Event(R.id.noteLayout)
    private void noteLayout(View view) {
        toActivity(MineNote.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected path is used, even if the picker returned more.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            List<File> files = new ArrayList<>();
            files.add(new File(mSelected.get(0)));

            // The image is compressed before upload; a compression error shows a toast and nothing
            // is uploaded.
            Luban.compress(mContext, files).launch(new OnMultiCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(List<File> fileList) {
                    final List<String> mPaths = new ArrayList<>();
                    for (File file : fileList) {
                        mPaths.add(file.getAbsolutePath());
                    }
                    // The loading dialog appears only after compression succeeds, so it covers
                    // just the upload.
                    mLoadingDialog = XLDialog.showLoading(mContext, "正在上传头像");
                    // The Head image type is set on the shared UploadMange instance, and this
                    // activity receives its progress, success and failure callbacks.
                    UploadMange.getInstance().setImageType(ImageType.Head).upload(mPaths, UserPofile.this);
                }

                @Override
                public void onError(Throwable e) {
                    XL.toastInfo("图片压缩失败");
                }
            });
        }
    }

    @Override
    public void onProgress(int current, int currentSize, int totalSize) {

    }

    @Override
    public void onSuccess(final List<String> result) {
        // Posted to the main looper because the dialog and user data are touched here while the
        // upload callback's thread is not guaranteed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                User user = User.getUser();
                // The first returned upload result becomes the user's photo before the user is
                // saved.
                user.setUserPhoto(result.get(0));
                DataUtils.updateUserInfo(UserPofile.this,user);
            }
        });
    }

    @Override
    public void onFailure(String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // On failure the cached user is left unchanged, so the old avatar stays.
                mLoadingDialog.dismiss();
                XL.toastInfo("头像上传失败");
            }
        });
    }
}
