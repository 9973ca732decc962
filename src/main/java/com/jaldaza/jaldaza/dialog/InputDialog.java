/*
 * Builds a text-entry dialog with a title, an input field and cancel/confirm buttons, sized to the
 * screen width less 40dp. Callers must chain create(context).init() before the setters, since
 * setTitle, setHint and setText use views that only init() looks up. Confirm passes non-empty text
 * to the OnInputText callback after dismissing.
 */
package com.jaldaza.jaldaza.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.utils.XL;

public class InputDialog extends Dialog {

    private Context context;
    private TextView titleText;
    private TextView cancelText;
    private TextView confirmText;
    private EditText inputText;

    /**
     * Read at click time, so it may be set after init(); while it is null, confirm does nothing
     * and the dialog stays open.
     */
    private OnInputText onInputText;

    public interface OnInputText {
        void inputText(String text);
    }

    public InputDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public InputDialog(Context context) {
        this(context, R.style.XlMsgDialogTheme);
    }

    public static InputDialog create(Context context) {
        return new InputDialog(context);
    }

    public InputDialog init() {
        setContentView(R.layout.dialog_input);
        titleText = (TextView) findViewById(R.id.title);
        inputText = (EditText) findViewById(R.id.inpuText);
        cancelText = (TextView) findViewById(R.id.cancel);
        confirmText = (TextView) findViewById(R.id.confirm);

        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onInputText != null) {
                    // Empty input shows a toast and leaves the dialog open for another try.
                    if (XL.isEmpty(inputText.getText().toString())) {
                        XL.toastInfo("请输入内容");
                    } else {
                        // Dismiss runs before the callback, so the dialog is already closing when
                        // the callback receives the text.
                        dismiss();
                        onInputText.inputText(inputText.getText().toString());
                    }
                }
            }
        });
        Window window = getWindow();
        // The cast needs an Activity context; any other context throws ClassCastException here.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Converts 40dp to pixels: at density 3.0 that is 120px, so a 1080px-wide display gives a
        // 960px-wide dialog.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        lp.width = display.getWidth() - pageMargin;
        window.setAttributes(lp);
        return this;
    }

    public InputDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public InputDialog setHint(String hint) {
        inputText.setHint(hint);
        return this;
    }

    public InputDialog setText(String text) {
        inputText.setText(text);
        return this;
    }

    public InputDialog setOnInputText(OnInputText onInputText) {
        this.onInputText = onInputText;
        return this;
    }
}
