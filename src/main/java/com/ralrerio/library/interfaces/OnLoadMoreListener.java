/*
 * Callback fired when a list needs more data to be loaded.
 */
package com.ralrerio.library.interfaces;

/**
 * 加载更多监听器
 */
public interface OnLoadMoreListener {

    void onLoadMore(boolean isNext);
}
