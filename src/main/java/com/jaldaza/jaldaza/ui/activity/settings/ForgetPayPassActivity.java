/*
 * Sets a new six-digit payment password after SMS verification. The complete button runs isNext,
 * then sends the login user code together with the new password passed through XL.get32MD5. On
 * code 0 it posts an AnyEvent with action action_sms_finish so that ForgetPassSMS closes, then
 * finishes itself. On other codes, or on failure, it shows a toast and stays open.
 */
package com.jaldaza.jaldaza.ui.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_forget_paypass)
public class ForgetPayPassActivity extends XLActivity {

    @ViewInject(R.id.edit_pass)
    private EditText edit_pass;   //忘记密码设置新密码
    @ViewInject(R.id.old_pass)
    private EditText old_pass;   //忘记密码设置新密码确定密码

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.settingPayPass);
        x.view().inject(this);

    }

    @Override
    protected void initData() {

    }

    @Event(value = R.id.btn_complete)
    private void setClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                if (isNext()) {
                    // The trimmed new password is what gets sent. old_pass serves only as the
                    // confirmation field in isNext.
                    XLRequest.forgetPassSetting(User.getUser().getLoginUserCode(), XL.get32MD5(edit_pass.getText().toString().trim()), new Http.OnHttpListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int code = jsonObject.getIntValue("code");
                                String message = jsonObject.getString("message");
                                if (code == 0) {
                                    XL.toastOk(message);
                                    AnyEvent anyEvent = new AnyEvent();
                                    anyEvent.action = "action_sms_finish";
                                    // Posted before finish so the SMS screen beneath closes too,
                                    // and the user returns past both screens.
                                    EventBus.getDefault().post(anyEvent);
                                    finish();
                                } else {
                                    XL.toastInfo(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String describe) {
                            XL.toastInfo("修改失败");
                        }
                    });
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty, then
     * length, then the all-zero value, then confirmation.
     */
    private boolean isNext() {
        if (XL.isEmpty(edit_pass.getText().toString())) {
            XL.toastInfo("请输入新密码");
            return false;
        }
        // Length is measured before trimming, so exactly 6 characters as typed are required. For
        // example, 12345 fails here.
        if (edit_pass.getText().toString().length() != 6) {
            XL.toastInfo("请确保密码长度为6位数字");
            return false;
        }

        // 000000 passes the length check, so it needs its own rejection.
        if (edit_pass.getText().toString().trim().equals("000000")) {
            XL.toastInfo("密码过于简单请重新设置");
            return false;
        }

        // Both fields are trimmed before comparing, so a trailing space in only one of them does
        // not count as a mismatch.
        if (!edit_pass.getText().toString().trim().equals(old_pass.getText().toString().trim())) {
            XL.toastInfo("新密码和确认密码不匹配");
            return false;
        }
        return true;
    }
}
