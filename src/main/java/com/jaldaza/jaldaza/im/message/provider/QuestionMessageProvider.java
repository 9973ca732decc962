/*
 * Renders a QuestionMessage as a centered list of numbered, tappable questions, with no portrait,
 * progress indicator or sender name in the summary. newView inflates the item layout and stores a
 * ViewHolder in the view's tag. bindView reads that holder back, parses the message content as a
 * JSON array of strings and adds one TextView per entry. Tapping an entry sends its text as a
 * plain TextMessage into a customer-service conversation.
 */
package com.jaldaza.jaldaza.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.im.message.QuestionMessage;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.List;

@ProviderTag(messageContent = QuestionMessage.class, showPortrait=false,centerInHorizontal=true,showProgress=false,showSummaryWithName=false)
public class QuestionMessageProvider extends IContainerItemProvider.MessageProvider<QuestionMessage> {
    @Override
    public void bindView(View view, int i, QuestionMessage message, UIMessage uiMessage) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // The content must be a JSON array of strings; for example, ["a","b"] yields two entries.
        List<String> questions = JSON.parseArray(message.getContent(),String.class);
        // Item views are reused across messages, so the previous questions are cleared first;
        // without this, they would pile up in the layout.
        viewHolder.questionLayout.removeAllViews();
        for (int i1 = 0; i1 < questions.size(); i1++) {
            // Copied into a final local so that the click listener captures this entry's text and
            // not a later one.
            final String question = questions.get(i1);
            TextView questionView = new TextView(view.getContext());
            // Numbering is one-based: index 0 is shown with prefix "1、", and index 1 with "2、".
            questionView.setText((i1 + 1) + "、" + question);
            questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextMessage myMessage = new TextMessage(question);
                    RongIM.getInstance().sendMessage(Conversation.ConversationType.CUSTOMER_SERVICE, "KEFU150449181410922", myMessage, null, null, null);
                }
            });
            viewHolder.questionLayout.addView(questionView);
        }
    }

    @Override
    public Spannable getContentSummary(QuestionMessage questionMessage) {
        return new SpannableString("[客服]");
    }

    @Override
    public void onItemClick(View view, int i, QuestionMessage message, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, QuestionMessage message, UIMessage uiMessage) {
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_question, null);
        ViewHolder holder = new ViewHolder();
        holder.questionLayout = (LinearLayout) view.findViewById(R.id.questionLayout);
        view.setTag(holder);
        return view;
    }

    private static class ViewHolder {
        LinearLayout questionLayout;
    }
}
