/*
 * Empty start-only service whose only behaviour is being recreated by the system after it is
 * killed.
 */
package com.jaldaza.jaldaza.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

//IM 消息监听服务，让 IM 进程常驻（IMUtils.startMessageListenerService 启动它）
public class MessageListenerService1 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // null here means binding is refused; callers must use start and stop.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统杀掉后重新启动
        return START_STICKY;
    }
}
