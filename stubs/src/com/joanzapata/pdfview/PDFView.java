// Stand-in for com.joanzapata.pdfview.PDFView (AndroidPdfViewer): a View that shows one page of a
// PDF file at a time, rendered with android.graphics.pdf.PdfRenderer to the view's width. Set up
// with fromFile(file).defaultPage(n).showMinimap(b).enableSwipe(b).load(); pages are numbered from 1.
// A vertical drag scrolls a page taller than the view; with swipe enabled, a horizontal drag to
// the left shows the next page, to the right the previous one. A file that cannot be opened shows a short message instead.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.File;
import java.io.IOException;

/**
 * Pages are shown one at a time at the view's width, with no zoom, pinch or double-tap gestures;
 * the library lets the user zoom into pages and pan around them.
 */
public class PDFView extends View {

    private PdfRenderer mRenderer;
    private ParcelFileDescriptor mDescriptor;
    private int mPageIndex;
    private boolean mSwipeEnabled = true;
    private Bitmap mPageBitmap;
    private int mRenderedIndex = -1;
    private int mRenderedWidth;
    private String mMessage;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private int mOffsetY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setColor(Color.DKGRAY);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Options for one file; load() opens it. */
    public class Configurator {
        private final File mFile;
        private int mDefaultPage = 1;
        private boolean mSwipe = true;

        Configurator(File file) {
            mFile = file;
        }

        /** Page shown first, counted from 1. */
        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        /** There is no minimap in this viewer; the option is accepted and has no effect. */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            mSwipe = enableSwipe;
            return this;
        }

        /**
         * Opens the file and reads its page count at once, on the calling thread; the library
         * decodes the document in a background task.
         */
        public void load() {
            open(mFile, mDefaultPage - 1, mSwipe);
        }
    }

    private void open(File file, int pageIndex, boolean swipe) {
        close();
        mSwipeEnabled = swipe;
        try {
            mDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mDescriptor);
            mPageIndex = Math.max(0, Math.min(pageIndex, mRenderer.getPageCount() - 1));
            mMessage = mRenderer.getPageCount() == 0 ? "PDF没有页面" : null;
        } catch (IOException | RuntimeException | LinkageError e) {
            close();
            mMessage = "无法打开PDF文件";
        }
        invalidate();
    }

    private void close() {
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        if (mDescriptor != null) {
            try {
                mDescriptor.close();
            } catch (IOException ignored) {
                // nothing more to release
            }
            mDescriptor = null;
        }
        mRenderedIndex = -1;
    }

    private void showPage(int index) {
        if (mRenderer != null && index >= 0 && index < mRenderer.getPageCount() && index != mPageIndex) {
            mPageIndex = index;
            mOffsetY = 0;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMessage != null || mRenderer == null) {
            if (mMessage != null) {
                canvas.drawText(mMessage, getPaddingLeft() + 16, getPaddingTop() + mPaint.getTextSize() * 2, mPaint);
            }
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        if (mRenderedIndex != mPageIndex || mRenderedWidth != width) {
            try {
                // Each new page or width is rendered here on the UI thread in the middle of
                // drawing, while the library renders off the main thread.
                PdfRenderer.Page page = mRenderer.openPage(mPageIndex);
                int height = Math.max(1, (int) ((long) page.getHeight() * width / Math.max(1, page.getWidth())));
                mPageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mPageBitmap.eraseColor(Color.WHITE);
                page.render(mPageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                mRenderedIndex = mPageIndex;
                mRenderedWidth = width;
            } catch (RuntimeException e) {
                mMessage = "无法显示PDF页面";
                invalidate();
                return;
            }
        }
        mOffsetY = Math.max(0, Math.min(mOffsetY, mPageBitmap.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom())));
        canvas.drawBitmap(mPageBitmap, getPaddingLeft(), getPaddingTop() - mOffsetY, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderer == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastY = mDownY;
                return true;
            case MotionEvent.ACTION_MOVE:
                // vertical drags scroll a page taller than the view
                if (Math.abs(event.getY() - mDownY) > Math.abs(event.getX() - mDownX)) {
                    mOffsetY += (int) (mLastY - event.getY());
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                if (Math.abs(dx) < Math.abs(event.getY() - mDownY)) {
                    return true;
                }
                if (!mSwipeEnabled) {
                    return true;
                }
                if (dx < -mTouchSlop * 3) {
                    showPage(mPageIndex + 1);
                } else if (dx > mTouchSlop * 3) {
                    showPage(mPageIndex - 1);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }
}
