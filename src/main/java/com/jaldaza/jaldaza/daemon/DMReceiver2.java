/*
 * Broadcast receiver named in the second daemon configuration; it ignores every broadcast.
 */
package com.jaldaza.jaldaza.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//守护进程2监听器
public class DMReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
