/*
 * Shows a titled message with cancel and confirm buttons. init must run first: it sets the layout
 * and assigns the text and button fields that setMsg, setTitle and the click handling use. Both
 * buttons route to onClick, which closes the dialog and then calls the caller listener that
 * matches the clicked button's id.
 */
package com.ralrerio.library.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrerio.library.R;

public class XLMsgDialog extends Dialog implements View.OnClickListener {
    private TextView dialogTitle;
    private TextView dialogMsg;
    private Button dialogCancel;
    private Button dialogConfirm;
    private Context context;
    private View.OnClickListener confirmOnClickListener;
    private View.OnClickListener cancelClickListener;

    public XLMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public XLMsgDialog(Context context) {
        this(context, R.style.XlMsgDialogTheme);
    }

    public XLMsgDialog init() {
        setContentView(R.layout.xl_msg_dialog);
        dialogTitle = (TextView) findViewById(R.id.dialogTitle);
        dialogMsg = (TextView) findViewById(R.id.dialogMsg);
        dialogCancel = (Button) findViewById(R.id.dialogCancel);
        dialogConfirm = (Button) findViewById(R.id.dialogConfirm);

        dialogCancel.setOnClickListener(this);
        dialogConfirm.setOnClickListener(this);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on either button even when no listener is set for it, and a listener
        // runs only after the dismiss call.
        dismiss();
        if (v.getId() == R.id.dialogCancel && cancelClickListener != null) {
            cancelClickListener.onClick(v);
        }

        if (v.getId() == R.id.dialogConfirm && confirmOnClickListener != null) {
            confirmOnClickListener.onClick(v);
        }
    }

    public XLMsgDialog setConfirmOnClickListener(View.OnClickListener confirmOnClickListener) {
        this.confirmOnClickListener = confirmOnClickListener;
        return this;
    }

    public XLMsgDialog setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }

    public static XLMsgDialog create(Context context) {
        return new XLMsgDialog(context);
    }

    public XLMsgDialog setMsg(String msg) {
        this.dialogMsg.setText(msg);
        return this;
    }

    /**
     * Takes a String, so it overloads Dialog's CharSequence setTitle rather than overriding it. A
     * call with a String picks this version, which writes to the layout's title view and returns
     * this for chaining.
     */
    public XLMsgDialog setTitle(String title) {
        this.dialogTitle.setText(title);
        return this;
    }

    public void setOnTouchOutsideDissmiss(boolean dissmiss) {
        setCanceledOnTouchOutside(dissmiss);
    }
}
