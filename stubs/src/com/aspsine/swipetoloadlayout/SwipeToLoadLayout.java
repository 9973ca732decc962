// Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (SwipeToLoadLayout library): a plain
// pull-to-refresh / pull-to-load-more container written from the app's calls.
//
// Layout contract: children are found by their id names. The list goes in a child with id
// "swipe_target" (if there is none, the first child that is not a header/footer is taken). An
// optional child with id "swipe_refresh_header" is shown above the list while refreshing, and an
// optional child with id "swipe_load_more_footer" below it while loading more; when the layout
// gives none, a small built-in text row is used. Header and footer are hidden otherwise.
// setRefreshing(true) / setLoadingMore(true) call the listener at once (if that action is enabled
// and not already running); pulling the list down at its top, or up at its bottom, past a short
// distance does the same.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class SwipeToLoadLayout extends ViewGroup {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private View mHeader;
    private View mTarget;
    private View mFooter;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    private int mPull = PULL_NONE;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            String name = idName(child);
            if ("swipe_refresh_header".equals(name)) {
                mHeader = child;
            } else if ("swipe_load_more_footer".equals(name)) {
                mFooter = child;
            } else if ("swipe_target".equals(name)) {
                mTarget = child;
            }
        }
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeader && child != mFooter) {
                    mTarget = child;
                    break;
                }
            }
        }
        if (mHeader == null) {
            mHeader = makeTextRow("正在刷新…");
            addView(mHeader);
        }
        if (mFooter == null) {
            mFooter = makeTextRow("正在加载…");
            addView(mFooter);
        }
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private String idName(View child) {
        if (child.getId() == NO_ID) {
            return null;
        }
        try {
            return getResources().getResourceEntryName(child.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private TextView makeTextRow(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    // ---- state the app drives ----

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
        if (!enabled && mRefreshing) {
            mRefreshing = false;
            showRow(mHeader, false);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled && mLoadingMore) {
            mLoadingMore = false;
            showRow(mFooter, false);
        }
    }

    /** true starts a refresh (calls onRefresh once); false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (mRefreshing || !mRefreshEnabled) {
                return;
            }
            mRefreshing = true;
            showRow(mHeader, true);
            if (mRefreshListener != null) {
                // onRefresh runs at once here, inside setRefreshing(true) on the caller's thread;
                // the library's SwipeToLoadLayout first scrolls its header into view and calls
                // onRefresh only when that scroll ends.
                mRefreshListener.onRefresh();
            }
        } else if (mRefreshing) {
            mRefreshing = false;
            showRow(mHeader, false);
        }
    }

    /** true starts loading more (calls onLoadMore once); false ends it. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (mLoadingMore || !mLoadMoreEnabled) {
                return;
            }
            mLoadingMore = true;
            showRow(mFooter, true);
            if (mLoadMoreListener != null) {
                // Likewise, onLoadMore runs at once here, without the footer scroll the library
                // performs first.
                mLoadMoreListener.onLoadMore();
            }
        } else if (mLoadingMore) {
            mLoadingMore = false;
            showRow(mFooter, false);
        }
    }

    private void showRow(View row, boolean show) {
        if (row != null) {
            row.setVisibility(show ? VISIBLE : GONE);
        }
    }

    // ---- measuring: header and footer take their own height, the list the rest ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTarget == null && mHeader == null) {
            findChildren();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int used = getPaddingTop() + getPaddingBottom();
        for (View row : new View[]{mHeader, mFooter}) {
            if (row != null && row.getVisibility() != GONE) {
                row.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                used += row.getMeasuredHeight();
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int targetSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, height - used), heightMode);
        int content = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter && child.getVisibility() != GONE) {
                child.measure(childWidthSpec, targetSpec);
                content = Math.max(content, child.getMeasuredHeight());
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = used + content;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // In this stub the header takes space in the layout and pushes the list down while shown;
        // the library keeps the header above the list and brings it in by moving offsets instead.
        if (mHeader != null && mHeader.getVisibility() != GONE) {
            mHeader.layout(left, top, left + mHeader.getMeasuredWidth(), top + mHeader.getMeasuredHeight());
            top += mHeader.getMeasuredHeight();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter && child.getVisibility() != GONE) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        if (mTarget != null && mTarget.getVisibility() != GONE) {
            top += mTarget.getMeasuredHeight();
        }
        if (mFooter != null && mFooter.getVisibility() != GONE) {
            mFooter.layout(left, top, left + mFooter.getMeasuredWidth(), top + mFooter.getMeasuredHeight());
        }
    }

    // ---- pulling ----

    private boolean canPullDown() {
        return mRefreshEnabled && !mRefreshing && !mLoadingMore
                && (mTarget == null || !mTarget.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return mLoadMoreEnabled && !mRefreshing && !mLoadingMore
                && (mTarget == null || !mTarget.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    mPull = PULL_DOWN;
                } else if (dy < -mTouchSlop && canPullUp()) {
                    mPull = PULL_UP;
                }
                return mPull != PULL_NONE;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE) {
                    if (dy > mTouchSlop && canPullDown()) {
                        mPull = PULL_DOWN;
                    } else if (dy < -mTouchSlop && canPullUp()) {
                        mPull = PULL_UP;
                    }
                }
                if (mTarget != null) {
                    if (mPull == PULL_DOWN) {
                        mTarget.setTranslationY(Math.max(0, dy) / 2);
                    } else if (mPull == PULL_UP) {
                        mTarget.setTranslationY(Math.min(0, dy) / 2);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTarget != null) {
                    mTarget.setTranslationY(0);
                }
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && mPull == PULL_DOWN && dy / 2 >= mTriggerDistance) {
                    setRefreshing(true);
                } else if (released && mPull == PULL_UP && -dy / 2 >= mTriggerDistance) {
                    setLoadingMore(true);
                }
                mPull = PULL_NONE;
                return true;
            default:
                return true;
        }
    }
}
