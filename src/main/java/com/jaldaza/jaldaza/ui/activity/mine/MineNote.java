/*
 * Edits the user's personal note. The current note appears only as a hint. The Save action in the
 * title bar writes the trimmed input as the User's content, posts it in a "user_profile_update"
 * AnyEvent and closes the screen.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.User;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_note)
public class MineNote extends XLActivity {

    @ViewInject(R.id.noteEdit)  EditText noteEdit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme=true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.personalNote);
        setRightText(R.string.save);
    }

    @Override
    protected void initData() {
        User user = User.getUser();
        if (!XL.isEmpty(user.getContent())){
            // The note is a hint, not text, so saving without typing is rejected by the empty
            // check in onRightTextClick.
            noteEdit.setHint(user.getContent());
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        // An empty field shows a toast and stays open. Otherwise the object from User.getUser()
        // receives the new content and is posted as the event payload.
        if (XL.isEmpty(noteEdit.getText().toString())){
            XL.toastInfo("请输入个人说明！");
        }else {
            User user = User.getUser();
            user.setContent(noteEdit.getText().toString().trim());
            AnyEvent anyEvent = new AnyEvent();
            anyEvent.action = "user_profile_update";
            anyEvent.obj = user;
            EventBus.getDefault().post(anyEvent);
            finish();
        }
    }
}
