/*
 * Lets the user type a new group name and returns it to the calling activity as the string extra
 * "groupName" with RESULT_OK.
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

@ContentView(R.layout.activity_group_name_edit)
public class GroupNameEdit extends XLActivity {

    @ViewInject(R.id.groupNameEdit)
    EditText groupNameEdit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.groupName);
        setRightText(R.string.save);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRightTextClick(View v) {
        // An empty field blocks saving with a toast, and the screen stays open.
        if (XL.isEmpty(groupNameEdit.getText().toString())) {
            XL.toastInfo("请输入群名称");
        } else {
            Intent intent = new Intent();
            // The value is trimmed before it is returned, while the emptiness check above uses the
            // untrimmed text.
            intent.putExtra("groupName", groupNameEdit.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
