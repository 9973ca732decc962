package com.jaldaza.jaldaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.ui.XLImagePagerActivity;
import com.ralrerio.library.utils.ImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to 9 post pictures loaded with Glide (through ImageLoad). Layout by count: one
 * picture is a square two thirds of the width; four make a 2 x 2 grid; others fill rows of three.
 * In "deuce" mode (a one-row preview) every picture takes an equal third of the width.
 * <p>
 * A tap on a picture calls the {@link OnImageViewClickListener} with the view, its index, its
 * url and the whole list given to {@link #setList}. Without a listener the tap opens the picture
 * viewer on that index; in deuce mode without a listener the pictures are not clickable, so the tap
 * goes to the surrounding view.
 */
public class MultiImageLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final int gap;
    private final List<String> urls = new ArrayList<>();
    private boolean deuce;
    private OnImageViewClickListener onImageViewClickListener;

    public interface OnImageViewClickListener {
        void imageViewClick(View view, int position, String url, List<String> urls);
    }

    public MultiImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    /** Shows the first 9 of these picture urls (null or empty shows none). */
    public void setList(List<String> list) {
        urls.clear();
        if (list != null) {
            // The list is copied, so later changes to the caller's list do not show. Entries
            // beyond 9 are kept and passed on a tap, so the viewer can page past the ninth
            // picture.
            urls.addAll(list);
        }
        int count = Math.min(urls.size(), MAX_COUNT);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // These layout params are not used for sizing; onMeasure gives every child an exact
            // square cell.
            addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            ImageLoad.displayImage(urls.get(i), imageView, R.mipmap.xl_default_error);
            // Clicks are rebound because the child at index i may have shown another list before.
            bindClick(imageView, i);
        }
        requestLayout();
    }

    /** True: one row of equal thirds (a preview strip). */
    public void setDeuce(boolean deuce) {
        this.deuce = deuce;
        // Whether a picture is clickable depends on both deuce and the listener, so both setters
        // rebind every child.
        for (int i = 0; i < getChildCount(); i++) {
            bindClick((ImageView) getChildAt(i), i);
        }
        requestLayout();
    }

    public void setOnImageViewClickListener(OnImageViewClickListener listener) {
        this.onImageViewClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            bindClick((ImageView) getChildAt(i), i);
        }
    }

    private void bindClick(ImageView imageView, final int position) {
        if (deuce && onImageViewClickListener == null) {
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
            return;
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against an index that no longer exists in urls.
                if (position >= urls.size()) {
                    return;
                }
                // The receiver gets a copy, so changes it makes do not reach this view's list.
                List<String> all = new ArrayList<>(urls);
                if (onImageViewClickListener != null) {
                    onImageViewClickListener.imageViewClick(v, position, urls.get(position), all);
                } else {
                    XLImagePagerActivity.startImagePagerActivity(getContext(), all, position,
                            new XLImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight()));
                }
            }
        });
    }

    private int columns(int count) {
        if (deuce) {
            return 3;
        }
        if (count == 1) {
            return 1;
        }
        // Four pictures make 2 columns, 2 rows. Five make 3 columns, 2 rows.
        return count == 4 ? 2 : 3;
    }

    /** Side of one (square) cell for the content width. */
    private int cellSize(int contentWidth, int count) {
        // Two gaps sit between three cells. For a content width of 300px and a gap of 8px (density
        // 2), the cell is (300 - 16) / 3 = 94px.
        int third = Math.max(0, (contentWidth - 2 * gap) / 3);
        if (!deuce && count == 1) {
            // A single picture ignores the gaps: 300px gives a 200px square.
            return Math.max(0, contentWidth * 2 / 3);
        }
        return third;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width, as in a horizontal scroll, the screen width is used instead.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int count = getChildCount();
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (count > 0) {
            int cell = cellSize(contentWidth, count);
            int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(childSpec, childSpec);
            }
            int columns = columns(count);
            // The row count rounds up: 5 pictures in 3 columns make 2 rows, so the height is 2 *
            // cell + gap.
            int rows = (count + columns - 1) / columns;
            height += rows * cell + (rows - 1) * gap;
        }
        // resolveSize keeps the height within an AT_MOST or EXACTLY limit from the parent.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // The cell is recomputed from the final width with the same formula, so positions match
        // the measured children.
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight(), count);
        int columns = columns(count);
        for (int i = 0; i < count; i++) {
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
