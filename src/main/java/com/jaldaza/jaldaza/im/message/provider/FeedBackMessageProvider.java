/*
 * Ties this provider to FeedBackMessage content through ProviderTag. Of its callbacks, only
 * getContentSummary does work, turning the message's content string into a SpannableString; the
 * bind and click methods are left empty.
 */
package com.jaldaza.jaldaza.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaldaza.jaldaza.im.message.FeedBackMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = FeedBackMessage.class)
public class FeedBackMessageProvider extends IContainerItemProvider.MessageProvider<FeedBackMessage> {
    @Override
    public void bindView(View view, int i, FeedBackMessage applyMessage, UIMessage uiMessage) {

    }

    @Override
    public Spannable getContentSummary(FeedBackMessage applyMessage) {
        // Returns null rather than an empty span when the message is null or its content is null
        // or empty, since TextUtils.isEmpty checks both cases.
        return applyMessage != null && !TextUtils.isEmpty(applyMessage.getContent()) ? new SpannableString(applyMessage.getContent()) : null;
    }

    @Override
    public void onItemClick(View view, int i, FeedBackMessage applyMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, FeedBackMessage applyMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return null;
    }
}
