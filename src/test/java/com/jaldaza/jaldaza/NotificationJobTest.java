/*
 * Drives the three system-account screens end to end against a scripted fake server: friend and
 * group requests (account 10000), system notifications by kind (10001) and reactions to the user's
 * posts (10002). Each test scripts the server's answers first and signs in through signedInMain.
 * It then reaches a screen either by clicking that account's row in Main's conversation list
 * (openConversationRow) or by feeding a push-click broadcast to the receiver (pushClicked).
 * Assertions check what the screens show and the parameters the recorded server requests carried.
 * Conversations created for 10000 and 10001 are removed after each test, so the next test starts
 * with an empty conversation list.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldaza.jaldaza.entity.DynamicDTO;
import com.jaldaza.jaldaza.im.message.RongMessageRecier;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.air.AirContent;
import com.jaldaza.jaldaza.ui.activity.air.FeedBackList;
import com.jaldaza.jaldaza.ui.activity.contact.ContactProfile;
import com.jaldaza.jaldaza.ui.activity.notification.ApplyNotification;
import com.jaldaza.jaldaza.ui.activity.notification.FriendApplyContent;
import com.jaldaza.jaldaza.ui.activity.notification.GroupApplyContent;
import com.jaldaza.jaldaza.ui.activity.notification.MessageActiveList;
import com.jaldaza.jaldaza.ui.activity.notification.MessageAuthList;
import com.jaldaza.jaldaza.ui.activity.notification.MessageExpressList;
import com.jaldaza.jaldaza.ui.activity.notification.MessageNotification;
import com.jaldaza.jaldaza.ui.activity.notification.MessagePayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** E1–E3: friend and group requests, system notifications by kind, reactions to my posts. */
public class NotificationJobTest extends AppTest {

    /** One answer serves both request tabs (same path): a friend request (2) and a group join request (1). */
    static final String APPLIES = "{\"code\":0,\"message\":["
            + "{\"userId\":\"13800000002\",\"userName\":\"李四\",\"userPic\":\"\",\"status\":2,\"extra\":\"我是李四\"},"
            + "{\"userId\":\"13800000003\",\"userName\":\"王五\",\"userPic\":\"\",\"status\":1,\"crowdCode\":\"g1\",\"crowdName\":\"快递群\"}]}";

    /**
     * Runs after every test. openConversationRow asserts exactly one row in the conversation list,
     * so a conversation left over from an earlier test would make that count two.
     */
    @After
    public void dropConversations() {
        // 10000 and 10001 are the accounts this class opens through the conversation list.
        for (String id : new String[]{"10000", "10001"}) {
            RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, id);
        }
    }

    // ---------------------------------------------------------------- E1

    @Test
    public void requestsRowAcceptsFriendRefusesGroupAndOpensApplicant() {
        // The same APPLIES answer serves both tabs, because both query selectMessageApply and
        // differ only in their code parameter.
        server.answer("friendController/selectMessageApply", APPLIES)
                .answer("friendController/requestReturn", "{\"code\":0}")
                .answer("crowdController/applyCrowdReturn", "{\"code\":0}");
        Main main = signedInMain();
        // The 10000 row exists only because openConversationRow first inserts a message from that
        // account; clicking it opens the request screen.
        openConversationRow(main, "10000");
        ApplyNotification apply = next(ApplyNotification.class);
        // tabList dereferences each fragment's view, so both tabs must already be built when these
        // lookups run.
        RecyclerView friends = tabList(apply, 0);
        RecyclerView groups = tabList(apply, 1);
        // Each tab receives both APPLIES entries, so each list reaches 2 rows: the status 2 friend
        // request is at index 0 and the status 1 group request at index 1. The code values are
        // sorted before comparing because the two tab queries may reach the server in either
        // order.
        waitFor(() -> loaded(friends, 2) && loaded(groups, 2));
        // friend requests are asked for with code 0, group requests with code 1
        assertEquals(Arrays.asList("0", "1"), server.requests().stream().filter(r -> r.path.endsWith("selectMessageApply"))
                .map(r -> r.params.get("code")).sorted().collect(Collectors.toList()));

        // friend tab: 李四 asks, accept
        assertTrue(texts(row(friends, 0)).contains("申请加你为好友"));
        // Accepting row 0 posts requestReturn, and the row's text changes to the accepted message.
        row(friends, 0).findViewById(R.id.agree).performClick();
        waitFor(() -> texts(row(friends, 0)).contains("已添加'李四'为好友"));
        // The accept carries the applicant's userId as friendUserCode, together with code "0".
        assertEquals("13800000002", server.last("requestReturn").params.get("friendUserCode"));
        assertEquals("0", server.last("requestReturn").params.get("code"));

        // group tab: 王五 asks to join 快递群, refuse
        ((TabLayout) apply.findViewById(R.id.tabs)).getTabAt(1).select();
        // Row 1 of the group list is the entry that carries crowdCode g1, and its text names that
        // group.
        assertTrue(texts(row(groups, 1)).contains("申请加入'快递群'群"));
        // Refusing sends applyCrowdReturn with the group's crowdCode and apply "2". The row then
        // switches to the refused text, which names both the applicant and the group.
        row(groups, 1).findViewById(R.id.refuse).performClick();
        waitFor(() -> texts(row(groups, 1)).contains("已拒绝'王五'加入'快递群'群"));
        assertEquals("g1", server.last("applyCrowdReturn").params.get("crowdCode"));
        assertEquals("2", server.last("applyCrowdReturn").params.get("apply"));

        // open the requests and their applicants
        row(groups, 1).performClick();
        // Clicking the answered group row opens its detail screen, which shows the applicant's
        // name.
        GroupApplyContent group = next(GroupApplyContent.class);
        assertTrue(texts(group.getWindow().getDecorView()).contains("王五"));
        // The friend row stays clickable after being answered. Its detail shows the name, the
        // extra message and the accepted state left by the earlier agree.
        row(friends, 0).performClick();
        FriendApplyContent friend = next(FriendApplyContent.class);
        assertTrue(texts(friend.getWindow().getDecorView()).containsAll(Arrays.asList("李四", "我是李四", "已添加为好友")));
        ((View) friend.findViewById(R.id.userHead).getParent()).performClick();
        // Clicking the avatar's container, not the avatar itself, opens the applicant's profile
        // with their id as loginUserCode.
        assertEquals("13800000002", next(ContactProfile.class).getIntent().getStringExtra("loginUserCode"));
    }

    /**
     * requestReturn answers with code 1, which the screen must treat as a failure, leaving the
     * request as it was.
     */
    @Test
    public void refusedAnswerLeavesRequestOpen() {
        server.answer("friendController/selectMessageApply", APPLIES)
                .answer("friendController/requestReturn", "{\"code\":1,\"message\":\"失败\"}");
        signedInMain();
        // This test reaches the screen through a push click, so no conversation is inserted.
        ApplyNotification apply = pushClicked("10000", ApplyNotification.class);
        RecyclerView friends = tabList(apply, 0);
        waitFor(() -> loaded(friends, 2));
        row(friends, 0).findViewById(R.id.agree).performClick();
        // Waits until the request has been sent, then idles so the answer is handled before the
        // row is read. Checking straight away could see the unchanged row before the answer was
        // processed.
        waitFor(() -> server.last("requestReturn") != null);
        idleFor(100);
        assertTrue(texts(row(friends, 0)).contains("申请加你为好友"));
        // The agree/refuse group stays visible, so the request can still be answered.
        assertEquals(View.VISIBLE, row(friends, 0).findViewById(R.id.agreeOrRefuse).getVisibility());
    }

    @Test
    public void requestsPushOpensRequestsAndBackGoesToMain() {
        // An empty request list is enough here, because the test checks only navigation.
        server.answer("friendController/selectMessageApply", "{\"code\":0,\"message\":[]}");
        signedInMain();
        ApplyNotification apply = pushClicked("10000", ApplyNotification.class);
        // After the push path, the IM client is still connected as the signed-in user.
        assertEquals("13800000001", RongIMClient.getInstance().getCurrentUserId());
        // The back icon finishes the push-opened screen, and Main must be the next activity
        // started.
        apply.findViewById(R.id.xl_left_icon).performClick();
        assertTrue(apply.isFinishing());
        next(Main.class);
    }

    // ---------------------------------------------------------------- E2

    @Test
    public void notificationsRowListsKindsAndOpensEachKindsList() {
        // Four entries with types 1 to 4, in the same order as the lists array below, so row i of
        // the kind list is the entry with type i+1.
        server.answer("friendController/getSystemNews", "{\"code\":0,\"message\":["
                + "{\"title\":\"支付消息\",\"content\":\"充值成功\",\"sendingTime\":\"2024-05-01\",\"type\":1},"
                + "{\"title\":\"活动消息\",\"content\":\"恭喜中奖\",\"sendingTime\":\"2024-05-02\",\"type\":2},"
                + "{\"title\":\"认证消息\",\"content\":\"认证通过\",\"sendingTime\":\"2024-05-03\",\"type\":3},"
                + "{\"title\":\"快递消息\",\"content\":\"快件已签收\",\"sendingTime\":\"2024-05-04\",\"type\":4}]}");
        // Every kind list receives these same two rows; the only per-kind difference is the type
        // parameter sent.
        server.answer("friendController/getSystemNewsType", "{\"code\":0,\"message\":["
                + "{\"title\":\"一\",\"content\":\"第一条\",\"sendingTime\":\"2024-05-01\",\"type\":1,"
                + "\"otherPayNO\":\"P001\",\"money\":\"12.5\"},"
                + "{\"title\":\"二\",\"content\":\"第二条\",\"sendingTime\":\"2024-05-02\",\"type\":1,"
                + "\"otherPayNO\":\"P002\",\"money\":\"3\"}]}");
        Main main = signedInMain();
        openConversationRow(main, "10001");
        MessageNotification notifications = next(MessageNotification.class);
        RecyclerView kinds = (RecyclerView) notifications.findViewById(R.id.swipe_target);
        waitFor(() -> loaded(kinds, 4));
        // Row 3 is the type 4 entry, and it shows its title and content.
        assertTrue(texts(row(kinds, 3)).containsAll(Arrays.asList("快递消息", "快件已签收")));

        // Indexed like the kind rows: lists[i] is the screen that row i must open. asSubclass
        // turns each entry into an Activity class for next.
        Class<?>[] lists = {MessagePayList.class, MessageActiveList.class, MessageAuthList.class, MessageExpressList.class};
        for (int i = 0; i < lists.length; i++) {
            row(kinds, i).performClick();
            Activity list = next(lists[i].asSubclass(Activity.class));
            RecyclerView rows = (RecyclerView) list.findViewById(R.id.swipe_target);
            waitFor(() -> loaded(rows, 2));
            // Worked example: at i = 0, MessagePayList must ask with type "1"; at i = 3,
            // MessageExpressList must ask with type "4".
            assertEquals(String.valueOf(i + 1), server.last("getSystemNewsType").params.get("type"));
            // Row 1 of each kind list is the second scripted entry.
            assertTrue(texts(row(rows, 1)).contains("第二条"));
        }
    }

    @Test
    public void kindListWithoutKindClosesWithoutAsking() {
        signedInMain();
        // Started directly, the screen's intent carries no kind.
        MessagePayList list = start(MessagePayList.class);
        // It finishes at once, shows the parameter-error toast and never queries
        // getSystemNewsType.
        assertTrue(list.isFinishing());
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("getSystemNewsType"));
    }

    @Test
    public void noNotificationsShowsEmptyView() {
        server.answer("friendController/getSystemNews", "{\"code\":0,\"message\":[]}");
        signedInMain();
        MessageNotification notifications = pushClicked("10001", MessageNotification.class);
        RecyclerView kinds = (RecyclerView) notifications.findViewById(R.id.swipe_target);
        // With no data the adapter still reports one item. The next check proves that this single
        // item holds no notification, so it is the empty view.
        waitFor(() -> server.last("getSystemNews") != null && kinds.getAdapter().getItemCount() == 1);
        assertEquals(0, ((BaseQuickAdapter<?, ?>) kinds.getAdapter()).getData().size());
    }

    /** A page of ten notifications, numbered from first. */
    private static String notifications(int first) {
        // notifications(0) yields titles numbered 0 to 9 and notifications(10) yields 10 to 19,
        // all type 1. Ten entries make a full page, which is what allows load-more.
        return "{\"code\":0,\"message\":[" + IntStream.range(first, first + 10)
                .mapToObj(i -> "{\"title\":\"通知" + i + "\",\"content\":\"\",\"sendingTime\":\"2024-05-01\",\"type\":1}")
                .collect(Collectors.joining(",")) + "]}";
    }

    /**
     * Traces paging through five getSystemNews requests: two loads, a failed refresh, another load
     * and an empty refresh.
     */
    @Test
    public void fullPagesLoadMoreAFailedRefreshKeepsTheNextPageAndAnEmptyOneClearsTheRows() {
        // A first page of ten counts as full, so load-more is allowed.
        server.answer("friendController/getSystemNews", notifications(0));
        signedInMain();
        MessageNotification list = pushClicked("10001", MessageNotification.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout);
        waitFor(() -> loaded(rows, 10));
        // Re-scripting the same path before load-more makes the next page return the next ten
        // entries.
        server.answer("friendController/getSystemNews", notifications(10));
        swipe.setLoadingMore(true); // a full first page lets the next one load
        waitFor(() -> loaded(rows, 20));
        // The initial load is page 1, so the first load-more asks for page 2.
        assertEquals("2", server.last("getSystemNews").params.get("page"));
        // From here getSystemNews fails with HTTP 500, and the refresh below becomes the third
        // request.
        server.fail("friendController/getSystemNews", 500);
        swipe.setRefreshing(true);
        waitFor(() -> count("getSystemNews") == 3);
        // Idles so the failure has been handled before load-more starts.
        idleFor(100);
        swipe.setLoadingMore(true); // the failed refresh leaves the rows and the next page as they were
        waitFor(() -> count("getSystemNews") == 4);
        // Trace: pages 1 and 2 were loaded and the failed refresh changed nothing, so the fourth
        // request asks for page 3.
        assertEquals("3", server.last("getSystemNews").params.get("page"));
        server.answer("friendController/getSystemNews", "{\"code\":0,\"message\":[]}");
        swipe.setRefreshing(true); // nothing left: the old rows go
        // A successful but empty refresh removes all 20 rows, leaving 0.
        waitFor(() -> loaded(rows, 0));
    }

    // ---------------------------------------------------------------- E3

    @Test
    public void reactionsPushListsCommentsAndLikesOpensPostAndBackGoesToMain() {
        // Two reactions to the same post d1: a type 0 entry with comment content, and a type 2
        // entry without content.
        server.answer("DynamicEditController/dynamicNews", "{\"code\":0,\"message\":["
                + "{\"type\":0,\"userName\":\"李四\",\"userPoto\":\"\",\"content\":\"拍得好\",\"createDate\":\"05-01\","
                + "\"dynamic\":{\"dynamicCode\":\"d1\",\"dynamicTypeCode\":\"DY01\",\"dynamicContent\":\"今天天气好\"}},"
                + "{\"type\":2,\"userName\":\"王五\",\"userPoto\":\"\",\"createDate\":\"05-02\","
                + "\"dynamic\":{\"dynamicCode\":\"d1\",\"dynamicTypeCode\":\"DY01\",\"dynamicContent\":\"今天天气好\"}}]}");
        signedInMain();
        // Account 10002 is reached only by push in this class.
        FeedBackList reactions = pushClicked("10002", FeedBackList.class);
        RecyclerView rows = (RecyclerView) reactions.findViewById(R.id.swipe_target);
        waitFor(() -> loaded(rows, 2));
        // The reactions are fetched with the signed-in user's id.
        assertEquals("13800000001", server.last("dynamicNews").params.get("loginUserCode"));
        assertTrue(texts(row(rows, 0)).containsAll(Arrays.asList("李四", "拍得好", "今天天气好")));
        assertTrue(texts(row(rows, 1)).contains("王五"));

        row(rows, 0).performClick();
        AirContent post = next(AirContent.class);
        // The post is handed over as a whole serializable DynamicDTO extra, whose code must be d1.
        assertEquals("d1", ((DynamicDTO) post.getIntent().getSerializableExtra("dynamicDTO")).getDynamicCode());

        // As with requests, back from a push-opened screen finishes it, and Main is started next.
        reactions.findViewById(R.id.xl_left_icon).performClick();
        assertTrue(reactions.isFinishing());
        next(Main.class);
    }

    // ---------------------------------------------------------------- helpers

    /** Clicks the conversation list row of a system account after it has sent a message. */
    private void openConversationRow(Main main, String targetId) {
        // Inserts a text message from targetId into the private conversation with targetId, which
        // gives Main's conversation list a row for that account. The idle lets the list pick it
        // up.
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId,
                new TextMessage("新消息"), System.currentTimeMillis(), null);
        idleFor(100);
        // The first ListView found depth-first in Main's window is taken as the conversation list.
        ListView list = findList(main.getWindow().getDecorView());
        // Measuring and laying out at a fixed 1080 by 1920 makes the ListView create child views,
        // so getChildAt(0) returns a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Exactly one conversation must exist, which depends on dropConversations having cleared
        // earlier ones.
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).performClick();
    }

    /**
     * Pre-order depth-first search: a view that is itself a ListView is returned before its
     * children are looked at, and children are tried in index order.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when the subtree holds no ListView.
        return null;
    }

    /** Sends the push click broadcast for a system account to the app's push receiver. */
    private static <T extends Activity> T pushClicked(String targetId, Class<T> type) {
        // Builds the broadcast a push click produces, with conversation type and target id as
        // string extras. It is passed straight to RongMessageRecier.onReceive with the application
        // context instead of going through the system.
        Intent click = new Intent("io.rong.push.intent.MESSAGE_CLICKED").putExtra("conversationType", "private")
                .putExtra("targetId", targetId);
        new RongMessageRecier().onReceive(app(), click);
        // The receiver must start a screen of the requested type and set fromPush to true in its
        // intent.
        T screen = next(type);
        assertTrue(screen.getIntent().getBooleanExtra("fromPush", false));
        return screen;
    }

    /**
     * getItem(tab)'s fragment must already have a view, since getView() is dereferenced. Tab 0
     * holds friend requests and tab 1 group requests.
     */
    private static RecyclerView tabList(Activity host, int tab) {
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager);
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.swipe_target);
    }
}
