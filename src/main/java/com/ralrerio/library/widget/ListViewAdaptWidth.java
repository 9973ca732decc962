/*
 * Replaces a width spec that is not exact with an exact one before ListView measures itself. The
 * new width is the widest row plus horizontal padding, so a wrap_content list sizes to its
 * content.
 */
package com.ralrerio.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that, when its width is not fixed, is as wide as its widest row (for pop-up menus
 * with wrap_content width).
 */
public class ListViewAdaptWidth extends ListView {

    public ListViewAdaptWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = widestRow() + getPaddingLeft() + getPaddingRight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                // Under AT_MOST the content width is capped: rows of 120 and 180 px with 8 px
                // padding on each side give 196, which a 150 limit cuts to 150.
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int widestRow() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) return 0;
        int widest = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row view is built for each item, with no convertView, on every measure and
            // measured unconstrained. With no adapter or no items the width is the padding alone.
            View row = adapter.getView(i, null, this);
            row.measure(unspecified, unspecified);
            widest = Math.max(widest, row.getMeasuredWidth());
        }
        return widest;
    }
}
