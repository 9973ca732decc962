package com.ralrerio.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder handed to the library's item click and long-click listeners.
 */
public class XLViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds nothing to RecyclerView.ViewHolder; the type is what the listeners take.
     */
    public XLViewHolder(View itemView) {
        super(itemView);
    }
}
