/*
 * Edits the user's nickname. The current name appears only as a hint. The Save action in the title
 * bar writes the trimmed input onto the User, posts it in a "user_profile_update" AnyEvent and
 * closes the screen.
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

@ContentView(R.layout.activity_mine_nick_name)
public class MineNickName extends XLActivity {

    @ViewInject(R.id.nickNameEdit)  EditText nickNameEdit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme=true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.mineNickName);
        setRightText(R.string.save);
    }

    @Override
    protected void initData() {
        User user = User.getUser();
        if (!XL.isEmpty(user.getLoginUserName())){
            // The name is set as a hint, not as text, so an untouched field stays empty and Save
            // rejects it until a new name is typed.
            nickNameEdit.setHint(user.getLoginUserName());
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        // An empty field shows a toast and keeps the screen open. Otherwise the setter is applied
        // to the object returned by User.getUser(), and that same object becomes the event
        // payload.
        if (XL.isEmpty(nickNameEdit.getText().toString())){
            XL.toastInfo("请输入昵称！");
        }else {
            User user = User.getUser();
            user.setLoginUserName(nickNameEdit.getText().toString().trim());
            AnyEvent anyEvent = new AnyEvent();
            anyEvent.action = "user_profile_update";
            anyEvent.obj = user;
            EventBus.getDefault().post(anyEvent);
            finish();
        }
    }
}
