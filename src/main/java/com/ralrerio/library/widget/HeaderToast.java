/*
 * Builds a fresh custom Toast on each call from an inflated layout that holds an icon and a text.
 * The toast is shown briefly across the top of the screen. show only supplies the default icon to
 * showWithCustomIcon.
 */
package com.ralrerio.library.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrerio.library.R;

/**
 * Toast shown at the top of the screen: an icon beside the text.
 */
public class HeaderToast {

    private final Context context;

    public HeaderToast(Context context) {
        // Keeps the application context, so the helper holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    /** With the default (information) icon. */
    public void show(String text) {
        showWithCustomIcon(R.drawable.xl_toast_icon, text);
    }

    public void showWithCustomIcon(int drawableId, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.xl_header_toast, null);
        ((ImageView) view.findViewById(R.id.xl_toast_icon)).setImageResource(drawableId);
        ((TextView) view.findViewById(R.id.xl_toast_text)).setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // FILL_HORIZONTAL stretches the toast to the screen width; both offsets are zero.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }
}
