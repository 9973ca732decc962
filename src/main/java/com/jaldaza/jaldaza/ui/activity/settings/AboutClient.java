/*
 * Builds the about screen. It shows the installed version name, and its click handlers check the
 * server for a newer build, open two bundled HTML pages, or open the version history screen. Only
 * the version check keeps state. It shows a loading dialog before the request and dismisses it in
 * both callbacks. When an update exists, it shows a message dialog, and clicking that dialog
 * starts the APK download.
 */
package com.jaldaza.jaldaza.ui.activity.settings;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.http.update.UpdateMange;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.EntryTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_client)
public class AboutClient extends XLActivity {

    @ViewInject(R.id.versionUpdate)
    EntryTextView versionUpdate;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.aboutiXL);
    }

    @Override
    protected void initData() {
        versionUpdate.setEntryText(XL.getVersionName());
    }

    /**
     * Click handler with the android:onClick shape (public, one View parameter). It sends the
     * login user code and the current version code, and the server's reply decides between the
     * update dialog and a toast.
     */
    public void versionUpdate(View view) {
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "正在检查新版本");
        XLRequest.checkVersion(User.getUser().getLoginUserCode(), XL.getVersionCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so the spinner closes even when the body
                // is malformed and the catch below swallows the error.
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Codes 0 and 1 take the same optional-update path. Any other code, for
                    // example 2, falls through to the up-to-date toast.
                    if (code == 0 || code == 1) {
                        XL.d("Update->非强制更新");
                        JSONObject messageObject = jsonObject.getJSONObject("message");
                        // Declared final so the click listener below can capture it. The download
                        // starts only when the dialog is clicked, not when it appears.
                        final String versionUrl = messageObject.getString("versionUrl");
                        String versionContent = messageObject.getString("versionContent");

                        XLDialog.showMsg(mContext, versionContent, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UpdateMange.downloadAPK(mContext, versionUrl, true);
                            }
                        });
                    } else {
                        XL.toastInfo("已是最新版");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mLoading.dismiss();
                // A failed request shows the same toast as the up-to-date branch.
                XL.toastInfo("已是最新版");
            }
        });
    }

    public void functionIntroduction(View view) {
        // Both pages load from the app's assets folder under www, so no network is needed to show
        // them.
        XL.browse(mContext, "file:///android_asset/www/function.html");
    }

    public void serviceAgreement(View view) {
        XL.browse(mContext, "file:///android_asset/www/greement.html");
    }

    public void historyVersion(View view) {
        toActivity(HistoryVersionUI.class);
    }
}
