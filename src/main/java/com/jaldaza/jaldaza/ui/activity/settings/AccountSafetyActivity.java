/*
 * Shows the account security screen. One server call decides which of two payment-password rows is
 * visible: the set-password row or the reset-password row. The click handlers open the matching
 * password screens.
 */
package com.jaldaza.jaldaza.ui.activity.settings;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.widget.EntryTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_account_safety)
public class AccountSafetyActivity extends XLActivity {

    @ViewInject(R.id.setting_pas)
    private EntryTextView setting_pas;
    @ViewInject(R.id.reset_pass)
    private EntryTextView reset_pass;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.accountSafety);
    }

    @Override
    protected void initData() {
        // Asks the server whether this login user already has a payment password. Both rows keep
        // their layout visibility until the reply arrives, and they stay that way if the call
        // fails.
        XLRequest.isSettingPas(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    int code = JSON.parseObject(response).getIntValue("code");
                    // Code 0 shows only the set-password row. Any other code, for example 1, shows
                    // only the reset row, so exactly one row is visible after a successful reply.
                    if (code == 0) {
                        setting_pas.setVisibility(View.VISIBLE);
                        reset_pass.setVisibility(View.GONE);
                    } else {
                        setting_pas.setVisibility(View.GONE);
                        reset_pass.setVisibility(View.VISIBLE);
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

    /**
     * 设置支付密码
     */
    public void settingPayPass(View v) {
        toActivity(SettingPayPassActivity.class);
    }

    /**
     * 重置支付密码
     */
    public void resetPayPass(View v) {
        toActivity(ResetPayPass.class);
    }

    /**
     * 重置登录密码
     */
    public void resetLoginPass(View v) {
        toActivity(ResetLoginPass.class);
    }

}
