/*
 * Forced-update page: initData starts the APK download for the intent's url, then listens for
 * "action_app_force_update" broadcasts and mirrors their progress in the bar and percent label.
 * The page closes itself once current equals total. Back never closes it; the whole task goes to
 * the background instead. onDestroy releases the receiver by the same action name.
 */
package com.jaldaza.jaldaza.ui.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.http.update.UpdateMange;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.BroadcastManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc: APP 版本更新
 */
@ContentView(R.layout.activity_app_force_update)
public class AppForceUpdate extends XLActivity {

    @ViewInject(R.id.progressText)
    TextView mProgressText;
    @ViewInject(R.id.versionContent)
    TextView mVersionContent;
    @ViewInject(R.id.progress)
    ProgressBar mProgressBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleRes(R.string.versionUpdate);
        setTitleBarTheme(TitleBarTheme.HideBoth);
        Drawable bar = getResources().getDrawable(R.drawable.progress_bar_states);
        mProgressBar.setProgressDrawable(bar);
    }

    @Override
    protected void initData() {
        // Both values come from the launching intent; versionContent is shown under the "更新内容"
        // (update content) heading.
        String url = getIntent().getStringExtra("url");
        String versionContent = getIntent().getStringExtra("versionContent");
        mVersionContent.setText("更新内容：\n" + versionContent);
        UpdateMange.downloadAPK(mContext, url, false);
        BroadcastManager.getInstance(mContext).addAction("action_app_force_update", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String json = intent.getStringExtra("data");
                    // Each broadcast carries a JSON string in "data" with total, current and
                    // percentText. getIntValue yields 0 for a missing key. Any parse error is
                    // printed and that update is skipped.
                    JSONObject jsonObject = JSON.parseObject(json);
                    int total = jsonObject.getIntValue("total");
                    int current = jsonObject.getIntValue("current");
                    String percentText = jsonObject.getString("percentText");
                    mProgressBar.setMax(total);
                    mProgressBar.setProgress(current);
                    mProgressText.setText("正在更新数据（" + percentText + "）");
                    // Example: total 2048 and current 2048 finishes the page; current 1024 of 2048
                    // only moves the bar to half.
                    if (total == current) finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true after backgrounding the task consumes the back key, so the default back
        // handling never runs from this key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance(mContext).destroy("action_app_force_update");
    }
}
