/*
 * Lets the user type a group description and returns it to the caller as the string extra
 * "groupNote" with RESULT_OK when the complete button is pressed.
 */
package com.jaldaza.jaldaza.ui.activity.group;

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

@ContentView(R.layout.activity_group_note)
public class GroupNote extends XLActivity {

    @ViewInject(R.id.noteEdit)
    EditText noteEdit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.groupNote);
        setRightText(R.string.complete);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRightTextClick(View v) {
        // An empty field only shows a toast; no result is set and the screen stays open.
        if (XL.isEmpty(noteEdit.getText().toString())) {
            XL.toastInfo("请输入群说明");
        } else {
            Intent intent = new Intent();
            // The note is trimmed here, after the emptiness check on the raw text.
            intent.putExtra("groupNote", noteEdit.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
