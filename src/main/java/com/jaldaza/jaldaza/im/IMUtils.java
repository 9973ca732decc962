/*
 * Keeps a local xUtils database of contacts, groups, group members and city prices in step with
 * the server, and feeds those records into RongIM's user, group and group-member info caches. The
 * find methods answer lookups from the database. On a missing user or group they start a
 * background request, and that request's success handler saves the fetched record and refreshes
 * the RongIM cache, while the caller gets null for that call. The sync methods replace whole
 * tables from server lists. The private refresh helpers build RongIM models only when the name and
 * picture fields they need are present.
 */
package com.jaldaza.jaldaza.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.daemon.MessageListenerService;
import com.jaldaza.jaldaza.daemon.MessageListenerService1;
import com.jaldaza.jaldaza.db.DBManager;
import com.jaldaza.jaldaza.entity.CityCodePrice;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.jaldaza.jaldaza.entity.RongUser;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.utils.XL;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class IMUtils {

	/**
	 * Starts MessageListenerService1; stopMessageListenerService stops it as well as
	 * MessageListenerService.
	 */
	public static void startMessageListenerService(Context context) {
		Intent messageService = new Intent(context, MessageListenerService1.class);
		context.startService(messageService);
	}

	public static void stopMessageListenerService(Context context) {
		// Both listener service classes are stopped, while startMessageListenerService only starts
		// MessageListenerService1.
		Intent messageService = new Intent(context, MessageListenerService.class);
		context.stopService(messageService);
		context.stopService(new Intent(context, MessageListenerService1.class));
	}

	/**
	 * 查找用户
	 */
	public static UserInfo findUserInfo(String userId){
		UserInfo userInfo = null;
		try {
			DbManager dbManager= DBManager.getInstance();
			// A RongUser row takes precedence: if it exists but lacks a remark or photo, the
			// result is null and neither CrowdUser nor the network is tried.
			RongUser rongUser= dbManager.selector(RongUser.class).where("loginUserCode", "=", userId).findFirst();
			if(rongUser!=null){
				// The remark is checked only for null, while the photo must also be non-empty,
				// because Uri.parse needs a usable string.
				if(rongUser.getRemark()!=null&&!XL.isEmpty(rongUser.getUserPhoto())){
					userInfo =new UserInfo(userId,rongUser.getRemark(),Uri.parse(rongUser.getUserPhoto()));
				}
			}else{
				// A group member with the same user code is consulted only when no contact row
				// exists at all.
				CrowdUser cu=dbManager.selector(CrowdUser.class).where("loginUserCode", "=", userId).findFirst();
				// If neither table knows the user, a background fetch is started and this call
				// still returns null.
				if(cu!=null){
					if(!XL.isEmpty(cu.getUserName())&&!XL.isEmpty(cu.getUserPic())){
						userInfo=new UserInfo(userId,cu.getUserName(),Uri.parse(cu.getUserPic()));
					}
				}else{
					//后台异步获取 联系人资料并缓存
					asynSingleUser(userId);
				}
			}
		} catch (DbException e) {
			// Database errors are swallowed, so the caller sees the same null as for an unknown
			// id.
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * 查找群资料
	 */
	public static Group findGroup(String groupId){
		Group group=null;
		try {
			DbManager dbManager=DBManager.getInstance();
			Crowd crowd = dbManager.selector(Crowd.class).where("crowdCode", "=", groupId).findFirst();
			// A missing group triggers a background fetch, while a stored group without a name or
			// picture simply yields null.
			if(crowd!=null){
				if(crowd.getCrowdName()!=null&&!XL.isEmpty(crowd.getCrowdPic())){
					group=new Group(groupId,crowd.getCrowdName(),Uri.parse(crowd.getCrowdPic()));
				}
			}else{
				//后台异步获取群聊资料并缓存
				asynSingleGroup(groupId);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return group;
	}

	/**
	 * 查找群成员信息
	 */
	public static GroupUserInfo findGroupUserInfo(String groupId,String userId){
		GroupUserInfo groupUserInfo=null;
		try {
			DbManager dbManager=DBManager.getInstance();
			// Matches on both the group code and the user code, and has no network fallback, so an
			// unknown member returns null.
			CrowdUser user=dbManager.selector(CrowdUser.class)
					.where("crowdCode", "=", groupId).and("loginUserCode", "=", userId)
					.findFirst();
			if(user!=null&&user.getUserName()!=null){
				groupUserInfo=new GroupUserInfo(groupId,userId,user.getUserName());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return groupUserInfo;
	}

	public static void updateGroupInfo(Crowd crowd){
		try {
			DbManager dbManager=DBManager.getInstance();
			// The row is saved before the RongIM cache is refreshed. The broad catch also covers
			// failures inside the refresh.
			dbManager.saveOrUpdate(crowd);
			//刷新
			refreshGroupInfoCache(crowd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateGroupUserInfo(CrowdUser crowdUser){
		try {
			DbManager dbManager = DBManager.getInstance();
			// Passing a null group makes the refresh take the group code from the member record
			// itself.
			dbManager.saveOrUpdate(crowdUser);
			// 刷新群成员信息
			refreshGroupUserInfoCache(null, crowdUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteGroupUsers(List<CrowdUser> users){
		// A null or empty list does nothing. Each member is deleted with its own statement, and
		// RongIM's cache entries are not touched.
		if(!XL.isEmpty(users)){
			for(CrowdUser c:users){
				deleteGroupUser(c.getCrowdCode(),c.getLoginUserCode());
			}
		}
	}


	public static void deleteGroupUser(String groupCode,String userCode){
		try {
			DbManager dbManager= DBManager.getInstance();
			dbManager.delete(CrowdUser.class, WhereBuilder.b("crowdCode", "=",groupCode).and("loginUserCode","=",userCode));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 开始同步
	 */
	public static void sysnChatData(){
		// The three requests run independently, and their results may arrive and be stored in any
		// order.
		sysnContactData();
		sysnGroupData();
		synCityList();
	}

	/**
	 * 同步联系人资料
	 */
	public static void sysnContactData(){
		// Requires a logged-in User, since its login code is sent with the request.
		XLRequest.selectFriendsInfo(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = JSON.parseObject(t);
					int code = obj.getIntValue("code");
					// Code 0 marks success, with the friend list in the "message" array.
					if(code==0) {
						List<RongUser> users = JSON.parseArray(obj.getJSONArray("message").toJSONString(), RongUser.class);
						// An empty or missing list leaves the existing contact table as it is.
						if (!XL.isEmpty(users)) {							
							DbManager dbManager= DBManager.getInstance();
							// Dropping the table before saving means contacts absent from the new
							// list disappear locally.
							dbManager.dropTable(RongUser.class);
							dbManager.saveOrUpdate(users);
							for (RongUser rongUser : users) {
								//刷新缓存
								IMUtils.refreshUserInfoCache(rongUser);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

	/**
	 * 同步群资料
	 */
	public static void sysnGroupData(){
		XLRequest.selectCrowd(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = JSON.parseObject(t);
					int code = obj.getIntValue("code");
					if(code==0){
						List<Crowd> crowdList=JSON.parseArray(obj.getJSONArray("message").toJSONString(),Crowd.class);
						if(!XL.isEmpty(crowdList)){
							DbManager dbManager= DBManager.getInstance();
							dbManager.dropTable(Crowd.class);
							// Member rows are dropped too, because members arrive nested under
							// each group and are rewritten below.
							dbManager.dropTable(CrowdUser.class);
							dbManager.saveOrUpdate(crowdList);
							for(Crowd c:crowdList){
								// The group's own cache entry is refreshed even when it has no
								// members.
								if(!XL.isEmpty(c.getUser())){
									dbManager.saveOrUpdate(c.getUser());
									for(CrowdUser u:c.getUser()){
										//刷新单个用户缓存
										IMUtils.refreshGroupUserInfoCache(c, u);
									}
								}
								//刷新单个群组缓存
								IMUtils.refreshGroupInfoCache(c);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

	public static List<CrowdUser> findCrowdUsers(String groupCode){
		List<CrowdUser> users=null;
		try {
			DbManager dbManager= DBManager.getInstance();
			// Returns null if the query throws.
			users = dbManager.selector(CrowdUser.class).where("crowdCode", "=", groupCode).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return users;
	}

	//最新的城市列表
	public static void synCityList(){
		XLRequest.getCityName(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
			@Override
			public void onSuccess(String t) {
				try{
					JSONObject json=JSON.parseObject(t);
					int code=json.getIntValue("code");
					if(code==0){
						// Here the "message" field is read as a string and then parsed as an
						// array.
						List<CityCodePrice> codePricesList= JSON.parseArray(json.getString("message")
								,CityCodePrice.class);
						if(!XL.isEmpty(codePricesList)){
							DbManager dbManager = DBManager.getInstance();
							dbManager.dropTable(CityCodePrice.class);
							dbManager.saveOrUpdate(codePricesList);
						}
					}
				}catch (Exception e){
				}
			}
			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}
	
	
	/*********************** 设置缓存 ***************************/
	
	private static void refreshGroupInfoCache(Crowd c){
		// The cache is updated only when the code and name are non-null and the picture is
		// non-empty. Otherwise the call does nothing.
		if(c.getCrowdCode()!=null&&c.getCrowdName()!=null&&!XL.isEmpty(c.getCrowdPic())){
			Group group=new Group(c.getCrowdCode(),c.getCrowdName(),Uri.parse(c.getCrowdPic()));
			RongIM.getInstance().refreshGroupInfoCache(group);	
		}
	}
	
	private static void refreshUserInfoCache(RongUser u){
		// The two notification accounts and the logged-in user get their login name copied into
		// the remark. For example, user "10000" with login name "Notice" is shown as "Notice",
		// whatever remark was stored.
		if(u!=null&&u.getLoginUserCode()!=null&&(u.getLoginUserCode().equals(XLMessage.NOTIFICATION)
				|| u.getLoginUserCode().equals(XLMessage.MESSAGE_NOTIFICATION)
				|| u.getLoginUserCode().equals(User.getUser().getLoginUserCode()))){
			u.setRemark(u.getLoginUserName());
		}
		// Contacts without a remark or photo are left out of the RongIM cache.
		if(u!=null&&u.getLoginUserCode() !=null&&u.getRemark()!=null&&!XL.isEmpty(u.getUserPhoto())){
			UserInfo userInfo =new UserInfo(u.getLoginUserCode(),u.getRemark(),Uri.parse(u.getUserPhoto()));
			RongIM.getInstance().refreshUserInfoCache(userInfo);	
		}
	}
	
	private static void refreshGroupUserInfoCache(Crowd c,CrowdUser u){
		// 未传入群时使用成员自身的群编号
		String groupCode = c != null ? c.getCrowdCode() : u.getCrowdCode();
		if(!XL.isEmpty(groupCode)&&!XL.isEmpty(u.getLoginUserCode())&&!XL.isEmpty(u.getUserName())){
			GroupUserInfo groupUserInfo=new GroupUserInfo(groupCode,u.getLoginUserCode(),u.getUserName());
			RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);	
		}
	}

	
	/**
	 * Follows the same save-and-refresh path as sysnGroupData but drops no tables, so these groups
	 * are merged into the existing data.
	 */
	public static void updateGroup(List<Crowd> group){
		try {
			DbManager dbManager = DBManager.getInstance();
			dbManager.saveOrUpdate(group);
			for(Crowd c:group){
				if(!XL.isEmpty(c.getUser())){
					dbManager.saveOrUpdate(c.getUser());
					for(CrowdUser u:c.getUser()){
						//刷新单个用户缓存
						IMUtils.refreshGroupUserInfoCache(c, u);
					}
				}
				//刷新单个群组缓存
				IMUtils.refreshGroupInfoCache(c);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * 移除聊天
	 */
	public static void removePrivate(String targetId){
		// Messages are cleared first, then the conversation entry itself is removed from the list.
		RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, targetId);
		RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, targetId); 
	}
	public static void removeGroup(String targetId){
		RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId);
		RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, targetId); 
	}
	
	
	
	
	/**
	 * 保存单个联系人
	 * @param rongUser
	 */
	public static void saveRongUser(RongUser rongUser){
		// A null contact is ignored.
		if(rongUser!=null){
			try {
				DbManager dbManager = DBManager.getInstance();
				dbManager.saveOrUpdate(rongUser);
				//刷新到缓存
				refreshUserInfoCache(rongUser);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取单个群聊 将数据保存
	 */
	private static void asynSingleGroup(String targetId){
		XLRequest.newSelectCrowdInformation(User.getUser().getLoginUserCode(), targetId, new Http.OnHttpListener(){
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = JSON.parseObject(t);
					int code = obj.getIntValue("code");
					// Code 0 marks success, with the single group object in "message".
					if(code==0){
						Crowd crowd = JSON.parseObject(obj.getJSONObject("message").toJSONString(),Crowd.class);
						// The cache is refreshed before the save, so a failing save still leaves
						// RongIM with the fetched group.
						IMUtils.refreshGroupInfoCache(crowd);
						
						DbManager dbManager=DBManager.getInstance();
						dbManager.saveOrUpdate(crowd);
						
						if(!XL.isEmpty(crowd.getUser())){
							dbManager.saveOrUpdate(crowd.getUser());
							for(CrowdUser u:crowd.getUser()){
								IMUtils.refreshGroupUserInfoCache(crowd, u);	
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}
	
	private static void asynSingleUser(String targetId){
		XLRequest.getUserInfo(targetId,new Http.OnHttpListener(){
			@Override
			public void onSuccess(String t){
				try {
					JSONObject obj = JSON.parseObject(t);
					int code = obj.getIntValue("code");
					// Unlike the other requests here, this endpoint treats code 1 as success.
					if(code==1){
						User user = JSON.parseObject(obj.getJSONObject("message").toJSONString(),User.class);
						RongUser rongUser =new RongUser();
						rongUser.setUserPhoto(user.getUserPhoto());
						rongUser.setLoginUserName(user.getLoginUserName());
						// The login name doubles as the remark so that refreshUserInfoCache has a
						// display name to use.
						rongUser.setRemark(user.getLoginUserName());
						rongUser.setLoginUserCode(user.getLoginUserCode());
						rongUser.setId(user.getId());
						
						//刷新缓存
						IMUtils.refreshUserInfoCache(rongUser);
						DbManager dbManager= DBManager.getInstance();
						dbManager.saveOrUpdate(rongUser);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

	
	
	/**
	 * Rebuilds RongIM's user and group caches from local tables only. Group members are not
	 * included, and nothing is fetched from the network.
	 */
	public static void refreshAllCache(){
		refreshAllRongUserInfo();
		refreshGroupInfo();
	}
	
	/**
	 * 刷新联系人缓存
	 */
	public static void refreshAllRongUserInfo(){
		try {
			DbManager dbManager = DBManager.getInstance();
			List<RongUser> rongUsers = dbManager.selector(RongUser.class).findAll();
			if(!XL.isEmpty(rongUsers)){
				for (RongUser rongUser : rongUsers) {
					refreshUserInfoCache(rongUser);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void refreshGroupInfo(){
		try {
			DbManager dbManager= DBManager.getInstance();
			List<Crowd> crowds = dbManager.selector(Crowd.class).findAll();
			if(!XL.isEmpty(crowds)){
				for(Crowd crowd:crowds){
					refreshGroupInfoCache(crowd);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	
	public static void clearGroupMessages(String gruopCode){
		RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, gruopCode,
				new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                // The toast is shown only when the clear reports true.
                if (bool) {
                    XL.toastInfo("已清空群聊天记录");
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                XL.toastInfo("清空群记录失败");
            }
        });
	}	
	
	public static void clearPrivateMessages(String rongUserCode){
		RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, rongUserCode,
				new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (bool) {
                    XL.toastInfo("已清空与该用户的聊天记录");
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                XL.toastInfo("清空消息记录失败");
            }
        });
	}
	
	public static void clearCustomerMessage(){
		// Targets the fixed customer-service id, and both outcomes are ignored.
		RongIM.getInstance().clearMessages(Conversation.ConversationType.CUSTOMER_SERVICE, XLMessage.MESSAGE_CUSTOMER,
				new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (bool) {
                	
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
	}

}
