/*
 * Screen for asking to join a group. It expects a serializable Crowd under the "crowd" extra and
 * shows that group's picture, name and code. The title bar's right-hand send button posts a join
 * request. The request carries the logged-in user's code and name, the typed message, and the
 * group's code and name. A loading dialog covers the request. Any reply that parses as JSON has
 * its message toasted and closes the screen. A network or parse failure shows a send-failed toast
 * and leaves the screen open so the user can retry.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Crowd;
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

@ContentView(R.layout.activity_add_group)
public class AddGroup extends XLActivity {

    @ViewInject(R.id.groupPic)
    ImageView groupPic;
    @ViewInject(R.id.groupName)
    TextView groupName;
    @ViewInject(R.id.groupCode)
    TextView groupCode;
    @ViewInject(R.id.content)
    EditText content;

    /**
     * Assigned in initData from the intent. The send button later reads it for the group code and
     * name.
     */
    private Crowd crowd;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.addGroup);
        setRightText(R.string.send);
    }

    @Override
    protected void initData() {
        crowd = (Crowd) getIntent().getSerializableExtra("crowd");
        // Without a group there is nothing to show or send, so the screen closes after a
        // parameter-error toast.
        if (null == crowd) {
            XL.toastInfo("参数异常");
            finish();
        } else {
            GlideUtils.loadWithCircle(mContext, crowd.getCrowdPic(), R.mipmap.icon_default_head, groupPic);
            groupName.setText(crowd.getCrowdName());
            groupCode.setText("群号:" + crowd.getCrowdCode());
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        // The message text is sent exactly as typed. Unlike the fields on the certification
        // screen, it is not trimmed or checked for emptiness.
        applyAddCrowd(User.getUser().getLoginUserCode(), User.getUser().getLoginUserName(), content.getText().toString(), crowd.getCrowdCode(), crowd.getCrowdName());
    }

    private void applyAddCrowd(String loginUserCode, String loginUserName, String content, String crowdCode, String crowdName) {
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "正在发送");
        XLRequest.applyAddCrowd(loginUserCode, loginUserName, content, crowdCode, crowdName, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                // Dismissed before parsing, so the dialog goes away on both the success path and
                // the exception path.
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    jsonObject.getIntValue("code");
                    // The screen closes whatever value the code field holds. The user learns the
                    // outcome only from the server's message.
                    XL.toastInfo(jsonObject.getString("message"));
                    finish();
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
