/*
 * Shows the io.rong IM kit conversation list as a tab, returning the superclass adapter unchanged
 * from onResolveAdapter.
 */
package com.jaldaza.jaldaza.ui.fragment;

import android.content.Context;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

public class TabNews extends ConversationListFragment {

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return super.onResolveAdapter(context);
    }
}
