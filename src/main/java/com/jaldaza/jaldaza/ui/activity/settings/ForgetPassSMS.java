/*
 * Verifies the logged-in user by SMS before a forgotten payment password is reset. The send button
 * requests a code and, if the server accepts, starts a 60-second countdown that disables the
 * button. The next button checks the typed code and opens ForgetPayPassActivity. The screen
 * registers on the default EventBus in initView and unregisters in onDestroy. It finishes itself
 * when ForgetPayPassActivity posts an AnyEvent with action action_sms_finish, so both screens
 * close after a successful reset.
 */
package com.jaldaza.jaldaza.ui.activity.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.sms_pass_forget)
public class ForgetPassSMS extends XLActivity{


    @ViewInject(R.id.txt_phone)
    private TextView txt_phone;    //显示要发送到的手机号
    @ViewInject(R.id.edit_sms)
    private EditText edit_sms;     //输入的验证码
    @ViewInject(R.id.send_sms)
    private TextView send_sms;     //发送验证码
    /**
     * Created once in initData and reused for every send. It is cancelled after the code is
     * verified and in onDestroy.
     */
    private TimeCount mTimeCount;  //计时器
    private String phone; //手机号

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.forgetPayPass);
        EventBus.getDefault().register(this);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // The login user code is used as the phone number. It needs at least 7 characters for the
        // substrings below.
        phone = User.getUser().getLoginUserCode();
        String txtPhone = phone.substring(3, 7);
        // Masks characters 3 to 6. For 13812345678 this gives the prefix 138, then ****, then the
        // tail from index 3 + 4 = 7, which is 5678, so the result is 138****5678.
        txt_phone.setText("验证码会发送至\"" + phone.substring(0, 3) + "****" + phone.substring(3 + txtPhone.length()) + "\"手机上");
        // 60000 ms in total with a tick every 1000 ms, giving a 60-second resend lock.
        mTimeCount = new TimeCount(60000, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen resets the button and clears the code field. If the timer is
        // still running, its next tick disables the button again within a second.
        send_sms.setText("获取验证码");
        send_sms.setTextColor(getResources().getColor(R.color.color_ff9612));
        send_sms.setClickable(true);
        edit_sms.setText("");
    }

    @Event(value = {R.id.send_sms, R.id.btn_next})
    private void setClick(View v) {
        switch (v.getId()) {
            case R.id.send_sms:
                XLRequest.forgetMSM(phone, new Http.OnHttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            int code = jsonObject.getIntValue("code");
                            String message = jsonObject.getString("message");
                            // Only code 1 starts the countdown. Code 2 shows the server message
                            // without locking the button, and other codes do nothing.
                            if (code == 1) {
                                mTimeCount.start();
                                XL.toastInfo(message);
                            } else if (code == 2) {
                                XL.toastInfo(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String describe) {
                        XL.toastInfo("发送失败");
                    }
                });
                break;
            case R.id.btn_next:
                if (XL.isEmpty(edit_sms.getText().toString().trim())) {
                    XL.toastInfo("请输入验证码");
                } else {
                    // The code is trimmed for both the check and the request, so surrounding
                    // spaces are not sent.
                    XLRequest.forgetSMS(phone, edit_sms.getText().toString().trim(), new Http.OnHttpListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int code = jsonObject.getIntValue("code");
                                // On code 0 the next screen opens and the countdown stops. Any
                                // other code shows the server's message and stays here.
                                if (code == 0) {
                                    toActivity(ForgetPayPassActivity.class);
                                    mTimeCount.cancel();
                                } else {
                                    XL.toastInfo(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String describe) {

                        }
                    });
                }
                break;
        }
    }


    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);  // 参数依次为总时长,间隔时间(毫秒)
        }

        @Override
        public void onFinish() {  // 计数结束时调用
            send_sms.setText("重新获取");
            send_sms.setTextColor(getResources().getColor(R.color.color_ff9612));
            send_sms.setClickable(true);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onTick(long millisUntilFinished) { // 计时过程中调用
            send_sms.setClickable(false);
            send_sms.setTextColor(getResources().getColor(R.color.color_909090));
            // Shows whole seconds by integer division, so 45300 ms left shows 45.
            send_sms.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    /**
     * Receives events only while registered. The action_sms_finish event that
     * ForgetPayPassActivity posts after a successful reset closes this screen as well.
     */
    public void onEvent(AnyEvent anyEvent) {
        if (anyEvent.action.equals("action_sms_finish")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching send_sms after the activity is gone.
        mTimeCount.cancel();
        EventBus.getDefault().unregister(this);
    }
}
