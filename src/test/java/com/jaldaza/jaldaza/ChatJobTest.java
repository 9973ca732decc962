/*
 * Robolectric tests of the chat features, driven against the stub server and the IM client's
 * in-memory store. Each test signs in through AppTest, registers the server answers it needs
 * before anything requests them, and then feeds messages in through `receive` or `insertMessage`.
 * It then taps through the screens with `clickText`, `next` and `nextConversation`, and checks
 * what is drawn, what the store holds and what the server was asked. JUnit runs AppTest's
 * `startServer` before `clearIm`, so every test starts connected as ME with no conversations and a
 * fresh server.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.jaldaza.dialog.AnnouncementDialog;
import com.jaldaza.jaldaza.dialog.ExpressionDialog;
import com.jaldaza.jaldaza.im.message.ApplyMessage;
import com.jaldaza.jaldaza.im.message.FeedBackMessage;
import com.jaldaza.jaldaza.im.message.VideoMessage;
import com.jaldaza.jaldaza.ui.activity.TestActivity;
import com.jaldaza.jaldaza.ui.activity.air.FeedBackList;
import com.jaldaza.jaldaza.ui.activity.contact.ContactProfile;
import com.jaldaza.jaldaza.ui.activity.express.CustomerServiceActivity;
import com.jaldaza.jaldaza.ui.activity.express.HairExpressActivity;
import com.jaldaza.jaldaza.ui.activity.group.GroupCard;

import com.jaldaza.jaldaza.ui.activity.ConversationActivity;
import com.jaldaza.jaldaza.im.IMUtils;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.notification.ApplyNotification;
import com.jaldaza.jaldaza.ui.activity.notification.MessageNotification;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Chat: the conversation list tab, private/group/customer-service chat, message cards, emoji, pushes. */
public class ChatJobTest extends AppTest {

    /**
     * The signed-in user's code, the same one `signedInMain` saves as code and token; the tests
     * expect it as the sender of sent messages and as the IM user after a push reconnects.
     */
    private static final String ME = "13800000001";
    /**
     * Target id under which the customer-service conversation's messages are looked up in the
     * store.
     */
    private static final String KEFU = "KEFU150449181410922";
    /**
     * Friend-sync answer with two contacts; u2's remark is the name the chat list and chat title
     * are expected to show for conversation u2.
     */
    private static final String FRIENDS = "{\"code\":0,\"message\":["
            + "{\"loginUserCode\":\"u2\",\"loginUserName\":\"李四\",\"remark\":\"李四\",\"userPhoto\":\"/sdcard/u2.png\"},"
            + "{\"loginUserCode\":\"u3\",\"loginUserName\":\"王五\",\"remark\":\"王五\",\"userPhoto\":\"/sdcard/u3.png\"}]}";
    /**
     * A bare member array, shared by MEMBERS and by group g1 in GROUPS so that both report the
     * same two members.
     */
    private static final String MEMBER_LIST = "[{\"crowdCode\":\"g1\",\"loginUserCode\":\"u2\",\"userName\":\"李四\",\"userPic\":\"/sdcard/u2.png\"},"
            + "{\"crowdCode\":\"g1\",\"loginUserCode\":\"u3\",\"userName\":\"王五\",\"userPic\":\"/sdcard/u3.png\"}]";
    private static final String MEMBERS = "{\"code\":0,\"message\":" + MEMBER_LIST + "}";
    /**
     * Group-sync answer: g1 carries its members and g2 has none, so only g1's messages can be
     * attributed to a named member.
     */
    private static final String GROUPS = "{\"code\":0,\"message\":[{\"crowdCode\":\"g1\",\"crowdName\":\"快递群\",\"crowdPic\":\"/sdcard/g1.png\","
            + "\"user\":" + MEMBER_LIST + "},{\"crowdCode\":\"g2\",\"crowdName\":\"同事群\",\"crowdPic\":\"/sdcard/g2.png\"}]}";

    /** The in-memory IM store outlives a test: start signed in to it with no conversations. */
    @Before
    public void clearIm() {
        // Connecting as ME before clearing means the conversation list read here belongs to the
        // same id the tests later send and receive under.
        RongIM.connect(ME, null);
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            RongIMClient.getInstance().removeConversation(c.getConversationType(), c.getTargetId());
        }
    }

    @Test
    public void chatListShowsConversationsAndSystemRowsOpenTheirScreens() {
        Main main = chatList();
        receive("u2", new TextMessage("在吗"));
        receive("10000", new TextMessage("王五申请加你为好友"));
        receive("10001", new TextMessage("系统维护通知"));
        List<String> shown = texts(main.findViewById(R.id.main_content));
        assertTrue(shown.toString(), shown.contains("李四"));
        assertTrue(shown.contains("在吗"));
        assertTrue(shown.contains("好友申请通知"));
        assertTrue(shown.contains("系统消息"));
        // A single received message leaves one unread; the check after the click proves that
        // opening the row marks it read (1 → 0).
        assertEquals(1, conversation(Conversation.ConversationType.PRIVATE, "10000").getUnreadMessageCount());

        clickText(main.findViewById(R.id.main_content), "好友申请通知");
        assertNotNull(next(ApplyNotification.class));
        assertEquals(0, conversation(Conversation.ConversationType.PRIVATE, "10000").getUnreadMessageCount());
        clickText(main.findViewById(R.id.main_content), "系统消息");
        assertNotNull(next(MessageNotification.class));
    }

    @Test
    public void strangersNameIsFetchedAndShownInTheList() {
        // Registered before sign-in so that the lookup for the unknown sender u9 is answered by
        // this body.
        server.answer("loginUserController/user", "{\"code\":1,\"message\":{\"id\":9,\"loginUserCode\":\"u9\","
                + "\"loginUserName\":\"赵七\",\"userPhoto\":\"/sdcard/u9.png\"}}");
        Main main = chatList();
        receive("u9", new TextMessage("你好"));
        // The second message is only sent once the fetched user is cached, so the row is redrawn
        // with the fetched name rather than the raw id.
        waitFor(() -> IMUtils.findUserInfo("u9") != null); // fetched and kept
        receive("u9", new TextMessage("在吗"));
        assertTrue(texts(main.findViewById(R.id.main_content)).contains("赵七"));
    }

    @Test
    public void feedbackRepliesStayOutOfTheListAndApprovalsAddTheContact() {
        Main main = chatList();
        receive("10002", new TextMessage("您的反馈已回复"));
        // A feedback reply from 10002 creates no conversation at all, which is why `conversation`
        // returns null here.
        assertNull(conversation(Conversation.ConversationType.PRIVATE, "10002"));
        // The approval carries the new contact inside extra.content; the contact tab is expected
        // to list that contact's nickname afterwards.
        TextMessage approval = new TextMessage(("{\"content\":\"赵六通过了你的好友申请\",\"extra\":{\"operator\":0,"
                + "\"content\":{\"id\":4,\"loginUserCode\":\"u4\",\"nickname\":\"赵六\",\"userPhoto\":\"/sdcard/u4.png\"}}}").getBytes(UTF_8));
        receive("10000", approval);
        main.findViewById(R.id.tab_contact).performClick();
        idleFor(100);
        assertTrue(texts(main.findViewById(R.id.main_content)).contains("赵六"));
    }

    @Test
    public void privateChatOpensFromTheListAndSendsText() throws Exception {
        Main main = chatList();
        receive("u2", new TextMessage("在吗"));
        clickText(main.findViewById(R.id.main_content), "李四");
        ConversationActivity chat = nextConversation();
        assertEquals("李四", ((TextView) chat.findViewById(R.id.xl_title)).getText().toString());
        View screen = chat.findViewById(R.id.conversation);
        assertTrue(texts(screen).contains("在吗"));

        ((EditText) find(screen, EditText.class)).setText("你好");
        clickText(screen, "发送");
        // Read back from the store rather than the screen, so the test checks both the content and
        // the sender id of what was actually sent.
        Message sent = last(Conversation.ConversationType.PRIVATE, "u2");
        assertEquals("你好", ((TextMessage) sent.getContent()).getContent());
        assertEquals(ME, sent.getSenderUserId());
        idleFor(100);
        assertTrue(texts(screen).contains("你好"));

        // a file of mine with no remote address yet opens like any other
        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "u2", ME,
                FileMessage.obtain(Uri.fromFile(new File(picture("a.png")))), System.currentTimeMillis(), null);
        idleFor(100);
        // `clickText` fails only when the text is missing, so the check is that tapping a local
        // file card runs without throwing.
        clickText(screen, "[文件] a.png");

        clickText(screen, "李"); // the sender's portrait opens the profile
        assertEquals("u2", next(ContactProfile.class).getIntent().getStringExtra("loginUserCode"));
    }

    @Test
    public void groupChatLoadsMembersShowsUnreadAnnouncementAndOpensGroupCard() {
        // Both answers are set before sign-in; `announcement(2)` gives a state the chat is
        // expected to show as an unread announcement.
        server.answer("crowdController/selectCrowdUsersAll", MEMBERS)
                .answer("crowdAnnouncement/selectCrowdAnnouncement", announcement(2));
        Main main = chatList();
        RongIM.getInstance().insertMessage(Conversation.ConversationType.GROUP, "g1", "u3", new TextMessage("大家好"), System.currentTimeMillis(), null);
        idleFor(100);
        assertTrue(texts(main.findViewById(R.id.main_content)).contains("王五: 大家好"));
        clickText(main.findViewById(R.id.main_content), "快递群");
        ConversationActivity chat = nextConversation();
        assertEquals("快递群", ((TextView) chat.findViewById(R.id.xl_title)).getText().toString());
        // The dialog appears only after the announcement answer arrives, hence the wait rather
        // than a fixed idle.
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
        // State 1 in the announcement answer is the read case; the test expects no dialog for it.
        server.answer("crowdController/selectCrowdUsersAll", MEMBERS)
                .answer("crowdAnnouncement/selectCrowdAnnouncement", announcement(1));
        Main main = chatList();
        RongIM.getInstance().insertMessage(Conversation.ConversationType.GROUP, "g1", "u3", new TextMessage("大家好"), System.currentTimeMillis(), null);
        idleFor(100);
        clickText(main.findViewById(R.id.main_content), "快递群");
        nextConversation();
        // Wait until the announcement was actually requested, then idle a further 200 ms so that a
        // dialog posted from the answer would have shown before the assertion that it did not.
        waitFor(() -> server.last("crowdAnnouncement/selectCrowdAnnouncement") != null);
        idleFor(200);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AnnouncementDialog);
    }

    @Test
    public void customerServiceHubListsHotlinesAndDials() {
        CustomerServiceActivity hub = openCustomerService();
        ListView lines = (ListView) hub.findViewById(R.id.cs_lv);
        // Six hotline rows are expected, the count the hub's adapter reports.
        assertEquals(6, lines.getAdapter().getCount());
        List<String> shown = texts(lines);
        assertTrue(shown.toString(), shown.contains("寄件咨询"));
        assertTrue(shown.contains("400-123-4567"));
        // Tapping row 1 must start a dial intent whose number has the dashes of the shown hotline
        // removed.
        lines.performItemClick(lines.getChildAt(1), 1, 1);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void customerServiceChatShowsQuestionCardAndSendsTheChosenQuestion() {
        CustomerServiceActivity hub = openCustomerService();
        clickText(hub.getWindow().getDecorView(), "在线客服");
        ConversationActivity chat = nextConversation();
        View screen = chat.findViewById(R.id.conversation);
        // The question card is drawn as soon as the service chat opens, before anything is sent.
        assertTrue(texts(screen).toString(), texts(screen).contains("1、如何寄快递？"));
        assertTrue(texts(screen).contains("5、忘记支付密码怎么办？"));

        // The tapped item's number prefix is not sent: "2、快递费用怎么计算？" goes out as "快递费用怎么计算？".
        clickText(screen, "2、快递费用怎么计算？");
        Message sent = last(Conversation.ConversationType.CUSTOMER_SERVICE, KEFU);
        assertEquals("快递费用怎么计算？", ((TextMessage) sent.getContent()).getContent());
        idleFor(100);
        assertTrue(texts(screen).contains("快递费用怎么计算？"));

        chat.findViewById(R.id.xl_left_icon).performClick(); // leaving clears the service chat
        assertTrue(RongIMClient.getInstance().getMessages(Conversation.ConversationType.CUSTOMER_SERVICE, KEFU).isEmpty());
    }

    @Test
    public void customCardsAreDrawnByTheirProviders() {
        Main main = chatList();
        // A video message with an empty JSON body still gets a "[视频]" list preview, and its chat
        // card holds a player whose title is asserted below.
        receive("u2", new VideoMessage("{}".getBytes(UTF_8)));
        receive("10000", new ApplyMessage("{\"content\":\"王五申请加你为好友\"}".getBytes(UTF_8)));
        receive("10002", new FeedBackMessage("{\"content\":\"您的反馈已处理\"}".getBytes(UTF_8)));
        List<String> shown = texts(main.findViewById(R.id.main_content));
        assertTrue(shown.toString(), shown.contains("[视频]"));
        assertTrue(shown.contains("王五申请加你为好友"));
        assertTrue(shown.contains("您的反馈已处理"));

        clickText(main.findViewById(R.id.main_content), "李四");
        View screen = nextConversation().findViewById(R.id.conversation);
        JCVideoPlayerStandard video = (JCVideoPlayerStandard) find(screen, JCVideoPlayerStandard.class);
        assertEquals("测试", video.titleTextView.getText().toString());
    }

    @Test
    public void emojiPanelOpensFromTheTestScreen() {
        Main main = signedInMain();
        main.findViewById(R.id.tab_mine).performClick();
        idleFor(100);
        // A long press on the head in the mine tab is the way into TestActivity.
        main.findViewById(R.id.userHead).performLongClick();
        TestActivity test = next(TestActivity.class);
        clickText(test.getWindow().getDecorView(), "显示表情面板");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof ExpressionDialog);
        assertTrue(panel.isShowing());
        ViewPager pages = (ViewPager) panel.findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount()); // 28 emoji, 20 a page
        assertEquals(2, ((ViewGroup) panel.findViewById(R.id.indicators)).getChildCount());
        GridView first = (GridView) find(pages, GridView.class);
        assertEquals(7, first.getNumColumns());
        assertEquals(21, first.getAdapter().getCount()); // 20 emoji and the delete key
    }

    @Test
    public void pushClicksOpenTheirScreensAndBackGoesToMain() {
        signedInMain();
        // Pushes from 10000, 10001 and 10002 each open their own screen; the first two must carry
        // fromPush, and back from the feedback list must start Main.
        pushClick("10000");
        assertTrue(next(ApplyNotification.class).getIntent().getBooleanExtra("fromPush", false));
        pushClick("10001");
        assertTrue(next(MessageNotification.class).getIntent().getBooleanExtra("fromPush", false));
        pushClick("10002");
        FeedBackList feedback = next(FeedBackList.class);
        feedback.findViewById(R.id.xl_left_icon).performClick();
        assertNotNull(next(Main.class));
    }

    @Test
    public void chatPushOpensTheConversationReconnected() {
        signedInMain();
        // Reconnecting as another id first makes the push path prove that it restores the
        // connection as ME.
        RongIM.connect("someone-else", null);
        pushClick("u2");
        ConversationActivity chat = nextConversation();
        assertEquals(ME, RongIMClient.getInstance().getCurrentUserId());
        assertEquals("李四", ((TextView) chat.findViewById(R.id.xl_title)).getText().toString());
        chat.findViewById(R.id.xl_left_icon).performClick();
        assertNotNull(next(Main.class));
    }

    @Test
    public void pushClickWhileSignedOutOpensNothing() {
        // No user is signed in here (AppTest's `stopServer` cleared the last one), so the push
        // must start no activity.
        pushClick("10000");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** Main (on the chat list) once the contact and group sync has been answered. */
    private Main chatList() {
        // Answers go in before `signedInMain`, since the contact and group sync is requested when
        // Main starts; the idle afterwards lets the list redraw with the synced names.
        server.answer("friendController/selectFriendsInfo", FRIENDS).answer("crowdController/selectCrowd", GROUPS);
        Main main = signedInMain();
        waitFor(() -> server.last("friendController/selectFriendsInfo") != null && server.last("crowdController/selectCrowd") != null);
        idleFor(100);
        return main;
    }

    /**
     * readState fills the announcement's "code" field; the two announcement tests expect a dialog
     * for 2 and none for 1.
     */
    private static String announcement(int readState) {
        return "{\"code\":0,\"message\":{\"annCode\":\"a1\",\"annName\":\"五一放假安排\",\"annContent\":\"5月1日至3日放假\","
                + "\"annType\":\"2\",\"code\":" + readState + ",\"createDate\":\"2024-04-28\",\"crowdCode\":\"g1\",\"loginUserName\":\"王五\"}}";
    }

    /**
     * Reaches the hub the way a user does: mine tab, then express screen, then its
     * customer-service entry.
     */
    private static CustomerServiceActivity openCustomerService() {
        Main main = signedInMain();
        main.findViewById(R.id.tab_mine).performClick();
        idleFor(100);
        main.findViewById(R.id.tv_hair_express).performClick();
        next(HairExpressActivity.class).findViewById(R.id.tv_kf).performClick();
        return next(CustomerServiceActivity.class);
    }

    /** A tap on a push notification, as the push service reports it to the app's receiver. */
    private static void pushClick(String targetId) {
        // Sent only to the app's own package, always as a private conversation with a fixed user
        // name, so only targetId decides where it leads.
        app().sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_CLICKED").setPackage(app().getPackageName())
                .putExtra("conversationType", "private").putExtra("targetId", targetId).putExtra("targetUserName", "李四"));
        idleFor(100);
    }

    /**
     * Returns the newest message in the conversation, or null when the store holds none.
     */
    private static Message last(Conversation.ConversationType type, String targetId) {
        List<Message> messages = RongIMClient.getInstance().getMessages(type, targetId);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** A private message received from targetId. */
    private static void receive(String targetId, MessageContent content) {
        // Sender and target are the same id, so the message reads as received from that user
        // rather than sent by ME.
        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, content, System.currentTimeMillis(), null);
        idleFor(100);
    }

    /**
     * Linear scan of the store's list; null when no conversation of that type and target exists,
     * which the feedback test relies on.
     */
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
        // Unlike AppTest's `click`, a missing text fails with every visible text under root, which
        // shows what was drawn instead.
        View view = find(root, text);
        if (view == null) {
            fail("no view shows " + text + " in " + texts(root));
        }
        // The text itself is usually a plain TextView, so climb to the first ancestor with a click
        // listener, such as the list row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idleFor(100);
    }

    /**
     * Depth-first and pre-order, returning the first view of the given type; unlike the text
     * `find`, it ignores visibility.
     */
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
        // Started intents without a rong scheme, such as other screens queued earlier, are
        // consumed and skipped.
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
