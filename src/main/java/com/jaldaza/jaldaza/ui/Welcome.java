/*
 * Chooses the launch path. When a user is stored, initView logs in again with the saved account
 * and password, opening Main on code 1 and Login on any other outcome. With no stored user, setUp
 * either goes to Login after the first run or shows three intro pages. The start button on the
 * last page clears the "first" flag and opens Login, and both screen changes finish this activity.
 */
package com.jaldaza.jaldaza.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.adapter.WelcomeAdapter;
import com.ralrerio.library.config.XLConfig;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_welcome)
public class Welcome extends XLActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;

    private List<View> mViews;
    private WelcomeAdapter mWelcomeAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        FloatingView.hide();
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideSelf);
        if (User.isLogin()) {
            auToLogin(User.getUser().getLoginUserCode(), User.getUser().getLoginUserPassword());
        } else {
            setUp();
        }
    }

    @Override
    protected void initData() {

    }

    private void setUp() {
        // The flag defaults to true, so a missing key counts as the first run.
        boolean first = (boolean) XLConfig.get("first", true);
        if (!first) {
            toLogin();
        }
        mViews = new ArrayList<>();
        mViews.add(XL.inflate(this, R.layout.view_welcome_1));
        mViews.add(XL.inflate(this, R.layout.view_welcome_2));
        View view = XL.inflate(this, R.layout.view_welcome_3);
        // Injecting the third page lets the @Event on R.id.start bind to the button inside it.
        x.view().inject(this, view);
        mViews.add(view);

        mWelcomeAdapter = new WelcomeAdapter(mViews);
        mViewPager.setAdapter(mWelcomeAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * 自动登录
     *
     * @param loginUserCode
     * @param loginUserPassword
     */
    private void auToLogin(String loginUserCode, String loginUserPassword) {
        // The stored password is passed unchanged; no hashing is done here, unlike in Login.
        XLRequest.appLogin(loginUserCode, loginUserPassword, XL.getDeviceID(mContext), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Code 1 is success; the user is saved again and the IM client connects with
                    // the new token before Main opens 800 ms later.
                    if (code == 1) {
                        final JSONObject userJSON = jsonObject.getJSONObject("message");
                        User user = JSON.parseObject(userJSON.toJSONString(), User.class);
                        user.save();
                        RongIM.connect(user.getToken(), null); // 与融云建立连接
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toMain();
                            }
                        }, 800);
                    } else {
                        // Unlike the exception and network-failure branches, this branch leaves
                        // the launcher badge count as it is.
                        XL.toastInfo("登录超时，请重新登录");
                        toLogin();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Clears the launcher badge before returning to Login.
                    ShortcutBadger.removeCount(AppContext.getInstance());
                    XL.toastInfo("登录超时，请重新登录");
                    toLogin();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.e(describe);
                XL.toastInfo("登录超时，请重新登录");
                ShortcutBadger.removeCount(AppContext.getInstance());
                toLogin();
            }
        });
    }

    /**
     * 去登录
     */
    private void toLogin() {
        toActivity(Login.class);
        finish();
    }

    /**
     * 进入首页
     */
    private void toMain() {
        // finish removes this screen, so pressing back in Main does not return to the welcome
        // pages.
        toActivity(Main.class);
        finish();
    }

    @Event(R.id.start)
    private void startClick(View view) {
        // Stored before leaving, so later launches skip the intro pages.
        XLConfig.put("first", false);
        toLogin();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
