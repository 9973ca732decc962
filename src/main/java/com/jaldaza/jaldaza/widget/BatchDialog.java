/*
 * A confirmation dialog: callers build it with init(), fill it with setDialogContent() and
 * register a confirm callback, each returning this so the calls chain. init() must run first,
 * because it inflates the layout and looks up every view the other methods use. Either button
 * closes the dialog, and only the confirm button then calls the registered OnConfirmClickListener.
 */
package com.jaldaza.jaldaza.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.utils.XL;

public class BatchDialog extends Dialog implements View.OnClickListener {


    private Context mContext;
    private TextView dialogTitle;         // 标题
    private TextView txtAdress;        //收件人地址
    private TextView txtNum;         //收件人电话
    private TextView btnCancel;         // 取消按钮
    private TextView btnNotarize;         // 确定按钮
    private LinearLayout linearVersion;      //布局
    private OnConfirmClickListener onConfirmClickListener;   // 确定按钮回调

    public BatchDialog(Context context) {
        this(context, R.style.XlMsgDialogTheme);
    }

    public BatchDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public BatchDialog init() {
        View view = XL.inflate(mContext, R.layout.dialog_batch);
        FrameLayout dialogView = (FrameLayout) view.findViewById(R.id.dialog_view);
        setContentView(dialogView);
        dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        txtAdress = (TextView) view.findViewById(R.id.txt_address);
        txtNum = (TextView) view.findViewById(R.id.txt_num);
        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btnNotarize = (TextView) view.findViewById(R.id.btn_notarize);
        linearVersion = (LinearLayout) view.findViewById(R.id.linearVersion);
        btnCancel.setOnClickListener(this);
        btnNotarize.setOnClickListener(this);

        // 设置对话框大小
        Window window = this.getWindow();
        // The cast requires the dialog to be created with an Activity context; any other Context
        // throws ClassCastException here.
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the display width minus 80dp. On a 1080px display at density 3 the margin
        // is 240px, which gives an 840px-wide dialog.
        int pageMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics())); // 页边
        lp.width = display.getWidth() - pageMargin;
        window.setAttributes(lp);

        return this;
    }


    public BatchDialog setDialogContent(String dialogTitles, String txtAddress, String txtNums) {

        dialogTitle.setText(dialogTitles);
        // The address and number are shown only when both are non-null. If either is null, the
        // address view and the layout holding the number are hidden together. The title is set in
        // every case.
        if (txtAddress != null && txtNums != null) {
            txtAdress.setVisibility(View.VISIBLE);
            txtAdress.setText(txtAddress);
            linearVersion.setVisibility(View.VISIBLE);
            txtNum.setText(txtNums);
        } else {
            txtAdress.setVisibility(View.GONE);
            linearVersion.setVisibility(View.GONE);
        }

        return this;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_notarize:
                // The dialog is dismissed before the callback runs. With no listener set, confirm
                // acts just like cancel.
                dismiss();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick();
                }
                break;
        }
    }


    public BatchDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
