/*
 * Broadcast receiver named in the first daemon configuration; it ignores every broadcast.
 */
package com.jaldaza.jaldaza.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//守护进程1监听器
public class DMReceiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
