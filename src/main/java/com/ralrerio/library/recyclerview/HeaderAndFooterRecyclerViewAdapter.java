package com.ralrerio.library.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter with header rows before its items and footer rows after them.
 * Nothing in the app builds one; HeaderSpanSizeLookup only asks which rows those are.
 */
public abstract class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both take an adapter position; a row that is neither header nor footer is an item row.
     */
    public abstract boolean isHeader(int position);

    public abstract boolean isFooter(int position);
}
