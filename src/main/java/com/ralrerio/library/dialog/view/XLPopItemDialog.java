/*
 * Shows a list of string options as a popup anchored below a view and reports which row was
 * tapped. newInstance builds the popup, its list and its adapter at once. The adapter reads the
 * outer options array directly, so that array must be non-null by the time the list asks for its
 * count. A row click dismisses the popup and then passes the row index to the listener from
 * setOnOptionClickListener, which may be set before or after show. No window dimming or background
 * drawable is applied.
 */
package com.ralrerio.library.dialog.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrerio.library.R;
import com.ralrerio.library.utils.XL;

public class XLPopItemDialog extends PopupWindow implements AdapterView.OnItemClickListener {
    private ListView listView;
    private Context context;
    private String[] options;
    private OnOptionItemClickListener optionItemClickListener;

    private XLPopItemDialog(Context context, String[] options) {
        this.context = context;
        this.options = options;
        init();
    }

    public static XLPopItemDialog newInstance(Context context, String[] options) {
        return new XLPopItemDialog(context, options);
    }

    private void init() {
        View view = XL.inflate(context, R.layout.xl_pop_list);
        listView = (ListView) view.findViewById(R.id.xl_pop_list);
        OptionsAdapter optionsAdapter = new OptionsAdapter();
        listView.setAdapter(optionsAdapter);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both dimensions wrap the content, so the popup takes the size its list measures to.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        listView.setOnItemClickListener(this);
    }

    /**
     * xoff and yoff shift the popup from its default place below the anchor.
     */
    public XLPopItemDialog show(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff);
        return this;
    }

    public XLPopItemDialog setOnOptionClickListener(OnOptionItemClickListener optionItemClickListener) {
        this.optionItemClickListener = optionItemClickListener;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first means the popup is already closed when the listener runs.
        dismiss();
        if (optionItemClickListener != null) {
            optionItemClickListener.optionItemClick(position);
        }
    }

    public interface OnOptionItemClickListener {
        /**
         * index is the row position, which is the option's index in the array passed to
         * newInstance.
         */
        void optionItemClick(int index);
    }

    private class OptionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The holder stored in the tag lets a recycled row skip the text view lookup.
            if (convertView == null) {
                convertView = XL.inflate(context, R.layout.xl_pop_list_item);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.optionText);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(options[position]);
            return convertView;
        }

        private class ViewHolder {
            public TextView textView;
        }
    }
}
