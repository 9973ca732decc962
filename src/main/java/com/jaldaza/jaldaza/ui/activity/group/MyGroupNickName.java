/*
 * Collects a group nickname and returns it to the calling screen as the "nickName" extra with
 * RESULT_OK. An empty field shows a prompt and keeps the screen open.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的群昵称
 */
@SuppressWarnings("ALL")
@ContentView(R.layout.activity_my_group_nick_name)
public class MyGroupNickName extends XLActivity {

    @ViewInject(R.id.nickNameEdit)
    EditText nickNameEdit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.myGroupNackName);
        setRightText(R.string.save);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRightTextClick(View v) {
        // The emptiness check reads the raw text, while the value returned is trimmed of
        // surrounding whitespace.
        if(XL.isEmpty(nickNameEdit.getText().toString())) {
            XL.toastInfo("请输入群昵称");
        } else {
            Intent intent = new Intent();
            intent.putExtra("nickName", nickNameEdit.getText().toString().trim());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
