package com.ralrerio.library.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.ralrerio.library.R;
import com.ralrerio.library.dialog.view.XLBottomOptionDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.dialog.view.XLMsgDialog;

/**
 * One-line front for the library dialogs: each method builds, shows and returns the dialog.
 */
public class XLDialog {

    /**
     * Non-cancelable loading dialog with a message; the caller dismisses it.
     */
    public static XLLoadingDialog showLoading(Context context, String msg) {
        // Shown before it is returned; keep the result to dismiss it.
        XLLoadingDialog dialog = XLLoadingDialog.create(context).init().setLoadingMsg(msg);
        dialog.show();
        return dialog;
    }

    /**
     * Confirmation dialog titled "提示"; confirm runs the listener, cancel just closes.
     */
    public static XLMsgDialog showMsg(Context context, String msg, View.OnClickListener confirmListener) {
        // The title comes from a string resource, so it follows the app's language.
        return showMsg(context, context.getString(R.string.xl_dialog_title), msg, confirmListener);
    }

    public static XLMsgDialog showMsg(Context context, String title, String msg, View.OnClickListener confirmListener) {
        XLMsgDialog dialog = XLMsgDialog.create(context).init()
                .setTitle(title)
                .setMsg(msg)
                .setConfirmOnClickListener(confirmListener);
        dialog.show();
        return dialog;
    }

    /**
     * Option list at the bottom of the screen with a cancel button; a tap on an option calls the
     * listener with its index and closes the dialog.
     */
    public static XLBottomOptionDialog showBottomOptionDialog(Context context, String[] options,
                                                             AdapterView.OnItemClickListener listener) {
        XLBottomOptionDialog dialog = XLBottomOptionDialog.create(context).init();
        dialog.setOptions(options, listener);
        // Window settings go in after the options and before show; the window may be null, so they
        // are skipped then.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width, height from the option list.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomDialogAnimation);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Date picker opened on year/month (0-based)/day.
     */
    public static DatePickerDialog showDatePicker(Context context, DatePickerDialog.OnDateSetListener listener,
                                                  int year, int month, int day) {
        // Month is 0-based, as in Calendar: pass 0 for January.
        DatePickerDialog dialog = new DatePickerDialog(context, listener, year, month, day);
        dialog.show();
        return dialog;
    }
}
