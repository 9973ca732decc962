/*
 * Configures the WebView once in its constructor. It forwards two WebChromeClient callbacks, load
 * progress and received page title, to one optional listener.
 */
package com.ralrerio.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript and DOM storage on, that opens links inside itself and reports the
 * page title and loading progress to its listener.
 */
public class XLWebView extends WebView {

    private OnXLWebViewListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public XLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load every followed URL itself instead of
                // handing it to another app.
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The listener is read at callback time, so it may be set after construction; with
                // none set, the callbacks are dropped. Progress runs from 0 to 100.
                if (listener != null) listener.onProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) listener.onTitle(title);
            }
        });
    }

    public void setOnXLWebViewListener(OnXLWebViewListener listener) {
        this.listener = listener;
    }

    public interface OnXLWebViewListener {
        void onTitle(String title);

        void onProgress(int progress);
    }
}
