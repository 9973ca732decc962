/*
 * Shows the member's sign-in calendar and consecutive-day streak, and records today's sign-in
 * either automatically on load or when the user taps a day in SignView. initData fetches the
 * record into vipSign; refreshData, the tap handler and sign all read that shared object, so they
 * depend on the fetch having returned code 0 first. After a successful sign-in, the day is
 * appended and the streak is raised locally instead of reloading. An AnyEvent with action
 * "action_refresh_vip_task" is then posted so other screens, such as VIPCenter, reload their data.
 */
package com.jaldaza.jaldaza.ui.activity.mine.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.entity.VIPSign;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.widget.SignView;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sign_ui)
public class SignUI extends XLActivity {

    @ViewInject(R.id.signView)
    SignView signView;
    @ViewInject(R.id.signText)
    TextView signText;

    /**
     * Set only when initData's request returns code 0, parsed from the "message" object, then
     * changed in place after each successful sign-in so the view can redraw without another
     * request.
     */
    private VIPSign vipSign;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.mineSign);
    }

    @Override
    protected void initData() {
        // Both callbacks dismiss this dialog; a non-zero code dismisses it without any toast and
        // leaves the view empty.
        final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "请稍等");
        XLRequest.selectRecordSign(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                xlLoadingDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                int code = jsonObject.getIntValue("code");
                if (code == 0) {
                    vipSign = JSON.parseObject(jsonObject.getJSONObject("message").toJSONString(), VIPSign.class);
                    // Draws the already-signed days before the automatic sign-in, which redraws
                    // again if it succeeds.
                    refreshData();

                    // sign automatically if today has not been signed yet
                    int mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    boolean isSigned = false;
                    // When the server sends no signDate list, no automatic sign-in happens.
                    if (vipSign.getSignDate() != null) {
                        for (Integer day : vipSign.getSignDate()) {
                            if (day == mDay) {
                                isSigned = true;
                            }
                        }

                        if (!isSigned) {
                            sign(mDay);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("获取签到信息失败");
            }
        });
    }

    private void refreshData() {
        signView.setSidnedDays(vipSign.getSignDate());
        // The reward for tomorrow comes from the loaded record; only the streak count is raised
        // locally after signing, so the reward figure stays as first loaded.
        signText.setText("已连续签到" + vipSign.getContinuitySignNum() + "天，明日再签到即可获得" + vipSign.getRewardCandyNumber() + "喜糖");
        signText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        // The request sends only the user code, so the tapped day is used only to update the local
        // list and view.
        signView.setOnSignedClickListener(new SignView.OnSignedCallbBack() {
            @Override
            public void signedCallBack(final int day) {
                final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在签到");
                XLRequest.recordSign(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        xlLoadingDialog.dismiss();
                        JSONObject jsonObject = JSON.parseObject(response);
                        int code = jsonObject.getIntValue("code");
                        if (code == 0) {
                            // Mirrors the server's change locally; e.g. a streak of 3 becomes 4
                            // and the day appears as signed.
                            vipSign.getSignDate().add(day);
                            vipSign.setContinuitySignNum(vipSign.getContinuitySignNum() + 1);
                            refreshData();
                            // The reward amount shown comes from the initially loaded record, not
                            // from this response.
                            XLTools.signedToast("签到成功+" + vipSign.getNowRewardNumber());

                            AnyEvent anyEvent = new AnyEvent();
                            anyEvent.action = "action_refresh_vip_task";
                            // VIPCenter listens for this action and reloads its sweetness value
                            // and task rows.
                            EventBus.getDefault().post(anyEvent);
                        } else {
                            // On a non-zero code the server's own message is shown instead.
                            XLTools.signedToast(jsonObject.getString("message"));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String describe) {
                        xlLoadingDialog.dismiss();
                        XLTools.signedToast("签到失败");
                    }
                });
            }
        });
    }

    /**
     * Same result handling as the tap listener but with no loading dialog, because the loading
     * dialog from initData has already been dismissed when this runs.
     */
    private void sign(final int day) {
        XLRequest.recordSign(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                int code = jsonObject.getIntValue("code");
                if (code == 0) {
                    vipSign.getSignDate().add(day);
                    vipSign.setContinuitySignNum(vipSign.getContinuitySignNum() + 1);
                    refreshData();
                    XLTools.signedToast("签到成功+" + vipSign.getNowRewardNumber());

                    AnyEvent anyEvent = new AnyEvent();
                    anyEvent.action = "action_refresh_vip_task";
                    EventBus.getDefault().post(anyEvent);
                } else {
                    XLTools.signedToast(jsonObject.getString("message"));
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XLTools.signedToast("签到失败");
            }
        });
    }
}
