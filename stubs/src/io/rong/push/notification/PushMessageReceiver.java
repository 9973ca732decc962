// Stand-in for the Rong IM SDK class io.rong.push.notification.PushMessageReceiver: the app's push receiver
// base. With no push service, pushes come only as broadcasts to the app's subclass (registered in the
// manifest) with action "io.rong.push.intent.MESSAGE_ARRIVED" or "io.rong.push.intent.MESSAGE_CLICKED" and
// the extras PushNotificationMessage reads. Arrived and not handled by the app (false): a notification is
// shown whose tap sends MESSAGE_CLICKED back here. Clicked and not handled (false): the conversation opens
// with rong://<package>/conversation/<type>?targetId=..&title=..&isFromPush=true (Intent.ACTION_VIEW).
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    private static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    private static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    /** @return true when the app shows (or drops) the notification itself */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** @return true when the app handled the tap itself */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent);
        if (message.getTargetId() == null)
            return;
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, message))
                notify(context, intent, message);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, message) && message.getConversationType() != null)
                openConversation(context, message);
        }
    }

    private void notify(Context context, Intent arrived, PushNotificationMessage message) {
        Intent click = new Intent(arrived).setAction(ACTION_CLICKED).setClass(context, getClass());
        PendingIntent tap = PendingIntent.getBroadcast(context, message.getTargetId().hashCode(), click,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTargetUserName())
                .setContentText(message.getPushContent())
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(message.getTargetId().hashCode(), notification);
    }

    private static void openConversation(Context context, PushNotificationMessage message) {
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(message.getConversationType())
                .appendQueryParameter("targetId", message.getTargetId());
        if (message.getTargetUserName() != null)
            uri.appendQueryParameter("title", message.getTargetUserName());
        uri.appendQueryParameter("isFromPush", "true");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
