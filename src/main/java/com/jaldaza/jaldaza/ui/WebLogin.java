/*
 * Confirms a sign-in started from another client. loginWeb reads the "code" extra from the
 * launching intent and sends it with the stored user's account to XLRequest.loginPC. The screen
 * closes at once without waiting for a reply, because the listener passed is null.
 */
package com.jaldaza.jaldaza.ui;

import android.os.Bundle;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_web_login)
public class WebLogin extends XLActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.loginConfirm);
    }

    @Override
    protected void initData() {

    }

    /**
     * 确认登录
     *
     * @param v
     */
    public void loginWeb(View v) {
        String code = getIntent().getStringExtra("code");
        // User.getUser must return a saved user here; the value 2 is passed to loginPC as it
        // stands.
        XLRequest.loginPC(User.getUser().getLoginUserCode(), code, 2, null);
        finish();
    }
}
