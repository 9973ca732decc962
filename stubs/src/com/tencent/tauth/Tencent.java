// Stand-in for com.tencent.tauth.Tencent (QQ open SDK), plain: sharing goes through the QQ app,
// which this host does not have. createInstance gives an instance; shareToQQ / shareToQzone answer
// their listener (on the main thread) with onError(UiError("未安装QQ")).
// onActivityResultData passes a result of the QQ share request codes (10103 to QQ, 10104 to
// QZone) to handleResultData and returns true; for other codes it returns false. handleResultData
// answers onCancel: no QQ app ever returns a share here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private static final int REQUEST_SHARE_TO_QQ = 10103;
    private static final int REQUEST_SHARE_TO_QZONE = 10104;

    private Tencent() {
    }

    /** The app id matters only to the QQ app; it is not kept. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }

    private static void answerNoQQ(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError("未安装QQ"));
            }
        });
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_SHARE_TO_QQ && requestCode != REQUEST_SHARE_TO_QZONE) {
            return false;
        }
        handleResultData(data, listener);
        return true;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
