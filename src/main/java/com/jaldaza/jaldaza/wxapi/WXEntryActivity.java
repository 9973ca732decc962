/*
 * Serves as both the invite-friends screen and the WeChat callback target. The invite button opens
 * a bottom dialog, and its four callbacks share a link carrying the logged-in user's code to
 * WeChat friends, WeChat Moments, QQ or QQ zone. WeChat results come in through onNewIntent and
 * end in a toast from onResp. QQ results come back through onActivityResult to the Tencent SDK
 * with uiListener1.
 */
package com.jaldaza.jaldaza.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.ui.activity.mine.invite.InviteRecord;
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

/**
 * 邀请好友
 */
@ContentView(R.layout.activity_invite_friend)
public class WXEntryActivity extends XLActivity implements XLInviteDialog.InviteFriendOnListener, IWXAPIEventHandler {
    /**
     * Holds the last WeChat share outcome and is shared by both WeChat share methods. It starts
     * true, so no "not detected" toast can appear before any share is tried.
     */
    private boolean result = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setRightText("邀请记录");
        setTitleRes(R.string.inviteFriend);
        // Binds annotated handlers such as setOnClick to their views; without this call the invite
        // button does nothing.
        x.view().inject(this);
    }

    private WeChatShareUtil weChatShareUtil;
    private QQShareUtils qqShareUtils;

    @Override
    protected void initData() {
        // Both helpers are obtained with this activity. The dialog callbacks below dereference
        // them, so initData must run before the dialog is shown.
        weChatShareUtil = WeChatShareUtil.getInstance(this);
        qqShareUtils = QQShareUtils.getInstance(this);
    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        toActivity(InviteRecord.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Routes a relaunch by WeChat into onReq/onResp. Calling setIntent first keeps getIntent
        // in step with the new intent.
        WeChatShareUtil.api.handleIntent(intent, this);
    }

    /**
     * 邀请好友
     */
    @Event(R.id.invite_btn)
    private void setOnClick(View view) {
        // Builds the share dialog, anchors it to the bottom with the slide animation, and
        // registers this activity so its four share callbacks receive the user's choice.
        XLInviteDialog inviteDialog = XLInviteDialog.create(mContext).init();
        inviteDialog.getWindow().setGravity(Gravity.BOTTOM);
        inviteDialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        inviteDialog.setInviteFriendListener(this);
        inviteDialog.show();
    }

    /**
     * 微信好友
     */
    @Override
    public void setWeixinListener() {
        String title = "i喜来大礼包";
        String description = "下载注册领取i喜来大礼包";
        // The link carries the logged-in user's code in its userCode query parameter.
        String url = "https://share.example/app/index.html?userCode=" + User.getUser().getLoginUserCode();
        Bitmap imgIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Scene 0 is used for the friend share. A false return is treated as WeChat being absent
        // and reported with a toast.
        result = weChatShareUtil.shareUrl(url, title, imgIcon, description, 0);
        if (!result) {
            XL.toastInfo("没有检测到微信");
        }
    }

    /**
     * 微信朋友圈
     */
    @Override
    public void setWeiquanListener() {


        // The Moments share is tried only when isSupportWX reports support; it sends the same link
        // and icon with scene 1.
        if (weChatShareUtil.isSupportWX()) {
            String title = "i喜来大礼包";
            String description = "下载注册领取i喜来大礼包";
            String url = "https://share.example/app/index.html?userCode=" + User.getUser().getLoginUserCode();
            Bitmap imgIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            result = weChatShareUtil.shareUrl(url, title, imgIcon, description, 1);
        } else {
            XL.toastInfo("手机上微信版本不支持分享到朋友圈");
        }
        if (!result) {
            XL.toastInfo("没有检测到微信");
        }

    }

    /**
     * qq好友
     */
    @Override
    public void setQQListener() {


        // The QQ helper handles the whole share; results come back via onActivityResult.
        qqShareUtils.onClickShare();
    }

    /**
     * 空间
     */
    @Override
    public void setQJListener() {
        qqShareUtils.shareToQQzone();
    }


    /**
     * This listener is given to the Tencent SDK for QQ share results; completion simply defers to
     * the base listener.
     */
    IUiListener uiListener1 = new QQShareUtils.BaseUiListener1() {
        @Override
        protected void doComplete(Object values) {
            super.doComplete(values);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the SDK first. For request 10100 with one of the listed
        // result codes, the data is also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener1);
        // QQ SDK request/result codes
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, uiListener1);
            }
        }
    }

    /**
     * 微信回调
     */

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // This local result shadows the field, so a WeChat response never changes the share
        // outcome field. Each errCode maps to one toast, and any unlisted code is shown as an
        // unknown error.
        String result;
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
