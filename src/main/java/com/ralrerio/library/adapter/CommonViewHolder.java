package com.ralrerio.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder of a multi-type list, handed to OnMultiTypeItemClickListeners.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds nothing to RecyclerView.ViewHolder; only the type marks multi-type holders.
     */
    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
