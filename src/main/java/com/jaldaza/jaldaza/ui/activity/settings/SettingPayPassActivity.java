/*
 * Sets a payment password: the user types it twice, isNext validates the pair, and settingPassword
 * sends the login user code with the trimmed password as a 32-character MD5 hash. Code 0 shows a
 * success toast and closes the screen; other codes show the server's "message", and a failed
 * request shows a fixed toast.
 */
package com.jaldaza.jaldaza.ui.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting_paypass)
public class SettingPayPassActivity extends XLActivity {
    @ViewInject(R.id.password)
    private EditText password;
    @ViewInject(R.id.config_pass)
    private EditText config_pass;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.settingPayPass);
        // Runs xUtils injection so the @Event handler and the two EditText fields are bound.
        x.view().inject(this);
    }

    @Override
    protected void initData() {

    }

    @Event(2131821075)
    private void setOnClick(View v) {
        // Nothing is sent until isNext accepts the input.
        if (isNext()) {
            XLRequest.settingPassword(User.getUser().getLoginUserCode()
                    , XL.get32MD5(password.getText().toString().trim())
                    , new Http.OnHttpListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int code = jsonObject.getIntValue("code");
                                if (code == 0) {
                                    XL.toastOk("设置成功");
                                    finish();
                                } else {
                                    String str = jsonObject.getString("message");
                                    XL.toastInfo(str);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String describe) {
                            XL.toastInfo("设置失败");
                        }
                    });
        }
    }

    /**
     * Checks stop at the first failure, which is toasted; returns true only when every check
     * passes.
     */
    private boolean isNext() {
        boolean boo = false;
        // The empty check trims first, so a value made only of spaces counts as empty.
        if (XL.isEmpty(password.getText().toString().trim())) {
            XL.toastInfo("支付密码不能为空");
        } else if (password.getText().length() != 6) {
            XL.toastInfo("确保支付密码为6位数");
        } else if (password.getText().toString().trim().equals("000000")) {
            XL.toastInfo("密码过于简单");
        } else if (XL.isEmpty(config_pass.getText().toString().toString())) {
            XL.toastInfo("确认密码不能为空");
        } else if (!password.getText().toString().trim().equals(config_pass.getText().toString().toString())) {
            XL.toastInfo("两次输入的密码不一致");
        } else {
            boo = true;
        }
        return boo;
    }
}
