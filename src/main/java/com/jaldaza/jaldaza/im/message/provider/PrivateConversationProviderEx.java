package com.jaldaza.jaldaza.im.message.provider;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.im.XLMessage;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.widget.provider.PrivateConversationProvider;

/**
 * Private conversations in the chat list. The two notification accounts (applications 10000, messages
 * 10001) have no contact profile until their user info is synced, so while the library would show their
 * bare id they get a fixed name instead.
 */
@ConversationProviderTag(conversationType = "private")
public class PrivateConversationProviderEx extends PrivateConversationProvider {

    @Override
    public String getTitle(String userId) {
        String title = super.getTitle(userId);
        // A title counts as real only when it is non-null and differs from the id.
        if (title != null && !title.equals(userId))
            return title;
        if (XLMessage.NOTIFICATION.equals(userId))
            return AppContext.getInstance().getString(R.string.im_title_apply_notification);
        if (XLMessage.MESSAGE_NOTIFICATION.equals(userId))
            return AppContext.getInstance().getString(R.string.im_title_message_notification);
        // Other accounts keep the library's title, which may be the bare id or null.
        return title;
    }
}
