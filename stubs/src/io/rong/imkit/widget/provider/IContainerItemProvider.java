// Stand-in for the Rong IM SDK interface io.rong.imkit.widget.provider.IContainerItemProvider: the
// templates ("providers") that draw one item of the chat screen (MessageProvider, registered with
// RongIM.registerMessageTemplate and tagged @ProviderTag) or of the conversation list (ConversationProvider,
// registered with RongIM.registerConversationTemplate and tagged @ConversationProviderTag).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    abstract class MessageProvider<T extends MessageContent> {

        /** The item's view; the chat screen shows the summary as text when this gives null. */
        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View view, int position, T content, UIMessage message);

        /** The text shown for this message in the conversation list. */
        public abstract Spannable getContentSummary(T content);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        public abstract void onItemLongClick(View view, int position, T content, UIMessage message);
    }

    interface ConversationProvider<T> {

        View newView(Context context, ViewGroup group);

        void bindView(View view, int position, T data);

        /** The conversation's title for this target id. */
        String getTitle(String targetId);
    }
}
