/*
 * Changes the payment password: validate checks the old, new and confirmation fields, then
 * againPayPass sends the login user code with the old and new values as 32-character MD5 hashes.
 * Code 0 shows a toast and finishes; other codes show the server's "message". The forget button
 * opens ForgetPassSMS, and onResume sends a logged-out user to Login each time the screen returns
 * to the front.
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
import com.jaldaza.jaldaza.ui.Login;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_reset_pay_pass)
public class ResetPayPass extends XLActivity {


    @ViewInject(R.id.oldPass)
    EditText mOldPass;
    @ViewInject(R.id.newPass)
    EditText mNewPass;

    @ViewInject(R.id.confirmPass)
    EditText mConPass;
    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.resetPayPass);
        // Runs xUtils injection so the @Event handler and the view fields are bound.
        x.view().inject(this);
    }

    @Override
    protected void initData() {

    }

    @Event({R.id.complete, R.id.forget_pass})
    private void setClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                if (validate()) {
                    XLRequest.againPayPass(User.getUser().getLoginUserCode()
                            , XL.get32MD5(mOldPass.getText().toString().trim())
                            , XL.get32MD5(mNewPass.getText().toString().trim())
                                ,
                            new Http.OnHttpListener() {
                                @Override
                                public void onSuccess(String response) {
                                    // Logs the raw reply before parsing it.
                                    XL.e("again------>>>" + response);
                                    try {
                                        JSONObject jsonObject = JSON.parseObject(response);
                                        int code = jsonObject.getIntValue("code");
                                        if (code == 0) {
                                            XL.toastOk("重置成功");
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
                                    // A failure of the request itself shows a fixed toast and
                                    // keeps the screen open.
                                    XL.toastInfo("重置失败");
                                }
                            });
                }
                break;
            case R.id.forget_pass:
                toActivity(ForgetPassSMS.class);
                break;
        }
    }

    /**
     * Same checks as the login password form, except the new value must be exactly 6 characters
     * instead of 6 to 16. The first failure is toasted; returns true only if all checks pass.
     */
    private boolean validate(){
        boolean flag = false;
        if(XL.isEmpty(mOldPass.getText().toString())){
            XL.toastInfo("请输入原密码");
        }else if(XL.isEmpty(mNewPass.getText().toString())){
            XL.toastInfo("请输入新密码");
        }else if(! (mNewPass.getText().length() == 6 )){
            XL.toastInfo("确保密码为6位数");
        }else if(mNewPass.getText().toString().trim().equals("000000")){
            XL.toastInfo("密码过于简单");
        }else if(XL.isEmpty(mConPass.getText().toString())){
            XL.toastInfo("请输入确认密码");
        }else if(!mConPass.getText().toString().trim().equals(mNewPass.getText().toString())){
            XL.toastInfo("新密码和确认密码不匹配");
        }else{
            flag = true;
        }
        return  flag;
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, not just the first open, so a session that has
        // ended leads to Login.
        super.onResume();
        if (!User.isLogin()){
            toActivity(Login.class);
        }
    }
}
