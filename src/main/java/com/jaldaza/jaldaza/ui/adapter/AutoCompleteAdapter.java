/*
 * Backs a filterable dropdown of CityCodePrice entries. update stores the full source list in
 * mList, and ArrayFilter narrows it by the typed text on the filter's worker thread.
 * publishResults then swaps the narrowed list into mfilteredData, which is the only list getCount,
 * getItem and getView read. Until the first filter pass publishes, the shown list is null and the
 * count is zero. Each filter pass also hands its result to the optional OnOrderItemListener before
 * the UI is refreshed.
 */
package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CityCodePrice;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述   :自定义一个BaseAdapter，使其具有具有过滤功能，实现android.widget.Filterable接口，
 * 一个java.util.Collection变量，一个synchronized Object变量mLock
 * */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * The full source list that each filter pass copies and scans; it is replaced by update.
     */
    private List<CityCodePrice> mList;
    /**
     * The rows currently shown; only publishResults assigns it.
     */
    private List<CityCodePrice> mfilteredData;
    private Context context;
    private ArrayFilter mFilter;
    /**
     * Guards the copying of mList during filtering.
     */
    private final Object mLock = new Object();
    /**
     * Scratch values that getView overwrites for every row; they carry no state between rows.
     */
    private String city;
    private String cityHead;

    public AutoCompleteAdapter(List<CityCodePrice> data, Context context) {
        mList = data;
        this.context = context;
    }
    public int getCount() {
        // The count comes from the filtered list, not from mList, so rows appear only after a
        // filter pass has published.
        return mfilteredData == null ? 0 : mfilteredData.size();
    }


    // 一定要主动刷新一下view.
    public void update( List<CityCodePrice> data) {
        // A null list becomes an empty one, so later filter passes copy and scan it without a null
        // check.
        mList = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public Object getItem(int position) { return mfilteredData == null ? null : mfilteredData.get(position); }

    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated once and its TextView is cached in the tag, so recycled rows
            // skip findViewById.
            convertView = View.inflate(context, R.layout.auto_item, null);
            holder = new ViewHolder();
            holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CityCodePrice ccp = mfilteredData.get(position);
        // Drops the first space-separated token and shows the rest, e.g. "A B C D" gives head "A",
        // then " B C D", which is trimmed to "B C D".
        cityHead = ccp.getMergerName().split(" ")[0];
        city = ccp.getMergerName().substring(cityHead.length(),ccp.getMergerName().toString().length());
        holder.city_name.setText(city.trim());
        return convertView;
    }

    public Filter getFilter() {
        // Created lazily, and the same filter instance is returned on every later call.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }

        return mFilter;
    }

    static class ViewHolder{
        public TextView city_name;
    }

    /**
     * 描述   :作者可以实现android.widget.Filter类，实现自己的过滤类。
     * performFiltering（）方法进行过滤，通过publishResults（）方法更新UI。
     * */
    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // With no source list, the current filtered data is used as the source.
            if (mList == null) {
                synchronized (mLock) {
                    mList = new ArrayList<CityCodePrice>(mfilteredData);
                }
            }

            // Blank or whitespace-only text returns a copy of the whole source list.
            if (prefix == null || prefix.toString().trim().length() == 0) {
                ArrayList<CityCodePrice> list;
                synchronized (mLock) {
                    list = new ArrayList<CityCodePrice>(mList);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // The trimmed, lower-cased text is matched anywhere inside the merger name by
                // indexOf, so "ab" matches "xaby".
                String prefixString = prefix.toString().trim().toLowerCase();

                final ArrayList<CityCodePrice> values;
                synchronized (mLock) {
                    values = new ArrayList<CityCodePrice>(mList);
                }


                final ArrayList<CityCodePrice> newValues = new ArrayList<CityCodePrice>();
                for(CityCodePrice pc:mList){
                    if (pc.getMergerName() != null && pc.getMergerName().indexOf(prefixString) != -1) {

                            // 只保留含三个以上空格（层级足够深）的地名
                            int lens = 0;
                            // Counts every space; "a b c d" has three and is kept, while "a b c"
                            // has two and is dropped.
                            for (int s=0;s<pc.getMergerName().length();s++){
                                if (pc.getMergerName().charAt(s) == ' '){
                                    lens++;
                                }
                            }
                            if(lens>2){
                                newValues.add(pc);
                            }

                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            // The field is set only in publishResults on the UI thread; here a local holds the
            // result.
            List<CityCodePrice> filtered = (List<CityCodePrice>) results.values;
            Log.d("过滤",filtered.toString());
            // The listener runs here, on the filtering thread and before publishResults, so it
            // receives the list before the rows change.
            if (onOrderItemListener != null) {
                onOrderItemListener.DataUpdate(filtered);

            }
            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            mfilteredData = (List<CityCodePrice>) results.values;
            // A non-empty result refreshes the rows, and an empty one invalidates the data set.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    private OnOrderItemListener onOrderItemListener;
    public void setOnOrderItemListener(final OnOrderItemListener onOrderItemListener){
        this.onOrderItemListener = onOrderItemListener;
    }
    public interface OnOrderItemListener {
        void DataUpdate(List<CityCodePrice> listData);
    }

}
