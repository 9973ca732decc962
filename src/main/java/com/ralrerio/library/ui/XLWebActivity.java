/*
 * Screen that shows the web page named by the intent extra "url" in an XLWebView, with a progress
 * bar above it. The activity registers itself as the view's listener, so page titles become the
 * screen title and load progress drives the bar.
 */
package com.ralrerio.library.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.ralrerio.library.R;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.XLWebView;

public class XLWebActivity extends XLActivity implements XLWebView.OnXLWebViewListener{

    private ProgressBar progress;
    private XLWebView webView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setContentView(R.layout.xl_activity_web);
        progress = (ProgressBar)findViewById(R.id.progress);
        webView = (XLWebView)findViewById(R.id.webView);
    }

    @Override
    protected void initListener() {
        webView.setOnXLWebViewListener(this);
    }

    @Override
    protected void initData() {
        Drawable drawable = getResources().getDrawable(R.drawable.xl_web_progress_bar);
        progress.setProgressDrawable(drawable);
        // Nothing is loaded when the extra is absent or XL.isEmpty rejects it.
        String url = getIntent().getStringExtra("url");
        if (!XL.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onProgress(int progress) {
        if (progress == 100) {
            this.progress.setVisibility(View.GONE);
        } else {
            // Any value other than 100 shows the bar again if an earlier finished load hid it, so
            // a second page load shows its progress too.
            if (this.progress.getVisibility() == View.GONE)
                this.progress.setVisibility(View.VISIBLE);
            this.progress.setProgress(progress);
        }
    }
}
