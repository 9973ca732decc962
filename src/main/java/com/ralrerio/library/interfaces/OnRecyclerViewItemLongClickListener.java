package com.ralrerio.library.interfaces;

import com.ralrerio.library.adapter.XLViewHolder;

/**
 * Long-click callback that receives the pressed holder and its bound item.
 */
public interface OnRecyclerViewItemLongClickListener<T> {

    /**
     * Called when a view has been clicked
     * @param holder The ViewHolder for the clicked view
     * @param item
     */
    void onItemLongClick(XLViewHolder holder, T item);

}
