/*
 * Registers a conversation item provider for ApplyMessage content through ProviderTag. Only
 * getContentSummary does work, wrapping the message's content string in a SpannableString; the
 * bind and click callbacks have empty bodies.
 */
package com.jaldaza.jaldaza.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaldaza.jaldaza.im.message.ApplyMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = ApplyMessage.class)
public class ApplyMessageProvider extends IContainerItemProvider.MessageProvider<ApplyMessage> {
    @Override
    public void bindView(View view, int i, ApplyMessage applyMessage, UIMessage uiMessage) {

    }

    @Override
    public Spannable getContentSummary(ApplyMessage applyMessage) {
        // TextUtils.isEmpty treats both null and "" as empty, so a null message or one with no
        // content yields a null summary instead of an empty span.
        return applyMessage != null && !TextUtils.isEmpty(applyMessage.getContent()) ? new SpannableString(applyMessage.getContent()) : null;
    }

    @Override
    public void onItemClick(View view, int i, ApplyMessage applyMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, ApplyMessage applyMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return null;
    }
}
