/*
 * Collects a real name, an 18-character ID number and a photo of the ID card, then submits them in
 * two steps. Tapping submit validates the form and uploads the chosen photo through UploadMange as
 * an ImageType.License image. Only after the upload reports success does the private submit() send
 * the logged-in user's code, the ID number, the name and the first upload result to
 * XLRequest.realNameAuth. The local photo path and the upload result are carried between steps as
 * tags: a keyed tag on mIdCardPic and the plain tag on mIdCard.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.UploadMange;
import com.jaldaza.jaldaza.tools.XLTools;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.glide.GlideUtils;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_real_name_auth)
public class RealNameAuth extends XLActivity implements UploadMange.OnUploadListener{

	@ViewInject(R.id.userName)
	EditText mUserName;
	@ViewInject(R.id.idCard)
	EditText mIdCard;
	@ViewInject(R.id.idCardPic)
	ImageView mIdCardPic;
	/**
	 * Holds the upload dialog, which both upload callbacks dismiss.
	 */
	private XLLoadingDialog mLoadingDialog;

	@Override
	protected void initView(Bundle savedInstanceState) {
		whiteTheme = true;
		setTitleBarTheme(TitleBarTheme.HideRight);
		setTitleRes(R.string.realNameAuth);
	}

	@Override
	protected void initData() {
	}

	@Event(R.id.idCardPic)
	private void idCardPic(View view){
		// Request code 1 here is the one onActivityResult checks for.
		XLTools.pickImage(this,true,1,1);
	}

	@Event(R.id.submit)
	private void submit(View view){
		if(!validate())return;
		// This reads the keyed tag set in onActivityResult; validate has already made sure it is
		// non-null.
		String path=(String)mIdCardPic.getTag(R.id.idCardPic);
		List<String> paths=new ArrayList<>();
		paths.add(path);
		mLoadingDialog=XLDialog.showLoading(mContext,"正在上传身份证");
		UploadMange.getInstance().setImageType(ImageType.License).upload(paths,this);
	}

	private boolean validate(){
		if(XL.isEmpty(mUserName.getText().toString())){
			XL.toastInfo("请输入姓名");
			return false;
		}else if(XL.isEmpty(mIdCard.getText().toString())){
			XL.toastInfo("请输入身份证号");
			return false;
		}else if(mIdCard.getText().toString().length()!=18){
			XL.toastInfo("身份证号长度为18位");
			return false;
		}else if(!XL.isIdcard(mIdCard.getText().toString().trim())){
			XL.toastInfo("请输入合法的身份证号");
			return false;
		}
		// The photo is checked last, so text errors are reported before a missing picture.
		if(mIdCardPic.getTag(R.id.idCardPic)==null){
			XL.toastInfo("请选择身份证照片");
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==Activity.RESULT_OK){
			// Only the first selected path is used.
			List<String> mSelected = Matisse.obtainPathResult(data);
			mIdCardPic.setTag(R.id.idCardPic, mSelected.get(0)); // 带键：视图自己的 tag 归 Glide
			GlideUtils.loadSdcard(mContext,mSelected.get(0),mIdCardPic);
		}
	}

	@Override
	public void onProgress(int current, int currentSize, int totalSize) {

	}

	@Override
	public void onSuccess(final List<String> result) {
		// Posted to the main looper because the callback touches the dialog and views.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mLoadingDialog.dismiss();
				// The first upload result is kept on the ID field's tag and read back by submit()
				// as the photo reference sent to the server.
				mIdCard.setTag(result.get(0));
				submit();
			}
		});
	}

	@Override
	public void onFailure(String error) {
		mLoadingDialog.dismiss();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				XL.toastInfo("身份证图片上传失败");
			}
		});
	}

	private void submit(){
		// This is a separate local dialog, distinct from the upload dialog in the field.
		XLLoadingDialog mLoadingDialog=XLDialog.showLoading(mContext,"正在提交");
		XLRequest.realNameAuth(User.getUser().getLoginUserCode(), mIdCard.getText().toString().trim(), mUserName.getText().toString().trim(), (String) mIdCard.getTag(), new Http.OnHttpListener() {
			@Override
			public void onSuccess(String response) {
				mLoadingDialog.dismiss();
				try {
					JSONObject jsonObject=JSON.parseObject(response);
					int code=jsonObject.getIntValue("code");
					if(code==0){
						XL.toastInfo("提交成功");
						// The screen closes one second after the success toast.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						},1000);
					}else {
						// A generic failure toast is shown when the server gives no message.
						String message=jsonObject.getString("message");
						if(XL.isEmpty(message)){
							XL.toastInfo("提交失败");
						}else {
							XL.toastInfo(message);
						}
					}
				}catch (Exception e){
					XL.toastInfo("提交失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String describe) {
				mLoadingDialog.dismiss();
				XL.toastInfo("提交失败");
			}
		});
	}

}
