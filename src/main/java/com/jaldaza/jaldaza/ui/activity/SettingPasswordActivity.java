/*
 * Lets the user set a new password for the phone number passed in the "phoneNum" extra. complete
 * runs isNext and, only if every check passes, sends the phone and the 32-character MD5 of the new
 * password through XLRequest.setSuccess. A response code of 1 exits the app and opens Login;
 * otherwise the server's msg is shown.
 */
package com.jaldaza.jaldaza.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.Login;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 作用:修改密碼
 */

@ContentView(R.layout.activity_setting_password)
public class SettingPasswordActivity extends XLActivity {
    @ViewInject(R.id.one_password) private EditText one_password;
    @ViewInject(R.id.two_password) private EditText two_password;
    private String phone;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.findPassword);
        // Injects the @ViewInject fields so both password fields are bound before use.
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // Null when the extra is absent; it is passed to the request unchanged.
        phone = getIntent().getStringExtra("phoneNum");
    }

    //完成
    public void complete(View v) {
        if (isNext()) {
            // Only the hash of the first field is sent, since isNext has already checked that both
            // fields match.
            XLRequest.setSuccess(phone, XL.get32MD5(one_password.getText().toString()), new Http.OnHttpListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // msg is read before code is checked, so a response without a message
                        // object throws here and the catch only logs it.
                        String msg = jsonObject.getJSONObject("message").getString("msg");
                        int code = jsonObject.getIntValue("code");
                        if (code == 1) {
                            XL.toastOk("修改成功");
                            AppContext.getInstance().exitApp();
                            toActivity(Login.class);
                        } else {
                            XL.toastInfo(msg);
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
    }

    //密码过滤
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Drops an insertion that is exactly one space by returning an empty string; returning
            // null keeps any other input as typed.
            if (source.equals(" ")) return "";
            return null;
        }
    };

    /*判断输入是否正确*/
    private boolean isNext() {
        // Checks run in order and only the first failure is reported: empty, under 6, over 16,
        // empty confirmation, mismatch. A 6 to 16 character password typed the same twice passes,
        // while "abc12" fails at length 5.
        if (XL.isEmpty(one_password.getText().toString()))
            XL.toastInfo("请输入新密码");
        else if (one_password.getText().toString().length() < 6)
            XL.toastInfo("密码长度不得小于6位数");
        else if (one_password.getText().toString().length() > 16)
            XL.show(mContext, "密码长度不得大于16位数");
        else if (XL.isEmpty(two_password.getText().toString()))
            XL.toastInfo("请输入确认密码");
        else if (!one_password.getText().toString().equals(two_password.getText().toString()))
            XL.toastInfo("两次输入的密码不一致");
        else
            return true;
        return false;
    }
}
