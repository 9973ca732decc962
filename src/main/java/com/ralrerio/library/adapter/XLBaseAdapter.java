package com.ralrerio.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items, each drawn from one row layout: subclasses fill a row in
 * {@link #convert} through its {@link XLBaseViewHolder}.
 */
public abstract class XLBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * May be null, which counts as empty. The caller's list is kept, not copied, so add and remove
     * change it too.
     */
    protected List<T> mDatas;
    protected int mLayoutId;

    public XLBaseAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Shows another list (the adapter keeps the reference).
     */
    public void update(List<T> datas) {
        // Null is allowed and shows nothing until add creates a list.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /** Appends the items to the current list (in place) and redraws. */
    public void add(List<T> datas) {
        // A null argument is ignored; a missing list is created first.
        if (datas == null) return;
        ensureList();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void add(T item) {
        ensureList();
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An index out of range is ignored, not thrown.
        if (mDatas == null || position < 0 || position >= mDatas.size()) return;
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    /** Empties the current list (in place) and redraws. */
    public void removeAll() {
        // Also empties the caller's list, since it is the same object.
        if (mDatas != null) mDatas.clear();
        notifyDataSetChanged();
    }

    private void ensureList() {
        if (mDatas == null) mDatas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Not null-checked; getCount returns 0 for a null list, so the list view never asks.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XLBaseViewHolder holder = XLBaseViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(XLBaseViewHolder holder, T bean);
}
