// Stand-in for the Rong IM SDK class io.rong.imkit.RongIM: the IM UI kit's entry point, here with no cloud.
// Messages and conversations live in memory in RongIMClient (see there); this class keeps the app's
// listeners, info providers and caches and the item templates its conversation screens draw with, and opens
// the app's conversation screen through the intent
//   Intent.ACTION_VIEW  rong://<context package>/conversation/<ConversationType.getName()>?targetId=<id>&title=<title>
// (restricted to the app's package), which the app's ConversationActivity takes through its manifest filter.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.GroupConversationProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No setter for a GroupUserInfoProvider exists here, unlike the SDK's setGroupUserInfoProvider.
 * Group nicknames shown by getSenderName therefore come only from refreshGroupUserInfoCache. The
 * GroupUserInfoProvider interface is declared but nothing can ever ask it.
 */
public class RongIM {

    // ---------------------------------------------------------------- listener and provider types

    /** Clicks in the conversation list; true = handled by the app, false = the kit's default. */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    /** Clicks in the chat screen; true = handled by the app, false = the kit's default. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    /** Asked when the user wants to send a location; the stand-in's chat screen offers no location input. */
    public interface LocationProvider {
        interface LocationCallback {
        }

        void onStartLocation(Context context, LocationCallback callback);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    /** Group members for @-mentions; not asked, the stand-in's input has no @-mention picker. */
    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    // ---------------------------------------------------------------- state

    private static final RongIM INSTANCE = new RongIM();

    private static ConversationBehaviorListener conversationBehaviorListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static GroupInfoProvider groupInfoProvider;
    private static boolean cacheGroupInfo;
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> messageTemplates = new HashMap<>();

    private final Map<String, IContainerItemProvider.ConversationProvider<UIConversation>> conversationTemplates = new HashMap<>();
    private final PrivateConversationProvider defaultConversationTemplate = new PrivateConversationProvider();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, Group> groupInfoCache = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUserInfoCache = new HashMap<>();

    private RongIM() {
        registerConversationTemplate(new PrivateConversationProvider());
        registerConversationTemplate(new GroupConversationProvider());
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** The stand-in needs no app key. */
    public static void init(Context context) {
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    /** @param isCacheUserInfo true: what the provider returns is kept in the cache (refreshUserInfoCache updates it) */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCacheGroupInfo;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    /**
     * The provider is dropped, not stored, whereas the SDK keeps it and asks it when the user
     * chooses to send a location.
     */
    public static void setLocationProvider(LocationProvider provider) {
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** Registers the chat-screen template for the MessageContent type named by the provider's @ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null)
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        synchronized (messageTemplates) {
            messageTemplates.put(tag.messageContent(), provider);
        }
    }

    /** Registers the conversation-list template for the type named by the provider's @ConversationProviderTag. */
    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider<UIConversation> provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null)
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ConversationProviderTag");
        synchronized (conversationTemplates) {
            conversationTemplates.put(tag.conversationType(), provider);
        }
    }

    // ---------------------------------------------------------------- caches

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (userInfoCache) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public void refreshGroupInfoCache(Group group) {
        synchronized (groupInfoCache) {
            groupInfoCache.put(group.getId(), group);
        }
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        synchronized (groupUserInfoCache) {
            groupUserInfoCache.put(groupUserInfo.getGroupId() + "/" + groupUserInfo.getUserId(), groupUserInfo);
        }
    }

    // ---------------------------------------------------------------- messages and conversations

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().sendMessage(type, targetId, content, pushContent, pushData, callback);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        RongIMClient.getInstance().sendImageMessage(type, targetId, content, pushContent, pushData, callback);
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertMessage(type, targetId, senderUserId, content, sentTime, callback);
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().clearMessages(type, targetId);
    }

    /**
     * The callback runs at once on the calling thread and only ever gets onSuccess, never onError,
     * unlike the SDK's asynchronous call. clearMessagesUnreadStatus below behaves the same way.
     */
    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean done = RongIMClient.getInstance().clearMessages(type, targetId);
        if (callback != null)
            callback.onSuccess(done);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean done = RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        if (callback != null)
            callback.onSuccess(done);
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setNotificationQuietHours(startTime, spanMinutes, callback);
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeNotificationQuietHours(callback);
    }

    // ---------------------------------------------------------------- screens

    /** Opens the app's conversation screen (see the URI at the top of this file). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || type == null || targetId == null || targetId.isEmpty())
            throw new IllegalArgumentException("context, conversation type and target id are required");
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null)
            uri.appendQueryParameter("title", title);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A CUSTOMER_SERVICE conversation with that id; customServiceInfo (the visitor's details) is not used here. */
    public void startCustomerServiceChat(Context context, String customerServiceId, String title, Object customServiceInfo) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    /** A multi-person (DISCUSSION) chat with those users; here the discussion id is made from their ids. */
    public void createDiscussionChat(Context context, List<String> targetUserIds, String title) {
        // For the user ids a and b, the target id is discussion:a,b. No discussion is first
        // created on a server, as the SDK does before opening the chat. The same members listed in
        // another order, b then a, therefore give a different conversation with its own messages.
        startConversation(context, Conversation.ConversationType.DISCUSSION,
                "discussion:" + android.text.TextUtils.join(",", targetUserIds), title);
    }

    // ---------------------------------------------------------------- stand-in internals used by its own views

    public ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    /** From the cache, else asked of the UserInfoProvider (and cached when so set); null when unknown. */
    public UserInfo getUserInfo(String userId) {
        if (userId == null)
            return null;
        synchronized (userInfoCache) {
            UserInfo cached = userInfoCache.get(userId);
            if (cached != null)
                return cached;
        }
        UserInfo userInfo = userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
        if (userInfo != null && cacheUserInfo)
            refreshUserInfoCache(userInfo);
        return userInfo;
    }

    /** From the cache, else asked of the GroupInfoProvider (and cached when so set); null when unknown. */
    public Group getGroupInfo(String groupId) {
        if (groupId == null)
            return null;
        synchronized (groupInfoCache) {
            Group cached = groupInfoCache.get(groupId);
            if (cached != null)
                return cached;
        }
        Group group = groupInfoProvider == null ? null : groupInfoProvider.getGroupInfo(groupId);
        if (group != null && cacheGroupInfo)
            refreshGroupInfoCache(group);
        return group;
    }

    /** The sender's group nickname (group messages), else user name, else id. */
    public String getSenderName(Message message) {
        String userId = message.getSenderUserId();
        if (userId == null)
            return "";
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            GroupUserInfo member;
            synchronized (groupUserInfoCache) {
                member = groupUserInfoCache.get(message.getTargetId() + "/" + userId);
            }
            if (member != null && member.getNickname() != null)
                return member.getNickname();
        }
        UserInfo userInfo = getUserInfo(userId);
        return userInfo != null && userInfo.getName() != null ? userInfo.getName() : userId;
    }

    public IContainerItemProvider.ConversationProvider<UIConversation> getConversationTemplate(Conversation.ConversationType type) {
        synchronized (conversationTemplates) {
            IContainerItemProvider.ConversationProvider<UIConversation> provider = conversationTemplates.get(type.getName());
            return provider != null ? provider : defaultConversationTemplate;
        }
    }

    /** The registered template for this content type, null for the built-in types drawn as text/image. */
    @SuppressWarnings("unchecked")
    public static IContainerItemProvider.MessageProvider<MessageContent> getMessageTemplate(Class<?> contentType) {
        synchronized (messageTemplates) {
            return (IContainerItemProvider.MessageProvider<MessageContent>) messageTemplates.get(contentType);
        }
    }

    public static ProviderTag getProviderTag(Class<?> contentType) {
        IContainerItemProvider.MessageProvider<MessageContent> provider = getMessageTemplate(contentType);
        return provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
    }

    /** The conversation-list text of a message: its template's summary, or the built-in one. */
    public static Spannable getContentSummary(MessageContent content) {
        IContainerItemProvider.MessageProvider<MessageContent> provider = getMessageTemplate(content.getClass());
        if (provider != null)
            return provider.getContentSummary(content);
        String text;
        if (content instanceof TextMessage)
            text = ((TextMessage) content).getContent();
        else if (content instanceof ImageMessage)
            text = "[图片]";
        else if (content instanceof VoiceMessage)
            text = "[语音] " + ((VoiceMessage) content).getDuration() + "\"";
        else if (content instanceof FileMessage)
            text = "[文件] " + ((FileMessage) content).getName();
        else
            text = "";
        return new SpannableString(text == null ? "" : text);
    }
}
