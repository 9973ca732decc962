/*
 * Routes Rong push notifications by login state. While no user is logged in, the arrival and click
 * callbacks both return true. While one is, a click opens one of three screens picked by the
 * notification's target id, each started with a "fromPush" extra set to true.
 */
package com.jaldaza.jaldaza.im.message;

import android.content.Context;
import android.content.Intent;

import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.ui.activity.air.FeedBackList;
import com.jaldaza.jaldaza.ui.activity.notification.ApplyNotification;
import com.jaldaza.jaldaza.ui.activity.notification.MessageNotification;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongMessageRecier extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        // True only when User.isLogin() is false.
        boolean leftIAppPush = !User.isLogin();
        return leftIAppPush;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        // Stays false only for a logged-in user whose target id matches none of the three
        // branches.
        boolean isHandled = false;
        Intent intent;
        if (User.isLogin()) {
            if (pushNotificationMessage.getTargetId().equals("10000")) {
                intent = new Intent(context, ApplyNotification.class);
                // The receiver's Context is not an Activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("fromPush", true);
                context.startActivity(intent);
                isHandled = true;
            } else if (pushNotificationMessage.getTargetId().equals("10001")) {
                intent = new Intent(context, MessageNotification.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("fromPush", true);
                context.startActivity(intent);
                isHandled = true;
            } else if (pushNotificationMessage.getTargetId().equals("10002")) {
                intent = new Intent(context, FeedBackList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("fromPush", true);
                context.startActivity(intent);
                isHandled = true;
            }
        } else {
            isHandled = true;
        }
        return isHandled;
    }
}
