// Stand-in for the Rong IM SDK class io.rong.imkit.model.UIConversation: a conversation as shown in the
// conversation list, with the summary of its latest message (from the message's provider).
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class UIConversation {

    private final Conversation conversation;
    private final Spanned conversationContent;

    private UIConversation(Conversation conversation, Spanned conversationContent) {
        this.conversation = conversation;
        this.conversationContent = conversationContent;
    }

    public static UIConversation obtain(Conversation conversation) {
        Message latest = conversation.getLatestMessage();
        SpannableStringBuilder content = new SpannableStringBuilder();
        if (latest != null) {
            ProviderTag tag = RongIM.getProviderTag(latest.getContent().getClass());
            if (conversation.getConversationType() == Conversation.ConversationType.GROUP
                    && latest.getMessageDirection() == Message.MessageDirection.RECEIVE
                    && (tag == null || tag.showSummaryWithName()))
                content.append(RongIM.getInstance().getSenderName(latest)).append(": ");
            CharSequence summary = RongIM.getContentSummary(latest.getContent());
            if (summary != null)
                content.append(summary);
        }
        return new UIConversation(conversation, content);
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    /** Sent time of the latest message, 0 when there is none. */
    public long getUIConversationTime() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? 0 : latest.getSentTime();
    }

    public Spanned getConversationContent() {
        return conversationContent;
    }
}
