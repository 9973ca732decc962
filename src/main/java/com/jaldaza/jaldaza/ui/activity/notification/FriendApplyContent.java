/*
 * Shows the details of one friend request, passed in the intent as a serialized MessageApply under
 * "messageApply". The screen shows the applicant's round avatar, name and attached note. When the
 * request's status is 0, it also shows a line saying the user was added as a friend. userCard
 * opens the applicant's profile.
 */
package com.jaldaza.jaldaza.ui.activity.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.MessageApply;
import com.jaldaza.jaldaza.tools.XLTools;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.glide.GlideUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_friend_apply)
public class FriendApplyContent extends XLActivity {

    @ViewInject(R.id.userHead)
    ImageView userHead;
    @ViewInject(R.id.userName)
    TextView userName;
    @ViewInject(R.id.extraText)
    TextView extraText;
    @ViewInject(R.id.statusText)
    TextView statusText;

    private MessageApply messageApply;

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.friendApply);
    }

    @Override
    protected void initData() {
        // If the extra is missing, every view keeps its layout defaults.
        messageApply = (MessageApply) getIntent().getSerializableExtra("messageApply");
        if (messageApply != null) {
            GlideUtils.loadWithCircle(mContext, messageApply.getUserPic(), R.mipmap.icon_default_head, userHead);
            userName.setText(messageApply.getUserName());
            // A missing or empty note shows "无" (none) instead of a blank field.
            if (!XL.isEmpty(messageApply.getExtra())) {
                extraText.setText(messageApply.getExtra());
            } else {
                extraText.setText("无");
            }
            // statusText is only made visible here; for any other status it stays as the layout
            // declares it.
            if (messageApply.getStatus() == 0) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("已添加为好友");
            }
        }
    }

    public void userCard(View view) {
        // Uses the applicant's user id from the request loaded in initData.
        XLTools.userProfile(mContext, messageApply.getUserId());
    }

}
