package com.jaldaza.jaldaza.widget;

import android.app.Activity;
import android.os.Bundle;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.ralrerio.library.utils.XL;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares the invite link (the same page, title and text as WXEntryActivity's WeChat share) to a QQ
 * friend or to QZone through the QQ open SDK. Results are shown as toasts by {@link BaseUiListener1};
 * the activity passes its onActivityResult to Tencent.onActivityResultData with such a listener.
 */
public class QQShareUtils {

    /**
     * QQ open platform AppID. Not in the tree: a placeholder like WXPayEntryActivity.APP_ID, to be
     * replaced with the app's registered id.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    // Bundle keys and types of the QQ SDK's QQShare / QzoneShare.
    private static final String KEY_TYPE = "req_type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUMMARY = "summary";
    private static final String KEY_TARGET_URL = "targetUrl";
    private static final String KEY_IMAGE_URL = "imageUrl";
    private static final String KEY_APP_NAME = "appName";
    private static final int QQ_TYPE_DEFAULT = 1;
    private static final int QZONE_TYPE_IMAGE_TEXT = 1;

    private static final String SHARE_TITLE = "i喜来大礼包";
    private static final String SHARE_SUMMARY = "下载注册领取i喜来大礼包";
    private static final String SHARE_URL = "https://share.example/app/index.html?userCode=";

    /**
     * One SDK instance per process, created on first use with the application context so it holds
     * no activity.
     */
    private static Tencent tencent;
    private final Activity activity;

    private QQShareUtils(Activity activity) {
        this.activity = activity;
    }

    /** A helper bound to this activity (QQ returns its result to it); the SDK instance is shared. */
    public static QQShareUtils getInstance(Activity activity) {
        // The lock only guards creating the shared instance; every call returns a new helper bound
        // to the given activity.
        synchronized (QQShareUtils.class) {
            if (tencent == null) {
                tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
            }
        }
        return new QQShareUtils(activity);
    }

    /** Shares the invite link to a QQ friend. */
    public void onClickShare() {
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, QQ_TYPE_DEFAULT);
        params.putString(KEY_TITLE, SHARE_TITLE);
        params.putString(KEY_SUMMARY, SHARE_SUMMARY);
        params.putString(KEY_TARGET_URL, inviteUrl());
        params.putString(KEY_APP_NAME, activity.getString(R.string.app_name));
        // The listener hears the result only if the activity passes its onActivityResult to the
        // SDK as the class comment says.
        tencent.shareToQQ(activity, params, new BaseUiListener1());
    }

    /** Shares the invite link to QZone. */
    public void shareToQQzone() {
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, QZONE_TYPE_IMAGE_TEXT);
        params.putString(KEY_TITLE, SHARE_TITLE);
        params.putString(KEY_SUMMARY, SHARE_SUMMARY);
        params.putString(KEY_TARGET_URL, inviteUrl());
        // QZone gets an empty image list, so the card carries no image URLs.
        params.putStringArrayList(KEY_IMAGE_URL, new ArrayList<String>());
        tencent.shareToQzone(activity, params, new BaseUiListener1());
    }

    private static String inviteUrl() {
        // Needs a current user. The code is appended as it is, not URL-encoded; a null code makes
        // the link end in "null".
        return SHARE_URL + User.getUser().getLoginUserCode();
    }

    /** Toasts the share outcome; subclasses add to {@link #doComplete}. */
    public static class BaseUiListener1 implements IUiListener {

        @Override
        public void onComplete(Object response) {
            XL.toastInfo("分享成功");
            // Runs after the toast, so a subclass cannot stop it.
            doComplete(response);
        }

        protected void doComplete(Object values) {
        }

        @Override
        public void onError(UiError e) {
            // A null error shows only the prefix.
            XL.toastInfo("分享失败：" + (e == null ? "" : e.errorMessage));
        }

        @Override
        public void onCancel() {
            XL.toastInfo("取消分享");
        }
    }
}
