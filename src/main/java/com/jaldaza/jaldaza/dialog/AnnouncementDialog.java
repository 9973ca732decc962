/*
 * Shows one group announcement in a centered dialog. Use it in this order: create, then init,
 * which inflates the layout, looks up the views and sizes the window, then setAnnouncement, which
 * fills those views and wires the buttons. setAnnouncement before init fails because refreshData
 * writes to views that init assigns. Only announcements that are neither type "1" nor type "2" get
 * a close handler, which dismisses the dialog and sends a receipt request. The look-more text
 * opens AnnounceContent for every type.
 */
package com.jaldaza.jaldaza.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CrowdAnnouncement;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.group.announce.AnnounceContent;

public class AnnouncementDialog extends Dialog {

    /**
     * Must be an Activity, because init casts it to reach the window manager. It is also used to
     * start AnnounceContent.
     */
    private Context context;

    private ImageView closeBtn;

    private TextView annTypeText;
    private TextView annNameText;
    private TextView userNameText;
    private TextView createDateText;
    private TextView annContentText;

    private TextView lookMoreText;

    /**
     * Set by setAnnouncement and read again inside the click listeners, so a click uses the
     * announcement that was current at click time.
     */
    private CrowdAnnouncement crowdAnnouncement;

    public AnnouncementDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public AnnouncementDialog(Context context) {
        this(context, R.style.XlMsgDialogTheme);
    }

    public static AnnouncementDialog create(Context context) {
        return new AnnouncementDialog(context);
    }

    public AnnouncementDialog init() {
        // 加载XML
        setContentView(R.layout.dialog_announcement);

        // Touching outside does not dismiss the dialog, so it closes only through the close button
        // or the look-more action.
        this.setCanceledOnTouchOutside(false);

        closeBtn = (ImageView) findViewById(R.id.closeBtn);
        annTypeText = (TextView) findViewById(R.id.annType);
        annNameText = (TextView) findViewById(R.id.annName);
        userNameText = (TextView) findViewById(R.id.loginUserName);
        createDateText = (TextView) findViewById(R.id.createDate);
        annContentText = (TextView) findViewById(R.id.annContent);
        lookMoreText = (TextView) findViewById(R.id.lookMore);

        // 加载宽度
        Window window = this.getWindow();
        WindowManager wm = (WindowManager) ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Converts 40dp to pixels. At density 3.0 that is 120px, so on a 1080px-wide display the
        // dialog is 960px wide, leaving 20dp on each side once centered.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        p.width = display.getWidth() - pageMargin;
        window.setAttributes(p);

        // 加载位置居中
        window.setGravity(Gravity.CENTER);

        return this;
    }

    public AnnouncementDialog setAnnouncement(CrowdAnnouncement crowdAnnouncement) {
        this.crowdAnnouncement = crowdAnnouncement;
        refreshData();
        return this;
    }

    private void refreshData() {
        String annType = crowdAnnouncement.getAnnType();
        // Comparing with "2".equals lets a null type fall through to the else branch. For types
        // "1" and "2" the close button's visibility and listener are left untouched.
        if ("2".equals(annType)) {
            annTypeText.setText("群公告[回执公告]");
        } else if ("1".equals(annType)) {
            annTypeText.setText("群公告[非回执公告]");
        } else {
            annTypeText.setText("群公告[普通公告]");
            closeBtn.setVisibility(View.VISIBLE);
            // 设置关闭按钮监听
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The dialog is dismissed first and the request is then sent. Its callbacks
                    // are empty, so a failed receipt is not reported.
                    receiptGroupAnnouncement(User.getUser().getLoginUserCode(), crowdAnnouncement.getAnnCode());
                }
            });
        }

        annNameText.setText(crowdAnnouncement.getAnnName());
        userNameText.setText(crowdAnnouncement.getLoginUserName());
        createDateText.setText(crowdAnnouncement.getCreateDate());
        annContentText.setText(crowdAnnouncement.getAnnContent());

        lookMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, AnnounceContent.class);
                // putExtra accepts the announcement object directly, so it is Serializable or
                // Parcelable. The role is sent as a separate extra.
                intent.putExtra("crowdAnnouncement", crowdAnnouncement);
                intent.putExtra("role", crowdAnnouncement.getRole());

                context.startActivity(intent);

                dismiss();
            }
        });
    }

    // 普通公告调用接口
    private void receiptGroupAnnouncement(String loginUserCode, String annCode) {
        // Both callbacks are empty: neither success nor failure leads to any further action.
        XLRequest.receiptGroupAnnouncement(loginUserCode, annCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }
}
