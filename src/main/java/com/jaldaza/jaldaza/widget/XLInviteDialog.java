/*
 * Offers four share channels in a dialog and reports the chosen one to an InviteFriendOnListener.
 * Callers build it with create and must call init before showing it, because init inflates the
 * layout, sets it as content and wires the click handlers. The listener should be set before any
 * channel can be tapped. Each channel tap calls its listener method and then dismisses; the cancel
 * button only dismisses.
 */
package com.jaldaza.jaldaza.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.utils.XL;

public class XLInviteDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private TextView weixin, weiquan, txt_qq, txt_qj;
    private Button btnCancel;
    private InviteFriendOnListener inviteFriendOnListener;


    public XLInviteDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public XLInviteDialog(Context context) {
        // The constructor without a theme applies the dialog theme from resources.
        this(context, R.style.XlMsgDialogTheme);
    }


    /**
     * Returns this so it can chain after create; calling it again inflates a fresh layout and
     * rebinds every view.
     */
    public XLInviteDialog init() {
        View rootView = XL.inflate(context, R.layout.xl_invite_dialog);
        weixin = (TextView) rootView.findViewById(R.id.weixin);
        weiquan = (TextView) rootView.findViewById(R.id.weiquan);
        txt_qq = (TextView) rootView.findViewById(R.id.txt_qq);
        txt_qj = (TextView) rootView.findViewById(R.id.txt_qj);
        btnCancel = (Button) rootView.findViewById(R.id.cancel);
        setContentView(rootView);
        // The back key also closes the dialog, without notifying the listener.
        setCancelable(true);
        /**
         * 微信
         */
        weixin.setOnClickListener(this);
        /**
         * 朋友圈
         */
        weiquan.setOnClickListener(this);

        /**
         * qq
         */
        txt_qq.setOnClickListener(this);
        /**
         * qq空间
         */
        txt_qj.setOnClickListener(this);

        /**
         * 取消
         */
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling any listener method, unlike the four channel buttons
                // handled in onClick.
                XLInviteDialog.this.dismiss();
            }
        });
        return this;
    }

    public static XLInviteDialog create(Context context) {
        return new XLInviteDialog(context);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id, calling the listener before dismiss; ids other than
        // the four channels fall through with no effect.
        switch (v.getId()) {
            //微信
            case R.id.weixin:
                inviteFriendOnListener.setWeixinListener();
                this.dismiss();
                break;
            //朋友圈
            case R.id.weiquan:
                inviteFriendOnListener.setWeiquanListener();
                this.dismiss();
                break;
            //qq
            case R.id.txt_qq:
                inviteFriendOnListener.setQQListener();
                this.dismiss();
                break;
            //qq空间
            case R.id.txt_qj:
                inviteFriendOnListener.setQJListener();
                this.dismiss();
                break;
        }
    }

    /**
     * One method per channel; each is called when its channel is tapped, right before the dialog
     * closes.
     */
    public interface InviteFriendOnListener {
        void setWeixinListener();

        void setWeiquanListener();

        void setQQListener();

        void setQJListener();
    }

    public void setInviteFriendListener(InviteFriendOnListener inviteFriendListener) {
        this.inviteFriendOnListener = inviteFriendListener;
    }
}
