// Stand-in for the Rong IM SDK class io.rong.imkit.fragment.ConversationFragment: a support Fragment showing
// one in-memory conversation, built in code: the messages (oldest first) and an input row that sends a
// TextMessage. The conversation comes from setUri(rong://<package>/conversation/<type>?targetId=..) or, when
// none was set, from the hosting activity's intent data (same form). Each message is drawn by the template
// registered for its content type (RongIM.registerMessageTemplate), placed as its @ProviderTag says; the
// built-in types are drawn as text (image: the picture). Clicks go to the ConversationBehaviorListener first,
// then to the template's onItemClick/onItemLongClick; an unhandled click on a file message opens the file
// preview (Intent action "io.rong.imkit.intent.action.openfile", extra "FileMessage"), on a text with a web
// link asks onMessageLinkClick and then opens the link. Showing the conversation clears its unread count.
package io.rong.imkit.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * No history paging here. Each change to RongIMClient's store reruns reload, which re-reads the
 * whole conversation, clears its unread count again and scrolls to the last message. The SDK
 * instead loads older messages page by page as the user scrolls up. The input row only sends text,
 * with none of the SDK's voice, emoji or plugin inputs.
 */
public class ConversationFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(this);
                return;
            }
            if (adapter == null || conversationType == null)
                return;
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
            adapter.messages = RongIMClient.getInstance().getMessages(conversationType, targetId);
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - 1);
        }
    };
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageAdapter adapter;
    private ListView listView;
    private Button send;

    public void setUri(Uri uri) {
        conversationType = null;
        targetId = null;
        if (uri != null && uri.isHierarchical() && uri.getLastPathSegment() != null) {
            try {
                conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
                targetId = uri.getQueryParameter("targetId");
            } catch (IllegalArgumentException e) {
                conversationType = null;
            }
        }
        if (targetId == null)
            conversationType = null;
        if (send != null)
            send.setEnabled(conversationType != null);
        reload.run();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        if (conversationType == null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null)
            setUri(getActivity().getIntent().getData());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        final EditText input = new EditText(context);
        input.setHint("输入消息");
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        send = new Button(context);
        send.setText("发送");
        send.setEnabled(conversationType != null);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().isEmpty() || conversationType == null)
                    return;
                RongIM.getInstance().sendMessage(conversationType, targetId, new TextMessage(text), null, null, null);
                input.setText("");
            }
        });
        inputRow.addView(send);
        root.addView(inputRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new MessageAdapter(context);
        listView.setAdapter(adapter);
        RongIMClient.getInstance().addStoreListener(reload);
        reload.run();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreListener(reload);
        adapter = null;
        listView = null;
        send = null;
        super.onDestroyView();
    }

    private class MessageAdapter extends BaseAdapter {

        private final Context context;
        private final float density;
        List<Message> messages = new ArrayList<>();

        MessageAdapter(Context context) {
            this.context = context;
            this.density = context.getResources().getDisplayMetrics().density;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getMessageId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Message message = getItem(position);
            final MessageContent content = message.getContent();
            // The UIMessage is created without the Message and handed to the template unchanged. A
            // template that reads the message, its direction or its sender from the UIMessage, as
            // templates written for the SDK do, gets nothing here.
            final UIMessage uiMessage = new UIMessage();
            final IContainerItemProvider.MessageProvider<MessageContent> provider = RongIM.getMessageTemplate(content.getClass());
            ProviderTag tag = RongIM.getProviderTag(content.getClass());
            boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
            boolean center = tag != null && tag.centerInHorizontal();
            boolean showPortrait = !center && (tag == null || tag.showPortrait());
            int pad = dp(6);

            LinearLayout row = new LinearLayout(context);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            String senderName = RongIM.getInstance().getSenderName(message);
            if (!sent && !center && conversationType == Conversation.ConversationType.GROUP) {
                TextView name = new TextView(context);
                name.setText(senderName);
                name.setTextColor(Color.GRAY);
                column.addView(name);
            }
            FrameLayout holder = new FrameLayout(context);
            View contentView = provider == null ? null : provider.newView(context, holder);
            if (contentView != null)
                provider.bindView(contentView, position, content, uiMessage);
            else
                contentView = defaultView(content, sent);
            holder.addView(contentView);
            column.addView(holder);
            final RongIM.ConversationBehaviorListener listener = RongIM.getInstance().getConversationBehaviorListener();
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onMessageClick(context, v, message))
                        return;
                    if (provider != null)
                        provider.onItemClick(v, position, content, uiMessage);
                    else
                        defaultClick(content);
                }
            });
            holder.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null && listener.onMessageLongClick(context, v, message))
                        return true;
                    // With no registered template, a long click does nothing beyond the listener
                    // and is still reported as handled. The SDK's built-in text and image items
                    // offer an options menu there.
                    if (provider != null)
                        provider.onItemLongClick(v, position, content, uiMessage);
                    return true;
                }
            });

            View portrait = showPortrait ? portrait(message, senderName, listener) : null;
            if (portrait != null && !sent)
                row.addView(portrait);
            row.addView(column, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (portrait != null && sent)
                row.addView(portrait);
            return row;
        }

        /**
         * The UserInfo's portrait URI is never loaded. The portrait is the first character of the
         * sender name on a blue square, or ? when the name is empty; for the name Alice it shows
         * A.
         */
        private View portrait(Message message, String senderName, final RongIM.ConversationBehaviorListener listener) {
            TextView portrait = new TextView(context);
            portrait.setText(senderName.isEmpty() ? "?" : senderName.substring(0, 1));
            portrait.setGravity(Gravity.CENTER);
            portrait.setTextColor(Color.WHITE);
            portrait.setBackgroundColor(0xFF3F8EDC);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(40), dp(40));
            params.leftMargin = params.rightMargin = dp(6);
            portrait.setLayoutParams(params);
            String senderId = message.getSenderUserId();
            if (listener != null && senderId != null) {
                UserInfo known = RongIM.getInstance().getUserInfo(senderId);
                final UserInfo user = known != null ? known : new UserInfo(senderId, senderName, null);
                portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onUserPortraitClick(context, conversationType, user);
                    }
                });
                portrait.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return listener.onUserPortraitLongClick(context, conversationType, user);
                    }
                });
            }
            return portrait;
        }

        private View defaultView(MessageContent content, boolean sent) {
            if (content instanceof ImageMessage) {
                ImageMessage image = (ImageMessage) content;
                Uri uri = image.getThumUri() != null ? image.getThumUri() : image.getLocalUri();
                ImageView view = new ImageView(context);
                view.setAdjustViewBounds(true);
                view.setMaxWidth(dp(160));
                view.setMaxHeight(dp(160));
                if (uri != null)
                    view.setImageURI(uri);
                return view;
            }
            TextView text = new TextView(context);
            text.setText(RongIM.getContentSummary(content));
            text.setPadding(dp(10), dp(8), dp(10), dp(8));
            text.setBackgroundColor(sent ? 0xFFB8E986 : 0xFFEEEEEE);
            text.setTextColor(Color.BLACK);
            return text;
        }

        /**
         * Image and voice messages without a registered template do nothing when clicked here. In
         * the SDK their built-in items open the picture viewer and play the voice.
         */
        private void defaultClick(MessageContent content) {
            try {
                if (content instanceof FileMessage) {
                    Intent intent = new Intent("io.rong.imkit.intent.action.openfile");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("FileMessage", (FileMessage) content);
                    context.startActivity(intent);
                } else if (content instanceof TextMessage && ((TextMessage) content).getContent() != null) {
                    Matcher link = Patterns.WEB_URL.matcher(((TextMessage) content).getContent());
                    if (!link.find())
                        return;
                    RongIM.ConversationBehaviorListener listener = RongIM.getInstance().getConversationBehaviorListener();
                    if (listener != null && listener.onMessageLinkClick(context, link.group()))
                        return;
                    String url = link.group().contains("://") ? link.group() : "http://" + link.group();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            } catch (ActivityNotFoundException e) {
                // nothing on this device takes it
            }
        }

        private int dp(int value) {
            return (int) (value * density);
        }
    }
}
