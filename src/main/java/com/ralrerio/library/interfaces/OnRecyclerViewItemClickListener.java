package com.ralrerio.library.interfaces;

import com.ralrerio.library.adapter.XLViewHolder;

/**
 * Click callback that receives the clicked holder and its bound item.
 */
public interface OnRecyclerViewItemClickListener<T> {

    /**
     * Called when a view has been clicked
     * @param holder The ViewHolder for the clicked view
     * @param item
     */
    void onItemClick(XLViewHolder holder, T item);

}
