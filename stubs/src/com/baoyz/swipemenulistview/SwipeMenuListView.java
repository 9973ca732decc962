// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (SwipeMenuListView library): a plain
// ListView whose rows carry the menu built by the SwipeMenuCreator. Swiping a row to the left shows
// its menu buttons at the row's right end (swiping right, or touching another row, hides it). A tap
// on a button calls OnMenuItemClickListener.onMenuItemClick(position, menu, index), where position
// is the row's position in the app's adapter (header views not counted); a false answer closes
// the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Each row's menu appears or disappears at once by switching its visibility, and the row's content
 * shrinks to make room. This stub has no sliding animation, unlike SwipeMenuListView, which
 * scrolls the row so the menu slides in from the right edge.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private boolean mSwiping;
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        closeOpenRow();
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeOpenRow() {
        if (mOpenRow != null) {
            mOpenRow.showMenu(false);
            mOpenRow = null;
        }
    }

    // ---- swipe handling ----

    private MenuRow rowAt(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        return Math.abs(dx) > mTouchSlop && Math.abs(dx) > 2 * Math.abs(dy) && rowAt(mDownPosition) != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (mOpenRow != null && mOpenRow != rowAt(mDownPosition)) {
                closeOpenRow();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            mSwiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!mSwiping && action == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            mSwiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mSwiping) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                MenuRow row = rowAt(mDownPosition);
                if (row != null) {
                    // Any leftward swipe past the touch slop opens the menu, and nothing moves
                    // until the finger lifts. SwipeMenuListView instead drags the row with the
                    // finger and, on release, opens only after a fling or a drag past half the
                    // menu's width.
                    boolean open = ev.getX() - mDownX < 0;
                    row.showMenu(open);
                    mOpenRow = open ? row : null;
                }
                mSwiping = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    // ---- rows: the app's row with the menu buttons after it ----

    private class MenuRow extends LinearLayout {
        final int viewType;
        final SwipeMenu menu;
        final LinearLayout menuView;
        View content;
        int position;

        MenuRow(Context context, View content, int viewType) {
            super(context);
            this.viewType = viewType;
            setOrientation(HORIZONTAL);
            menu = new SwipeMenu();
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            menuView.setOrientation(HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                menuView.addView(makeButton(context, items.get(i), i),
                        new LayoutParams(items.get(i).width > 0 ? items.get(i).width : LayoutParams.WRAP_CONTENT,
                                LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(GONE);
            setContent(content);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        private TextView makeButton(Context context, SwipeMenuItem item, final int index) {
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.title);
            if (item.titleSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            }
            button.setTextColor(item.titleColor);
            if (item.background != null) {
                button.setBackground(item.background);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        showMenu(false);
                        if (mOpenRow == MenuRow.this) {
                            mOpenRow = null;
                        }
                    }
                }
            });
            return button;
        }

        void setContent(View newContent) {
            if (content == newContent) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = newContent;
            if (newContent.getParent() instanceof ViewGroup) {
                ((ViewGroup) newContent.getParent()).removeView(newContent);
            }
            ViewGroup.LayoutParams lp = newContent.getLayoutParams();
            int height = lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT;
            addView(newContent, 0, new LayoutParams(0, height, 1f));
        }

        void showMenu(boolean show) {
            menuView.setVisibility(show && menu.getMenuItems().size() > 0 ? VISIBLE : GONE);
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = mAdapter.getItemViewType(position);
            MenuRow row = convertView instanceof MenuRow && ((MenuRow) convertView).viewType == type
                    ? (MenuRow) convertView : null;
            View content = mAdapter.getView(position, row != null ? row.content : null, parent);
            if (row == null) {
                row = new MenuRow(parent.getContext(), content, type);
            } else {
                row.setContent(content);
                row.showMenu(false);
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
            }
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
