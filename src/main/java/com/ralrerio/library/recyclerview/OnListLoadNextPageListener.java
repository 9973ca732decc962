/*
 * Callback that receives the view asking for the next page of data.
 */
package com.ralrerio.library.recyclerview;

import android.view.View;

/**
 * 加载下一页数据Listener
 */
public interface OnListLoadNextPageListener {
    void onLoadNextPage(View view);
}
