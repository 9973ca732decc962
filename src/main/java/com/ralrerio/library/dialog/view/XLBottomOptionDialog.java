/*
 * Shows a dialog with a list of string options above a cancel button, using a fixed default theme
 * unless one is passed in. Callers build it with create or a constructor and then call init, which
 * inflates the layout and binds the list and the button. setOptions works only after init, because
 * it uses the list field that init assigns. The inner adapter draws each string in a row whose
 * background depends on its position. A row click passes to the caller's listener and then closes
 * the dialog.
 */
package com.ralrerio.library.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrerio.library.R;
import com.ralrerio.library.utils.XL;

public class XLBottomOptionDialog extends Dialog {
    private ListView options;
    private Button cancel;
    /**
     * Kept so the adapter can inflate row layouts with the constructor's context.
     */
    private Context context;

    public XLBottomOptionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public XLBottomOptionDialog(Context context) {
        this(context, R.style.XlMsgDialogTheme);
    }

    /**
     * Returns this so it can be chained, as in create(ctx).init().
     */
    public XLBottomOptionDialog init() {
        View view = XL.inflate(getContext(), R.layout.xl_dialog_bottom_option);
        options = (ListView) view.findViewById(R.id.options);
        cancel = (Button) view.findViewById(R.id.cancel);
        setContentView(view);
        setCancelable(true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return this;
    }

    /**
     * A null array leaves the list with no adapter and no click handler. The dialog closes on a
     * row click only when a listener was given; with a null listener the click does nothing and
     * the dialog stays open.
     */
    public void setOptions(String[] tempOptions, final AdapterView.OnItemClickListener onItemClickListener) {
        if (tempOptions != null) {
            OptionAdapter optionAdapter = new OptionAdapter(tempOptions);
            options.setAdapter(optionAdapter);
            options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(parent, view, position, id);
                        dismiss();
                    }
                }
            });
        }
    }

    public static XLBottomOptionDialog create(Context context) {
        return new XLBottomOptionDialog(context);
    }

    private class OptionAdapter extends BaseAdapter {

        private String[] options;

        public OptionAdapter(String[] options) {
            this.options = options;
        }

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
            // A recycled row keeps its holder in its tag, so the text view is looked up once per
            // row view and not on every bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.xl_dialog_bottom_option_item, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.option);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(options[position]);
            // Every branch sets a background, so a recycled row never keeps the drawable of the
            // position it showed before. A single option gets its own drawable, e.g. with three
            // options rows 0, 1 and 2 get the first, middle and last drawables.
            if (options.length == 1) {
                viewHolder.textView.setBackgroundResource(R.drawable.xl_click_white_grey_corner_bg);
            } else if (position == 0) {
                viewHolder.textView.setBackgroundResource(R.drawable.xl_shape_top_click_white_grey_bg);
            } else if (position == (options.length - 1)) {
                viewHolder.textView.setBackgroundResource(R.drawable.xl_shape_bottom_click_white_grey_bg);
            }else {
                viewHolder.textView.setBackgroundResource(R.drawable.xl_shape_center_click_white_grey_bg);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView textView;
        }
    }
}
