// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout library): a plain swipe row.
// Layout contract: child 0 is the action ("bottom") view, placed at the right edge behind; child 1
// is the surface, filling the layout. Dragging the surface to the left uncovers the actions (it
// stays open when dragged past half their width); close() covers them again.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Only actions at the right edge can be uncovered, and the surface follows the finger directly,
 * snapping open or closed on release; the library also offers other drag edges and show modes and
 * settles the surface with an animation.
 */
public class SwipeLayout extends FrameLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mDragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View bottom() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View surface() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (bottom() != null) {
            bottom().setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View actions = bottom();
        if (actions != null) {
            int width = getWidth() - getPaddingRight();
            actions.layout(width - actions.getMeasuredWidth(), actions.getTop(), width, actions.getBottom());
        }
    }

    /** Covers the actions again. */
    public void close() {
        // Jumps straight back to covered, while the library's no-argument close() scrolls the
        // surface back smoothly.
        setOffset(0);
    }

    private void setOffset(float offset) {
        View surface = surface();
        View actions = bottom();
        if (surface == null) {
            return;
        }
        float max = actions.getWidth();
        float clamped = Math.max(-max, Math.min(0, offset));
        surface.setTranslationX(clamped);
        actions.setVisibility(clamped < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && surface() != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
            mDragging = true;
            mStartOffset = surface().getTranslationX();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    setOffset(mStartOffset + ev.getX() - mDownX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    View actions = bottom();
                    boolean open = surface().getTranslationX() < -actions.getWidth() / 2f;
                    setOffset(open ? -actions.getWidth() : 0);
                    mDragging = false;
                }
                return true;
            default:
                return true;
        }
    }
}
