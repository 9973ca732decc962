/*
 * Settings menu: each handler that takes a View opens one settings screen, and exitAccount logs
 * the user out after a choice in a bottom option dialog. None of the handlers reads its View
 * parameter.
 */
package com.jaldaza.jaldaza.ui.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.jaldaza.jaldaza.ui.activity.mine.UserHelpActivity;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.widget.EntryTextView;

import io.rong.imkit.RongIM;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class Setting extends XLActivity {
    @ViewInject(R.id.tv_user_help)
    private EntryTextView tv_user_help;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.mineSetting);
    }

    @Override
    protected void initData() {

    }

    public void msgNotify(View v) {
        toActivity(MsgNotify.class);
    }

    public void accountSafety(View v) {
        toActivity(AccountSafetyActivity.class);
    }

    public void resetPayPass(View v) {
        toActivity(ResetPayPass.class);
    }

    public void userHelp(View v) {
        toActivity(UserHelpActivity.class);
    }

    public void aboutClient(View v) {
        toActivity(AboutClient.class);
    }

    public void feedback(View v) {
        toActivity(FeedBackActivity.class);
    }

    /**
     * Shows a bottom dialog with a single option; choosing it runs the logout steps.
     */
    public void exitAccount(View v) {
        String[] exits = {"退出当前账号"};
        XLDialog.showBottomOptionDialog(mContext, exits, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the stored login data first, then disconnects RongIM, hides the floating
                // view, removes the launcher badge count and exits the app.
                User.clearLoginUserInfo();
                RongIM.getInstance().disconnect();
                FloatingView.hide();
                ShortcutBadger.removeCount(AppContext.getInstance());
                AppContext.getInstance().exitApp();
            }
        });
    }

}
