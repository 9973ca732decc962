/*
 * Form for publishing a new announcement to the group whose id arrives as the "targetId" extra.
 * The user picks a type from a drop-down, which maps menu positions to the type codes that are
 * stored. Tapping the title bar's right text checks that a title and content are filled in, builds
 * a CrowdAnnouncement with a random UUID as its code, and sends it. On a zero response code it
 * shows the server message, posts an AnyEvent with action "group_announce_add" carrying the built
 * object, and closes. Otherwise it only shows the server message.
 */
package com.jaldaza.jaldaza.ui.activity.group.announce;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CrowdAnnouncement;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLDropDownMenu;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description 发布公告
 */
@ContentView(R.layout.activity_create_announce)
public class CreateAnnounce extends XLActivity {

    /**
     * Group id taken from the intent; it becomes the announcement's crowd code.
     */
    private String mTargetId;
    /**
     * Holds the stored type code, not the menu position; it stays 0 (normal) if the user never
     * opens the menu.
     */
    private int annoType = 0;

    @ViewInject(R.id.annoName)
    EditText annoName;
    @ViewInject(R.id.annTypeText)
    TextView annTypeText;
    @ViewInject(R.id.annoContent)
    EditText annoContent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.createAnno);
        setRightText(R.string.published);

        mTargetId = getIntent().getStringExtra("targetId");
        // Without a group id there is nothing to publish to, so the screen closes.
        if (mTargetId == null) {
            finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * @Description：公告类型
     * @param view
     */
    @Event(R.id.annTypeClick)
    private void annTypeClick(View view) {
        // Display order of the menu; the labels map to stored codes in the switch below.
        final String[] options = {"普通公告", "回执公告", "非回执公告"};
        XLDropDownMenu.newInstance(mContext, options).show(annTypeText, 0, 0).setOnOptionClickListener(new XLDropDownMenu.OnOptionItemClickListener() {
            @Override
            public void optionItemClick(int position) {
                // Positions and stored codes differ for two entries: position 0 stores 0, position
                // 1 (receipt) stores 2, and position 2 (non-receipt) stores 1. These match the
                // annType strings "2" and "1" that AnnounceContent checks.
                switch (position) {// 0 普通公告  1 回执公告  2 非回执公告
                    case 0:
                        annoType = position;
                        break;
                    case 1:
                        annoType = 2;
                        break;
                    case 2:
                        annoType = 1;
                        break;
                }
                // The label follows the menu position, while annoType holds the mapped code.
                annTypeText.setText(options[position]);
            }
        });
    }

    /**
     * @Description：发布
     * @param v
     */
    @Override
    protected void onRightTextClick(View v) {
        // The title is checked before the content, so only the first missing field is reported and
        // nothing is sent.
        if (XL.isEmpty(annoName.getText().toString())) {
            XL.toastInfo("请输入公告标题");
            return;
        } else if (XL.isEmpty(annoContent.getText().toString())) {
            XL.toastInfo("请输入公告内容");
            return;
        }

        final CrowdAnnouncement crowdAnnouncement = new CrowdAnnouncement();
        // The announcement code is generated on the client as a random UUID string.
        crowdAnnouncement.setAnnCode(UUID.randomUUID().toString());
        crowdAnnouncement.setLoginUserCode(User.getUser().getLoginUserCode());
        crowdAnnouncement.setCrowdCode(mTargetId);
        crowdAnnouncement.setAnnName(annoName.getText().toString().trim());
        crowdAnnouncement.setAnnContent(annoContent.getText().toString().trim());
        // Stored as a string because AnnounceContent compares annType against "1" and "2".
        crowdAnnouncement.setAnnType(String.valueOf(annoType));
        // Code 0 is neither the unread value 2 nor the read value 1 used on the content screen.
        crowdAnnouncement.setCode(0);

        final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在发布");
        XLRequest.publishCrowdAnnouncement(crowdAnnouncement, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                xlLoadingDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                int code = jsonObject.getIntValue("code");
                if (code == 0) {
                    // On success the server's own message is shown as the toast.
                    XL.toastInfo(jsonObject.getString("message"));

                    AnyEvent anyEvent = new AnyEvent();
                    // The event carries this locally built object, including its generated UUID,
                    // rather than anything parsed from the response.
                    anyEvent.obj = crowdAnnouncement;
                    anyEvent.action = "group_announce_add";
                    EventBus.getDefault().post(anyEvent);
                    // The screen closes only on success, so a rejected or failed publish keeps the
                    // entered text for another try.
                    finish();
                } else {
                    XL.toastInfo(jsonObject.getString("message"));
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                // A network failure shows a fixed message and leaves the form open.
                XL.toastInfo("发布失败");
            }
        });
    }
}
