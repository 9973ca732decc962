/*
 * Robolectric tests of the group features, reached the way a user reaches them. The group card
 * opens from a group chat's title icon and leads to member, manager and ownership changes; the
 * friend-group and company-group lists open from the Contacts tab; the rest covers creating groups
 * and joining one found by search. Each test sets the server's answers first, drives the screens,
 * and then checks toasts, visibility and the parameters the app sent. openCard goes through
 * openChat, which stores the chat screen in the chat field, so the dissolve and quit tests can
 * check that the chat closes. Screens that finish with a result have it delivered through
 * returnResult, because the card changes only once that result reaches it.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.ui.activity.ConversationActivity;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.contact.Search;
import com.jaldaza.jaldaza.ui.activity.group.AddGroup;
import com.jaldaza.jaldaza.ui.activity.group.CompanyAuth;
import com.jaldaza.jaldaza.ui.activity.group.CompanyGroup;
import com.jaldaza.jaldaza.ui.activity.group.CreateGroup;
import com.jaldaza.jaldaza.ui.activity.group.FriendGroup;
import com.jaldaza.jaldaza.ui.activity.group.GroupCard;
import com.jaldaza.jaldaza.ui.activity.group.GroupManageSelector;
import com.jaldaza.jaldaza.ui.activity.group.GroupNameEdit;
import com.jaldaza.jaldaza.ui.activity.group.GroupNote;
import com.jaldaza.jaldaza.ui.activity.group.GroupTransfer;
import com.jaldaza.jaldaza.ui.activity.group.GroupUser;
import com.jaldaza.jaldaza.ui.activity.group.GroupUserAdd;
import com.jaldaza.jaldaza.ui.activity.group.GroupUserRemove;
import com.jaldaza.jaldaza.ui.activity.group.IndustrySeletor;
import com.jaldaza.jaldaza.ui.activity.group.MyGroupNickName;
import com.jaldaza.jaldaza.ui.activity.group.PersonNumSelector;
import com.jaldaza.jaldaza.ui.activity.group.SetGroupManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Groups: the group card, members, my groups, creating and joining a group. */
public class GroupJobTest extends AppTest {

    /**
     * The group chat opened by openChat. Each test sets it once, before that group's card is
     * opened.
     */
    private ConversationActivity chat;

    /** A group as newSelectCrowdInformation answers it: I (13800000001) hold the role given. */
    private static String crowd(String code, int type, int role) {
        // role serves both as the group-level role and as my own member status, and the other two
        // members have status 1 and 2. The tests expect 0 to act as owner, 2 as a plain member,
        // and the status-1 member to be the single manager. crowdType 0 is shown as a friend group
        // and 1 as an enterprise group. With three members the card reads "3名成员".
        return "{\"code\":0,\"message\":{\"id\":7,\"crowdCode\":\"" + code + "\",\"crowdName\":\"周末群\",\"crowdType\":" + type
                + ",\"role\":" + role + ",\"crowdPic\":\"\",\"crowdContent\":\"周末聚会\",\"level\":1,\"user\":["
                + "{\"crowdCode\":\"" + code + "\",\"loginUserCode\":\"13800000001\",\"userName\":\"张三\",\"userPic\":\"\",\"status\":" + role + "},"
                + "{\"crowdCode\":\"" + code + "\",\"loginUserCode\":\"13800000002\",\"userName\":\"李四\",\"userPic\":\"\",\"status\":1},"
                + "{\"crowdCode\":\"" + code + "\",\"loginUserCode\":\"13800000003\",\"userName\":\"王五\",\"userPic\":\"\",\"status\":2}]}}";
    }

    @Test
    public void ownerEditsGroupCardFromChat() throws Exception {
        // The upload answers with the path of a local picture, which the saved group must then
        // carry as crowdPic.
        server.answer("crowdController/crowdData", "{\"code\":1,\"message\":\"修改成功\"}")
                .answer("crowdController/crowdRemark", "{\"code\":0,\"message\":\"修改成功\"}")
                .answer("fileController/uploadFile", "{\"code\":0,\"message\":\"" + picture("group.png") + "\"}");
        GroupCard card = openCard("G100", crowd("G100", 0, 0));
        // The card asks newSelectCrowdInformation with the chat's target id as crowdCode.
        assertEquals("G100", server.last("crowdController/newSelectCrowdInformation").params.get("crowdCode"));
        assertEquals("G100", entry(card, R.id.crowdCode));
        assertEquals("好友群", entry(card, R.id.crowdType));
        assertEquals("3名成员", text(card, R.id.crowdUserNum));
        assertEquals("张三", entry(card, R.id.nickName));
        // With role 0, the owner sees the dissolve button.
        assertEquals(View.VISIBLE, card.findViewById(R.id.dissolveGroup).getVisibility());

        // a failed upload says so and closes its loading dialog
        server.fail("fileController/uploadFile", 500);
        tap(card.findViewById(R.id.groupInfo));
        // In the group-info option dialog, option 0 picks a new picture and option 1 edits the
        // name.
        chooseOption(0);
        pick(card, picture("pick.png"));
        waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.answer("fileController/uploadFile", "{\"code\":0,\"message\":\"" + picture("group.png") + "\"}");

        // a new avatar: picked, compressed, uploaded, and the group saved with its address
        tap(card.findViewById(R.id.groupInfo));
        chooseOption(0);
        pick(card, picture("pick.png"));
        waitFor(() -> server.last("crowdController/crowdData") != null);
        // The crowd parameter is the whole group as JSON. Its crowdPic must equal the uploaded
        // path, so the save happens only after the upload.
        assertEquals(picture("group.png"), JSON.parseObject(server.last("crowdController/crowdData").params.get("crowd")).getString("crowdPic"));

        // a new name
        tap(card.findViewById(R.id.groupInfo));
        chooseOption(1);
        GroupNameEdit nameEdit = next(GroupNameEdit.class);
        ((EditText) nameEdit.findViewById(R.id.groupNameEdit)).setText("周末聚会群");
        tap(nameEdit.findViewById(R.id.xl_right_text));
        // The name screen finishes with a result, and the card shows the new name only once that
        // result is delivered.
        returnResult(card, nameEdit);
        waitFor(() -> "周末聚会群".equals(text(card, R.id.crowdName)));
        assertEquals("周末聚会群", JSON.parseObject(server.last("crowdController/crowdData").params.get("crowd")).getString("crowdName"));

        // the note
        tap(card.findViewById(R.id.groupNote));
        GroupNote note = next(GroupNote.class);
        ((EditText) note.findViewById(R.id.noteEdit)).setText("每周六见");
        tap(note.findViewById(R.id.xl_right_text));
        returnResult(card, note);
        // The note is shown as the hint of crowdContent, not as its text.
        waitFor(() -> "每周六见".equals(((TextView) card.findViewById(R.id.crowdContent)).getHint().toString()));

        // my nickname in the group
        tap(card.findViewById(R.id.nickName));
        MyGroupNickName nick = next(MyGroupNickName.class);
        ((EditText) nick.findViewById(R.id.nickNameEdit)).setText("小张");
        tap(nick.findViewById(R.id.xl_right_text));
        returnResult(card, nick);
        waitFor(() -> "小张".equals(entry(card, R.id.nickName)));
        // The nickname goes through crowdRemark with remark and crowdCode, not through crowdData.
        assertEquals("小张", server.last("crowdController/crowdRemark").params.get("remark"));
        assertEquals("G100", server.last("crowdController/crowdRemark").params.get("crowdCode"));

        // do not disturb, on and off again
        assertEquals(View.VISIBLE, card.findViewById(R.id.messageFree).getVisibility());
        // Each tap flips do-not-disturb: the first turns it on, the second off, and each says so
        // in a toast.
        tap(card.findViewById(R.id.messageFree));
        waitFor(() -> "已开启免打扰".equals(ShadowToast.getTextOfLatestToast()));
        tap(card.findViewById(R.id.messageFree));
        waitFor(() -> "已关闭免打扰".equals(ShadowToast.getTextOfLatestToast()));

        // clear the history, after confirming
        tap(card.findViewById(R.id.deleteGroupMessage));
        // The history is cleared only after the confirmation dialog is accepted.
        confirm();
        waitFor(() -> "已清空群聊天记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownerTransfersGroupToManagerAndBecomesMember() {
        server.answer("crowdController/crowdMainAttorn", "{\"code\":0,\"message\":\"转让成功\"}");
        GroupCard card = openCard("G101", crowd("G101", 0, 0));
        tap(card.findViewById(R.id.groupTransfer));
        GroupTransfer transfer = next(GroupTransfer.class);
        // The transfer list starts under the "群主、管理员" (owner and managers) header.
        assertTrue(texts(transfer.getWindow().getDecorView()).contains("群主、管理员"));
        ((EditText) transfer.findViewById(R.id.searchText)).setText("  "); // a blank search keeps one header
        idleFor(100);
        // Counting the header checks that a whitespace-only search behaves like no filter rather
        // than repeating the section.
        assertEquals(1, Collections.frequency(texts(transfer.getWindow().getDecorView()), "群主、管理员"));
        // Choosing a member asks for confirmation, and the choice reaches the card only as the
        // screen's result.
        click(transfer, "李四");
        confirm();
        returnResult(card, transfer);
        waitFor(() -> "转让成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = server.last("crowdController/crowdMainAttorn").params;
        // The request carries the old owner's code and name from my member entry, plus the new
        // owner's code and the group's code.
        assertEquals("13800000001", sent.get("crowdMainLoginUserCode"));
        assertEquals("张三", sent.get("crowdMainName"));
        assertEquals("13800000002", sent.get("crowdUserCode"));
        assertEquals("G101", sent.get("crowdCode"));
        // After the handover the card redraws for a plain member: management and dissolve hidden,
        // exit shown.
        assertEquals(View.GONE, card.findViewById(R.id.groupMange).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.dissolveGroup).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.exitGroup).getVisibility());
    }

    @Test
    public void ownerDissolvesGroupAndItsChatCloses() {
        server.answer("crowdController/dismissCrowd", "{\"code\":0,\"message\":\"解散成功\"}")
                .fail("crowdController/selectFriendsCrowd", 500);
        openFriendGroups(); // its list failed to load
        // The inserted message gives the group a conversation, so the empty list checked after
        // dissolving shows that the app removed it.
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.GROUP, "G102", "13800000002",
                new TextMessage("周六见"), System.currentTimeMillis(), null);
        GroupCard card = openCard("G102", crowd("G102", 0, 0));
        tap(card.findViewById(R.id.dissolveGroup));
        confirm();
        // Dissolving finishes the card itself.
        waitFor(() -> card.isFinishing());
        assertEquals("解散成功", ShadowToast.getTextOfLatestToast());
        assertEquals("G102", server.last("crowdController/dismissCrowd").params.get("crowdCode"));
        // dismissCrowd sends both the group's code and its name, taken from the card's data.
        assertEquals("周末群", server.last("crowdController/dismissCrowd").params.get("crowdName"));
        // The chat behind the card must finish as well, not just the card.
        assertTrue(chat.isFinishing());
        assertTrue(RongIMClient.getInstance().getConversationList().isEmpty()); // the dissolved group's chat is gone
    }

    @Test
    public void memberQuitsGroupAndItsChatCloses() {
        server.answer("crowdController/outCrowd", "{\"code\":0,\"message\":\"已退出\"}");
        GroupCard card = openCard("G103", crowd("G103", 0, 2));
        // With role 2, a plain member sees neither dissolve nor member management.
        assertEquals(View.GONE, card.findViewById(R.id.dissolveGroup).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.grouUserManage).getVisibility());
        tap(card.findViewById(R.id.exitGroup));
        confirm();
        waitFor(() -> card.isFinishing());
        // Quitting sends my login code with the group code.
        assertEquals("13800000001", server.last("crowdController/outCrowd").params.get("loginUserCode"));
        assertEquals("G103", server.last("crowdController/outCrowd").params.get("crowdCode"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void cardOfGroupIAmNoLongerInClosesWithHint() {
        server.answer("crowdController/newSelectCrowdInformation", "{\"code\":1,\"message\":\"不在群内\"}");
        openChat("G104");
        tap(chat.findViewById(R.id.xl_right_icon));
        GroupCard card = next(GroupCard.class);
        waitFor(() -> card.isFinishing());
        assertEquals("您已退出该群组", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerViewsAddsAndRemovesMembers() {
        // selectCrowdFriend answers with the friends who can be added, two of them here.
        server.answer("crowdController/selectCrowdFriend", "{\"code\":0,\"message\":["
                + "{\"id\":4,\"loginUserCode\":\"13800000004\",\"loginUserName\":\"赵六\",\"userPhoto\":\"\"},"
                + "{\"id\":5,\"loginUserCode\":\"13800000005\",\"loginUserName\":\"钱七\",\"userPhoto\":\"\"}]}")
                .answer("crowdController/addCrowdUsers", "{\"code\":0,\"message\":\"添加成功\"}")
                .answer("crowdController/removeUsers", "{\"code\":0,\"message\":\"移除成功\"}");
        GroupCard card = openCard("G105", crowd("G105", 0, 0));

        tap(card.findViewById(R.id.groupUser));
        GroupUser users = next(GroupUser.class);
        // The member screen puts the owner and managers under their own headers, ahead of the
        // plain members.
        assertTrue(texts(users.getWindow().getDecorView()).containsAll(Arrays.asList("群主", "张三", "管理员", "李四", "王五")));
        ((EditText) users.findViewById(R.id.searchText)).setText("  "); // a blank search keeps one header
        idleFor(100);
        // Counting the owner's name after a blank search shows that each member still appears
        // exactly once.
        assertEquals(1, Collections.frequency(texts(users.getWindow().getDecorView()), "张三"));

        // The add entry is tapped on the card while the member screen stays open behind it.
        tap(card.findViewById(R.id.groupUserAdd));
        GroupUserAdd add = next(GroupUserAdd.class);
        waitFor(() -> texts(add.getWindow().getDecorView()).contains("钱七"));
        assertEquals("G105", server.last("crowdController/selectCrowdFriend").params.get("crowdCode"));
        tap(add.findViewById(R.id.xl_right_text));
        // Confirming with nobody chosen is refused with a toast and no request.
        waitFor(() -> "请选择要添加的群成员".equals(ShadowToast.getTextOfLatestToast()));
        click(add, "钱七");
        tap(add.findViewById(R.id.xl_right_text));
        confirm();
        // After the confirmation the add screen finishes, and the card's count goes from three to
        // four.
        assertTrue(add.isFinishing());
        waitFor(() -> "4名成员".equals(text(card, R.id.crowdUserNum)));
        // jsonArray is a JSON array of member objects, and its first object holds the chosen
        // friend's code and the group code.
        JSONObject added = JSON.parseArray(server.last("crowdController/addCrowdUsers").params.get("jsonArray")).getJSONObject(0);
        assertEquals("13800000005", added.getString("loginUserCode"));
        assertEquals("G105", added.getString("crowdCode"));

        tap(card.findViewById(R.id.groupUserRemove));
        GroupUserRemove remove = next(GroupUserRemove.class);
        click(remove, "王五");
        tap(remove.findViewById(R.id.xl_right_text));
        confirm();
        // Removing one member takes the count back from four to three.
        waitFor(() -> "3名成员".equals(text(card, R.id.crowdUserNum)));
        // removeUsers is likewise a JSON array of member objects.
        assertEquals("13800000003", JSON.parseArray(server.last("crowdController/removeUsers").params.get("removeUsers")).getJSONObject(0).getString("loginUserCode"));
    }

    @Test
    public void ownerAddsAndRevokesManagers() {
        server.answer("crowdController/addCrowdConservator", "{\"code\":0,\"message\":\"设置成功\"}")
                .answer("crowdController/removeCrowdConservator", "{\"code\":0,\"message\":\"已取消\"}");
        GroupCard card = openCard("G106", crowd("G106", 0, 0));
        tap(card.findViewById(R.id.setGroupManager));
        SetGroupManager managers = next(SetGroupManager.class);
        ListView list = (ListView) managers.findViewById(R.id.swipeMenuListView);
        // The footer row, "添加管理员" (add manager), is not counted, so the one row left is the
        // status-1 member.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        click(managers, "添加管理员");
        GroupManageSelector selector = next(GroupManageSelector.class);
        click(selector, "王五");
        tap(selector.findViewById(R.id.xl_right_text));
        confirm();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // addCrowdConservator sends a JSON array of codes even when only one member is chosen.
        assertEquals("[\"13800000003\"]", server.last("crowdController/addCrowdConservator").params.get("loginUserCode"));
        // The idle lets the manager list refresh after the toast before its rows are read.
        idleFor(100);
        assertTrue(texts(list).containsAll(Arrays.asList("李四", "王五")));

        // Swiping row 0 left shows its menu. Its "取消" (revoke) entry then sends the single code
        // without an array.
        swipeLeft(list, 0);
        click(managers, "取消");
        confirm();
        waitFor(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000002", server.last("crowdController/removeCrowdConservator").params.get("loginUserCode"));
        idleFor(100);
        assertFalse(texts(list).contains("李四"));

        // a group answered without its member list: the picker opens and says no one can be set
        GroupCard bare = openCard("G107", crowd("G107", 0, 0).replaceAll(",\"user\":\\[.*\\]", ""));
        tap(bare.findViewById(R.id.setGroupManager));
        click(next(SetGroupManager.class), "添加管理员");
        next(GroupManageSelector.class);
        // With no members the selector still opens, but it only toasts that no one can be set.
        waitToast("没有可设置的群成员");
    }

    @Test
    public void myFriendGroupsUnderRoleHeadersOpenTheirChat() {
        // The role-2 group comes first in the answer, yet the role-0 group is expected to be shown
        // first.
        server.answer("crowdController/selectFriendsCrowd", "{\"code\":0,\"message\":["
                + "{\"id\":1,\"crowdCode\":\"G201\",\"crowdName\":\"跑步群\",\"role\":2,\"crowdPic\":\"\"},"
                + "{\"id\":2,\"crowdCode\":\"G202\",\"crowdName\":\"读书群\",\"role\":0,\"crowdPic\":\"\"}]}");
        FriendGroup groups = openFriendGroups();
        waitFor(() -> texts(groups.getWindow().getDecorView()).contains("跑步群"));
        List<String> shown = texts(groups.getWindow().getDecorView());
        assertTrue(shown.indexOf("读书群") < shown.indexOf("跑步群")); // sorted by role
        // Created and joined groups each sit under their own header.
        assertTrue(shown.contains("我创建的群"));
        assertTrue(shown.contains("我加入的群"));
        click(groups, "跑步群");
        // Opening a group starts a conversation intent whose targetId query parameter is the group
        // code.
        Intent open = nextChat();
        assertEquals("G201", open.getData().getQueryParameter("targetId"));
        // The conversation screen built from that intent takes the group name as its title.
        assertEquals("跑步群", start(ConversationActivity.class, open).getTitle().toString());
    }

    @Test
    public void myCompanyGroupsTreeUnfoldsAndOpensChat() {
        // Two top-level groups, holding two children and one child, each listed in its parent's
        // crowds array.
        server.answer("crowdController/selectEnterpriseCrowd", "{\"code\":0,\"message\":[{\"id\":1,\"crowdCode\":\"C1\","
                + "\"crowdName\":\"总公司\",\"crowdType\":1,\"level\":0,\"crowds\":["
                + "{\"id\":2,\"crowdCode\":\"C11\",\"crowdName\":\"研发部\",\"crowdType\":1,\"level\":1,\"parentCoredCode\":\"C1\"},"
                + "{\"id\":3,\"crowdCode\":\"C12\",\"crowdName\":\"市场部\",\"crowdType\":1,\"level\":1,\"parentCoredCode\":\"C1\"}]},"
                + "{\"id\":4,\"crowdCode\":\"C2\",\"crowdName\":\"分公司\",\"crowdType\":1,\"level\":0,\"crowds\":["
                + "{\"id\":5,\"crowdCode\":\"C21\",\"crowdName\":\"仓库\",\"crowdType\":1,\"level\":1,\"parentCoredCode\":\"C2\"}]}]}");
        Main main = signedInMain();
        tap(main.findViewById(R.id.tab_contact));
        tap(main.findViewById(R.id.contact_company_group));
        CompanyGroup groups = next(CompanyGroup.class);
        ListView list = (ListView) groups.findViewById(R.id.listView);
        // While everything is folded, only the two top-level groups are rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Tapping a parent unfolds its children right after it, so the rows go from two to four.
        clickItem(list, 0);
        assertEquals(4, list.getAdapter().getCount());
        idleFor(100);
        assertEquals(Arrays.asList("总公司", "研发部", "市场部", "分公司"), texts(list));
        // Child 2 is the third row, the second child of the first parent (C12), as long as the
        // list is scrolled to the top.
        View row = list.getChildAt(2);
        // The row's entry view opens that group's chat, while a tap on the row itself folds or
        // unfolds.
        tap(row.findViewById(R.id.entry));
        assertEquals("C12", nextChat().getData().getQueryParameter("targetId"));
        // The second parent, now at row 3, unfolds. Folding the first parent afterwards must leave
        // the second one open.
        clickItem(list, 3);
        clickItem(list, 0); // folding 总公司 keeps the open 分公司's rows
        idleFor(100);
        assertEquals(Arrays.asList("总公司", "分公司", "仓库"), texts(list));
    }

    @Test
    public void personalGroupIsCreatedFromMyGroups() throws Exception {
        // An empty list makes the screen show its empty view.
        server.answer("crowdController/selectFriendsCrowd", "{\"code\":0,\"message\":[]}")
                .answer("fileController/uploadFile", "{\"code\":0,\"message\":\"" + picture("g.png") + "\"}")
                .answer("crowdController/foundCrowd", "{\"code\":0,\"message\":\"创建成功\"}");
        FriendGroup groups = openFriendGroups();
        waitFor(() -> groups.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE); // no group yet
        tap(groups.findViewById(R.id.xl_right_icon));
        // Option 0 of the title menu creates a personal group.
        chooseMenu(0);
        CreateGroup create = next(CreateGroup.class);
        tap(create.findViewById(R.id.createGroup));
        // Submitting without a group picture is refused with a toast.
        waitFor(() -> "请选择群头像".equals(ShadowToast.getTextOfLatestToast()));
        pickGroupPicture(create);
        ((EditText) create.findViewById(R.id.groupNameEdit)).setText("羽毛球群");
        ((EditText) create.findViewById(R.id.groupDesEdit)).setText("周三晚上");
        tap(create.findViewById(R.id.createGroup));
        waitFor(() -> create.isFinishing());
        Map<String, String> sent = server.last("crowdController/foundCrowd").params;
        assertEquals("羽毛球群", sent.get("crowdName"));
        assertEquals("周三晚上", sent.get("crowdContent"));
        assertEquals(picture("g.png"), sent.get("crowdPic"));
        // A personal group is sent as crowdType "0", with no parent code.
        assertEquals("0", sent.get("crowdType"));
        assertNull(sent.get("parentCoredCode"));
        // The group list is asked for again after creation, for a second request in all.
        waitFor(() -> count("crowdController/selectFriendsCrowd") == 2); // the list reloads
    }

    @Test
    public void enterpriseGroupIsCreatedAfterCertification() throws Exception {
        // Industries come as a flat list linked by parentId: ids 1 and 2 are top level (parentId
        // 0), and 11 and 21 are their children. The chosen child's id, 21, is what the
        // certification sends, while its name is what the form shows.
        server.answer("crowdController/selectEnterpriseCrowd", "{\"code\":0,\"message\":[]}")
                .answer("crowdAnnouncement/selectIndustry", "{\"code\":0,\"message\":["
                        + "{\"id\":1,\"parentId\":0,\"industryName\":\"信息技术\"},{\"id\":2,\"parentId\":0,\"industryName\":\"物流\"},"
                        + "{\"id\":11,\"parentId\":1,\"industryName\":\"软件\"},{\"id\":21,\"parentId\":2,\"industryName\":\"快递\"}]}")
                .answer("crowdAnnouncement/personNum", "{\"code\":0,\"message\":[{\"personNum\":\"1-50人\"},{\"personNum\":\"51-200人\"}]}")
                .answer("fileController/uploadFile", "{\"code\":0,\"message\":\"" + picture("up.png") + "\"}")
                .answer("crowdController/foundCrowdEnterprise", "{\"code\":0,\"message\":\"创建成功\"}");
        Main main = signedInMain();
        tap(main.findViewById(R.id.tab_contact));
        tap(main.findViewById(R.id.contact_company_group));
        CompanyGroup groups = next(CompanyGroup.class);
        tap(groups.findViewById(R.id.xl_right_icon));
        // Option 1 of the menu leads to an enterprise group, which requires certification first.
        chooseMenu(1);
        CompanyAuth auth = next(CompanyAuth.class);
        ((EditText) auth.findViewById(R.id.enterpriseName)).setText("喜来物流有限公司");
        ((EditText) auth.findViewById(R.id.enterprisePerson)).setText("张三");
        ((EditText) auth.findViewById(R.id.idCard)).setText("123456");
        tap(auth.findViewById(R.id.submit));
        // "123456" is refused as an ID number, while the 18-character number ending in X below
        // passes.
        waitFor(() -> "请输入合法身份证号".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) auth.findViewById(R.id.idCard)).setText("11010519491231002X");

        tap(auth.findViewById(R.id.industry));
        IndustrySeletor industries = next(IndustrySeletor.class);
        ExpandableListView tree = (ExpandableListView) industries.findViewById(R.id.expandListView);
        // The adapter is set only once the industry answer arrives.
        waitFor(() -> tree.getExpandableListAdapter() != null);
        idleFor(100);
        // With both parents folded, flat position 1 is the second parent.
        clickItem(tree, 1); // 物流 unfolds
        idleFor(100);
        // The packed position of child 0 of parent 1 converts to flat row 2: parent 0, parent 1,
        // then its child.
        clickItem(tree, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)));
        assertTrue(industries.isFinishing());
        idleFor(10);
        assertEquals("快递", text(auth, R.id.industry));

        tap(auth.findViewById(R.id.personNum));
        PersonNumSelector sizes = next(PersonNumSelector.class);
        ListView sizeList = (ListView) sizes.findViewById(R.id.listView);
        waitFor(() -> sizeList.getAdapter() != null);
        idleFor(100);
        clickItem(sizeList, 1);
        idleFor(10);
        assertEquals("51-200人", text(auth, R.id.personNum));

        tap(auth.findViewById(R.id.registerDate));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 2 is shown as 3, with no zero padding.
        date.updateDate(2015, 2, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals("2015-3-1", text(auth, R.id.registerDate));

        tap(auth.findViewById(R.id.licenseAdd));
        pick(auth, picture("license.png"));
        waitFor(() -> auth.findViewById(R.id.licenseAdd).getVisibility() == View.GONE);
        // The license upload is tagged with ImageType.License's ordinal as imageType.
        assertEquals(String.valueOf(ImageType.License.ordinal()), server.last("fileController/uploadFile").params.get("imageType"));

        tap(auth.findViewById(R.id.submit));
        // Submitting finishes the certification screen and goes straight on to CreateGroup.
        assertTrue(auth.isFinishing());
        CreateGroup create = next(CreateGroup.class);
        pickGroupPicture(create);
        ((EditText) create.findViewById(R.id.groupNameEdit)).setText("喜来物流");
        ((EditText) create.findViewById(R.id.groupDesEdit)).setText("全体员工");
        tap(create.findViewById(R.id.createGroup));
        waitFor(() -> create.isFinishing());
        Map<String, String> sent = server.last("crowdController/foundCrowdEnterprise").params;
        assertEquals("喜来物流", sent.get("crowdName"));
        // Enterprise groups are sent as crowdType "1", with certificationData as a JSON object
        // holding every form field.
        assertEquals("1", sent.get("crowdType"));
        JSONObject certification = JSON.parseObject(sent.get("certificationData"));
        assertEquals("喜来物流有限公司", certification.getString("enterpriseName"));
        assertEquals("11010519491231002X", certification.getString("idCard"));
        assertEquals(21, certification.getIntValue("industry"));
        assertEquals("51-200人", certification.getString("personNum"));
        assertEquals("2015-3-1", certification.getString("registerDate"));
        assertEquals(picture("up.png"), certification.getString("enterprisePic"));
        // The enterprise list is asked for again after creation.
        waitFor(() -> count("crowdController/selectEnterpriseCrowd") == 2); // the list reloads
    }

    @Test
    public void subGroupIsCreatedFromEnterpriseGroupCard() throws Exception {
        server.answer("fileController/uploadFile", "{\"code\":0,\"message\":\"" + picture("sub.png") + "\"}")
                .answer("crowdController/foundCrowd", "{\"code\":0,\"message\":\"创建成功\"}");
        GroupCard card = openCard("C1", crowd("C1", 1, 0));
        // crowdType 1 makes the card an enterprise group.
        assertEquals("企业群", entry(card, R.id.crowdType));
        assertEquals(View.GONE, card.findViewById(R.id.dissolveGroup).getVisibility());
        tap(card.findViewById(R.id.createChildGroup));
        CreateGroup create = next(CreateGroup.class);
        pickGroupPicture(create);
        ((EditText) create.findViewById(R.id.groupNameEdit)).setText("研发部");
        ((EditText) create.findViewById(R.id.groupDesEdit)).setText("研发");
        tap(create.findViewById(R.id.createGroup));
        waitFor(() -> create.isFinishing());
        // The sub group carries the card's group code as parentCoredCode and the enterprise type
        // "1".
        assertEquals("C1", server.last("crowdController/foundCrowd").params.get("parentCoredCode"));
        assertEquals("1", server.last("crowdController/foundCrowd").params.get("crowdType"));

        // handed over, I am an ordinary member and create no sub group
        server.answer("crowdController/crowdMainAttorn", "{\"code\":0,\"message\":\"转让成功\"}");
        tap(card.findViewById(R.id.groupTransfer));
        GroupTransfer transfer = next(GroupTransfer.class);
        click(transfer, "李四");
        confirm();
        returnResult(card, transfer);
        waitFor(() -> "转让成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once ownership has passed on, the sub-group entry is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.createChildGroup).getVisibility());
    }

    @Test
    public void enterpriseGroupAtSixthLevelTakesNoSubGroup() {
        // Only the group-level "level":1 exists in the answer, since member entries carry no
        // level, so replace lifts the group to level 6.
        GroupCard card = openCard("C6", crowd("C6", 1, 0).replace("\"level\":1", "\"level\":6"));
        tap(card.findViewById(R.id.createChildGroup));
        // The toast appears at once, saying enterprise groups allow at most six levels.
        assertEquals("企业群最多创建6级！", ShadowToast.getTextOfLatestToast());
        Intent started;
        // Every started activity is drained, and none may be CreateGroup. Intents without a
        // component are compared as null.
        while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
            assertFalse(CreateGroup.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
    }

    @Test
    public void groupFoundBySearchIsAskedToJoin() {
        // Two matches: one with isCrowd 0 and one with isCrowd 1.
        server.answer("crowdController/selectCrowdNews", "{\"code\":0,\"message\":["
                + "{\"crowdCode\":\"G301\",\"crowdName\":\"摄影群\",\"crowdPic\":\"\",\"isCrowd\":0},"
                + "{\"crowdCode\":\"G302\",\"crowdName\":\"摄影爱好者\",\"crowdPic\":\"\",\"isCrowd\":1}]}")
                .answer("crowdController/applyAddCrowd", "{\"code\":0,\"message\":\"申请已发送\"}");
        Main main = signedInMain();
        tap(main.findViewById(R.id.tab_contact));
        // The search entry is found by its hint text on the Contacts tab.
        click(main, "搜索好友或群组");
        Search search = next(Search.class);
        ((EditText) search.findViewById(R.id.searchText)).setText("摄影");
        // The group tab runs the search, and the typed text is sent as crowdCode.
        tap(search.findViewById(R.id.groupText));
        waitFor(() -> texts(search.findViewById(R.id.groupList)).contains("摄影爱好者"));
        assertEquals("摄影", server.last("crowdController/selectCrowdNews").params.get("crowdCode"));
        // The first "加入" (join) shown is tapped. The test expects it to open G302, the match with
        // isCrowd 1.
        click(search, "加入");
        AddGroup add = next(AddGroup.class);
        assertEquals("群号:G302", text(add, R.id.groupCode));
        ((EditText) add.findViewById(R.id.content)).setText("我也喜欢摄影");
        tap(add.findViewById(R.id.xl_right_text));
        waitFor(() -> add.isFinishing());
        assertEquals("申请已发送", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.last("crowdController/applyAddCrowd").params;
        assertEquals("G302", sent.get("crowdCode"));
        assertEquals("我也喜欢摄影", sent.get("content"));
        // The application carries my own login code along with the group and the message.
        assertEquals("13800000001", sent.get("loginUserCode"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the group's chat from Main as a chat row does. */
    private void openChat(String code) {
        // startConversation from Main starts a conversation intent that nextChat picks up, and
        // start builds it into the chat screen.
        Main main = signedInMain();
        RongIM.getInstance().startConversation(main, Conversation.ConversationType.GROUP, code, "周末群");
        chat = start(ConversationActivity.class, nextChat());
    }

    /** The group chat's right icon: the group card, loaded. */
    private GroupCard openCard(String code, String answer) {
        // The answer is set before the chat opens, because the card asks for its group as soon as
        // it is built.
        server.answer("crowdController/newSelectCrowdInformation", answer);
        openChat(code);
        tap(chat.findViewById(R.id.xl_right_icon));
        GroupCard card = next(GroupCard.class);
        // A non-empty group name is the sign that the answer has been applied to the card.
        waitFor(() -> !text(card, R.id.crowdName).isEmpty());
        return card;
    }

    private FriendGroup openFriendGroups() {
        // Friend groups open from the Contacts tab of a signed-in Main.
        Main main = signedInMain();
        tap(main.findViewById(R.id.tab_contact));
        tap(main.findViewById(R.id.contact_friend_group));
        return next(FriendGroup.class);
    }

    /** Picks the group picture in CreateGroup. */
    private void pickGroupPicture(CreateGroup create) throws Exception {
        // Tapping the group picture starts the picker, which pick() answers with a picture file.
        tap(create.findViewById(R.id.groupPic));
        pick(create, picture("pick.png"));
    }

    /** Taps the list's row at position, as the list passes it to its item listener. */
    private static void clickItem(ListView list, int position) {
        // getChildAt works only for rows currently laid out, hence the first-visible offset. The
        // item id comes from the adapter, as a real tap passes it.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getAdapter().getItemId(position));
        idleFor(10);
    }

    /** Swipes the row at position to the left, as a finger does to show its menu. */
    private static void swipeLeft(ListView list, int position) {
        // The swipe runs along the row's vertical center.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 250, moves to 150 and then to 50, and lifts at 50: a 200-pixel
        // leftward swipe in steps 10 ms apart.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y, 0));
        idleFor(10);
    }

    /** The conversation intent (rong://…/conversation/…) the app started last. */
    private static Intent nextChat() {
        // Drains started activities until one has a rong: URI. Any other intents found on the way
        // are consumed.
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getData() != null && "rong".equals(intent.getData().getScheme())) {
                return intent;
            }
        }
        // fail throws, so the return below it is never reached.
        fail("no conversation started");
        return null;
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    private static void returnResult(Activity caller, Activity callee) {
        // Robolectric does not hand results back on its own. Passing the callee's own intent lets
        // the caller match its pending request.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idleFor(10);
    }

    /** Taps an option of the bottom option dialog showing. */
    private static void chooseOption(int position) {
        // The row view is built fresh, and its position doubles as its id.
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        idleFor(10);
    }

    /** The value an EntryTextView row shows. */
    private static String entry(Activity activity, int id) {
        // An EntryTextView row keeps its value in an inner entryText view.
        return ((TextView) activity.findViewById(id).findViewById(R.id.entryText)).getText().toString();
    }
}
