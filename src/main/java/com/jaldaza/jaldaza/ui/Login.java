/*
 * Lets a returning user sign in with an account and password and then opens the main screen.
 * initView hides the title bar and floating view, and shows a one-time notice when a stored flag
 * says another client pushed this account offline. initData watches the account field and, each
 * time its text is a phone number, fetches that user's avatar into the head image. login checks
 * both fields and the phone-state permission. It then sends the account, the hashed password and
 * the device ID; on code 1 it saves the returned user, connects the IM client with its token and
 * opens Main after 800 ms.
 */
package com.jaldaza.jaldaza.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.jaldaza.jaldaza.ui.activity.FindPasswordActivity;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.ralrerio.library.config.XLConfig;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import io.rong.imkit.RongIM;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class Login extends XLActivity {

    @ViewInject(R.id.userCode)
    EditText userCode;
    @ViewInject(R.id.password)
    EditText password;
    @ViewInject(R.id.userHead)
    CircleImageView userHead;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBarTheme(TitleBarTheme.HideSelf);
        FloatingView.hide();
        // The flag defaults to false, so a missing key shows no notice.
        boolean isOther = (boolean) XLConfig.get("kicked_offline_by_other_client", false);
        if (isOther) {
            XL.toastInfo("您的账号已在其它设备登录，请重新登录！");
            // Reset at once so the notice appears only once for each forced logout.
            XLConfig.put("kicked_offline_by_other_client", false);
        }
    }

    @Override
    protected void initData() {
        setTint(R.color.color_f4f4f4);
        userCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed slice; every edit that leaves a
                // valid phone number sends a new avatar request, so deleting a digit and retyping
                // it fetches again.
                String phone = userCode.getText().toString();
                if (XL.isPhoneNumber(phone)) {
                    getUserPic(phone);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 注册
     *
     * @param view
     */
    public void regist(View view) {
        toActivity(Regist.class);
    }

    /**
     * 忘记密码
     *
     * @param view
     */
    public void forget(View view) {
        toActivity(FindPasswordActivity.class);
    }

    /**
     * 登录
     *
     * @param view
     */
    @Event(R.id.login)
    public void login(View view) {
        // Checks run in order and the first failure toasts and returns: empty account, then empty
        // password, then the missing permission.
        if (XL.isEmpty(userCode.getText().toString())) {
            XL.toastInfo(getString(R.string.inputAccount));
            return;
        }
        if (XL.isEmpty(password.getText().toString())) {
            XL.toastInfo(getString(R.string.inputPassword));
            return;
        }
        // Without READ_PHONE_STATE no request is sent; the dialog only asks for it with request
        // code 321, and after granting it the user must tap login again.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            XLDialog.showMsg(mContext, "没有访问电话状态权限将无法使用，是否申请权限？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                    ActivityCompat.requestPermissions(Login.this, permissions, 321);
                }
            });
            return;
        }

        // Kept final so both callbacks can dismiss it; each callback dismisses it before doing
        // anything else.
        final XLLoadingDialog loadingDialog = XLDialog.showLoading(mContext, "正在登录");
        // The account is sent untrimmed while the password is trimmed before XL.get32MD5, so " abc
        // " and "abc" give the same hash.
        XLRequest.appLogin(userCode.getText().toString(), XL.get32MD5(password.getText().toString().trim()), XL.getDeviceID(mContext), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();

                try {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Here code 1 means success and "message" holds the user object; getUserPic
                    // below treats code 0 as success instead.
                    if (code == 1) {
                        final JSONObject userJSON = jsonObject.getJSONObject("message");
                        User user = JSON.parseObject(userJSON.toJSONString(), User.class);
                        // The saved user is what Welcome later reads through User.isLogin and
                        // User.getUser to log in again automatically.
                        user.save();
                        // A null callback means the connection result is ignored; Main opens on
                        // the timer whether or not the connection succeeded.
                        RongIM.connect(user.getToken(), null);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toMain();
                            }
                        }, 800);
                    } else {
                        // On failure "message" is read as an object with a "msg" field; an empty
                        // or missing msg gives a generic toast, and a non-object message throws
                        // into the catch below, so no toast is shown.
                        JSONObject errorJSON = jsonObject.getJSONObject("message");
                        String text = errorJSON.getString("msg");
                        if (XL.isEmpty(text)) {
                            XL.toastInfo("登录失败");
                        } else {
                            XL.toastInfo(text);
                        }
                    }
                } catch (Exception ex) {
                    // Parse errors are only printed; the loading dialog was already dismissed
                    // above.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                loadingDialog.dismiss();
                XL.toastInfo("登录失败");
                XL.e(describe);
            }
        });
    }

    /**
     * 进入首页
     */
    private void toMain() {
        // finish removes this screen so that pressing back in Main does not return to login.
        toActivity(Main.class);
        finish();
    }

    /**
     * 根据手机号获取头像
     */
    private void getUserPic(String loginUserCode) {
        // Here code 0 means "message" is the avatar URL; regist_head is the placeholder image.
        // Other codes and network failures change nothing.
        XLRequest.getUserPic(loginUserCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        String userPic = jsonObject.getString("message");
                        ImageLoad.displayImage(userPic, userHead, R.mipmap.regist_head);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }
}
