/*
 * Lets XLBaseAdapter reuse rows: get either inflates a new row and stores the holder in the row's
 * tag, or takes the holder back from a recycled row's tag, then records the position. The set
 * helpers find their child through getView, so each id is searched once per row, and return the
 * holder so calls can be chained.
 */
package com.ralrerio.library.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for {@link XLBaseAdapter}: keeps the row view, caches its child views by id and
 * knows the position it is bound to.
 */
public class XLBaseViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private XLBaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing false leaves attaching to the ListView; the parent only supplies layout params.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recognizes a recycled row later.
        convertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new row inflated from layoutId.
     */
    public static XLBaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        XLBaseViewHolder holder;
        // A row whose tag is not a holder is not reused; a fresh row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof XLBaseViewHolder)) {
            holder = new XLBaseViewHolder(context, parent, layoutId);
        } else {
            holder = (XLBaseViewHolder) convertView.getTag();
        }
        // Set on every call, because a recycled holder last served another position.
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (V) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public XLBaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public XLBaseViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public XLBaseViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public XLBaseViewHolder setClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
