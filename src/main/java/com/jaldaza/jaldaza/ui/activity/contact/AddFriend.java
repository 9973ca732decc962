/*
 * Shows the profile of the contact passed in the intent under "contact" and sends a friend request
 * to that contact with an optional message. The current user's code and name come from
 * User.getUser(), and the contact's code comes from the passed object. A loading dialog covers the
 * request, and the screen closes only when the server reports success.
 */
package com.jaldaza.jaldaza.ui.activity.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.glide.GlideUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_friend)
public class AddFriend extends XLActivity {

    @ViewInject(R.id.userPic)
    ImageView userPic;

    @ViewInject(R.id.userName)
    TextView userName;

    @ViewInject(R.id.userCode)
    TextView userCode;

    @ViewInject(R.id.content)
    EditText content;

    private Contact contact;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.addFriend);
        setRightText(R.string.send);
    }

    @Override
    protected void initData() {
        // A missing or unreadable extra ends the screen at once, so the rest of the class can
        // assume contact is set.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        if (contact == null) {
            XL.toastInfo("参数异常");
            finish();
        }else{
            GlideUtils.loadWithCircle(mContext,contact.getUserPhoto(),R.mipmap.icon_default_head,userPic);
            userName.setText(contact.getLoginUserName());
            // An empty code shows a placeholder text instead of a blank label.
            userCode.setText("喜来号:" + (XL.isEmpty(contact.getXlCode()) ? "暂无设置"
                    : contact.getXlCode()));
        }

    }

    @Override
    protected void onRightTextClick(View v) {
        // The message may be an empty string; it is sent as typed, without trimming.
        addFriend(User.getUser().getLoginUserCode(),
                User.getUser().getLoginUserName(),
                contact.getLoginUserCode(),
                content.getText().toString());
    }

    /**
     * 添加好友
     *
     * @param loginUserCode   当前用户
     * @param loginUserName   当前用户姓名
     * @param friendUserCode  好友Code
     * @param content
     */
    private void addFriend(String loginUserCode, String loginUserName, String friendUserCode, String content) {
        // Both callbacks dismiss this dialog before doing anything else, so it never outlives the
        // request.
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "正在发送");
        XLRequest.addFriend(loginUserCode, loginUserName, friendUserCode, content, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // The server's own message is shown whatever the code, so rejections explain
                    // themselves.
                    XL.toastInfo(jsonObject.getString("message"));
                    // Only code 0 closes the screen; any other code leaves it open so the user can
                    // retry.
                    if (code == 0) {
                        finish();
                    }

                } catch (Exception e) {
                    XL.toastInfo("发送失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mLoading.dismiss();
                XL.toastInfo("发送失败");
            }
        });

    }
}
