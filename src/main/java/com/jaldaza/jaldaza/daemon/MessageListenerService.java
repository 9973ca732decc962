/*
 * Service with no work of its own; it exists to be restarted by the system so its process stays
 * alive.
 */
package com.jaldaza.jaldaza.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

//守护进程1（:im_process1）的服务，让 IM 进程常驻（MarsDaemon 配置见 AppContext；IMUtils.stopMessageListenerService 停止它）
public class MessageListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered, so it can only be started and stopped.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统杀掉后重新启动
        return START_STICKY;
    }
}
