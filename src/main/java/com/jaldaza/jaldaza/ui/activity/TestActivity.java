/*
 * Shows a test screen titled 测试 with a white theme and a hidden right title item; its show handler
 * opens the expression dialog from ExpressionTools.
 */
package com.jaldaza.jaldaza.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.tools.ExpressionTools;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_test)
public class TestActivity extends XLActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitle("测试");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * The clicked View is ignored; the dialog is built on this activity's context.
     */
    public void show(View v) {
        ExpressionTools.showExpressionDialog(mContext);
    }
}
