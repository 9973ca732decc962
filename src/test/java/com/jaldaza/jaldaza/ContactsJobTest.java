package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.tools.XLTools;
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

    /** The signed-in user (13800000001, 张三) among seven friends, in the server's order. */
    static final String FRIENDS = "{\"code\":0,\"message\":["
            + "{\"id\":2,\"loginUserCode\":\"13800000002\",\"loginUserName\":\"王五\"},"
            + "{\"id\":1,\"loginUserCode\":\"13800000001\",\"loginUserName\":\"张三\"},"
            + "{\"id\":3,\"loginUserCode\":\"13800000003\",\"loginUserName\":\"李四\"},"
            + "{\"id\":4,\"loginUserCode\":\"13800000004\",\"loginUserName\":\"阿明\"},"
            + "{\"id\":5,\"loginUserCode\":\"13800000005\",\"loginUserName\":\"Bob\"},"
            + "{\"id\":6,\"loginUserCode\":\"13800000006\",\"loginUserName\":\"8号\"},"
            + "{\"id\":7,\"loginUserCode\":\"13800000007\",\"loginUserName\":\"赵六\"},"
            + "{\"id\":8,\"loginUserCode\":\"13800000008\",\"loginUserName\":\"杨洋\"},"
            + "{\"id\":9,\"loginUserCode\":\"13800000009\",\"loginUserName\":\"周七\"}]}";

    private Main main;

    /** Main with the contacts tab open and its friend list loaded. */
    private ListView openContacts() {
        server.answer("friendController/addressList", FRIENDS);
        main = signedInMain();
        main.findViewById(R.id.tab_contact).performClick();
        ListView list = (ListView) fragment(TabContactUI.class).getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 9);
        idleFor(100);
        return list;
    }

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
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            out.add(((Contact) list.getAdapter().getItem(i)).getLoginUserName());
        }
        return out;
    }

    /** The shown row whose name is name. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.loginUserName);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown: " + texts(list));
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogConfirm).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks a view bound with xUtils @Event, which drops a click within 300 ms of the one before. */
    private static void tap(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        assertTrue(view.performClick());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Forgets the screens started so far (Main asks for the overlay permission on start). */
    private static void clearStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    /** The next started intent. */
    private static Intent started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static String startedClass() {
        return started().getComponent().getClassName();
    }

    private int count(String pathEnd) {
        int n = 0;
        for (stubserver.StubServer.Request request : server.requests()) {
            n += request.path.endsWith(pathEnd) ? 1 : 0;
        }
        return n;
    }

    private static void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
    }

    // ---------------------------------------------------------------- B2 contacts tab

    @Test
    public void contactsTabListsFriendsByPinyinAndSideBarJumpsToLetter() {
        ListView list = openContacts();
        assertEquals("13800000001", server.last("friendController/addressList").params.get("loginUserCode"));
        assertEquals(Arrays.asList("阿明", "Bob", "李四", "王五", "杨洋", "赵六", "周七", "张三", "8号"), names(list));
        assertTrue(texts(list).contains("A (1人)"));

        View sideBar = fragment(TabContactUI.class).getView().findViewById(R.id.sideBar);
        touch(sideBar, sideBar.getHeight() * (11 + 0.5f) / 27); // "L"
        idleFor(100);
        assertEquals("L", ((TextView) fragment(TabContactUI.class).getView().findViewById(R.id.spellToast)).getText().toString());
        assertEquals("李四", ((Contact) list.getAdapter().getItem(list.getFirstVisiblePosition())).getLoginUserName());
        assertEquals("L (1人)", texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void deleteFriendRemovesTheRowOnceTheServerAgrees() {
        ListView list = openContacts();
        server.answer("friendController/deleteFriend", "{\"code\":0,\"message\":\"删除成功\"}");
        row(list, "阿明").findViewById(R.id.delete).performClick();
        confirmDialog();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals("13800000004", server.last("friendController/deleteFriend").params.get("friendUserCode"));
        assertFalse(names(list).contains("阿明"));
    }

    @Test
    public void refusedDeleteKeepsTheRowAndOwnRowIsNotDeleted() {
        ListView list = openContacts();
        server.answer("friendController/deleteFriend", "{\"code\":1,\"message\":\"好友不存在\"}");
        row(list, "阿明").findViewById(R.id.delete).performClick();
        confirmDialog();
        waitFor(() -> "好友不存在".equals(toast()));
        assertTrue(names(list).contains("阿明"));

        View sideBar = fragment(TabContactUI.class).getView().findViewById(R.id.sideBar);
        touch(sideBar, sideBar.getHeight() * (25 + 0.5f) / 27); // "Z"
        idleFor(100);
        row(list, "张三").findViewById(R.id.delete).performClick();
        confirmDialog();
        assertEquals("不允许删除自己", toast());
        assertEquals(1, count("friendController/deleteFriend"));
    }

    @Test
    public void headerOpensSearchAndShortcutsOpenTheirScreens() {
        View header = openContacts().getChildAt(0);
        clearStarted();
        header.performClick();
        assertEquals(Search.class.getName(), startedClass());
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
        assertEquals("搜索用户：139", text(search, R.id.userText));
        tap(search.findViewById(R.id.userText));
        ListView users = (ListView) search.findViewById(R.id.userList);
        waitFor(() -> users.getAdapter().getCount() == 2);
        idleFor(100);
        assertEquals("139", server.last("friendController/selectFriends").params.get("target"));
        assertTrue(texts(users).containsAll(Arrays.asList("小红", "喜来号：xh01", "大白", "喜来号：暂无设置")));
        clearStarted();
        users.getChildAt(0).findViewById(R.id.userItem).performClick();
        assertEquals("13900000009", started().getStringExtra("loginUserCode"));

        key.setText("20");
        tap(search.findViewById(R.id.groupText));
        ListView groups = (ListView) search.findViewById(R.id.groupList);
        waitFor(() -> groups.getAdapter().getCount() == 2);
        idleFor(100);
        assertEquals("20", server.last("crowdController/selectCrowdNews").params.get("crowdCode"));
        groups.getChildAt(0).findViewById(R.id.sendMsg).performClick();
        Uri chat = started().getData();
        assertEquals("/conversation/group", chat.getPath());
        assertEquals("2001", chat.getQueryParameter("targetId"));
        groups.getChildAt(1).findViewById(R.id.addLayout).performClick();
        Intent join = started();
        assertEquals(AddGroup.class.getName(), join.getComponent().getClassName());
        assertEquals("读书群", ((Crowd) join.getSerializableExtra("crowd")).getCrowdName());
    }
}
