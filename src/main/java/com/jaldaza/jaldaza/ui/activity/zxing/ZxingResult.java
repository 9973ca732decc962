/*
 * Shows the raw text of a scan that matched none of ZxingScan's other routes, read from the
 * "result_string" extra.
 */
package com.jaldaza.jaldaza.ui.activity.zxing;

import android.os.Bundle;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc: 二维码扫描结果
 */
@ContentView(R.layout.activity_zxing_result)
public class ZxingResult extends XLActivity {

    @ViewInject(R.id.resultText)
    TextView resultText;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.resultScan);
    }

    @Override
    protected void initData() {
        // ZxingScan finishes itself after starting this page, so going back from here skips the
        // scanner.
        String result = getIntent().getStringExtra("result_string");
        resultText.setText(result);
    }
}
