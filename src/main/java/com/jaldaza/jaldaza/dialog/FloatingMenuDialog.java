/*
 * Shows a system-alert dialog of five menu rows that each open an express-related screen, and
 * swaps visibility with the FloatingView overlay. show() hides the overlay after the dialog
 * appears, and the dismiss listener set in init() shows it again, so every dismissal, whether from
 * a row click or otherwise, brings the overlay back. Clicking a row builds an intent for the
 * matching activity, starts it from the stored context, then dismisses the dialog.
 */
package com.jaldaza.jaldaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.jaldaza.jaldaza.ui.activity.express.BatchSendActivity;
import com.jaldaza.jaldaza.ui.activity.express.CustomerServiceActivity;
import com.jaldaza.jaldaza.ui.activity.express.HairExpressActivity;
import com.jaldaza.jaldaza.ui.activity.express.OneSendActivity;
import com.jaldaza.jaldaza.ui.activity.express.WriteOrderActivity;

public class FloatingMenuDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so onClick can start activities from the context given to the constructor.
     */
    private Context context;
    private LinearLayout myExpress, mOneKeySend, mWritePlan, mCustomer, mBatch;

    /**
     * Does not call init(), so a dialog built only through this constructor has no layout and no
     * row listeners; the one-argument constructor and create() add them.
     */
    public FloatingMenuDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public FloatingMenuDialog(Context context) {
        this(context, R.style.XlMsgDialogTheme);
        init();
    }

    public static FloatingMenuDialog create(Context context) {
        return new FloatingMenuDialog(context);
    }

    private void init() {
        setContentView(R.layout.dialog_menu);
        myExpress = (LinearLayout) findViewById(R.id.myExpress);
        mOneKeySend = (LinearLayout) findViewById(R.id.oneKeySend);
        mWritePlan = (LinearLayout) findViewById(R.id.writePlane);
        mCustomer = (LinearLayout) findViewById(R.id.customer);
        mBatch = (LinearLayout) findViewById(R.id.batch);

        myExpress.setOnClickListener(this);
        mOneKeySend.setOnClickListener(this);
        mWritePlan.setOnClickListener(this);
        mCustomer.setOnClickListener(this);
        mBatch.setOnClickListener(this);
        // TYPE_SYSTEM_ALERT lets the dialog sit above other windows without an activity token, so
        // the context need not be an Activity; on Android this window type needs the overlay
        // permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Dialog关闭的时候，重新显示悬浮框
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FloatingView.show();
            }
        });
    }

    // Dialog开启时隐藏悬浮框
    @Override
    public void show() {
        super.show();
        FloatingView.hide();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added on every click.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (v.getId()) {
            case R.id.myExpress:
                intent.setClass(context, HairExpressActivity.class);
                break;

            case R.id.writePlane:
                intent.setClass(context, WriteOrderActivity.class);
                break;

            case R.id.oneKeySend:
                intent.setClass(context, OneSendActivity.class);
                break;

            case R.id.customer:
                intent.setClass(context, CustomerServiceActivity.class);
                break;

            case R.id.batch:
                intent.setClass(context, BatchSendActivity.class);
                break;
        }
        context.startActivity(intent);
        // Dismissing after the launch fires the dismiss listener, which shows the floating view
        // again.
        dismiss();
    }
}
