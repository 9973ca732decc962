package com.ralrerio.library.interfaces;

import com.ralrerio.library.adapter.CommonViewHolder;

/**
 * Interface definition for a callback to be invoked when an listener for MultiTypeAdapter
 * @param <T>
 */
public interface OnMultiTypeItemClickListeners <T>{

	/**
	 * Called when a view has been clicked
	 * @param holder The ViewHolder for the clicked view
	 * @param item
	 * @param position
	 * @param viewType
	 */
	void onItemClick(CommonViewHolder holder, T item, int position,int viewType);
	
}
