// Stand-in for the Rong IM SDK class io.rong.push.notification.PushNotificationMessage: one push
// notification, read from the broadcast's string extras "conversationType" (ConversationType.getName(),
// e.g. "private"), "targetId", "targetUserName" and "pushContent".
package io.rong.push.notification;

import android.content.Intent;

public class PushNotificationMessage {

    private final String conversationType;
    private final String targetId;
    private final String targetUserName;
    private final String pushContent;

    PushNotificationMessage(Intent intent) {
        conversationType = intent.getStringExtra("conversationType");
        targetId = intent.getStringExtra("targetId");
        targetUserName = intent.getStringExtra("targetUserName");
        pushContent = intent.getStringExtra("pushContent");
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getPushContent() {
        return pushContent;
    }
}
