/*
 * Start-only service that does no work and asks the system to recreate it after being killed.
 */
package com.jaldaza.jaldaza.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

//守护进程2（:process2）的服务，与 MessageListenerService 互相守护（MarsDaemon 配置见 AppContext）
public class DMService2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only ever started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统杀掉后重新启动
        return START_STICKY;
    }
}
