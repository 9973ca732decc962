/*
 * Keeps the image paths and the child views in parallel: child i is the cell for images[i], and
 * the add cell is always the last child. addImage and removeImage change both together. Each cell
 * looks up its own position when tapped. onMeasure and onLayout place all children on a
 * four-column grid of equal squares separated by spacing.
 */
package com.ralrerio.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralrerio.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Box of picked pictures: square thumbnails four to a row, each with a delete mark, followed by
 * an "add" cell. Taps go to the {@link OnImageClickListener}; the owner adds and removes paths.
 */
public class ZzImageBox extends ViewGroup {

    private static final int COLUMNS = 4;

    /**
     * Path list, kept index-aligned with the first images.size() children.
     */
    private final List<String> images = new ArrayList<>();
    private final ImageView addView;
    private final int spacing;
    private OnImageClickListener listener;

    public ZzImageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
        addView = new ImageView(context);
        addView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView.setImageResource(R.drawable.xl_image_box_add);
        addView.setContentDescription(context.getString(R.string.xl_image_box_add));
        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAddClick();
            }
        });
        // Added first and never removed, so it stays after every image cell.
        addView(addView);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /** The paths shown, in order (a copy). */
    public List<String> getAllImages() {
        return new ArrayList<>(images);
    }

    /** Adds a picture (file path or URL) after the others. */
    public void addImage(String path) {
        if (path == null) return;
        images.add(path);
        // Inserting at getChildCount() - 1 puts the new cell just before the add cell. With 2
        // images the add cell is at 2; the new cell takes index 2 and pushes it to 3.
        addView(createCell(path), getChildCount() - 1);
    }

    public void removeImage(int position) {
        if (position < 0 || position >= images.size()) return;
        images.remove(position);
        // Out-of-range positions are ignored, which also keeps the add cell from being removed.
        removeViewAt(position);
    }

    private View createCell(final String path) {
        final FrameLayout cell = new FrameLayout(getContext());
        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Loads through the application context, so the request is not tied to an activity.
        Glide.with(getContext().getApplicationContext()).load(path).centerCrop().into(image);

        ImageView delete = new ImageView(getContext());
        delete.setImageResource(R.drawable.xl_image_box_delete);
        delete.setContentDescription(getContext().getString(R.string.xl_delete));
        int size = spacing * 3;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
        cell.addView(delete, lp);

        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at tap time, not captured, so it stays correct after
                // earlier cells are removed.
                int position = indexOfChild(cell);
                if (listener != null && position >= 0) listener.onImageClick(position, path, image);
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = indexOfChild(cell);
                // Only reports the tap; the owner must call removeImage to drop the picture.
                if (listener != null && position >= 0) listener.onDeleteClick(position, path);
            }
        });
        return cell;
    }

    private int cellSize(int width) {
        // Width 1080 with no padding and 24 px spacing gives (1080 - 72) / 4 = 252 px; a width too
        // narrow floors at 0.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, the screen width is used instead.
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int cell = cellSize(width);
        int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // Rows round up: 5 images plus the add cell are 6 children, so 2 rows and a height of 2 *
        // 252 + 24 = 528 plus padding.
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * spacing;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Index i goes to column i % 4 and row i / 4.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position, String filePath, ImageView iv);

        void onDeleteClick(int position, String filePath);

        void onAddClick();
    }
}
