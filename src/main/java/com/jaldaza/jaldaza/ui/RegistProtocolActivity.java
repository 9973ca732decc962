/*
 * Shows the registration agreement: initView sets a white title bar with the protocol title and
 * binds the WebView, then initData enables JavaScript and loads the bundled commonHelp.html from
 * the app's assets. The URL is fixed, and url only holds it for that one load.
 */
package com.jaldaza.jaldaza.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_protocol_regist)
public class RegistProtocolActivity extends XLActivity {
    @ViewInject(R.id.user_agreement_webView)
    private WebView webView;

    private String url;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.protocol);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        url = "file:///android_asset/www/commonHelp.html";
        webView.loadUrl(url);
    }
}
