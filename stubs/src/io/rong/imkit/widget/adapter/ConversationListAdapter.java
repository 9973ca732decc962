// Stand-in for the Rong IM SDK class io.rong.imkit.widget.adapter.ConversationListAdapter: the conversation
// list's adapter. Each row is a letter portrait plus the view of the conversation template registered for
// the conversation's type. Clicks go to the ConversationListBehaviorListener first; unhandled, a click (row or
// portrait) opens the conversation and a long click offers "删除会话" (remove it from the list).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UIConversation> conversations = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    /** Stand-in internal: replaces the rows. */
    public void setConversations(List<UIConversation> list) {
        conversations.clear();
        conversations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getView ignores convertView and builds a fresh row with new listeners on every call, unlike
     * the IMKit adapter, which reuses convertView when one is passed and only binds the new item
     * into it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UIConversation conversation = getItem(position);
        final IContainerItemProvider.ConversationProvider<UIConversation> provider =
                RongIM.getInstance().getConversationTemplate(conversation.getConversationType());
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        TextView portrait = new TextView(context);
        String title = provider.getTitle(conversation.getConversationTargetId());
        portrait.setText(title == null || title.isEmpty() ? "?" : title.substring(0, 1));
        portrait.setGravity(Gravity.CENTER);
        portrait.setTextColor(Color.WHITE);
        portrait.setBackgroundColor(0xFF3F8EDC);
        int size = (int) (44 * density);
        LinearLayout.LayoutParams portraitParams = new LinearLayout.LayoutParams(size, size);
        portraitParams.rightMargin = pad;
        row.addView(portrait, portraitParams);
        View content = provider.newView(context, row);
        provider.bindView(content, position, conversation);
        row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        final RongIM.ConversationListBehaviorListener listener = RongIM.getInstance().getConversationListBehaviorListener();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !listener.onConversationClick(context, v, conversation))
                    open(conversation, provider);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener == null || !listener.onConversationLongClick(context, v, conversation))
                    offerRemove(conversation);
                return true;
            }
        });
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !listener.onConversationPortraitClick(context,
                        conversation.getConversationType(), conversation.getConversationTargetId()))
                    open(conversation, provider);
            }
        });
        portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener == null || !listener.onConversationPortraitLongClick(context,
                        conversation.getConversationType(), conversation.getConversationTargetId()))
                    offerRemove(conversation);
                return true;
            }
        });
        return row;
    }

    private void open(UIConversation conversation, IContainerItemProvider.ConversationProvider<UIConversation> provider) {
        RongIM.getInstance().startConversation(context, conversation.getConversationType(),
                conversation.getConversationTargetId(), provider.getTitle(conversation.getConversationTargetId()));
    }

    private void offerRemove(final UIConversation conversation) {
        OptionsPopupDialog.newInstance(context, new String[]{"删除会话"})
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        RongIMClient.getInstance().removeConversation(conversation.getConversationType(),
                                conversation.getConversationTargetId());
                    }
                }).show();
    }
}
