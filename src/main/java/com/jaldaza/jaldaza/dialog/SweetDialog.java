/*
 * Dialog that shows a fixed layout in the dialog theme; its one wired button only closes it.
 */
package com.jaldaza.jaldaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jaldaza.jaldaza.R;

/**
 * VIP 中心的"甜度值"说明：甜度值怎么来、各等级的分界。点"知道了"关闭。
 */
public class SweetDialog extends Dialog {

    public SweetDialog(Context context) {
        super(context, R.style.XlMsgDialogTheme);
        setContentView(R.layout.dialog_sweet);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Same as the constructor; the caller still has to call show() for anything to appear.
     */
    public static SweetDialog create(Context context) {
        return new SweetDialog(context);
    }
}
