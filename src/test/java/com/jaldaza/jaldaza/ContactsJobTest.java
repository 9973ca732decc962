/*
 * Robolectric tests drive the signed-in Main screen and the screens it starts: the contacts tab,
 * user and group search, a contact's profile, friend requests, the device address book, the multi
 * and single contact pickers and the Mine tab. Each test first gives canned JSON to server.answer
 * for the paths it expects, then acts on views, then checks the request parameters read back
 * through server.last and count, the toasts, and the intents pulled from the shadow application.
 * The helpers share the fields main and qrCode, so an open helper must run before fragment() or
 * anything that reads those fields. Started intents come off one queue in order, and clearStarted
 * drains it before the taps whose intents a test reads.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.ConversationActivity;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.TestActivity;
import com.jaldaza.jaldaza.ui.activity.account.MineAccount;
import com.jaldaza.jaldaza.ui.activity.air.MineAir;
import com.jaldaza.jaldaza.ui.activity.contact.AddFriend;
import com.jaldaza.jaldaza.ui.activity.contact.ContactProfile;
import com.jaldaza.jaldaza.ui.activity.contact.ContactSelector;
import com.jaldaza.jaldaza.ui.activity.contact.ContactSingleSelector;
import com.jaldaza.jaldaza.ui.activity.contact.FriendAir;
import com.jaldaza.jaldaza.ui.activity.contact.PhoneContactUI;
import com.jaldaza.jaldaza.ui.activity.contact.Search;
import com.jaldaza.jaldaza.ui.activity.coupon.MineCoupon;
import com.jaldaza.jaldaza.ui.activity.express.HairExpressActivity;
import com.jaldaza.jaldaza.ui.activity.group.AddGroup;
import com.jaldaza.jaldaza.ui.activity.group.CompanyGroup;
import com.jaldaza.jaldaza.ui.activity.group.FriendGroup;
import com.jaldaza.jaldaza.ui.activity.mine.MineCollect;
import com.jaldaza.jaldaza.ui.activity.mine.MineQrCode;
import com.jaldaza.jaldaza.ui.activity.mine.UserPofile;
import com.jaldaza.jaldaza.ui.activity.mine.vip.VIPCenter;
import com.jaldaza.jaldaza.ui.activity.settings.Setting;
import com.jaldaza.jaldaza.ui.activity.zxing.ZxingScan;
import com.jaldaza.jaldaza.ui.fragment.TabContactUI;
import com.jaldaza.jaldaza.ui.fragment.TabMine;
import com.jaldaza.jaldaza.wxapi.WXEntryActivity;
import com.ralrerio.library.ui.XLImagePagerActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts: the contacts tab, search, a contact's profile, friend requests, the phone book, pickers and the Mine tab. */
public class ContactsJobTest extends AppTest {

    /** The signed-in user (13800000001, 张三) among eight friends, in the server's order. */
    static final String FRIENDS = "{\"code\":0,\"message\":["
            + "{\"id\":2,\"loginUserCode\":\"13800000002\",\"loginUserName\":\"王五\"},"
            + "{\"id\":1,\"loginUserCode\":\"13800000001\",\"loginUserName\":\"张三\"},"
            + "{\"id\":3,\"loginUserCode\":\"13800000003\",\"loginUserName\":\"李四\"},"
            + "{\"id\":4,\"loginUserCode\":\"13800000004\",\"loginUserName\":\"阿明\"},"
            + "{\"id\":5,\"loginUserCode\":\"13800000005\",\"loginUserName\":\"Bob\"},"
            + "{\"id\":6,\"loginUserCode\":\"13800000006\",\"loginUserName\":\"8号\"},"
            + "{\"id\":7,\"loginUserCode\":\"13800000007\",\"loginUserName\":\"赵六\"},"
            + "{\"id\":8,\"loginUserCode\":\"13800000008\",\"loginUserName\":\"杨洋\"},"
            + "{\"id\":9,\"loginUserCode\":\"13800000009\",\"loginUserName\":\"梓涵\"}]}";

    /**
     * Set by openContacts, openMine and the tests that call signedInMain themselves; fragment()
     * and every later tab click read it.
     */
    private Main main;
    /**
     * Set only by openSingleSelector; the result test later feeds the picked contact back into
     * this screen.
     */
    private MineQrCode qrCode;

    /** Main with the contacts tab open and its friend list loaded. */
    private ListView openContacts() {
        // The friend-list reply is registered before Main starts, so it is ready whenever the tab
        // sends its request.
        server.answer("friendController/addressList", FRIENDS);
        main = signedInMain();
        main.findViewById(R.id.tab_contact).performClick();
        ListView list = (ListView) fragment(TabContactUI.class).getView().findViewById(R.id.listView);
        // getCount includes the header view, so a count above 9 means the header plus all nine
        // FRIENDS entries: 1 + 9 = 10 > 9.
        waitFor(() -> list.getAdapter().getCount() > 9);
        // The extra idle lets the list lay out child rows, which row() and getChildAt read.
        idleFor(100);
        return list;
    }

    /**
     * Returns the first fragment of the given type attached to main. It fails the test instead of
     * returning null, so a missing tab shows up as a clear assertion message.
     */
    private Fragment fragment(Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not in Main");
    }

    /** The names of the list's rows, in order (header excluded). */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Starting at the header count skips the search header. Every remaining item is cast to
        // Contact, so a non-Contact item would fail with ClassCastException rather than be
        // skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            out.add(((Contact) list.getAdapter().getItem(i)).getLoginUserName());
        }
        return out;
    }

    /** The shown row whose name is name. */
    private static View row(ListView list, String name) {
        // Only rows that are attached children are searched, so a name that is scrolled out of
        // view is reported as not shown. The sidebar jump in the refused-delete test exists for
        // this reason.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.loginUserName);
            // Rows without a name view, such as the header, give null and are passed over;
            // contentEquals compares against any CharSequence the TextView holds.
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown: " + texts(list));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Forgets the screens started so far (Main asks for the overlay permission on start). */
    private static void clearStarted() {
        // The empty body is intended: each call removes one started intent, and the loop ends when
        // the queue returns null.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    /** The next started intent. */
    private static Intent started() {
        // Each call consumes one intent, so a test reads intents in the order they were started
        // and cannot read the same one twice.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static String startedClass() {
        // Works only for explicit intents; an intent built from a Uri alone has no component and
        // would throw here.
        return started().getComponent().getClassName();
    }

    private static void touch(View view, float y) {
        // Sends a single ACTION_DOWN at the view's horizontal middle and the given y. No move or
        // up event follows, so only the reaction to a press is exercised.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
    }

    // ---------------------------------------------------------------- B2 contacts tab

    @Test
    public void contactsTabListsFriendsByPinyinAndSideBarJumpsToLetter() {
        ListView list = openContacts();
        // The friend list is requested for the signed-in user's own code, the id 1 entry of
        // FRIENDS.
        assertEquals("13800000001", server.last("friendController/addressList").params.get("loginUserCode"));
        // The self entry is still listed, and the name starting with a digit sorts after every
        // letter name.
        assertEquals(Arrays.asList("阿明", "Bob", "李四", "王五", "杨洋", "张三", "赵六", "梓涵", "8号"), names(list)); // by whole pinyin
        assertTrue(texts(list).contains("A (1人)"));

        View sideBar = fragment(TabContactUI.class).getView().findViewById(R.id.sideBar);
        // The sidebar is treated as 27 equal bands, and adding .5 aims at the middle of band 11
        // counted from zero. With a height of 540 px, for example, y = 540 × 11.5 / 27 = 230.
        touch(sideBar, sideBar.getHeight() * (11 + 0.5f) / 27); // "L"
        idleFor(100);
        assertEquals("L", ((TextView) fragment(TabContactUI.class).getView().findViewById(R.id.spellToast)).getText().toString());
        // After the jump, the first visible row must be the one whose section is L, and the
        // section label is drawn inside that row.
        assertEquals("李四", ((Contact) list.getAdapter().getItem(list.getFirstVisiblePosition())).getLoginUserName());
        assertEquals("L (1人)", texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void deleteFriendRemovesTheRowOnceTheServerAgrees() {
        ListView list = openContacts();
        // Only code 0 counts as agreement here; the server's message text is shown as the toast.
        server.answer("friendController/deleteFriend", "{\"code\":0,\"message\":\"删除成功\"}");
        row(list, "阿明").findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> "删除成功".equals(toast()));
        // 13800000004 is the code of the 阿明 entry in FRIENDS, so the request names the friend and
        // not the row position.
        assertEquals("13800000004", server.last("friendController/deleteFriend").params.get("friendUserCode"));
        assertFalse(names(list).contains("阿明"));
    }

    @Test
    public void refusedDeleteKeepsTheRowAndOwnRowIsNotDeleted() {
        ListView list = openContacts();
        // A non-zero code leaves the row in place while still showing the message.
        server.answer("friendController/deleteFriend", "{\"code\":1,\"message\":\"好友不存在\"}");
        row(list, "阿明").findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> "好友不存在".equals(toast()));
        assertTrue(names(list).contains("阿明"));

        View sideBar = fragment(TabContactUI.class).getView().findViewById(R.id.sideBar);
        // Band 25 of 27 is the Z band; the jump is needed because row() only finds rows on screen.
        touch(sideBar, sideBar.getHeight() * (25 + 0.5f) / 27); // "Z"
        idleFor(100);
        row(list, "张三").findViewById(R.id.delete).performClick();
        confirm();
        // Deleting one's own row is refused before any request is sent, so the request count stays
        // at the one made for the refused delete.
        assertEquals("不允许删除自己", toast());
        assertEquals(1, count("friendController/deleteFriend"));
    }

    @Test
    public void headerOpensSearchAndShortcutsOpenTheirScreens() {
        // Child 0 is the header only while the list is scrolled to the top, which it is straight
        // after openContacts.
        View header = openContacts().getChildAt(0);
        // Discards the overlay-permission screen Main starts, so startedClass reads the header's
        // intents.
        clearStarted();
        header.performClick();
        assertEquals(Search.class.getName(), startedClass());
        // The friend-apply shortcut is expected to open ContactSelector, as the code below
        // asserts, whatever its id suggests.
        tap(header.findViewById(R.id.contact_friend_apply));
        assertEquals(ContactSelector.class.getName(), startedClass());
        tap(header.findViewById(R.id.contact_friend_group));
        assertEquals(FriendGroup.class.getName(), startedClass());
        tap(header.findViewById(R.id.contact_company_group));
        assertEquals(CompanyGroup.class.getName(), startedClass());
    }

    // ---------------------------------------------------------------- D1 search

    static final String USERS = "{\"code\":0,\"message\":["
            + "{\"loginUserCode\":\"13900000009\",\"loginUserName\":\"小红\",\"xlCode\":\"xh01\",\"userPhoto\":\"\"},"
            + "{\"loginUserCode\":\"13900000008\",\"nickname\":\"大白\",\"userPhoto\":\"\"}]}";
    static final String GROUPS = "{\"code\":0,\"message\":["
            + "{\"crowdCode\":\"2001\",\"crowdName\":\"跑步群\",\"isCrowd\":0,\"crowdPic\":\"\"},"
            + "{\"crowdCode\":\"2002\",\"crowdName\":\"读书群\",\"isCrowd\":1,\"crowdPic\":\"\"}]}";

    /**
     * The search screen is opened through the header, so the contacts tab and its friend list are
     * loaded first.
     */
    private Search openSearch() {
        openContacts().getChildAt(0).performClick();
        return next(Search.class);
    }

    @Test
    public void searchFindsUsersAndGroups() {
        server.answer("friendController/selectFriends", USERS).answer("crowdController/selectCrowdNews", GROUPS);
        Search search = openSearch();
        EditText key = (EditText) search.findViewById(R.id.searchText);
        key.setText("139");
        // The prompt echoes the typed key before any request is made.
        assertEquals("搜索用户：139", text(search, R.id.userText));
        tap(search.findViewById(R.id.userText));
        ListView users = (ListView) search.findViewById(R.id.userList);
        // Both USERS entries must arrive before their rows are read.
        waitFor(() -> users.getAdapter().getCount() == 2);
        idleFor(100);
        assertEquals("139", server.last("friendController/selectFriends").params.get("target"));
        // The second user has no xlCode and is expected to show the placeholder text; it also has
        // a nickname but no loginUserName, and the shown name is taken from the nickname.
        assertTrue(texts(users).containsAll(Arrays.asList("小红", "喜来号：xh01", "大白", "喜来号：暂无设置")));
        clearStarted();
        users.getChildAt(0).findViewById(R.id.userItem).performClick();
        // Tapping a user row passes that user's code to the started screen.
        assertEquals("13900000009", started().getStringExtra("loginUserCode"));

        // Typing a new key and tapping the group prompt sends the key as crowdCode, not as the
        // target parameter used for users.
        key.setText("20");
        tap(search.findViewById(R.id.groupText));
        ListView groups = (ListView) search.findViewById(R.id.groupList);
        waitFor(() -> groups.getAdapter().getCount() == 2);
        idleFor(100);
        assertEquals("20", server.last("crowdController/selectCrowdNews").params.get("crowdCode"));
        // The first group, with isCrowd 0, opens a group conversation Uri whose targetId is its
        // crowdCode.
        groups.getChildAt(0).findViewById(R.id.sendMsg).performClick();
        Uri chat = started().getData();
        assertEquals("/conversation/group", chat.getPath());
        assertEquals("2001", chat.getQueryParameter("targetId"));
        // The second group, with isCrowd 1, starts AddGroup and carries the whole Crowd object as
        // a serializable extra.
        groups.getChildAt(1).findViewById(R.id.addLayout).performClick();
        Intent join = started();
        assertEquals(AddGroup.class.getName(), join.getComponent().getClassName());
        assertEquals("读书群", ((Crowd) join.getSerializableExtra("crowd")).getCrowdName());
    }

    @Test
    public void searchWithNoMatchSaysSoAndOwnCodeOpensOwnProfile() {
        // A non-zero code with any message is treated as no match.
        server.answer("friendController/selectFriends", "{\"code\":1,\"message\":\"无\"}");
        Search search = openSearch();
        ((EditText) search.findViewById(R.id.searchText)).setText("000");
        tap(search.findViewById(R.id.userText));
        waitFor(() -> "未找到任何用户".equals(toast()));

        ((EditText) search.findViewById(R.id.searchText)).setText("13800000001");
        clearStarted();
        tap(search.findViewById(R.id.userText));
        assertEquals(UserPofile.class.getName(), startedClass());
        assertEquals(1, count("friendController/selectFriends"));
    }

    // ---------------------------------------------------------------- D2 a contact's profile

    static final String POSTS = "{\"code\":1,\"message\":["
            + "{\"dynamicCode\":\"d2\",\"dynamicTypeCode\":\"DY01\",\"dynamicContent\":\"今天去跑步了\"},"
            + "{\"dynamicCode\":\"d1\",\"dynamicTypeCode\":\"DY01\",\"dynamicContent\":\"早上好\"}]}";

    /**
     * Child 1 of the row's swipe layout opens the profile; the asserted waits need the posts reply
     * to already be registered.
     */
    private ContactProfile openFriendProfile(ListView list) {
        server.answer("DynamicEditController/userDynamic", POSTS);
        ((ViewGroup) row(list, "阿明").findViewById(R.id.swipe)).getChildAt(1).performClick();
        ContactProfile profile = next(ContactProfile.class);
        // The posts area becomes visible only once POSTS has been applied, so this wait marks the
        // profile as loaded.
        waitFor(() -> profile.findViewById(R.id.airLayout).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static void inputRemark(String remark) {
        // The remark dialog is taken as the latest dialog shown; callers must open it first
        // through remarkLayout.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.inpuText)).setText(remark);
        input.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void friendProfileShowsPostsChangesRemarkAndStartsChat() {
        ListView list = openContacts();
        ContactProfile profile = openFriendProfile(list);
        // The default remark is the friend's name, and only the first of the two posts is shown.
        assertEquals("阿明", text(profile, R.id.loginUserName));
        assertEquals("备注:阿明", text(profile, R.id.remark));
        assertEquals("今天去跑步了", text(profile, R.id.airContent));
        // Posts are requested for the friend's code, 13800000004.
        assertEquals("13800000004", server.last("DynamicEditController/userDynamic").params.get("loginUserCode"));

        server.answer("friendController/updateRemark", "{\"code\":0,\"message\":\"修改成功\"}");
        tap(profile.findViewById(R.id.remarkLayout));
        inputRemark("小明");
        waitFor(() -> "修改成功".equals(toast()));
        // On success the remark is applied in three places: the request parameter, the profile
        // label and the contacts list.
        assertEquals("小明", server.last("friendController/updateRemark").params.get("remark"));
        assertEquals("备注:小明", text(profile, R.id.remark));
        // The list is sorted again under the new name: 小明 (xiao) now falls between 王五 (wang) and
        // 杨洋 (yang), and 阿明 no longer leads the list.
        assertEquals(Arrays.asList("Bob", "李四", "王五", "小明", "杨洋", "张三", "赵六", "梓涵", "8号"), names(list));

        clearStarted();
        tap(profile.findViewById(R.id.moreTextClick));
        Intent posts = started();
        assertEquals(FriendAir.class.getName(), posts.getComponent().getClassName());
        assertEquals("13800000004", posts.getStringExtra("loginUserCode"));

        // Clearing the chat needs the confirm dialog accepted before the toast appears.
        tap(profile.findViewById(R.id.deleteMessage));
        confirm();
        assertEquals("已清空与该用户的聊天记录", toast());

        // Switching Main away from the news tab first lets the assertion below show that sending a
        // message switches it back.
        main.findViewById(R.id.tab_mine).performClick(); // sending a message brings Main back to the chat list
        tap(profile.findViewById(R.id.sendMsg));
        idleFor(100);
        Uri chat = started().getData();
        // A private conversation Uri is started with the friend's code as targetId, and the
        // profile finishes itself.
        assertEquals("/conversation/private", chat.getPath());
        assertEquals("13800000004", chat.getQueryParameter("targetId"));
        assertTrue(profile.isFinishing());
        assertEquals(R.id.tab_news, ((RadioGroup) main.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
    }

    @Test
    public void emptyOrRefusedRemarkChangesNothing() {
        ListView list = openContacts();
        ContactProfile profile = openFriendProfile(list);
        tap(profile.findViewById(R.id.remarkLayout));
        // An empty remark is rejected locally, so no request is sent.
        inputRemark("");
        assertEquals("请输入内容", toast());
        assertEquals(0, count("friendController/updateRemark"));

        // The second remark reuses the latest dialog without tapping remarkLayout again, so the
        // test relies on the dialog staying open after the empty input.
        server.answer("friendController/updateRemark", "{\"code\":1,\"message\":\"备注过长\"}");
        inputRemark("很长很长的备注");
        waitFor(() -> "备注过长".equals(toast()));
        // A refused remark leaves both the profile label and the list name unchanged.
        assertEquals("备注:阿明", text(profile, R.id.remark));
        assertTrue(names(list).contains("阿明"));
    }

    @Test
    public void profileThatFailedToLoadIgnoresMorePostsAndClearingTheChat() {
        // A non-zero code for the profile request leaves the profile unloaded.
        server.answer("loginUserController/_user", "{\"code\":1,\"message\":\"无此用户\"}");
        main = signedInMain();
        // Opens the profile directly from Main, as a chat portrait does, instead of through the
        // contacts list.
        XLTools.userProfile(main, "13900000009");
        ContactProfile profile = next(ContactProfile.class);
        // Waits until the request was made at all, then idles so its reply has been handled before
        // the taps.
        waitFor(() -> server.last("loginUserController/_user") != null);
        idleFor(100);
        tap(profile.findViewById(R.id.deleteMessage));
        confirm();
        tap(profile.findViewById(R.id.moreTextClick));
        // Neither the clear-chat confirm nor the more-posts tap may close the unloaded profile.
        assertFalse(profile.isFinishing());
    }

    // ---------------------------------------------------------------- D3 friend request

    static final String STRANGER = "{\"code\":0,\"message\":{\"loginUserCode\":\"13900000009\",\"loginUserName\":\"小红\","
            + "\"xlCode\":\"xh01\",\"isFriend\":1,\"content\":\"爱跑步\"}}";

    /** A stranger's profile as a chat portrait or a search result opens it (XLTools.userProfile), then AddFriend. */
    private AddFriend openAddFriend() {
        // The profile and posts replies are both registered before Main starts; the posts reply
        // carries an empty list.
        server.answer("loginUserController/_user", STRANGER).answer("DynamicEditController/userDynamic", "{\"code\":1,\"message\":[]}");
        main = signedInMain();
        XLTools.userProfile(main, "13900000009");
        ContactProfile profile = next(ContactProfile.class);
        // For this stranger the add-friend button becomes visible once the profile has loaded.
        waitFor(() -> profile.findViewById(R.id.addFriend).getVisibility() == View.VISIBLE);
        assertEquals("13900000009", server.last("loginUserController/_user").params.get("friendUserCode"));
        // The remark row stays hidden and the profile note shows the content field.
        assertEquals(View.GONE, profile.findViewById(R.id.remarkLayout).getVisibility());
        assertEquals("爱跑步", text(profile, R.id.note));
        tap(profile.findViewById(R.id.addFriend));
        return next(AddFriend.class);
    }

    @Test
    public void strangerProfileSendsFriendRequest() {
        AddFriend add = openAddFriend();
        assertEquals("小红", text(add, R.id.userName));
        assertEquals("喜来号:xh01", text(add, R.id.userCode));
        server.answer("friendController/addFriend", "{\"code\":0,\"message\":\"已发送\"}");
        ((EditText) add.findViewById(R.id.content)).setText("我是张三");
        // The title bar's right text submits the request.
        add.findViewById(R.id.xl_right_text).performClick();
        waitFor(() -> "已发送".equals(toast()));
        assertEquals("13900000009", server.last("friendController/addFriend").params.get("friendUserCode"));
        assertEquals("我是张三", server.last("friendController/addFriend").params.get("content"));
        // The request carries the signed-in user's own name next to the friend's code and the
        // typed note.
        assertEquals("张三", server.last("friendController/addFriend").params.get("loginUserName"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void refusedFriendRequestKeepsTheNoteOpen() {
        AddFriend add = openAddFriend();
        server.answer("friendController/addFriend", "{\"code\":1,\"message\":\"对方已是你的好友\"}");
        add.findViewById(R.id.xl_right_text).performClick();
        // A refused request shows the server's message and keeps the screen open, so the note can
        // be edited and sent again.
        waitFor(() -> "对方已是你的好友".equals(toast()));
        assertFalse(add.isFinishing());
    }

    // ---------------------------------------------------------------- D4 phone book

    /** The phone's address book (name, number rows) as the contacts provider answers it. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Shared between the test and the provider instance: phoneBook sets it before the provider
         * is created, and every query reads it.
         */
        static String[][] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses the caller's projection, so each row must have one value per
            // projected column; MatrixCursor.addRow throws IllegalArgumentException on a length
            // mismatch. Here each row is a name and a number.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the write methods below change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void phoneBook(String[]... rows) {
        PhoneBook.rows = rows;
        // Registers the provider under the contacts authority, so address-book queries in the app
        // reach PhoneBook.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
    }

    @Test
    public void phoneBookAsksPermissionUploadsNumbersAndAddsFromTheList() {
        // The book mixes formats and includes the user's own number 13800000001; the upload below
        // expects only the two other numbers, as plain digits.
        phoneBook(new String[]{"刘一", "138-0000-0010"}, new String[]{"我", "13800000001"}, new String[]{"陈二", "+86 138 0000 0011"});
        // The address-book reply uses code 1 with a list of name, phone and status entries.
        server.answer("friendController/mailList", "{\"code\":1,\"message\":["
                + "{\"name\":\"刘一\",\"phone\":\"13800000010\",\"status\":\"添加\"},"
                + "{\"name\":\"陈二\",\"phone\":\"13800000011\",\"status\":\"已添加\"}]}");
        View shortcut = openContacts().getChildAt(0).findViewById(R.id.contact_person_contact);
        tap(shortcut);
        confirm();
        // Without the contacts permission, the first tap and confirm only request it, with request
        // code 321.
        assertEquals(321, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // After the permission is granted, the same tap opens the phone contacts screen.
        tap(shortcut);
        PhoneContactUI ui = next(PhoneContactUI.class);
        ListView list = (ListView) ui.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        idleFor(100);
        // 138-0000-0010 and +86 138 0000 0011 are uploaded as 13800000010 and 13800000011, and the
        // own number is left out.
        assertEquals("[\"13800000010\",\"13800000011\"]", server.last("friendController/mailList").params.get("list"));
        // Rows are grouped by letter, so C (陈二) comes before L (刘一), each row showing its letter,
        // name and status.
        assertEquals(Arrays.asList("C", "陈二", "已添加", "L", "刘一", "添加"), texts(list));

        server.answer("friendController/addFriend", "{\"code\":0,\"message\":\"已发送邀请\"}");
        // Child 1 is the 刘一 row, whose status is still 添加; tapping it sends a friend request for
        // 13800000010.
        list.getChildAt(1).findViewById(R.id.status).performClick();
        waitFor(() -> "已发送邀请".equals(toast()));
        assertEquals("13800000010", server.last("friendController/addFriend").params.get("friendUserCode"));
        idleFor(100);
        // After success, the row's status text changes to 已邀请.
        assertEquals("已邀请", text(list.getChildAt(1), R.id.status));
    }

    @Test
    public void emptyPhoneBookUploadsNothing() {
        // No rows means the provider answers with an empty cursor.
        phoneBook();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(openContacts().getChildAt(0).findViewById(R.id.contact_person_contact));
        next(PhoneContactUI.class);
        waitFor(() -> "未找到任何手机联系人！".equals(toast()));
        // An empty book shows a toast and sends no upload.
        assertEquals(0, count("friendController/mailList"));
    }

    // ---------------------------------------------------------------- D5 pick contacts

    private static void check(ListView list, String name) {
        // Picking is done through the row's checkbox, so the name must be on screen.
        row(list, name).findViewById(R.id.checkbox).performClick();
    }

    @Test
    public void pickedContactsStartADiscussionChat() {
        ListView contacts = openContacts();
        tap(contacts.getChildAt(0).findViewById(R.id.contact_friend_apply));
        ContactSelector selector = next(ContactSelector.class);
        ListView list = (ListView) selector.findViewById(R.id.listView);
        idleFor(100);
        check(list, "阿明");
        // The search hides the first pick, yet the pick is kept, as the final targetId shows.
        type(selector, R.id.searchText, "Bob"); // 阿明 is hidden by the search, and stays picked
        idleFor(100);
        check(list, "Bob");
        selector.findViewById(R.id.xl_right_text).performClick();
        idleFor(100);
        assertTrue(selector.isFinishing());
        Intent intent = started();
        assertEquals("/conversation/discussion", intent.getData().getPath());
        // The discussion targetId joins the picked codes in picking order: 13800000004 then
        // 13800000005.
        assertEquals("discussion:13800000004,13800000005", intent.getData().getQueryParameter("targetId"));
        assertEquals(R.id.tab_news, ((RadioGroup) main.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
        // The Uri resolves to ConversationActivity through the manifest, so the implicit intent
        // would start it.
        assertEquals(ConversationActivity.class.getName(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The activity is started with an explicit class set on the same intent, so it keeps the
        // discussion Uri.
        ConversationActivity chat = start(ConversationActivity.class, intent.setClass(app(), ConversationActivity.class));
        // The title joins the picked names with 、.
        assertEquals("阿明、Bob", text(chat, R.id.xl_title));
        // A message inserted into the discussion must appear in Main's message tab.
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.DISCUSSION, "discussion:13800000004,13800000005",
                "13800000004", new TextMessage("大家好"), System.currentTimeMillis(), null);
        idleFor(100);
        assertTrue(String.join("|", texts(main.findViewById(R.id.main_content))).contains("大家好")); // the message tab lists the discussion
        // the next group chat starts with nobody picked
        main.findViewById(R.id.tab_contact).performClick();
        // Opening the picker again and submitting straight away shows that earlier picks were
        // cleared.
        tap(contacts.getChildAt(0).findViewById(R.id.contact_friend_apply));
        next(ContactSelector.class).findViewById(R.id.xl_right_text).performClick();
        assertEquals("请选择联系人", toast());
    }

    @Test
    public void pickingNobodyStartsNoChatAndOwnRowCannotBePicked() {
        tap(openContacts().getChildAt(0).findViewById(R.id.contact_friend_apply));
        ContactSelector selector = next(ContactSelector.class);
        ListView list = (ListView) selector.findViewById(R.id.listView);
        ((EditText) selector.findViewById(R.id.searchText)).setText("张");
        idleFor(100);
        // The own row's checkbox is disabled, so the signed-in user cannot be picked.
        assertFalse(row(list, "张三").findViewById(R.id.checkbox).isEnabled());
        selector.findViewById(R.id.xl_right_text).performClick();
        assertEquals("请选择联系人", toast());
        assertFalse(selector.isFinishing());
    }

    /** Mine → my QR code → share → send to a friend: the single selector, as MineQrCode opens it. */
    private ContactSingleSelector openSingleSelector() {
        // openContacts answers and loads the friend list before switching to the Mine tab.
        openContacts();
        main.findViewById(R.id.tab_mine).performClick();
        tap(fragment(TabMine.class).getView().findViewById(R.id.qrCode));
        qrCode = next(MineQrCode.class);
        // The title bar's right text opens the share dialog, whose send-to-friend entry starts the
        // picker.
        qrCode.findViewById(R.id.xl_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sendFriend).performClick();
        return next(ContactSingleSelector.class);
    }

    private static void pickFirst(ContactSingleSelector picker, String search) {
        ((EditText) picker.findViewById(R.id.searchText)).setText(search);
        ListView list = (ListView) picker.findViewById(R.id.listView);
        idleFor(100);
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    @Test
    public void singleSelectorReturnsThePickedContactToMyQrCode() {
        ContactSingleSelector picker = openSingleSelector();
        // Picking a contact finishes the picker and returns that contact as a serializable extra.
        pickFirst(picker, "李");
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("李四", ((Contact) result.getSerializableExtra("contact")).getLoginUserName());

        // The picker's result is delivered to MineQrCode under the request of the intent it
        // started for a result.
        shadowOf(qrCode).receiveResult(shadowOf(qrCode).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertEquals("是否发送给李四?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogMsg));
        confirm();
        assertEquals("发送成功", toast());
        // One message lands in the private conversation with the picked contact, 13800000003.
        assertEquals(1, RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "13800000003").size());
    }

    @Test
    public void singleSelectorRefusesYourself() {
        ContactSingleSelector picker = openSingleSelector();
        // Searching 张 puts the own row first; picking it shows a toast and keeps the picker open.
        pickFirst(picker, "张");
        assertEquals("不能发送给自己", toast());
        assertFalse(picker.isFinishing());
    }

    // ---------------------------------------------------------------- B3 Mine tab

    private View openMine() {
        // The Mine tab gives no server reply here, so it shows only the locally signed-in user.
        main = signedInMain();
        main.findViewById(R.id.tab_mine).performClick();
        return fragment(TabMine.class).getView();
    }

    @Test
    public void mineTabShowsNameNumberAndOpensPhoto() {
        View mine = openMine();
        assertEquals("张三", text(mine, R.id.loginUserName));
        // Without an xlCode, the number line shows the 暂未设置 placeholder.
        assertEquals("喜来号:暂未设置", text(mine, R.id.loginUserCode));

        String photo = new File(app().getFilesDir(), "head.png").getPath();
        // Saving the user with a new code and photo updates the tab after an idle, with no click
        // needed.
        User user = User.getUser(); // as a profile edit saves it
        user.setXlCode("xl888");
        user.setUserPhoto(photo);
        user.save();
        idleFor(100);
        assertEquals("喜来号:xl888", text(mine, R.id.loginUserCode));
        clearStarted();
        mine.findViewById(R.id.userHead).performClick();
        XLImagePagerActivity viewer = next(XLImagePagerActivity.class);
        // Tapping the head opens the image pager with exactly one url: the saved photo path.
        assertEquals(Arrays.asList(photo), viewer.getIntent().getStringArrayListExtra("urls"));
    }

    @Test
    public void everyMineMenuEntryOpensItsScreen() {
        View mine = openMine();
        clearStarted();
        // entries and screens are parallel arrays of eleven items; index i pairs a menu view with
        // the screen it must start, so both must change together.
        int[] entries = {R.id.account, R.id.coupon, R.id.mine_air, R.id.qrCode, R.id.mine_collect, R.id.mine_scan,
                R.id.mine_setting, R.id.my_profile, R.id.tv_hair_express, R.id.not_sign, R.id.invite_friend};
        Class<?>[] screens = {MineAccount.class, MineCoupon.class, MineAir.class, MineQrCode.class, MineCollect.class,
                ZxingScan.class, Setting.class, UserPofile.class, HairExpressActivity.class, VIPCenter.class, WXEntryActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(mine.findViewById(entries[i]));
            assertEquals(screens[i].getName(), startedClass());
        }
        // performLongClick returns true only when a long-click listener handled it, and the head's
        // long click starts TestActivity.
        assertTrue(mine.findViewById(R.id.userHead).performLongClick());
        assertEquals(TestActivity.class.getName(), startedClass());
    }
}
