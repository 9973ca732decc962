package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.jaldaza.dialog.AnnouncementDialog;
import com.jaldaza.jaldaza.ui.activity.contact.ContactProfile;
import com.jaldaza.jaldaza.ui.activity.group.GroupCard;

import com.jaldaza.jaldaza.ui.activity.ConversationActivity;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.notification.ApplyNotification;
import com.jaldaza.jaldaza.ui.activity.notification.MessageNotification;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Chat: the conversation list tab, private/group/customer-service chat, message cards, emoji, pushes. */
public class ChatJobTest extends AppTest {

    private static final String ME = "13800000001";
    private static final String FRIENDS = "{\"code\":0,\"message\":["
            + "{\"loginUserCode\":\"u2\",\"loginUserName\":\"李四\",\"remark\":\"李四\",\"userPhoto\":\"/sdcard/u2.png\"},"
            + "{\"loginUserCode\":\"u3\",\"loginUserName\":\"王五\",\"remark\":\"王五\",\"userPhoto\":\"/sdcard/u3.png\"}]}";
    private static final String MEMBER_LIST = "[{\"crowdCode\":\"g1\",\"loginUserCode\":\"u2\",\"userName\":\"李四\",\"userPic\":\"/sdcard/u2.png\"},"
            + "{\"crowdCode\":\"g1\",\"loginUserCode\":\"u3\",\"userName\":\"王五\",\"userPic\":\"/sdcard/u3.png\"}]";
    private static final String MEMBERS = "{\"code\":0,\"message\":" + MEMBER_LIST + "}";
    private static final String GROUPS = "{\"code\":0,\"message\":[{\"crowdCode\":\"g1\",\"crowdName\":\"快递群\",\"crowdPic\":\"/sdcard/g1.png\","
            + "\"user\":" + MEMBER_LIST + "},{\"crowdCode\":\"g2\",\"crowdName\":\"同事群\",\"crowdPic\":\"/sdcard/g2.png\"}]}";

    /** The in-memory IM store outlives a test: start signed in to it with no conversations. */
    @Before
    public void clearIm() {
        RongIM.connect(ME, null);
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            RongIMClient.getInstance().removeConversation(c.getConversationType(), c.getTargetId());
        }
    }

    @Test
    public void chatListShowsConversationsAndSystemRowsOpenTheirScreens() {
        server.answer("friendController/selectFriendsInfo", FRIENDS);
        Main main = signedInMain();
        waitFor(() -> server.last("friendController/selectFriendsInfo") != null);
        idleFor(100);
        receive(Conversation.ConversationType.PRIVATE, "u2", new TextMessage("在吗"));
        receive(Conversation.ConversationType.PRIVATE, "10000", new TextMessage("王五申请加你为好友"));
        receive(Conversation.ConversationType.PRIVATE, "10001", new TextMessage("系统维护通知"));
        idleFor(100);
        List<String> shown = texts(main.findViewById(R.id.main_content));
        assertTrue(shown.toString(), shown.contains("李四"));
        assertTrue(shown.contains("在吗"));
        assertTrue(shown.contains("好友申请通知"));
        assertTrue(shown.contains("系统消息"));

        clickText(main.findViewById(R.id.main_content), "好友申请通知");
        assertNotNull(next(ApplyNotification.class));
        assertEquals(0, conversation(Conversation.ConversationType.PRIVATE, "10000").getUnreadMessageCount());
        clickText(main.findViewById(R.id.main_content), "系统消息");
        assertNotNull(next(MessageNotification.class));
    }

    @Test
    public void privateChatOpensFromTheListAndSendsText() {
        Main main = chatListWith(Conversation.ConversationType.PRIVATE, "u2", new TextMessage("在吗"));
        clickText(main.findViewById(R.id.main_content), "李四");
        ConversationActivity chat = nextConversation();
        assertEquals("李四", ((TextView) chat.findViewById(R.id.xl_title)).getText().toString());
        View screen = chat.findViewById(R.id.conversation);
        assertTrue(texts(screen).contains("在吗"));

        ((EditText) find(screen, EditText.class)).setText("你好");
        clickText(screen, "发送");
        Message sent = last(Conversation.ConversationType.PRIVATE, "u2");
        assertEquals("你好", ((TextMessage) sent.getContent()).getContent());
        assertEquals(ME, sent.getSenderUserId());
        idleFor(100);
        assertTrue(texts(screen).contains("你好"));

        clickText(screen, "李"); // the sender's portrait opens the profile
        assertEquals("u2", next(ContactProfile.class).getIntent().getStringExtra("loginUserCode"));
    }

    @Test
    public void groupChatLoadsMembersShowsUnreadAnnouncementAndOpensGroupCard() {
        server.answer("crowdController/selectCrowdUsersAll", MEMBERS)
                .answer("crowdAnnouncement/selectCrowdAnnouncement", announcement(2));
        Main main = chatListWith(Conversation.ConversationType.GROUP, "g1", new TextMessage("大家好"), "u3");
        assertTrue(texts(main.findViewById(R.id.main_content)).contains("王五: 大家好"));
        clickText(main.findViewById(R.id.main_content), "快递群");
        ConversationActivity chat = nextConversation();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AnnouncementDialog);
        assertEquals("g1", server.last("crowdController/selectCrowdUsersAll").params.get("crowdCode"));
        assertEquals("g1", server.last("crowdAnnouncement/selectCrowdAnnouncement").params.get("crowdCode"));
        List<String> dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.toString(), dialog.contains("群公告[回执公告]"));
        assertTrue(dialog.contains("五一放假安排"));
        assertTrue(dialog.contains("5月1日至3日放假"));

        ShadowDialog.getLatestDialog().dismiss();
        chat.findViewById(R.id.xl_right_icon).performClick();
        assertEquals("g1", next(GroupCard.class).getIntent().getStringExtra("targetId"));
    }

    @Test
    public void readAnnouncementIsNotShownAgain() {
        server.answer("crowdController/selectCrowdUsersAll", MEMBERS)
                .answer("crowdAnnouncement/selectCrowdAnnouncement", announcement(1));
        Main main = chatListWith(Conversation.ConversationType.GROUP, "g1", new TextMessage("大家好"), "u3");
        clickText(main.findViewById(R.id.main_content), "快递群");
        nextConversation();
        waitFor(() -> server.last("crowdAnnouncement/selectCrowdAnnouncement") != null);
        idleFor(200);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AnnouncementDialog);
    }

    // ------------------------------------------------------------------ helpers

    /** Main after the contact and group sync, with one message received into the conversation. */
    private Main chatListWith(Conversation.ConversationType type, String targetId, MessageContent content, String... sender) {
        server.answer("friendController/selectFriendsInfo", FRIENDS).answer("crowdController/selectCrowd", GROUPS);
        Main main = signedInMain();
        waitFor(() -> server.last("friendController/selectFriendsInfo") != null && server.last("crowdController/selectCrowd") != null);
        idleFor(100);
        RongIM.getInstance().insertMessage(type, targetId, sender.length > 0 ? sender[0] : targetId, content, System.currentTimeMillis(), null);
        idleFor(100);
        return main;
    }

    private static String announcement(int readState) {
        return "{\"code\":0,\"message\":{\"annCode\":\"a1\",\"annName\":\"五一放假安排\",\"annContent\":\"5月1日至3日放假\","
                + "\"annType\":\"2\",\"code\":" + readState + ",\"createDate\":\"2024-04-28\",\"crowdCode\":\"g1\",\"loginUserName\":\"王五\"}}";
    }

    private static Message last(Conversation.ConversationType type, String targetId) {
        List<Message> messages = RongIMClient.getInstance().getMessages(type, targetId);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    // ------------------------------------------------------------------ helpers

    private static void receive(Conversation.ConversationType type, String targetId, MessageContent content) {
        RongIM.getInstance().insertMessage(type, targetId, targetId, content, System.currentTimeMillis(), null);
    }

    private static Conversation conversation(Conversation.ConversationType type, String targetId) {
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the visible text. */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no view shows " + text + " in " + texts(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idleFor(100);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Creates the conversation screen from the rong:// intent the app started last, as its manifest filter takes it. */
    private static ConversationActivity nextConversation() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (intent != null && (intent.getData() == null || !"rong".equals(intent.getData().getScheme()))) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        if (intent == null) {
            fail("no conversation was started");
        }
        ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);
        return start(ConversationActivity.class, intent);
    }
}
