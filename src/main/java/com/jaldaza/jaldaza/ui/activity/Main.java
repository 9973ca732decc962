/*
 * Builds the home screen with three tab fragments: news (a conversation list), contacts and mine.
 * All three are added once and then switched by showing one and hiding the rest. On start it syncs
 * chat data, starts the message listener service and shows the floating menu once the overlay
 * permission is held. It also listens on EventBus for two things: requests to jump back to the
 * news tab, and contact selections that start a discussion chat. Activity results are routed to
 * TabMine for scans and to the floating menu for the overlay permission.
 */
package com.jaldaza.jaldaza.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.XLCode;
import com.jaldaza.jaldaza.im.IMUtils;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.jaldaza.jaldaza.ui.fragment.TabContactUI;
import com.jaldaza.jaldaza.ui.fragment.TabMine;
import com.jaldaza.jaldaza.ui.fragment.TabNews;
import com.ralrerio.library.config.XLConfig;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页：消息、联系人、我的 三个标签
 */
@ContentView(R.layout.activity_main)
public class Main extends XLActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The radio ids tab_news, tab_contact and tab_mine map to fragment indexes 0, 1 and 2 in
     * onCheckedChanged.
     */
    @ViewInject(R.id.main_tabs)
    RadioGroup mTabs;

    /**
     * Order matters: news, contacts, mine, matching the index mapping in onCheckedChanged.
     */
    private Fragment[] mFragments;
    /**
     * Kept as a field so onActivityResult can hand scan results to this fragment.
     */
    private TabMine mTabMine;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBarTheme(TitleBarTheme.HideBoth);
        TabNews tabNews = new TabNews();
        tabNews.setUri(Uri.parse("rong://" + getPackageName()).buildUpon().appendPath("conversationlist")
                .appendQueryParameter("private", "false").appendQueryParameter("group", "false")
                .appendQueryParameter("system", "false").appendQueryParameter("public_service", "false")
                .appendQueryParameter("app_public_service", "false").appendQueryParameter("discussion", "false").build());
        mTabMine = new TabMine();
        mFragments = new Fragment[]{tabNews, new TabContactUI(), mTabMine};
        // All fragments are added hidden in one transaction. commitNow makes them exist before the
        // check() below triggers onCheckedChanged, which shows one of them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            transaction.add(R.id.main_content, fragment).hide(fragment);
        }
        transaction.commitNow();
        // The listener is set before check() so that the first selection also runs
        // onCheckedChanged.
        mTabs.setOnCheckedChangeListener(this);
        mTabs.check(R.id.tab_news);
        // Routes String and AnyEvent posts to the onEventMainThread methods; paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        IMUtils.sysnChatData();
        IMUtils.refreshAllCache();
        IMUtils.startMessageListenerService(this);
        // 悬浮菜单停在标签栏之上
        mTabs.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the view queue so the tab bar has been laid out and getHeight returns
                // its measured size, stored under "tabHeight".
                XLConfig.put("tabHeight", mTabs.getHeight());
                // From API 23 the app must hold the overlay permission; if it doesn't, the
                // settings screen is opened and the result comes back in onActivityResult. Below
                // 23 the menu is shown directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), XLCode.REQUEST_CODE_OVERLAY_PERMISSION);
                } else {
                    showFloatingView();
                }
            }
        });
    }

    /** 快递页面会隐藏悬浮菜单，回到首页时再显示 */
    @Override
    protected void onResume() {
        super.onResume();
        FloatingView.show();
    }

    private void showFloatingView() {
        FloatingView.show();
        // Starts the FloatingView service in addition to the static show() call.
        startService(new Intent(this, FloatingView.class));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than tab_contact or tab_mine selects index 0, the news tab.
        int index = checkedId == R.id.tab_contact ? 1 : checkedId == R.id.tab_mine ? 2 : 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        // Async commit here, unlike the commitNow used when the fragments were first added.
        transaction.commit();
        // The screen title follows the checked radio button's text.
        setTitle(((android.widget.RadioButton) findViewById(checkedId)).getText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results reach this activity and are passed on to TabMine.
        if (requestCode == XLCode.REQUEST_ZXING_SCAN) {
            mTabMine.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == XLCode.REQUEST_CODE_OVERLAY_PERMISSION
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            showFloatingView();
        }
    }

    /** 打开私聊前切到消息标签 */
    public void onEventMainThread(String event) {
        // Any other string event is ignored.
        if ("tab_change".equals(event)) {
            mTabs.check(R.id.tab_news);
        }
    }

    /** 多选联系人后发起多人聊天 */
    public void onEventMainThread(AnyEvent anyEvent) {
        // Only the "contact_selector" action is handled, and obj must then be a List of Contact.
        if ("contact_selector".equals(anyEvent.action)) {
            List<String> ids = new ArrayList<>();
            StringBuilder title = new StringBuilder();
            for (Contact contact : (List<Contact>) anyEvent.obj) {
                ids.add(contact.getLoginUserCode());
                // The separator is skipped while the title is empty, so contacts A, B and C give
                // "A、B、C".
                title.append(title.length() == 0 ? "" : "、").append(contact.getLoginUserName());
            }
            // Switches to the news tab before the discussion chat opens.
            mTabs.check(R.id.tab_news);
            RongIM.getInstance().createDiscussionChat(this, ids, title.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is gone.
        EventBus.getDefault().unregister(this);
    }
}
