/*
 * First step of password recovery. The user enters a phone number and requests an SMS code, which
 * starts a 60-second countdown that blocks resending. nextStep checks the phone and code locally
 * and with the server, and on success opens SettingPasswordActivity with the trimmed phone number.
 * Views are bound by xUtils injection in initView.
 */
package com.jaldaza.jaldaza.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Password recovery screen with phone and SMS code inputs.
 */
@ContentView(R.layout.activity_find_password)
public class FindPasswordActivity extends XLActivity {

    @ViewInject(R.id.edit_phone)
    private EditText edit_phone;
    @ViewInject(R.id.edit_sms)
    private EditText edit_sms;
    @ViewInject(R.id.send_sms)
    private TextView send_SMS;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.findPassword);
        // Binds the @ViewInject fields, so it must run before any of them are used.
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // Sixty seconds in one-second ticks; the timer only starts after the server confirms a
        // code was sent.
        mTimeCount = new TimeCount(60000, 1000);
    }

    /**
     * Runs each time the screen shows, including returning from the next step: it re-enables the
     * send button and clears the entered code.
     */
    @Override
    protected void onResume() {
        super.onResume();
        send_SMS.setText("发送验证码");
        send_SMS.setTextColor(getResources().getColor(R.color.color_FF9D12));
        send_SMS.setClickable(true);
        edit_sms.setText("");
    }

    /**获取验证码*/
    public void sendSMS(View v) {
        // Emptiness is checked on the raw text and the format on the trimmed text.
        if (XL.isEmpty(edit_phone.getText().toString())) {
            XL.toastInfo("手机号不能为空");
            return;
        } else {
            if (!XL.isMobileNO(edit_phone.getText().toString().trim())) {
                XL.toastInfo("手机号格式有误");
                return;
            }
            XLRequest.sendSMS(edit_phone.getText().toString().trim(), new Http.OnHttpListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int code = jsonObject.getIntValue("code");
                        // Code 1 means the SMS went out, so the countdown starts; the server
                        // message is shown in every case.
                        if (code == 1) {
                            mTimeCount.start();
                            XL.toastInfo(jsonObject.getString("message"));
                        } else {
                            XL.toastInfo(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String describe) {
                    // Network or HTTP failures show a generic toast and do not start the
                    // countdown.
                    XL.toastInfo("发送失败");
                }
            });
        }
    }

    /**进入下一步*/
    public void nextStep(View v) {
        // Sends phone and code to the server only after local validation passes.
        if (isRegister()) {
            XLRequest.nextStep(edit_phone.getText().toString().trim(), edit_sms.getText().toString().trim(), new Http.OnHttpListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int code = jsonObject.getIntValue("code");
                        // The toast text comes from message.msg; a missing message object throws,
                        // and the catch block swallows it.
                        JSONObject parseObject = jsonObject.getJSONObject("message");
                        String msg = parseObject.getString("msg");
                        // Code 1 confirms the phone and code match, and the trimmed phone is
                        // carried to the next screen.
                        if (code == 1) {
                            Intent intent = new Intent(FindPasswordActivity.this, SettingPasswordActivity.class);
                            intent.putExtra("phoneNum", edit_phone.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            XL.toastInfo(msg);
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
    }

    /**判断在此输入是否符合规定*/
    private boolean isRegister() {
        // Checks run in order, and the first failure shows its toast: empty phone, bad phone
        // format on the untrimmed text, empty code, then a code that is not exactly 6 characters
        // (e.g. "12345").
        if (XL.isEmpty(edit_phone.getText().toString())) {
            XL.toastInfo("手机号不能为空");
            return false;
        } else if (!XL.isMobileNO(edit_phone.getText().toString())) {
            XL.toastInfo("手机号格式错误");
            return false;
        } else if (XL.isEmpty(edit_sms.getText().toString())) {
            XL.toastInfo("验证码不能为空");
            return false;
        } else if (edit_sms.getText().toString().length() != 6) {
            XL.toastInfo("请确保验证码长度为6位");
            return false;
        } else
            return true;
    }

    /**
     * Created in initData and started only by a successful sendSMS.
     */
    private TimeCount mTimeCount;

    // 计时器
    class TimeCount extends CountDownTimer {
        /**
         * Both durations are in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 计时完毕
         */
        @Override
        public void onFinish() {
            // Re-enables the button with a retry label once the minute is over.
            send_SMS.setText("重新获取");
            send_SMS.setTextColor(getResources().getColor(R.color.color_ff9612));
            send_SMS.setClickable(true);
        }

        /**
         * 计时中
         */
        @SuppressLint("ResourceAsColor")
        @Override
        public void onTick(long millisUntilFinished) {
            // The label uses integer seconds, so millisUntilFinished 58999 shows 58.
            send_SMS.setClickable(false);
            send_SMS.setTextColor(getResources().getColor(R.color.color_2c2c2c));
            send_SMS.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the views after the activity is destroyed.
        mTimeCount.cancel();
    }
}
