/*
 * Span lookup for a GridLayoutManager. Header and footer positions of the wrapped adapter take the
 * given span, and every other position takes one column.
 */
package com.ralrerio.library.recyclerview;

import android.support.v7.widget.GridLayoutManager;

/**
 * ItemView和HeaderView一样大
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int mSpanSize = 1;

    /**
     *
     * @param adapter
     * @param spanSize 列数
     */
    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        // With spanSize 3, a header at position 0 gets 3 and a normal item gets 1.
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
