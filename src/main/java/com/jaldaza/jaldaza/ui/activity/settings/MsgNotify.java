/*
 * Lets the user switch message notifications, voice and vibration on and off, each stored as a
 * boolean in XLConfig under "msgNotify", "voice" and "shock". initData sets each icon from the
 * stored value, and each click handler reads its flag, flips the icon and writes the opposite
 * value back. Turning notifications off sets full-day quiet hours through RongIM, and turning them
 * on removes them.
 */
package com.jaldaza.jaldaza.ui.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.config.XLConfig;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_msg_notify)
public class MsgNotify extends XLActivity {

    @ViewInject(R.id.msgNotifyIcon)
    ImageView msgNotifyIcon;

    @ViewInject(R.id.voiceIcon)
    ImageView voiceIcon;

    @ViewInject(R.id.shockIcon)
    ImageView shockIcon;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.mineSetting);
    }

    @Override
    protected void initData() {
        // Notifications count as on when no value is stored yet.
        boolean msgNotify = (boolean) XLConfig.get("msgNotify", true);
        if (msgNotify) {
            msgNotifyIcon.setImageResource(R.mipmap.message_free_open);
        } else {
            msgNotifyIcon.setImageResource(R.mipmap.message_free_close);
        }
        // Writing the value back stores the default, so msgNotify(View), which reads with a
        // default of false, sees the same state as the icon.
        XLConfig.put("msgNotify", msgNotify);
        voiceIcon.setImageResource((boolean) XLConfig.get("voice", false) ? R.mipmap.message_free_open : R.mipmap.message_free_close);
        shockIcon.setImageResource((boolean) XLConfig.get("shock", false) ? R.mipmap.message_free_open : R.mipmap.message_free_close);
    }

    /**
     * Decides the direction from the stored flag, not from the icon.
     */
    public void msgNotify(View v) {
        boolean msgNotify = (boolean) XLConfig.get("msgNotify", false);
        if (msgNotify) {
            //开启消息通知时：
            // 1.切换按钮显示为关闭
            msgNotifyIcon.setImageResource(R.mipmap.message_free_close);
            //2.设置全天屏蔽
            RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    // The flag is stored only when the SDK reports success; onError leaves it
                    // unchanged although the icon has already switched.
                    XLConfig.put("msgNotify", false);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        } else {
            msgNotifyIcon.setImageResource(R.mipmap.message_free_open);
            // Removing the quiet hours restores notifications; again the flag changes only on
            // success.
            RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    XLConfig.put("msgNotify", true);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
        XLConfig.put("voice", !msgNotify);
    }

    public void voice(View v) {
        //语音通知
        boolean voice = (boolean) XLConfig.get("voice", false);
        if (voice) {
            //语音通知开启
            voiceIcon.setImageResource(R.mipmap.message_free_close);
        } else {
            voiceIcon.setImageResource(R.mipmap.message_free_open);
        }
        // Stores the inverse, so each tap flips between on and off; a missing value counts as off.
        XLConfig.put("voice", !voice);
    }

    public void shock(View v) {
        //震动通知
        boolean shock = (boolean) XLConfig.get("shock", false);
        if (shock) {
            shockIcon.setImageResource(R.mipmap.message_free_close);
        } else {
            shockIcon.setImageResource(R.mipmap.message_free_open);
        }
        XLConfig.put("shock", !shock);
    }

}
