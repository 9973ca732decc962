/*
 * Hosts two tabs of join requests, one for friend requests and one for group requests, each a
 * fragment in a ViewPager tied to a TabLayout. When the activity starts with the "fromPush" intent
 * extra set, it first reconnects the RongIM client with the stored user token behind a loading
 * dialog. In that case the left button opens Main and finishes this screen instead of running the
 * default action. The flag is cleared before navigating, so any later left click falls through to
 * the superclass.
 */
package com.jaldaza.jaldaza.ui.activity.notification;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tabs_pager)
public class ApplyNotification extends XLActivity {

    @ViewInject(R.id.tabs)
    TabLayout mTabs;
    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;

    private boolean fromPush;

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.notification);

        // Defaults to false, so a normal launch skips both the reconnect and the custom
        // left-button handling.
        fromPush = getIntent().getBooleanExtra("fromPush", false);

        if (fromPush) {
            reconnect(User.getUser().getToken());
        }

    }

    @Override
    protected void initData() {
        mTabs.setTabMode(TabLayout.MODE_FIXED);
        ApplyPagerAdapter couponPagerAdapter = new ApplyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(couponPagerAdapter);
        mTabs.setupWithViewPager(mViewPager);
        // With a limit of 2 and only two pages, both fragments stay alive once created, so
        // switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Each callback only dismisses the dialog. The connection result is not acted on otherwise, so
     * the tabs load whether the connection succeeds or fails.
     */
    private void reconnect(String token) {
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "请稍等");
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                mLoading.dismiss();
            }

            /**
             * 连接融云成功
             */
            @Override
            public void onSuccess(String userId) {
                mLoading.dismiss();
            }

            /**
             * 连接融云失败
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mLoading.dismiss();
            }
        });
    }

    @Override
    protected boolean onLeftClick() {
        if (fromPush) {
            fromPush = false;
            toActivity(Main.class);
            finish();
            return true;
        }

        return super.onLeftClick();
    }

    /**
     * Both fragments are built once in the constructor and reused. TITLES and fragments must stay
     * the same length and order, because getCount reads TITLES while getItem indexes fragments.
     */
    private class ApplyPagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"好友验证", "群组验证"};

        private List<Fragment> fragments = new ArrayList<>();

        public ApplyPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments.add(new FriendApply());
            fragments.add(new GroupApply());

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
