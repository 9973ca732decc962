/*
 * Connects the RongCloud IM SDK to the app. A single instance, created by init, registers itself
 * as the SDK's conversation and conversation-list click handler, user and group info provider,
 * location provider, connection listener and message receiver. Clicks on the reserved IDs 10000
 * and 10001 clear their unread state and open the app's own notification screens, while most other
 * IDs are left to the SDK's default handling. User and group data are looked up through IMUtils.
 * Incoming text messages from IDs 10002 and 10000 become AnyEvent posts on the Rong EventBus, and
 * a kick by another device logs the user out and restarts the app.
 */
package com.jaldaza.jaldaza.im;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.notification.ApplyNotification;
import com.jaldaza.jaldaza.ui.activity.notification.MessageNotification;
import com.ralrerio.library.config.XLConfig;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.TextMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

public class IMContext implements RongIM.ConversationListBehaviorListener, RongIM.ConversationBehaviorListener,
        RongIM.UserInfoProvider, RongIM.GroupInfoProvider, RongIM.LocationProvider,
        RongIM.IGroupMembersProvider, RongIM.GroupUserInfoProvider, RongIMClient.OnReceiveMessageListener,
        RongIMClient.ConnectionStatusListener {

    private static final int ID = 1;
    private Context mContext;
    // 会话列表中显示的 类型
    private final Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.PUBLIC_SERVICE,
            Conversation.ConversationType.APP_PUBLIC_SERVICE};

    public IMContext(Context mContext) {
        this.mContext = mContext;
        initListener();
    }

    private void initListener() {
        // Because registration happens in the constructor, the SDK starts calling back as soon as
        // init has run once.
        RongIM.setConversationBehaviorListener(this); // 设置会话界面操作的监听器。
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setUserInfoProvider(this, true); // 设置用户信息提供者。
        RongIM.setGroupInfoProvider(this, true); // 设置群组信息的提供者。
        RongIM.setConnectionStatusListener(this);
        RongIM.setLocationProvider(this);
        RongIM.setOnReceiveMessageListener(this);
    }

    private static IMContext mInstance;
    /**
     * Double-checked creation means only the first call builds the instance and registers the
     * listeners, so later calls with another context change nothing.
     */
    public static void init(Context context) {
        if (mInstance == null) {
            synchronized (IMContext.class) {
                if (mInstance == null)
                    mInstance = new IMContext(context);
            }
        }
    }

    /**
     * 点击用户头像，会触发此方法
     * @param context
     * @param conversationType
     * @param userInfo
     * @return
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // 点击头像的回调
        if (userInfo.getUserId().equals("10000")||
                userInfo.getUserId().equals("10001")||
                userInfo.getUserId().equals("KEFU150449181410922"))
            return false;
        // Any other user ID opens that user's profile, and returning true tells the SDK the click
        // was handled.
        XLTools.userProfile(context, userInfo.getUserId());
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // 长按头像的回调
        if (userInfo.getUserId().equals("10000")||
                userInfo.getUserId().equals("10001")||
                userInfo.getUserId().equals("KEFU150449181410922"))
            return false;
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {  //处理消息点击

        // File messages and all other messages return false alike, so every message click is left
        // to the SDK.
        if (message.getContent() instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) message.getContent();
            // The result is discarded, so this call has no effect; it is skipped when the URL is
            // not yet set.
            if (fileMessage.getFileUrl() != null)
                fileMessage.getFileUrl().getQueryParameter("");

            return false;
        }

        return false;
    }

    /**
     * <p/>
     * 会话页面中点击消息中的超链接事件。
     *
     * @param context 应用上下文。
     * @param link    点击的超链接。
     * @return true 拦截事件。false 执行系统动作。
     */
    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        // 返回false,还会走sdk的处理流程
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {    //处理消息点击后的长按事件
        return false;
    }

    /**
     * 点击会话头像后执行。
     *
     * @param context          上下文。
     * @param conversationType 会话类型。
     * @param targetId         被点击的用户id。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true，否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        // 10000 opens ApplyNotification and 10001 opens MessageNotification, and both return true.
        // The third reserved ID returns true with no action, which blocks the default handling.
        // Any other ID returns false.
        if (targetId.equals("10000")) {
            toApplyNotification(context, targetId);
        } else if (targetId.equals("10001")) {
            toMessageNotification(context, targetId);
        } else if (targetId.equals("KEFU150449181410922")) {
            return true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * 长按会话头像后执行。
     *
     * @param context          上下文。
     * @param conversationType 会话类型。
     * @param targetId         被点击的用户id。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true， 否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        // Returns true for the three reserved IDs, so a long press on their portraits does
        // nothing, while other IDs get the SDK's default handling.
        return targetId.equals("10000")||targetId.equals("10001")||targetId.equals("KEFU150449181410922");
    }

    /**
     * 长按会话列表项后执行。
     * @param context 应用当前上下文。
     * @param view 触发点击的View。
     * @param uiConversation  长按时的会话条目。
     * @return 如果用户自己处理了长按会话后的逻辑处理，则返回 true， 否则返回 false，false 走融云默认处理方式。
     */
    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        // Only 10000 and 10001 suppress the SDK's long-press handling in the list; the third
        // reserved ID is not included here.
        return uiConversation.getConversationTargetId().equals("10000")||uiConversation.getConversationTargetId().equals("10001");
    }

    /**
     * 点击会话列表后执行。
     * @param context 应用当前上下文。
     * @param view 触发点击的View。
     * @param uiConversation  点击时的会话条目。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true， 否则返回 false，false 走融云默认处理方式。
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // Handles 10000 and 10001 the same way as onConversationPortraitClick. Every other target,
        // including the third reserved ID, returns false and is left to the SDK.
        if (uiConversation.getConversationTargetId().equals("10000")) {
            toApplyNotification(context, uiConversation.getConversationTargetId());
        } else if (uiConversation.getConversationTargetId().equals("10001")) {
            toMessageNotification(context, uiConversation.getConversationTargetId());
        } else {
            return false;
        }
        return true;
    }

    private void toApplyNotification(Context context, String targetId) {
        // Clears the unread count of the PRIVATE conversation with this ID, with no completion
        // callback, before the screen opens. The type is PRIVATE whatever the clicked
        // conversation's type was.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);
        Intent intent = new Intent(context, ApplyNotification.class);
        context.startActivity(intent);
    }

    private void toMessageNotification(Context context, String targetId) {
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);
        Intent intent = new Intent(context, MessageNotification.class);
        context.startActivity(intent);
    }

    @Override
    public Group getGroupInfo(String groupId) {
        // Each provider method passes the SDK's IDs straight to the matching IMUtils lookup and
        // returns its result unchanged.
        return IMUtils.findGroup(groupId);
    }

    @Override
    public GroupUserInfo getGroupUserInfo(String s, String s1) {
        // The two IDs reach IMUtils.findGroupUserInfo in the order the SDK supplies them.
        return IMUtils.findGroupUserInfo(s, s1);
    }

    @Override
    public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback iGroupMemberCallback) {
    }

    @Override
    public UserInfo getUserInfo(String s) {
        return IMUtils.findUserInfo(s);
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        // Only KICKED_OFFLINE_BY_OTHER_CLIENT takes any action. The other listed states are only
        // logged, and states not listed fall through with no effect.
        switch (connectionStatus) {
            case CONNECTED://连接成功
                XL.d("融云连接成功!");
                break;
            case DISCONNECTED://断开连接
                XL.d("融云断开");
                break;
            case CONNECTING://连接中
                XL.d("正在连接...");
                break;
            case NETWORK_UNAVAILABLE:
                XL.d("网络不可用");
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT://其他设置登陆
                XL.d("其他设备登录!");
                loginedByOtherDevice();
                break;
        }
    }

    private void loginedByOtherDevice() {
        RongIM.getInstance().disconnect();       //断开连接，关闭socket，将不会收到推送
        User.clearLoginUserInfo();
        FloatingView.hide();
        ShortcutBadger.removeCount(AppContext.getInstance());
        AppContext.getInstance().exitApp();
        // The flag is written before the restart so the restarted app can read that the logout
        // came from a login on another device.
        XLConfig.put("kicked_offline_by_other_client", true);
        XL.restartAPP();
    }

    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {   //定位
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onReceived(Message message, int left) {
        // Messages are processed only while a user is logged in. The method returns true only for
        // feedback messages and when no user is logged in.
        if (User.isLogin()) {                   //消息接收，可以定制notification等
            String targetId = message.getTargetId();
            MessageContent messageContent = message.getContent();

            if (messageContent instanceof TextMessage) {    //TextMessage扩展信息
                TextMessage textMessage = (TextMessage) messageContent;
                // Feedback text is forwarded as a new_feed_back event, with the content in obj and
                // the extra in extra, and true is returned for it.
                if (targetId.equals("10002")) {            //用户反馈
                    AnyEvent event = new AnyEvent();
                    event.action = "new_feed_back";
                    event.obj = textMessage.getContent();
                    event.extra = textMessage.getExtra();
                    EventBus.getDefault().post(event);
                    return true;
                } else if (targetId.equals("10000")) {        //通知消息
                    // For ID 10000 the payload is the message's extra field, not its text. An
                    // empty extra is ignored, and the method still returns false.
                    String msg = textMessage.getExtra();
                    if (!XL.isEmpty(msg))
                        onNotificationMessage(msg);
                }
            }
            return false;
        }
        // 未登录时拦截消息
        return true;
    }

    private void onNotificationMessage(String extra) {
        try {
            JSONObject jsonObject = JSON.parseObject(extra);
            // fastjson's getIntValue yields 0 when operator is absent, so such a payload is
            // treated as case 0; any other value does nothing.
            int operator = jsonObject.getIntValue("operator");
            switch (operator) {
                case 0://通过联系人申请。
                    // For example, an extra of {"operator":0,"content":{...}} parses content into
                    // a Contact, which is posted as contact_add. A missing content object throws,
                    // and the catch only prints the stack trace.
                    Contact contact = JSON.parseObject(jsonObject.getJSONObject("content").toJSONString(), Contact.class);
                    AnyEvent contactAddEvent = new AnyEvent();
                    contactAddEvent.action = "contact_add";
                    contactAddEvent.obj = contact;
                    EventBus.getDefault().post(contactAddEvent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
