/*
 * Presents a full-width sheet anchored at the bottom with three share options and a cancel row.
 * Each option button reports its fixed code through OnOptionClickListener (0 for sendFriend, 1 for
 * shareAir, 2 for saveQr) and then dismisses; cancel only dismisses. Both constructors run init(),
 * so the dialog is ready right after create().
 */
package com.jaldaza.jaldaza.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaldaza.jaldaza.R;

public class ShareDialog extends Dialog {

    private Context context;
    /**
     * Read when a button is tapped, so it can be set after construction; if still null, the option
     * buttons just dismiss.
     */
    private OnOptionClickListener onOptionClickListener;

    public ShareDialog(@NonNull Context context) {
        this(context, R.style.XlMsgDialogTheme);
    }

    public ShareDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    public static ShareDialog create(Context context) {
        return new ShareDialog(context);
    }

    private ShareDialog init() {
        setContentView(R.layout.dialog_share);
        findViewById(R.id.sendFriend).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onOptionClickListener != null) {
                    onOptionClickListener.onOptionClick(0);
                }
                dismiss();
            }
        });
        findViewById(R.id.shareAir).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onOptionClickListener != null) {
                    onOptionClickListener.onOptionClick(1);
                }
                dismiss();
            }
        });
        findViewById(R.id.saveQr).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onOptionClickListener != null) {
                    onOptionClickListener.onOptionClick(2);
                }
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        // Requires an Activity context; any other kind fails this cast inside the constructor.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Matches the display width in pixels; together with bottom gravity and the
        // BottomDialogAnimation style this lays the dialog out as a bottom sheet.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        return this;
    }

    public ShareDialog setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
        return this;
    }

    /**
     * optionCode is 0, 1 or 2 as set in init(); the cancel row never calls it.
     */
    public interface OnOptionClickListener {
        void onOptionClick(int optionCode);
    }
}
