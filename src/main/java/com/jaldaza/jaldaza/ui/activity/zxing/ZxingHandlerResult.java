/*
 * Routes decoded scan contents to app screens. qrHandlerResult reads URI-style results and takes
 * the path without its leading slash as the action. "addFriend" opens the profile for the userId
 * parameter. "webLogin" sends the code parameter and the current user's login code to the server,
 * then opens WebLogin. qrResultBefore takes a "pay?..." string and opens PayDetailsActivity with
 * values read from its query part.
 */
package com.jaldaza.jaldaza.ui.activity.zxing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.WebLogin;
import com.jaldaza.jaldaza.ui.activity.express.PayDetailsActivity;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.utils.XL;

/**
 * Desc: 二维码扫码结果 处理
 */
public class ZxingHandlerResult {

    public static void qrHandlerResult(Context context, String result) {
        try {
            Uri uri = Uri.parse(result);
            String action = uri.getPath().substring(1, uri.getPath().length());
            if ("addFriend".equals(action)) {
                if (!XL.netWorkAvailable()) XL.toastInfo("请检查网络");
                else {
                    String userId = uri.getQueryParameter("userId");
                    XLTools.userProfile(context, userId);
                }
            } else if ("webLogin".equals(action)) {
                if (!XL.netWorkAvailable()) XL.toastInfo("请检查网络");
                else {
                    String code = uri.getQueryParameter("code");
                    loginPC(context, User.getUser().getLoginUserCode(), code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void loginPC(final Context context, String loginUserCode, final String code) {
        // The loading dialog is dismissed in both callbacks before anything else is shown.
        final XLLoadingDialog mLoading = XLDialog.showLoading(context, "请稍等");
        XLRequest.loginPC(loginUserCode, code, 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoading.dismiss();
                Intent intent = new Intent(context, WebLogin.class);
                intent.putExtra("code", code);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mLoading.dismiss();
                XL.show(context, "扫码登录失败！");
            }
        });
    }


    public static void qrResultBefore(Context context, String result) {
        String[] data = result.split("\\u003F");
        if (data[0].equals("pay")) {
            String param = data[1];
            // Key names are never checked. Values are taken by position after each "=", so the
            // segments must come in the order no, source, phone, type. The phone form is chosen
            // when "phone" appears anywhere in the query.
            if (param.contains("phone")) {
                String no = param.split("&")[0].split("=")[1];
                String c = param.split("&")[1].split("&")[0];
                String d = param.split("&")[2];
                String source = c.split("=")[1];
                String phone = d.split("=")[1];
                // With three or fewer segments, e becomes an empty string before the XL.isEmpty
                // check.
                String e = param.split("&").length > 3 ? param.split("&")[3] : "";
                if (!XL.isEmpty(e)) {
                    String type = e.split("=")[1];
                    Intent intent = new Intent(context, PayDetailsActivity.class);
                    intent.putExtra("NO", no);
                    intent.putExtra("SOURCE", source);
                    intent.putExtra("PHONE", phone);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            } else {
                String a = param.split("&")[0];
                String b = param.split("&")[1];
                String c = param.split("&")[2];
                // Example: "no=A1&source=2&type=3" gives no "A1", source "2" and type "3".
                String no = a.split("=")[1];
                String source = b.split("=")[1];
                String type = c.split("=")[1];
                if (!XL.isEmpty(c)) {
                    Intent intent = new Intent(context, PayDetailsActivity.class);
                    intent.putExtra("NO", no);
                    intent.putExtra("SOURCE", source);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            }

        }
    }


}
