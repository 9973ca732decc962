/*
 * Starts the app-update flow through intents. One method opens the AppForceUpdate screen with the
 * download URL and release text; the others start or stop UpdateService, which downloads the APK
 * in the background.
 */
package com.jaldaza.jaldaza.http.update;

import android.content.Context;
import android.content.Intent;

import com.jaldaza.jaldaza.ui.activity.update.AppForceUpdate;

public class UpdateMange {
    /**
     * 强制版本更新
     * @param versionContent
     * @param url
     */
    public static void forceUpdateApp(Context context, String versionContent, String url) {
        Intent intent = new Intent(context, AppForceUpdate.class);
        intent.putExtra("url", url);
        intent.putExtra("versionContent", versionContent);
        // notify is always false here, under the same key that downloadAPK passes to
        // UpdateService.
        intent.putExtra("notify", false);
        context.startActivity(intent);
    }

    /**
     * 后台下载apk以更新版本
     * @param url
     */
    public static void downloadAPK(Context context, String url, boolean notify) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("url", url);
        intent.putExtra("notify", notify);
        context.startService(intent);
    }

    /**
     * 停止下载
     * @param context
     */
    public static void stopDownload(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        // This ends the service whatever download it is running, and its onDestroy then cancels
        // the progress notification.
        context.stopService(intent);
    }
}
