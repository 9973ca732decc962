/*
 * Downloads an APK in the background and installs it only when its signing certificates match the
 * running app's. onStartCommand reads the url and notify extras, posts the notification built in
 * onCreate when notify is set, and starts one xUtils download. The updating flag makes the service
 * ignore further start requests while that download runs. Progress goes into the notification, or,
 * when notify is false, out as an action_app_force_update broadcast carrying JSON. The service
 * stops itself after success, after an error or on an empty url, and onDestroy then removes the
 * notification.
 */
package com.jaldaza.jaldaza.http.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.http.Http;
import com.ralrerio.library.utils.BroadcastManager;
import com.ralrerio.library.utils.XL;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateService extends Service {
    private final static int NOTI_ID = 100;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteView;
    /**
     * Set once a download starts and never cleared. A new service instance, created after
     * stopSelf, begins with it false.
     */
    private boolean updating;
    /**
     * Taken from the notify extra on each accepted start request, defaulting to true; onLoading
     * reads it to choose between the notification and the broadcast.
     */
    private boolean notify = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setTicker("版本更新");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(false);
        notification = builder.build();
        remoteView = new RemoteViews(getPackageName(), R.layout.view_notify_version_update);
        // Starts with a maximum of 100 and zero progress; onLoading later resets the maximum to
        // the total byte count.
        remoteView.setProgressBar(R.id.progress, 100, 0, false);
        remoteView.setImageViewResource(R.id.imageView, R.mipmap.ic_launcher);
        remoteView.setTextViewText(R.id.textView, "正在下载");
        notification.contentView = remoteView;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Requests that arrive while a download runs are ignored, including their url and notify
        // extras.
        if (!updating) {
            if (intent != null) {
                String url = intent.getStringExtra("url");
                notify = intent.getBooleanExtra("notify", true);
                // With an empty url the notification is still posted; stopSelf then leads to
                // onDestroy, which cancels it.
                if (notify)
                    notificationManager.notify(NOTI_ID, notification);
                if (!XL.isEmpty(url)) {
                    downloadApk(url);
                    updating = true;
                } else {
                    stopSelf();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载apk
     * @param apkUrl
     */
    private void downloadApk(String apkUrl) {
        RequestParams params = Http.createRequestParams(apkUrl);
        // The file is saved under XL.getStoragePath() with the file name that XL.getNameByPath
        // takes from the URL.
        String path = XL.getStoragePath() + XL.getNameByPath(apkUrl);
        params.setSaveFilePath(path);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if (hasSameSigner(file))
                    XL.installApk(file);
                // The service stops after success whether or not the signature matched, and after
                // a failed download, so a later start can try again.
                stopSelf();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                stopSelf();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {}

            @Override
            public void onFinished() {}

            @Override
            public void onWaiting() {}

            @Override
            public void onStarted() {}

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Example: current 512 and total 2048 give 0.25, times 100 is 25, formatted as
                // 25.00%.
                double fileD = (double)current / total;
                fileD *= 100;
                DecimalFormat df = new DecimalFormat("######0.00");
                String percentText = df.format(fileD) + "%";
                if (notify) {
                    // Here the bar uses raw byte counts as its maximum and progress, replacing the
                    // maximum of 100 set in onCreate.
                    remoteView.setProgressBar(R.id.progress, (int) total, (int) current, false);
                    remoteView.setTextViewText(R.id.textView, "已下载" + percentText);
                    notification.contentView = remoteView;
                    notificationManager.notify(NOTI_ID, notification);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("total", total);
                    jsonObject.put("current", current);
                    jsonObject.put("percentText", percentText);
                    // The fields total, current and percentText are sent as a JSON string, so
                    // listeners for action_app_force_update can show progress without the
                    // notification.
                    BroadcastManager.getInstance(UpdateService.this).sendBroadcast("action_app_force_update", jsonObject.toJSONString());
                }
            }
        });
    }

    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Missing package info for the downloaded file, or no signatures on either side,
            // counts as a mismatch.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0)
                return false;
            // Comparing as sets ignores order: {A,B} against {B,A} matches, while {A,B} against
            // {A} does not.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XL.e("updateService onDestroy..");
        notificationManager.cancel(NOTI_ID);
    }
}
