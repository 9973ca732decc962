// Stand-in for the Rong IM SDK class io.rong.imkit.fragment.ConversationListFragment: a support Fragment
// listing the in-memory conversations (latest first) in a ListView built in code, through the adapter
// onResolveAdapter gives. setUri(rong://<package>/conversationlist?private=false&group=false...) limits the
// list to the conversation types named as query parameters (ConversationType.getName(); the value, which
// asks for aggregation in the SDK, is ignored here); with no URI, or none of the names known, all are shown.
// The list follows the store as messages arrive or conversations are cleared/removed.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ConversationListFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(this);
                return;
            }
            if (adapter == null)
                return;
            Set<Conversation.ConversationType> types = shownTypes();
            List<UIConversation> list = new ArrayList<>();
            for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
                if (types.contains(conversation.getConversationType()))
                    list.add(UIConversation.obtain(conversation));
            }
            adapter.setConversations(list);
        }
    };
    private Uri uri;
    private ConversationListAdapter adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
        reload.run();
    }

    /** The list's adapter; override to give another. */
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ListView listView = new ListView(getActivity());
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(getActivity());
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
        RongIMClient.getInstance().addStoreListener(reload);
        reload.run();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // names and portraits may have changed while away
        reload.run();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreListener(reload);
        adapter = null;
        super.onDestroyView();
    }

    private Set<Conversation.ConversationType> shownTypes() {
        Set<Conversation.ConversationType> types = EnumSet.noneOf(Conversation.ConversationType.class);
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                    if (type.getName().equals(name))
                        types.add(type);
                }
            }
        }
        return types.isEmpty() ? EnumSet.allOf(Conversation.ConversationType.class) : types;
    }
}
