// Stand-in for the Rong IM SDK class io.rong.imlib.RongIMClient: the IM client, here with no cloud. It keeps
// the connection state and, in memory, the conversations and their messages (per conversation type + target
// id). Callbacks are answered at once on the calling thread.
// - connect(token): an empty token is an error; otherwise the token is taken as the user id (there is no
//   token server to ask), and the connection status listener hears CONNECTING then CONNECTED.
// - A sent message is stored as sent by the current user. An inserted message whose sender is not the
//   current user is a received one: it first goes to the OnReceiveMessageListener (true = handled there, not
//   stored), then is stored and counted as unread.
// - A message of a registered type is stored as its decoded copy (encode() then the type's byte[]
//   constructor), as a receiver would get it. Types whose @MessageTag flag lacks ISPERSISTED are not stored.
package io.rong.imlib;


import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class RongIMClient {

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /**
     * Only this code exists here; the SDK's ErrorCode has many more values.
     */
    public enum ErrorCode {
        /** A required argument is missing or malformed (empty token, empty target id, bad quiet hours). */
        PARAMETER_ERROR
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE,
            CONNECTED,
            CONNECTING,
            DISCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** @return true when the app handled the message itself (the stand-in then does not store it) */
        boolean onReceived(Message message, int left);
    }

    /** Typing of the other side; with no other side here it is never called. */
    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Pattern QUIET_START = Pattern.compile("\\d{2}:\\d{2}:\\d{2}");

    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener onReceiveMessageListener;

    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private final List<Runnable> storeListeners = new CopyOnWriteArrayList<>();
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private int lastMessageId;

    private RongIMClient() {
        for (Class<? extends MessageContent> type : Arrays.asList(TextMessage.class, ImageMessage.class,
                VoiceMessage.class, FileMessage.class))
            messageTypes.put(objectName(type), type);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    /**
     * The listener is dropped here, whereas the SDK keeps it and reports the other side's typing
     * to it.
     */
    public static void setTypingStatusListener(TypingStatusListener listener) {
    }

    /** Registers a message type by its @MessageTag object name; stored messages of it are decoded copies. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        String objectName = objectName(type);
        synchronized (INSTANCE) {
            INSTANCE.messageTypes.put(objectName, type);
        }
    }

    public static void connect(String token, ConnectCallback callback) {
        if (token == null || token.trim().isEmpty()) {
            if (callback != null)
                callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        synchronized (INSTANCE) {
            INSTANCE.currentUserId = token;
        }
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null)
            callback.onSuccess(token);
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** The user id of the last connect (kept after disconnect), null before any. */
    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        synchronized (this) {
            if (status == newStatus)
                return;
            status = newStatus;
        }
        if (connectionStatusListener != null)
            connectionStatusListener.onChanged(newStatus);
    }

    // ---------------------------------------------------------------- messages

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, ResultCallback<Message> callback) {
        // pushContent and pushData are ignored here; the SDK uses them for the push notification
        // sent to an offline receiver.
        if (type == null || isEmpty(targetId) || content == null) {
            if (callback != null)
                callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        Message message = store(type, targetId, getCurrentUserId(), Message.MessageDirection.SEND, uploaded(content),
                System.currentTimeMillis());
        if (callback != null)
            callback.onSuccess(message);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, SendImageMessageCallback callback) {
        if (type == null || isEmpty(targetId) || content == null) {
            if (callback != null)
                callback.onError(null, ErrorCode.PARAMETER_ERROR);
            return;
        }
        Message message = store(type, targetId, getCurrentUserId(), Message.MessageDirection.SEND, uploaded(content),
                System.currentTimeMillis());
        // Nothing is uploaded here, so onProgress is called once with 100. The SDK reports
        // progress while the image uploads.
        if (callback != null) {
            callback.onAttached(message);
            callback.onProgress(message, 100);
            callback.onSuccess(message);
        }
    }

    /** Inserts a message locally; one from another sender than the current user counts as received. */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, long sentTime, ResultCallback<Message> callback) {
        if (type == null || isEmpty(targetId) || content == null) {
            if (callback != null)
                callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        String me = getCurrentUserId();
        boolean mine = senderUserId == null ? me == null : senderUserId.equals(me);
        Message message = store(type, targetId, senderUserId,
                mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE, content, sentTime);
        if (callback != null)
            callback.onSuccess(message);
    }

    /** With no cloud to upload to, a media message's remote address is its local one. */
    private static MessageContent uploaded(MessageContent content) {
        if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            if (image.getRemoteUri() == null)
                image.setRemoteUri(image.getLocalUri());
        } else if (content instanceof FileMessage) {
            FileMessage file = (FileMessage) content;
            if (file.getFileUrl() == null)
                file.setFileUrl(file.getLocalPath());
        }
        return content;
    }

    private Message store(Conversation.ConversationType type, String targetId, String senderUserId,
                          Message.MessageDirection direction, MessageContent content, long sentTime) {
        String objectName = objectName(content.getClass());
        int flag = content.getClass().getAnnotation(MessageTag.class).flag();
        Message message;
        synchronized (this) {
            message = new Message(++lastMessageId, type, targetId, senderUserId, direction, sentTime,
                    decodedCopy(objectName, content));
        }
        // left is always 0 here; in the SDK it is the number of messages still to come in the same
        // batch.
        if (direction == Message.MessageDirection.RECEIVE && onReceiveMessageListener != null
                && onReceiveMessageListener.onReceived(message, 0))
            return message;
        if ((flag & MessageTag.ISPERSISTED) == 0)
            return message;
        synchronized (this) {
            String key = key(type, targetId);
            List<Message> list = messages.get(key);
            if (list == null) {
                list = new ArrayList<>();
                messages.put(key, list);
            }
            list.add(message);
            Conversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new Conversation(type, targetId);
                conversations.put(key, conversation);
            }
            conversation.setLatestMessage(message);
            if (direction == Message.MessageDirection.RECEIVE && (flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED)
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        changed();
        return message;
    }

    private MessageContent decodedCopy(String objectName, MessageContent content) {
        Class<? extends MessageContent> type = messageTypes.get(objectName);
        if (type != content.getClass())
            return content;
        try {
            return type.getConstructor(byte[].class).newInstance((Object) content.encode());
        } catch (Exception e) {
            throw new IllegalStateException("cannot decode message type " + objectName, e);
        }
    }

    private static String objectName(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null)
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        return tag.value();
    }

    // ---------------------------------------------------------------- conversations

    /** Stand-in internal: the messages of one conversation, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** The conversations, latest message first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list;
        synchronized (this) {
            list = new ArrayList<>(conversations.values());
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(sentTime(b), sentTime(a));
            }
        });
        return list;
    }

    private static long sentTime(Conversation c) {
        return c.getLatestMessage() == null ? 0 : c.getLatestMessage().getSentTime();
    }

    /** Removes the conversation's messages; the conversation stays in the list with no latest message. */
    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            String key = key(type, targetId);
            messages.remove(key);
            Conversation conversation = conversations.get(key);
            if (conversation != null) {
                conversation.setLatestMessage(null);
                conversation.setUnreadMessageCount(0);
            }
        }
        changed();
        return true;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Conversation conversation = conversations.get(key(type, targetId));
            if (conversation == null || conversation.getUnreadMessageCount() == 0)
                return true;
            conversation.setUnreadMessageCount(0);
        }
        changed();
        return true;
    }

    /** Removes the conversation and its messages from the list. */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed;
        synchronized (this) {
            String key = key(type, targetId);
            messages.remove(key);
            removed = conversations.remove(key) != null;
        }
        if (removed)
            changed();
        return true;
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus value;
        synchronized (this) {
            value = notificationStatus.get(key(type, targetId));
        }
        if (callback != null)
            callback.onSuccess(value == null ? Conversation.ConversationNotificationStatus.NOTIFY : value);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus value,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (type == null || isEmpty(targetId) || value == null) {
            if (callback != null)
                callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (this) {
            notificationStatus.put(key(type, targetId), value);
        }
        if (callback != null)
            callback.onSuccess(value);
    }

    /** Quiet hours: from startTime ("HH:mm:ss") for spanMinutes (1..1439). Checked only; no notification is shown here. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        if (startTime == null || !QUIET_START.matcher(startTime).matches() || spanMinutes <= 0 || spanMinutes >= 1440) {
            if (callback != null)
                callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (callback != null)
            callback.onSuccess();
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        if (callback != null)
            callback.onSuccess();
    }

    /** Stand-in internal: called (on the changing thread) whenever a conversation or message list changes. */
    public void addStoreListener(Runnable listener) {
        storeListeners.add(listener);
    }

    public void removeStoreListener(Runnable listener) {
        storeListeners.remove(listener);
    }

    private void changed() {
        for (Runnable listener : storeListeners)
            listener.run();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
