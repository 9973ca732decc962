/*
 * Static helpers that each send one request through XLRequest and turn the reply into an EventBus
 * post or a message for XL.toastInfo. Most of them show an XLLoadingDialog first and dismiss it at
 * the top of both callbacks, so it closes whatever the reply holds. Each parses the body with
 * fastjson and reads "code", but the success value differs: 1 for updateUserInfo, deleteAir and
 * sendComment, 0 for deleteComment and uploadBg, while enshrineDynamic and airPraise pass the code
 * on unchecked to subscribers.
 */
package com.jaldaza.jaldaza.http;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.DynamicComment;
import com.jaldaza.jaldaza.entity.DynamicDTO;
import com.jaldaza.jaldaza.entity.DynamicEnshrine;
import com.jaldaza.jaldaza.entity.DynamicUp;
import com.jaldaza.jaldaza.entity.User;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

public class DataUtils {

	//更新用户信息
	public static void updateUserInfo(Activity activity, final User user) {
		// With a null user, no dialog is shown and nothing is sent.
		if (user != null) {
			final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(activity, "正在提交");
			XLRequest.updateUserInfo(user, new Http.OnHttpListener() {
				@Override
				public void onSuccess(String response) {
					xlLoadingDialog.dismiss();
					try {
						JSONObject jsonObject = JSON.parseObject(response);
						// fastjson's getIntValue yields 0 for a missing "code" key, so a reply
						// without that key takes the failure branch.
						int code = jsonObject.getIntValue("code");
						if (code == 1) {
							XL.toastInfo("修改成功");
							// user.save() runs only after the server answers code 1; a rejected
							// edit never reaches it.
							user.save();
						} else {
							XL.toastInfo("修改失败");
						}
					} catch (Exception e) {
						XL.toastInfo("修改失败");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int errorCode, String describe) {
					xlLoadingDialog.dismiss();
					XL.toastInfo("修改失败");
				}
			});
		}
	}

	// 删除空气
	public static void deleteAir(Activity activity, final String dynamicCode) {
		final XLLoadingDialog loadingDialog = XLDialog.showLoading(activity, "正在删除");
		XLRequest.deleteAir(User.getUser().getLoginUserCode(), dynamicCode, new Http.OnHttpListener() {
			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					int code = jsonObject.getIntValue("code");
					if (code == 1) {
						AnyEvent anyEvent = new AnyEvent();
						anyEvent.action = "air_remove";
						anyEvent.obj = dynamicCode;
						// Subscribers match on the action string "air_remove" and get the deleted
						// dynamic code as obj.
						EventBus.getDefault().post(anyEvent);
					} else {
						String message = jsonObject.getString("message");
						// If XL.isEmpty(message) is false, the server's message is shown;
						// otherwise the fixed failure text is used.
						if (!XL.isEmpty(message)) {
							XL.toastInfo(message);
						} else {
							XL.toastInfo("删除失败");
						}
					}
				} catch (Exception e) {
					XL.toastInfo("删除失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String describe) {
				loadingDialog.dismiss();
				XL.toastInfo("删除失败");
			}
		});
	}

	// 空气点赞
	public static void airPraise(final DynamicDTO dynamic) {
		// There is no dialog, and onFailure is empty, so a failed request changes nothing visible.
		XLRequest.praise(User.getUser().getLoginUserCode(), dynamic.getDynamicCode(),
				new Http.OnHttpListener() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = JSON.parseObject(response);
							int status = jsonObject.getIntValue("code");
							// The reply's code becomes the praise status and its message, read as
							// an int, becomes the record id; if reading throws, only the stack
							// trace is printed and nothing is posted.
							int id = jsonObject.getIntValue("message");
							DynamicUp dynamicUp = new DynamicUp();
							dynamicUp.setId(id);
							dynamicUp.setStatus(status);
							dynamicUp.setPraiseUserCode(User.getUser().getLoginUserCode());
							dynamicUp.setDynamicCode(dynamic.getDynamicCode());
							dynamicUp.setUserPhoto(User.getUser().getUserPhoto());
							dynamicUp.setLoginUserName(User.getUser().getLoginUserName());
							// praiseUserCode is the current user, while loginUserCode is the
							// dynamic's author, so subscribers can tell who praised whose post.
							dynamicUp.setLoginUserCode(dynamic.getLoginUserCode());
							// The DynamicUp itself is posted rather than an AnyEvent, so only
							// subscribers for that type receive it.
							EventBus.getDefault().post(dynamicUp);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int errorCode, String describe) {

					}
				});
	}

	// 评论空气
	public static void sendComment(Activity activity, final DynamicComment dynamicComment) {
		final XLLoadingDialog loadingDialog = XLDialog.showLoading(activity, "正在发送");
		XLRequest.commentAir(dynamicComment, new Http.OnHttpListener() {
			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					int code = jsonObject.getIntValue("code");
					// Any code other than 1 closes the dialog with no message and no event.
					if (code == 1) {
						AnyEvent anyEvent = new AnyEvent();
						anyEvent.action = "air_comment_add";
						// The new comment id comes from message, so "57" sets id 57; a non-numeric
						// message throws into the catch, which reports a send failure even though
						// code was 1.
						dynamicComment.setId(Integer.parseInt(jsonObject.getString("message")));
						anyEvent.obj = dynamicComment;
						EventBus.getDefault().post(anyEvent);
					}
				} catch (Exception e) {
					XL.toastInfo("发送失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String describe) {
				loadingDialog.dismiss();
				XL.toastInfo("发送失败");
			}
		});
	}

	// 删除评论
	public static void deleteComment(Activity activity, final DynamicComment dynamicComment) {
		final XLLoadingDialog loadingDialog = XLDialog.showLoading(activity, "正在删除");
		XLRequest.deleteComment(dynamicComment.getId(), new Http.OnHttpListener() {
			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					int code = jsonObject.getIntValue("code");
					// Here 0 marks success; other codes close the dialog silently.
					if (code == 0) {
						XL.toastInfo("删除成功");
						AnyEvent anyEvent = new AnyEvent();
						anyEvent.action = "air_comment_remove";
						anyEvent.obj = dynamicComment;
						EventBus.getDefault().post(anyEvent);
					}
				} catch (Exception e) {
					XL.toastInfo("删除失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String describe) {
				loadingDialog.dismiss();
				XL.toastInfo("删除失败");
			}
		});
	}

	// 空气收藏
	public static void enshrineDynamic(Activity activity, final DynamicEnshrine dynamicEnshrine) {
		final XLLoadingDialog loadingDialog = XLDialog.showLoading(activity, "请稍等");
		XLRequest.enshrineDynamic(dynamicEnshrine, new Http.OnHttpListener() {
			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					int code = jsonObject.getIntValue("code");
					AnyEvent anyEvent = new AnyEvent();
					anyEvent.action = "air_collect";
					// The event is posted for every code; subscribers read anyEvent.code to tell
					// the outcome and get the number from dynamicEnshrine as obj.
					anyEvent.code = code;
					anyEvent.obj = dynamicEnshrine.getNumber();
					EventBus.getDefault().post(anyEvent);
				} catch (Exception e) {
					XL.toastInfo("收藏失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String describe) {
				loadingDialog.dismiss();
				XL.toastInfo("收藏失败");
			}
		});
	}

	// 修改个人中心背景图
	public static void uploadBg(Activity activity, final String url) {
		final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(activity, "请稍等");
		XLRequest.updateBacagroundImg(User.getUser().getLoginUserCode(), url, new Http.OnHttpListener() {
			@Override
			public void onSuccess(String response) {
				xlLoadingDialog.dismiss();
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					int code = jsonObject.getIntValue("code");
					// Success is code 0; otherwise the server's message is handed to XL.toastInfo
					// as is.
					if (code == 0) {
						AnyEvent anyEvent = new AnyEvent();
						anyEvent.action = "action_bg_update";
						anyEvent.obj = url;
						EventBus.getDefault().post(anyEvent);
					} else {
						XL.toastInfo(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					XL.toastInfo("更换背景图片失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String describe) {
				xlLoadingDialog.dismiss();
				XL.toastInfo("更换背景图片失败");
			}
		});
	}


}
