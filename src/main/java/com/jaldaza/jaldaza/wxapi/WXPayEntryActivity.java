/*
 * Lets the user pay the recharge amount from the payMoney intent extra through Alipay or WeChat
 * Pay, and also receives WeChat Pay callbacks. Each path first asks the server, via XLRequest, to
 * create an order, then hands the returned data to the payment SDK. Success from either SDK posts
 * the action_close_recharge_ui event and finishes the activity; other outcomes show a toast.
 * iwxapi is built and registered in initData and reused by onNewIntent and wechatPay.
 */
package com.jaldaza.jaldaza.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.alipay.AliPayUtils;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_recharge_type)
public class WXPayEntryActivity extends XLActivity implements IWXAPIEventHandler, AliPayUtils.AlipayJumpListener {
    // 微信开放平台应用 AppID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Created in initData; onNewIntent and wechatPay both dereference it.
     */
    private IWXAPI iwxapi;
    /**
     * Defaults to 0 when the extra is absent. It is sent unchanged to the server and divided by
     * 100 for the Alipay amount string.
     */
    private int payMoney;
    private XLLoadingDialog mLoadingDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.choosePayType);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    protected void initData() {
        payMoney = getIntent().getIntExtra("payMoney", 0);
        XL.e("pay money -> " + payMoney);
        iwxapi = WXAPIFactory.createWXAPI(mContext, APP_ID, false);
        // Handles the launching intent before registerApp, so a WeChat callback that started this
        // activity reaches onResp.
        iwxapi.handleIntent(getIntent(), this);
        iwxapi.registerApp(APP_ID);
    }

    @Event(R.id.rt_rp_ali_pay)
    private void aliPay(View view) {
        // Only a server response with code 1 continues; its message field is passed to pay as the
        // last argument.
        XLRequest.alipay(User.getUser().getLoginUserCode(), payMoney, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    int code = jsonObject.getIntValue("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        AliPayUtils aliPayUtils = AliPayUtils.getInstance(WXPayEntryActivity.this);
                        // The amount string is payMoney / 100.0; for example, 1250 becomes "12.5"
                        // and 100 becomes "1.0".
                        aliPayUtils.pay(WXPayEntryActivity.this, "喜来快递充值", "喜来快递充值服务", String.valueOf(payMoney / 100.0), message);
                        // Routes the SDK outcome back to alipayJump and alipayResult.
                        aliPayUtils.setAlipayJumpListener(WXPayEntryActivity.this);

                    }
                } catch (Exception e) {
                    // Parse failures are only logged, so the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.toastInfo(describe);
            }
        });
    }


    @Override
    public void alipayJump(String resultStatus) {

        // Only status "9000" posts the close event and finishes; every other status shows a
        // failure toast.
        if (resultStatus.equals("9000")) {
            EventBus.getDefault().post("action_close_recharge_ui");
            finish();
        } else {
            XL.toastInfo("支付失败");
        }
    }

    @Override
    public void alipayResult(String resultInfo) {
        XL.e("resultInfo---->>" + resultInfo);
    }

    @Event(R.id.rt_rp_wechat_pay)
    private void wechatPay(View view) {
        // Checks for the WeChat package before any order is created.
        if (XL.apkInstall("com.tencent.mm")) {
            wechatPay();
        } else {
            XL.toastInfo("请安装微信");
        }
    }

    private void wechatPay() {
        mLoadingDialog = XLDialog.showLoading(mContext, "请稍等");
        XLRequest.generateOrder(User.getUser().getLoginUserCode(), payMoney, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                // The loading dialog is dismissed first in both callbacks, so it closes whether
                // the order succeeds, fails or cannot be parsed.
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    int code = jsonObject.getIntValue("code");
                    // Unlike the Alipay endpoint, this one signals success with code 0. The
                    // message object then holds the signed fields, which are copied one to one
                    // into PayReq.
                    if (code == 0) {
                        jsonObject = jsonObject.getJSONObject("message");
                        PayReq req = new PayReq();
                        req.appId = jsonObject.getString("appid");
                        req.partnerId = jsonObject.getString("partnerid");
                        req.prepayId = jsonObject.getString("prepayid");
                        req.packageValue = jsonObject.getString("package");
                        req.nonceStr = jsonObject.getString("noncestr");
                        req.timeStamp = jsonObject.getString("timestamp");
                        req.sign = jsonObject.getString("sign");
                        // The payment result arrives later through onResp, not from this call.
                        iwxapi.sendReq(req);
                    }
                } catch (Exception e) {
                    // A thrown parse error, such as a missing message object, shows the same toast
                    // as a network failure.
                    XL.toastInfo("创建交易失败");
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mLoadingDialog.dismiss();
                XL.toastInfo("创建交易失败");
            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int code = baseResp.errCode;
        String errMsg = baseResp.transaction;
        // Only codes 0, -1 and -2 are handled; any other code leaves the screen open with no
        // message.
        switch (code) {
            case 0:
                XL.toastInfo("支付成功");
                // Success mirrors the Alipay path: the close event is posted, then the activity
                // finishes.
                EventBus.getDefault().post("action_close_recharge_ui");
                finish();
                break;
            case -1:
                XL.toastInfo("签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、您的微信账号异常！");
                break;
            case -2:
                XL.toastInfo("取消支付");
                break;
        }
    }
}
