/*
 * Collects a new account's avatar, nickname, phone, SMS code, password and an optional inviter
 * phone, and submits them for registration. The avatar path runs first: tapping the head image
 * opens a picker, onActivityResult compresses the chosen files with Luban and uploads them through
 * UploadMange, and the upload callbacks keep the first returned URL in picHead. sendSMS encrypts
 * the phone with Des3Util and, on success, starts a 120-second TimeCount that locks the send
 * button; onResume and onDestroy cancel it. regist runs isNext, which requires picHead, so an
 * avatar upload must succeed before the form can be sent.
 */
package com.jaldaza.jaldaza.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.Des3Util;
import com.jaldaza.jaldaza.tools.UploadMange;
import com.jaldaza.jaldaza.tools.XLTools;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.glide.GlideUtils;
import com.ralrerio.library.widget.CircleImageView;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_regist)
public class Regist extends XLActivity implements UploadMange.OnUploadListener {

    @ViewInject(R.id.registHead)
    CircleImageView registHead;
    @ViewInject(R.id.userCode)
    EditText userCode;
    /**
     * DES3-encoded phone, used only for the SMS request; regist sends the plain phone text.
     */
    private String mPhone; // 手机号码
    /**
     * Read once in initData and sent with the registration.
     */
    private String mDeviceID; // 设备id
    @ViewInject(R.id.password)
    EditText password;
    @ViewInject(R.id.edit_xilai)
    EditText edit_xilai;
    @ViewInject(R.id.txt_sms)
    TextView btnSms;
    @ViewInject(R.id.edit_sms)
    EditText edit_sms;
    @ViewInject(R.id.nickName)
    EditText nickName;

    /**
     * Shared by the avatar upload and the registration request; each new loading dialog replaces
     * the reference held here.
     */
    private XLLoadingDialog mLoadingDialog;
    /**
     * Avatar URL from the upload callback; null until an upload succeeds, and isNext rejects it
     * while empty.
     */
    private String picHead;
    private TimeCount mTimeCount; // 计时器

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.registAccount);
        // Binds the @ViewInject fields and @Event handlers of this activity explicitly.
        x.view().inject(this);
        // Emoji input is blocked in the nickname and inviter fields.
        XL.setEditEmojiInvalid(nickName);
        XL.setEditEmojiInvalid(edit_xilai);
    }

    @Override
    protected void initData() {
        // 120000 ms in total with a tick every 1000 ms; each tick shows whole seconds left, so
        // 45300 ms left shows 45.
        mTimeCount = new TimeCount(120000, 1000);
        mDeviceID = XL.getDeviceID(mContext);
        edit_xilai.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The inviter phone is trimmed, and each edit that forms a valid phone number
                // checks whether that number belongs to an existing user.
                String phone = edit_xilai.getText().toString().trim();
                if (XL.isPhoneNumber(phone)) {
                    isXLUser(phone);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume stops a running countdown and re-enables the send button, so returning to
        // this screen allows an immediate resend; this relies on mTimeCount already being created
        // in initData.
        mTimeCount.cancel();
        btnSms.setText("发送验证码");
        btnSms.setTextColor(getResources().getColor(R.color.color_FF9D12));
        btnSms.setClickable(true);
    }

    private void isXLUser(String phone) {
        XLRequest.isXLUser(phone, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Code 1 means the inviter is not a registered user, so the field is cleared;
                    // other codes and failures leave it as is.
                    if (code == 1) {
                        XL.toastInfo("邀请人手机号非喜来用户");
                        edit_xilai.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }

    public void sendSMS(View v) {
        // Empty phone is checked before its format; either failure returns before any request is
        // sent.
        if (XL.isEmpty(userCode.getText().toString())) {
            XL.toastInfo("手机号不能为空");
            return;
        }
        if (!XL.isMobileNO(userCode.getText().toString().trim())) {
            XL.toastInfo("手机号码格式错误");
            return;
        }

        // 对手机号加密
        try {
            // If encoding throws, the exception is only printed and mPhone keeps its earlier
            // value, null on the first call, and the request below still goes out with it.
            mPhone = Des3Util.encode(userCode.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        XLRequest.registerSMS(mPhone, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // The countdown starts only on code 1; the server's message is shown as a
                    // toast in both branches.
                    if (code == 1) {
                        mTimeCount.start();
                        XL.toastInfo(jsonObject.getString("message"));
                    } else {
                        XL.toastInfo(jsonObject.getString("message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.toastInfo("发送失败");
            }
        });
    }

    @Event(R.id.registHead)
    private void setCklick(View v) {
        // The picked images come back in onActivityResult, which only accepts request code 1.
        XLTools.pickImage(this, true, 1, 1);
    }

    /**
     * 注册
     *
     * @param view
     */
    public void regist(View view) {
        if (!isNext()) {
            return;
        }
        mLoadingDialog = XLDialog.showLoading(mContext, "注册中");
        // Sends the plain phone, the password hashed exactly as typed (not trimmed), the trimmed
        // inviter, SMS code and nickname, the uploaded avatar URL and the device ID.
        XLRequest.xilaiRegist(userCode.getText().toString().trim(), XL.get32MD5(password.getText().toString()), edit_xilai.getText().toString().trim(), edit_sms.getText().toString().trim(), nickName.getText().toString().trim(), picHead, mDeviceID, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoadingDialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    String message = jsonObject.getString("message");
                    // For registration, code 0 is success and closes the screen; any other code
                    // shows the server's message and keeps the form.
                    if (code == 0) {
                        XL.toastOk(message);
                        finish();
                    } else {
                        XL.toastInfo(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.toastInfo("注册失败");
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 查看服务协议
     *
     * @param v
     */
    public void registProtocol(View v) {
        XL.browse(mContext, "file:///android_asset/www/commonHelp.html");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; a cancelled picker does nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            List<File> files = new ArrayList<>();
            for (String path : mSelected) {
                files.add(new File(path));
            }

            // Every selected path is compressed together; onSuccess receives the compressed files
            // and uploads all of them, although the upload callback keeps only the first URL.
            Luban.compress(mContext, files)
                    .launch(new OnMultiCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(List<File> fileList) {
                            List<String> mPaths = new ArrayList<>();
                            for (File file : fileList) {
                                mPaths.add(file.getAbsolutePath());
                            }
                            mLoadingDialog = XLDialog.showLoading(mContext, "正在上传头像");
                            // The image type is set to Head before upload, and this activity
                            // receives onProgress, onSuccess and onFailure.
                            UploadMange.getInstance().setImageType(ImageType.Head).upload(mPaths, Regist.this);
                        }

                        @Override
                        public void onError(Throwable e) {
                            XL.toastInfo("图片压缩失败");
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() { // 停止定时器
        super.onDestroy();
        // Cancelled so that no tick touches the button after the activity is gone.
        mTimeCount.cancel();
    }

    /**
     * 定时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the send button once the full 120 seconds have passed without a resume.
            btnSms.setText("重新获取");
            btnSms.setTextColor(getResources().getColor(R.color.color_FF9D12));
            btnSms.setClickable(true);
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick keeps the button disabled and greyed while it shows the seconds left.
            btnSms.setClickable(false);
            btnSms.setTextColor(getResources().getColor(R.color.color_2c2c2c));
            btnSms.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @Override
    public void onProgress(int current, int currentSize, int totalSize) {

    }

    @Override
    public void onSuccess(final List<String> result) {
        // Upload callbacks are posted to the main looper before they touch the dialog or the
        // views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                // Only the first uploaded URL is kept; an empty result list would throw here.
                picHead = result.get(0);
                GlideUtils.load(mContext, picHead, registHead);
            }
        });
    }

    @Override
    public void onFailure(String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                XL.toastInfo("头像上传失败");
            }
        });
    }

    private boolean isNext() {
        // Checks run in order and the first failure shows its toast and returns false. The
        // password is checked for emptiness after trimming, but its length uses the raw text and
        // must be 6 to 16 characters inclusive, so "ab    " has length 6 and passes.
        boolean is = false;

        if (XL.isEmpty(picHead)) {
            XL.toastInfo("请上传头像");
        } else if (XL.isEmpty(nickName.getText().toString().trim())) {
            XL.toastInfo("请输入您的昵称");
        } else if (XL.isEmpty(userCode.getText().toString().trim())) {
            XL.toastInfo("请输入手机号");
        } else if (!XL.isMobileNO(userCode.getText().toString().trim())) {
            XL.toastInfo("手机号格式错误");
        } else if (XL.isEmpty(edit_sms.getText().toString().trim())) {
            XL.toastInfo("请获取验证码");
        } else if (XL.isEmpty(password.getText().toString().trim())) {
            XL.toastInfo("请设置密码");
        } else if (password.getText().length() < 6) {
            XL.toastInfo("密码长度不得小于6位数");
        } else if (password.getText().length() > 16) {
            XL.toastInfo("密码长度不得大于16位数");
        } else {
            is = true;
        }

        return is;
    }

}
