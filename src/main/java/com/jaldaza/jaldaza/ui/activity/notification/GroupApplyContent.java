/*
 * Displays one group join request, read from the serialized MessageApply intent extra
 * "messageApply". It shows the applicant's round avatar and name, a sentence naming the requested
 * group, and the attached note or "无" when the note is empty. For status 0 it also shows a line
 * saying the user joined the group. userCard opens the applicant's profile.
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

@ContentView(R.layout.activity_group_apply)
public class GroupApplyContent extends XLActivity {

    @ViewInject(R.id.userPic)
    ImageView userPic;
    @ViewInject(R.id.userName)
    TextView userName;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.extraText)
    TextView extraText;
    @ViewInject(R.id.statusText)
    TextView statusText;

    private MessageApply messageApply;

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.groupApply);
    }

    @Override
    protected void initData() {
        // If the extra is absent, the views keep their layout content.
        messageApply = (MessageApply) getIntent().getSerializableExtra("messageApply");
        if (messageApply != null) {
            GlideUtils.loadWithCircle(mContext, messageApply.getUserPic(), R.mipmap.icon_default_head, userPic);
            userName.setText(messageApply.getUserName());
            if (!XL.isEmpty(messageApply.getExtra())) {
                extraText.setText(messageApply.getExtra());
            } else {
                extraText.setText("无");
            }
            // Combines fixed text with the group name from getCrowdName.
            content.setText("'申请加入'" + messageApply.getCrowdName() + "'");
            // Only status 0 reveals statusText; any other status leaves it as laid out.
            if (messageApply.getStatus() == 0) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("已加入群");
            }
        }
    }

    public void userCard(View view) {
        // Opens the profile of the applicant's user id, not the group's.
        XLTools.userProfile(mContext, messageApply.getUserId());
    }

}
