/*
 * Shows a list of string options, each with an optional icon, as a popup anchored below a view,
 * and dims the host activity's window while it is open. newInstance builds the popup and its
 * adapter at once, and setIcons and setOnOptionClickListener can then be chained on it. show fades
 * the window to alpha 0.4. Every dismissal, from a row click or any other path, runs the dismiss
 * listener, which sets alpha back to 1.0. A row click dismisses the popup and then reports the row
 * index to the listener.
 */
package com.ralrerio.library.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrerio.library.R;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.ListViewAdaptWidth;

public class XLDropDownMenu extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context context;
    private String[] options;
    private int[] icons;
    /**
     * Set only by setIcons. When it is true, getView reads icons at each row position, so the icon
     * array must have at least as many entries as options.
     */
    private boolean hadIcon;
    private OnOptionItemClickListener optionItemClickListener;
    private ListViewAdaptWidth listView;

    private XLDropDownMenu(Context context, String[] options) {
        this.context = context;
        this.options = options;
        init();
    }

    public static XLDropDownMenu newInstance(Context context, String[] options) {
        return new XLDropDownMenu(context, options);
    }

    private void init() {
        View view = XL.inflate(context, R.layout.xl_drop_menu);
        listView = (ListViewAdaptWidth) view.findViewById(R.id.xl_drop_menu);
        OptionsAdapter optionsAdapter = new OptionsAdapter();
        listView.setAdapter(optionsAdapter);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        // A background drawable is set together with outside-touchable and focusable so that a
        // touch outside the popup closes it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming from show, whatever closed the popup.
                setWindowAlpha(1.0f);
            }
        });

        listView.setOnItemClickListener(this);
    }

    public XLDropDownMenu show(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff);
        setWindowAlpha(0.4f);
        return this;
    }

    public XLDropDownMenu setIcons(int[] icons) {
        this.icons = icons;
        this.hadIcon = true;
        return this;
    }

    public XLDropDownMenu setOnOptionClickListener(OnOptionItemClickListener optionItemClickListener) {
        this.optionItemClickListener = optionItemClickListener;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first restores the window alpha before the caller's callback runs.
        dismiss();
        if (optionItemClickListener != null) {
            optionItemClickListener.optionItemClick(position);
        }
    }

    public interface OnOptionItemClickListener {
        void optionItemClick(int index);
    }

    /**
     * Values outside 0 to 1 are ignored. The context must be an Activity, because its window is
     * the one faded; any other context makes the cast throw. At exactly 1 the dim-behind flag is
     * cleared, and otherwise it is added. setAttributes is needed for the changed alpha to take
     * effect.
     */
    private void setWindowAlpha(float bgAlpha) {
        if (bgAlpha < 0 || bgAlpha > 1) {
            return;
        }

        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams windowLP = window.getAttributes();
        windowLP.alpha = bgAlpha;
        if (bgAlpha == 1) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(windowLP);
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
            if (convertView == null) {
                convertView = XL.inflate(context, R.layout.xl_drop_menu_item);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.optionText);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Visibility is set on every bind so that a recycled row always matches hadIcon.
            if (hadIcon) {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(icons[position]);
            } else {
                viewHolder.icon.setVisibility(View.GONE);
            }
            viewHolder.textView.setText(options[position]);
            return convertView;
        }

        private class ViewHolder {
            public TextView textView;
            public ImageView icon;
        }
    }

}
