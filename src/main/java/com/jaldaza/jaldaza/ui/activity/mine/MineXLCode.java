/*
 * Shows the user's stored xlCode in an edit field and saves a new one when the title bar's
 * right-hand save text is tapped. The input is checked locally and then sent through
 * XLRequest.xilaiCode. The cached User from User.getUser() gets the new value before the request
 * is made. On a response code of 1, that same object is posted on the EventBus as a
 * "user_profile_update" event and the screen closes; any other code shows the server's message.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_xlcode)
public class MineXLCode extends XLActivity{

	@ViewInject(R.id.xlCodeEdit)
	EditText xlCodeEdit;

	@Override
	protected void initView(Bundle savedInstanceState) {
		whiteTheme=true;
		setTitleBarTheme(TitleBarTheme.ShowRightText);
		setTitleRes(R.string.xlCode);
		setRightText(R.string.save);
	}

	@Override
	protected void initData() {
		User user=User.getUser();
		// The field is filled only when a code is already stored; otherwise it keeps whatever the
		// layout gives it.
		if(!XL.isEmpty(user.getXlCode())){
			xlCodeEdit.setText(user.getXlCode());
		}
	}

	@Override
	protected void onRightTextClick(View v) {
		if (XL.isEmpty(xlCodeEdit.getText().toString())) {
			XL.toastInfo("请输入喜来号！");
			return;
		} else if (xlCodeEdit.getText().toString().trim().length() < 8 || xlCodeEdit.getText().toString().trim().length() > 13) {
			XL.toastInfo("请输入8~13个字符为喜来号");
			return;
		} else {
			User user = User.getUser();
			user.setXlCode(xlCodeEdit.getText().toString().trim());
			xlCode(user);
		}
	}
	private void xlCode(final User user){
		// The text is read from the field again, which gives the same trimmed value just stored on
		// the user.
		XLRequest.xilaiCode(xlCodeEdit.getText().toString().trim(), new Http.OnHttpListener() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					int code = jsonObject.getIntValue("code");
					String message = jsonObject.getString("message");
					if (code == 1) {
						AnyEvent anyEvent = new AnyEvent();
						anyEvent.action = "user_profile_update";
						anyEvent.obj = user;
						EventBus.getDefault().post(anyEvent);
						finish();
					} else {
						XL.toastInfo(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String describe) {
				XL.toastInfo(describe);
			}
		});
	}
}
