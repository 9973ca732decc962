/*
 * Reserves size pixels after every RecyclerView item in getItemOffsets and paints a filled
 * rectangle of the given colour into that gap in onDraw: below the item when vertical, to its
 * right when horizontal. Both methods branch on the same orientation, so the drawn line always
 * lands in the reserved space.
 */
package com.jaldaza.jaldaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider for a RecyclerView list: a line of the given thickness (in pixels) and colour after every
 * item, below it for a VERTICAL list (1, as LinearLayoutManager/OrientationHelper/LinearLayout.VERTICAL)
 * and to its right for a HORIZONTAL one (0). A thick line (e.g. 20) works as a coloured gap.
 */
public class DecorationLine extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint;

    public DecorationLine(Context context, int orientation, int size, int color) {
        // Since only these two values pass, every else branch below means HORIZONTAL.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be VERTICAL or HORIZONTAL: " + orientation);
        }
        this.orientation = orientation;
        this.size = size;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The last item also gets the offset, so a line follows it too.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            // The line spans the parent's width inside its padding, not just the child's width.
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starting past the bottom margin and adding translationY keeps the line attached
                // to a moving child; for example, bottom 200, margin 0 and size 20 fill 200..220,
                // exactly the reserved gap.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + size, paint);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Mirrors the vertical case, using the right edge, the right margin and
                // translationX, with the line spanning the parent's padded height.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, top, left + size, bottom, paint);
            }
        }
    }
}
