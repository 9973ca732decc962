/*
 * Lets the user share an invite link to WeChat friends, WeChat Moments, QQ or Qzone and reports
 * the outcome. The title bar's right text opens a bottom dialog whose buttons call back into the
 * four listener methods; the WeChat ones call shareUrl on the helper created in initData, and the
 * QQ ones hand off to the QQ helper. Results come back on two paths: WeChat delivers them through
 * onNewIntent, which passes the intent to the SDK so onResp can show a toast, and QQ through
 * onActivityResult, which forwards them to uiListener1.
 */
package com.jaldaza.jaldaza.ui.activity.mine.invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.widget.QQShareUtils;
import com.jaldaza.jaldaza.widget.WeChatShareUtil;
import com.jaldaza.jaldaza.widget.XLInviteDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**      @Description 邀请好友
 */
@ContentView(R.layout.activity_invite_friend)
public class InviteFriendActivity extends XLActivity implements XLInviteDialog.InviteFriendOnListener, IWXAPIEventHandler {
    /**
     * Outcome of the last WeChat share call; it starts true so no failure toast can appear before
     * any attempt.
     */
    private boolean result = true;
    private QQShareUtils qqShareUtils;
    private WeChatShareUtil weChatShareUtil;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setRightText("邀请记录");
        setTitleRes(R.string.inviteFriend);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // Both helpers must exist before any dialog button is pressed, because the listener
        // methods call them directly.
        weChatShareUtil = WeChatShareUtil.getInstance(this);
        qqShareUtils = QQShareUtils.getInstance(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, and handleIntent lets the
        // WeChat SDK parse it and call onReq or onResp on this activity.
        setIntent(intent);
        WeChatShareUtil.api.handleIntent(intent, this);
    }

    @Event(value = {R.id.txtRight})
    private void setOnClick(View view) {
        // A new dialog is built on every tap, and this activity is registered as its listener so
        // the dialog's buttons reach the share methods below.
        XLInviteDialog inviteDialog = XLInviteDialog.create(mContext).init();
        inviteDialog.getWindow().setGravity(Gravity.BOTTOM);
        inviteDialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        inviteDialog.setInviteFriendListener(InviteFriendActivity.this);
        inviteDialog.show();
    }

    /**
     * 微信好友
     */
    @Override
    public void setWeixinListener() {
        String title = "西安喜来快递有限公司";
        String text = "i喜来下载链接";
        String url = "www.jaldaza.com";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // A false return from shareUrl leads to the toast saying WeChat was not detected; this
        // call differs from the Moments share only by its last argument, 0 here and 1 there, and
        // by having no support check.
        result = weChatShareUtil.shareUrl(url, title, thumb, text, 0);
        if (!result)
            XL.toastInfo("没有检测到微信");
    }

    /**
     * 微信朋友圈
     */
    @Override
    public void setWeiquanListener() {
        // When the installed WeChat cannot post to Moments, result is not reassigned, so the check
        // below adds its toast only if result still holds false from an earlier failed share.
        if (weChatShareUtil.isSupportWX()) {//支持发送朋友圈
            String title = "西安喜来快递有限公司";
            String text = "i喜来下载链接";
            String url = "www.jaldaza.com";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            result = weChatShareUtil.shareUrl(url, title, thumb, text, 1);
        } else {
            XL.toastInfo("手机上微信版本不支持分享到朋友圈");
        }
        if (!result)
            XL.toastInfo("没有检测到微信");
    }

    /**
     * QQ
     */
    @Override
    public void setQQListener() {
        qqShareUtils.onClickShare();
    }

    /**
     * 空间
     */
    @Override
    public void setQJListener() {
        qqShareUtils.shareToQQzone();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the Tencent SDK first, which passes QQ share outcomes to
        // uiListener1; request code 10100 with result code 10103, 10104 or 11103 is also passed to
        // handleResultData with the same listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener1);
        if (requestCode == 10100) {
            if (resultCode == 10103
                    || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, uiListener1);
            }
        }
    }

    /**
     * Receives QQ share callbacks; the doComplete override only calls the base listener's
     * handling.
     */
    IUiListener uiListener1 = new QQShareUtils.BaseUiListener1() {
        @Override
        protected void doComplete(Object values) {
            super.doComplete(values);
        }
    };

    /**
     * Requests that WeChat sends to this app are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result;
        // Only errCode is read: success, user cancel and auth denied each get their own toast, and
        // any other code falls through to the unknown-error text.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享失败";
                break;
            default:
                result = "未知错误";
                break;
        }
        XL.toastInfo(result);
    }
}
