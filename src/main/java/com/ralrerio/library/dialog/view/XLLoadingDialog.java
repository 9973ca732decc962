/*
 * Shows a loading dialog with a message line that the user cannot cancel. After create or a
 * constructor, init must run before setLoadingMsg, because init assigns the text view that
 * setLoadingMsg writes to.
 */
package com.ralrerio.library.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrerio.library.R;
import com.ralrerio.library.utils.XL;

public class XLLoadingDialog extends Dialog {
    private FrameLayout dialogView;
    private TextView loadingMsgText;
    private Context context;

    public XLLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public XLLoadingDialog(Context context) {
        this(context, R.style.XlMsgDialogTheme);
    }

    public XLLoadingDialog init() {
        View view = XL.inflate(getContext(), R.layout.xl_dialog_loading);
        dialogView = (FrameLayout) view.findViewById(R.id.dialogView);
        // The view found by id becomes the content, not the inflated root.
        setContentView(dialogView);
        // The back key cannot close it, so the caller has to call dismiss.
        setCancelable(false);
        loadingMsgText = (TextView) view.findViewById(R.id.loadingMsg);
        return this;
    }

    public XLLoadingDialog setLoadingMsg(String loadingText) {
        this.loadingMsgText.setText(loadingText);
        return this;
    }

    public static XLLoadingDialog create(Context context) {
        return new XLLoadingDialog(context);
    }
}
