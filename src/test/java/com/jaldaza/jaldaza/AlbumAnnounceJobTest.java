/*
 * Drives the group album and announcement screens end to end under Robolectric, starting each test
 * from a signed-in main screen and going through a group chat to the group card. Each test first
 * registers canned JSON answers by endpoint path on the inherited server, then taps through
 * activities and checks both the visible texts and the parameters of the last request to each
 * endpoint. The helpers build the navigation: openCard answers the group info with a chosen role,
 * openAlbum and openAnnounces branch off the card, and openDetail goes on into one album and opens
 * its menu. Answers are registered before the screen that requests them is opened.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.ui.activity.ConversationActivity;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.group.GroupCard;
import com.jaldaza.jaldaza.ui.activity.group.album.AlbumDetailActivity;
import com.jaldaza.jaldaza.ui.activity.group.album.CreateAlbum;
import com.jaldaza.jaldaza.ui.activity.group.album.DeletePhotoActivity;
import com.jaldaza.jaldaza.ui.activity.group.album.EditAlbum;
import com.jaldaza.jaldaza.ui.activity.group.album.GroupAlbum;
import com.jaldaza.jaldaza.ui.activity.group.album.UploadPhoto;
import com.jaldaza.jaldaza.ui.activity.group.album.UploadToActivity;
import com.jaldaza.jaldaza.ui.activity.group.announce.AlreadyReadList;
import com.jaldaza.jaldaza.ui.activity.group.announce.AnnounceContent;
import com.jaldaza.jaldaza.ui.activity.group.announce.CreateAnnounce;
import com.jaldaza.jaldaza.ui.activity.group.announce.GroupAnnounceList;
import com.ralrerio.library.widget.ZzImageBox;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The group album (tabs, albums, photos) and the group announcements, both reached from the group card. */
public class AlbumAnnounceJobTest extends AppTest {

    /**
     * Two albums of group G1: A1 with one listed photo and albumNum 2, A2 with albumNum 0. The
     * list shows album names in brackets and the counts as "2张" and "0张".
     */
    private static final String ALBUMS = "{\"code\":0,\"message\":["
            + "{\"albumCode\":\"A1\",\"albumName\":\"家庭\",\"albumContent\":\"家人合影\",\"albumNum\":2,\"crowdCode\":\"G1\",\"crowdPic\":\"\","
            + "\"list\":[{\"id\":11,\"albumCode\":\"A1\",\"picUrl\":\"\"}]},"
            + "{\"albumCode\":\"A2\",\"albumName\":\"旅行\",\"albumContent\":\"\",\"albumNum\":0,\"crowdCode\":\"G1\",\"crowdPic\":\"\"}]}";
    /**
     * Photo groups by uploader, whose pic arrays hold two entries and one entry. The group by 李四
     * on 2024-05-01 is what openDetail waits for in the album detail.
     */
    private static final String PHOTOS = "{\"code\":0,\"message\":["
            + "{\"loginUserName\":\"李四\",\"loginUserPice\":\"\",\"createDate\":\"2024-05-01\",\"pic\":[\"\",\"\"]},"
            + "{\"loginUserName\":\"王五\",\"loginUserPice\":\"\",\"createDate\":\"2024-04-30\",\"pic\":[\"\"]}]}";
    /**
     * N1 has annType "2" and is shown as [回执公告] (receipt announcement). N2 has annType "0" and is
     * shown as [普通公告] (plain announcement). Both belong to G1 and are by 张三.
     */
    private static final String ANNOUNCES = "{\"code\":0,\"message\":["
            + "{\"annCode\":\"N1\",\"annName\":\"周六聚餐\",\"annContent\":\"晚上六点\",\"annType\":\"2\",\"code\":2,\"crowdCode\":\"G1\","
            + "\"loginUserName\":\"张三\",\"createDate\":\"2024-05-01\"},"
            + "{\"annCode\":\"N2\",\"annName\":\"群规\",\"annContent\":\"文明聊天\",\"annType\":\"0\",\"code\":0,\"crowdCode\":\"G1\","
            + "\"loginUserName\":\"张三\",\"createDate\":\"2024-04-01\"}]}";


    /**
     * Each of the three tabs loads from its own endpoint. One text from each tab is awaited before
     * the rest is checked: 王五 from latest photos, [旅行] from albums and 2024-03-03 from mine. The
     * mine request carries the signed-in user code, which openCard lists as the first member.
     */
    @Test
    public void albumShowsLatestAlbumsAndMineTabs() {
        server.answer("crowdAlbum/selectNewsCrowdAlbumPic", PHOTOS)
                .answer("crowdAlbum/selectCrowdAlbum", ALBUMS)
                .answer("crowdAlbum/selectMyCrowdAlbumPic", "{\"code\":0,\"message\":["
                        + "{\"loginUserName\":\"张三\",\"loginUserPice\":\"\",\"createDate\":\"2024-03-03\",\"pic\":[\"\"]},"
                        + "{\"loginUserName\":\"张三\",\"loginUserPice\":\"\",\"createDate\":\"2024-03-01\",\"pic\":[\"\"]}]}");
        GroupAlbum album = openAlbum();
        View root = album.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("王五", "[旅行]", "2024-03-03")));
        assertTrue(texts(album.findViewById(R.id.tabs)).containsAll(Arrays.asList("最新照片", "相册", "与我相关")));
        assertTrue(texts(root).containsAll(Arrays.asList("李四", "新建相册", "[家庭]", "2张", "0张", "2024-03-01")));
        // Every album request is scoped to G1, the group code from the card's answer.
        assertEquals("G1", server.last("crowdAlbum/selectNewsCrowdAlbumPic").params.get("crowdCode"));
        assertEquals("G1", server.last("crowdAlbum/selectCrowdAlbum").params.get("crowdCode"));
        assertEquals("13800000001", server.last("crowdAlbum/selectMyCrowdAlbumPic").params.get("loginUserCode"));
        assertEquals("G1", server.last("crowdAlbum/selectMyCrowdAlbumPic").params.get("crowdCode"));
    }

    /**
     * Creates an album through the popup menu. An empty name is answered with a toast asking for
     * one; a filled form is sent as a single JSON string under the crowdAlbum parameter.
     */
    @Test
    public void albumIsCreatedFromTheMenu() {
        server.answer("crowdAlbum/selectCrowdAlbum", ALBUMS)
                .answer("crowdAlbum/foundCrowdAlbum", "{\"code\":0,\"message\":\"创建成功\"}");
        GroupAlbum album = openAlbum();
        waitFor(() -> server.last("crowdAlbum/selectCrowdAlbum") != null);
        tap(album.findViewById(R.id.xl_right_icon));
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.new_album));
        CreateAlbum create = next(CreateAlbum.class);
        tap(create.findViewById(R.id.xl_right_text));
        assertEquals("请编辑相册名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.album_name)).setText("毕业照");
        ((EditText) create.findViewById(R.id.album_describe)).setText("2024届");
        tap(create.findViewById(R.id.xl_right_text));
        waitFor(() -> create.isFinishing());
        // The album is not sent as separate fields. The whole object is parsed back from that one
        // parameter, and it carries the group and user codes that the screen adds itself.
        JSONObject sent = JSON.parseObject(server.last("crowdAlbum/foundCrowdAlbum").params.get("crowdAlbum"));
        assertEquals("毕业照", sent.getString("albumName"));
        assertEquals("2024届", sent.getString("albumContent"));
        assertEquals("G1", sent.getString("crowdCode"));
        assertEquals("13800000001", sent.getString("loginUserCode"));
        waitFor(() -> count("crowdAlbum/selectCrowdAlbum") == 2); // the albums tab reloads
    }

    /**
     * Uploading is checked twice before anything is sent: no picture gives one toast, and a
     * picture without a target album gives another. The target is chosen on a separate list
     * screen, which finishes itself and writes the album name back into the upload form.
     */
    @Test
    public void photosAreUploadedToTheChosenAlbum() throws Exception {
        server.answer("crowdAlbum/selectCrowdAlbum", ALBUMS)
                .answer("fileController/uploadFile", "{\"code\":0,\"message\":\"" + picture("up.png") + "\"}")
                .answer("crowdAlbum/addCrowdPic", "{\"code\":0,\"message\":\"上传成功\"}");
        GroupAlbum album = openAlbum();
        tap(album.findViewById(R.id.xl_right_icon));
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.upload_photo));
        UploadPhoto upload = next(UploadPhoto.class);
        tap(upload.findViewById(R.id.xl_right_text));
        assertEquals("请添加要上传的照片", ShadowToast.getTextOfLatestToast());

        ZzImageBox box = (ZzImageBox) upload.findViewById(R.id.zz_image_box);
        tap(box.getChildAt(box.getChildCount() - 1)); // the "add" cell
        // pick answers the image chooser with one file, so the box then holds exactly one image.
        pick(upload, picture("p1.png"));
        assertEquals(1, box.getAllImages().size());
        tap(upload.findViewById(R.id.xl_right_text));
        assertEquals("请选择要上传相册", ShadowToast.getTextOfLatestToast());

        tap(upload.findViewById(R.id.upload_btn));
        UploadToActivity to = next(UploadToActivity.class);
        waitFor(() -> texts(to.getWindow().getDecorView()).contains("[旅行]"));
        // Choosing [旅行] selects A2, which the upload must later send as albumCode.
        tapInRow(to, "[旅行]", R.id.album);
        assertTrue(to.isFinishing());
        assertEquals("旅行", text(upload, R.id.upload_name));

        tap(upload.findViewById(R.id.xl_right_text));
        waitFor(() -> upload.isFinishing());
        // The file is uploaded first, with the album image type sent as its ordinal in text. The
        // URL returned by that answer becomes picUrl in the first entry of the albumRoule JSON
        // array.
        assertEquals(String.valueOf(ImageType.Album.ordinal()), server.last("fileController/uploadFile").params.get("imageType"));
        JSONObject sent = JSON.parseArray(server.last("crowdAlbum/addCrowdPic").params.get("albumRoule")).getJSONObject(0);
        assertEquals("A2", sent.getString("albumCode"));
        assertEquals(picture("up.png"), sent.getString("picUrl"));
        assertEquals("13800000001", sent.getString("loginUserCode"));
        waitFor(() -> count("crowdAlbum/selectNewsCrowdAlbumPic") == 2); // the latest tab reloads
    }

    /**
     * With rights "0", menu entry 0 opens the editor filled in from A1. After saving, the detail's
     * title and visible description take the new values.
     */
    @Test
    public void managerEditsAlbumFromItsDetail() {
        server.answer("crowdAlbum/updateCrowdAlbum", "{\"code\":0,\"message\":\"ok\"}");
        AlbumDetailActivity detail = openDetail("0");
        chooseMenu(0);
        EditAlbum edit = next(EditAlbum.class);
        assertEquals("家庭", ((EditText) edit.findViewById(R.id.album_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.album_name)).setText("我们家");
        ((EditText) edit.findViewById(R.id.album_describe)).setText("全家福");
        tap(edit.findViewById(R.id.xl_right_text));
        waitFor(() -> edit.isFinishing());
        Map<String, String> sent = server.last("crowdAlbum/updateCrowdAlbum").params;
        assertEquals("A1", sent.get("albumCode"));
        assertEquals("我们家", sent.get("albumName"));
        assertEquals("全家福", sent.get("albumContent"));
        assertEquals("我们家", detail.getTitle().toString());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("全家福"));
        tap(detail.findViewById(R.id.xl_right_icon));
        // Each press of the right icon asks for rights again, so a second selectUserCrowd request
        // shows the menu was rebuilt. Opening the editor again then proves the detail kept the new
        // name.
        waitFor(() -> count("crowdController/selectUserCrowd") == 2);
        chooseMenu(0);
        assertEquals("我们家", ((EditText) next(EditAlbum.class).findViewById(R.id.album_name)).getText().toString());
    }

    /**
     * Rights "1" also reach the editor at menu entry 0. Deleting there and confirming finishes
     * both the editor and the album detail behind it.
     */
    @Test
    public void managerDeletesAlbumAndItsDetailCloses() {
        server.answer("crowdAlbum/deleteCrowdAlbum", "{\"code\":0,\"message\":\"ok\"}");
        AlbumDetailActivity detail = openDetail("1");
        chooseMenu(0);
        EditAlbum edit = next(EditAlbum.class);
        tap(edit.findViewById(R.id.delete_album));
        confirm();
        waitFor(() -> edit.isFinishing());
        assertEquals("A1", server.last("crowdAlbum/deleteCrowdAlbum").params.get("albumCode"));
        assertTrue(detail.isFinishing());
    }

    /**
     * Photo deletion loads the album's pictures, ids 11 and 12, into a grid. Pressing delete with
     * nothing checked gives a toast instead of a dialog.
     */
    @Test
    public void managerDeletesChosenPhotos() {
        server.answer("crowdAlbum/selectCrowdAlbumPic", "{\"code\":0,\"message\":["
                        + "{\"id\":11,\"albumCode\":\"A1\",\"picUrl\":\"\"},{\"id\":12,\"albumCode\":\"A1\",\"picUrl\":\"\"}]}")
                .answer("crowdAlbum/batchDeleteCrowdPic", "{\"code\":0,\"message\":\"ok\"}");
        openDetail("0");
        // The detail may already have loaded more than once. The reload after deleting is
        // therefore checked against this count rather than a fixed number.
        int loads = count("crowdAlbum/selectCrowdUserAlbumPic");
        chooseMenu(1);
        DeletePhotoActivity delete = next(DeletePhotoActivity.class);
        ViewGroup grid = (ViewGroup) delete.findViewById(R.id.gridView_delete);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("A1", server.last("crowdAlbum/selectCrowdAlbumPic").params.get("albumCode"));
        tap(delete.findViewById(R.id.delete_photo));
        assertEquals("请选择要删除的照片", ShadowToast.getTextOfLatestToast());
        // Checking the second row selects id 12. The dialog then counts 1 photo, and idList is
        // sent as the JSON array [12].
        grid.getChildAt(1).findViewById(R.id.is_check).performClick();
        tap(delete.findViewById(R.id.delete_photo));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要删除这1张片吗？"));
        confirm();
        waitFor(() -> delete.isFinishing());
        assertEquals("[12]", server.last("crowdAlbum/batchDeleteCrowdPic").params.get("idList"));
        waitFor(() -> count("crowdAlbum/selectCrowdUserAlbumPic") == loads + 1); // the detail reloads
    }

    /**
     * Rights "2" leave a single menu entry. It opens the uploader with this album already set as
     * the target.
     */
    @Test
    public void memberGetsOnlyUploadInAlbumDetail() {
        openDetail("2");
        ListView menu = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.xl_drop_menu);
        assertEquals(1, menu.getAdapter().getCount());
        chooseMenu(0);
        UploadPhoto upload = next(UploadPhoto.class);
        assertEquals("家庭", text(upload, R.id.upload_name));
    }

    /**
     * Role 0 shows the publish button. The list loads a further page, publishes a receipt
     * announcement and deletes one entry from a filtered view.
     */
    @Test
    public void ownerPublishesAndDeletesAnnouncements() {
        server.answer("crowdAnnouncement/selectCrowdAnnouncementHistory", ANNOUNCES)
                .answer("crowdAnnouncement/publishCrowdAnnouncement", "{\"code\":0,\"message\":\"发布成功\"}")
                .answer("crowdAnnouncement/deleteCrowdAnnouncement", "{\"code\":0,\"message\":\"ok\"}");
        GroupAnnounceList list = openAnnounces(0);
        View root = list.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("群规"));
        assertTrue(texts(root).containsAll(Arrays.asList("周六聚餐", "[回执公告]", "[普通公告]", "文明聊天")));
        assertEquals("G1", server.last("crowdAnnouncement/selectCrowdAnnouncementHistory").params.get("crowdCode"));
        // the next page shows once
        server.answer("crowdAnnouncement/selectCrowdAnnouncementHistory", "{\"code\":0,\"message\":["
                + "{\"annCode\":\"N3\",\"annName\":\"周日爬山\",\"annContent\":\"早上八点\",\"annType\":\"0\",\"code\":0}]}");
        ((SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitFor(() -> texts(root).contains("周日爬山"));
        // The two first-page entries plus N3 from the replaced answer make three items in the
        // adapter.
        assertEquals(3, ((BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.swipe_target)).getAdapter()).getData().size());

        tap(list.findViewById(R.id.xl_right_text));
        CreateAnnounce create = next(CreateAnnounce.class);
        tap(create.findViewById(R.id.xl_right_text));
        assertEquals("请输入公告标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.annoName)).setText("停水通知");
        ((EditText) create.findViewById(R.id.annoContent)).setText("明天停水");
        // The type picker is a drop menu. Entry 1 is the receipt type and is sent as annType "2",
        // the same as N1 in ANNOUNCES.
        tap(create.findViewById(R.id.annTypeClick));
        chooseMenu(1);
        assertEquals("回执公告", text(create, R.id.annTypeText));
        tap(create.findViewById(R.id.xl_right_text));
        waitFor(() -> create.isFinishing());
        JSONObject sent = JSON.parseObject(server.last("crowdAnnouncement/publishCrowdAnnouncement").params.get("announcement"));
        assertEquals("停水通知", sent.getString("annName"));
        assertEquals("明天停水", sent.getString("annContent"));
        assertEquals("2", sent.getString("annType"));
        assertEquals("G1", sent.getString("crowdCode"));
        // Gives the list time to show the new title after the editor finishes.
        idleFor(100);
        assertTrue(texts(root).contains("停水通知"));

        EditText search = (EditText) list.findViewById(R.id.searchText);
        search.setText("文明"); // deleted from the search's results, it is gone from the whole list too
        idleFor(100);
        // The long press lands on the row's nearest long-clickable ancestor, and its dialog offers
        // 删除 (delete).
        longClick(list, "群规");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        waitFor(() -> !texts(root).contains("群规"));
        assertEquals("N2", server.last("crowdAnnouncement/deleteCrowdAnnouncement").params.get("annCode"));
        search.setText("");
        idleFor(100);
        // Once the filter is cleared, the unfiltered list is back, still without N2.
        assertTrue(texts(root).contains("周六聚餐"));
        assertFalse(texts(root).contains("群规"));
    }

    /**
     * Role 2 hides the publish button. A receipt announcement keeps its annRead button enabled
     * until the reader confirms. Confirming sends the announcement, group and user codes, and the
     * button is then disabled.
     */
    @Test
    public void memberConfirmsReadingReceiptAnnouncement() {
        server.answer("crowdAnnouncement/selectCrowdAnnouncementHistory", ANNOUNCES)
                .answer("crowdAnnouncement/selectCrowdAnnouncementOverNew", "{\"code\":0,\"message\":\"ok\"}");
        GroupAnnounceList list = openAnnounces(2);
        assertEquals(View.GONE, list.findViewById(R.id.xl_right_text).getVisibility());
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("周六聚餐"));
        click(list, "周六聚餐");
        AnnounceContent content = next(AnnounceContent.class);
        assertEquals("晚上六点", text(content, R.id.annContent));
        assertTrue(content.findViewById(R.id.annRead).isEnabled());
        tap(content.findViewById(R.id.annRead));
        waitFor(() -> !content.findViewById(R.id.annRead).isEnabled());
        Map<String, String> sent = server.last("crowdAnnouncement/selectCrowdAnnouncementOverNew").params;
        assertEquals("N1", sent.get("annCode"));
        assertEquals("G1", sent.get("crowdCode"));
        assertEquals("13800000001", sent.get("loginUserCode"));
    }

    /**
     * A plain announcement is marked read on opening, with no tap. Its know button turns disabled
     * once selectCrowdAnnouncementOver is answered.
     */
    @Test
    public void plainAnnouncementIsReceiptedOnOpening() {
        server.answer("crowdAnnouncement/selectCrowdAnnouncementHistory", ANNOUNCES)
                .answer("crowdAnnouncement/selectCrowdAnnouncementOver", "{\"code\":0,\"message\":\"ok\"}");
        GroupAnnounceList list = openAnnounces(2);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("群规"));
        click(list, "群规");
        AnnounceContent content = next(AnnounceContent.class);
        assertEquals("[普通公告]", text(content, R.id.annType));
        waitFor(() -> !content.findViewById(R.id.know).isEnabled());
        assertEquals("N2", server.last("crowdAnnouncement/selectCrowdAnnouncementOver").params.get("annCode"));
    }

    /**
     * For role 0, the content screen lists readers as their names joined by 、, then the count and
     * a link. Following the link opens the full reader list.
     */
    @Test
    public void ownerSeesWhoHasReadAnAnnouncement() {
        server.answer("crowdAnnouncement/selectCrowdAnnouncementHistory", ANNOUNCES)
                .answer("crowdAnnouncement/lookAnnouncementUser", "{\"code\":0,\"message\":["
                        + "{\"loginUserCode\":\"13800000002\",\"loginUserName\":\"李四\",\"userPhoto\":\"\"},"
                        + "{\"loginUserCode\":\"13800000003\",\"loginUserName\":\"王五\",\"userPhoto\":\"\"}]}");
        GroupAnnounceList list = openAnnounces(0);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("周六聚餐"));
        click(list, "周六聚餐");
        AnnounceContent content = next(AnnounceContent.class);
        TextView readers = (TextView) content.findViewById(R.id.praiseView);
        waitFor(() -> readers.getVisibility() == View.VISIBLE);
        assertEquals("李四、王五 2人已阅读 查看详情>>", readers.getText().toString());
        assertEquals("N1", server.last("crowdAnnouncement/lookAnnouncementUser").params.get("annCode"));
        clickSpan(readers, "查看详情>>");
        AlreadyReadList read = next(AlreadyReadList.class);
        waitFor(() -> texts(read.getWindow().getDecorView()).containsAll(Arrays.asList("李四", "王五")));
        // One request from the content screen and one from the reader list make two.
        assertEquals(2, count("crowdAnnouncement/lookAnnouncementUser"));
    }

    // ---------------------------------------------------------------- helpers

    /** Main → the group's chat (as a chat row opens it) → its right icon: the group card, loaded. */
    private GroupCard openCard(int role) {
        // role is used both as the group's role field and as the signed-in member's status. The
        // second member, 13800000002, always has status 2.
        server.answer("crowdController/newSelectCrowdInformation", "{\"code\":0,\"message\":{\"id\":1,\"crowdCode\":\"G1\","
                + "\"crowdName\":\"周末群\",\"crowdType\":0,\"role\":" + role + ",\"crowdPic\":\"\",\"user\":["
                + "{\"crowdCode\":\"G1\",\"loginUserCode\":\"13800000001\",\"userName\":\"张三\",\"userPic\":\"\",\"status\":" + role + "},"
                + "{\"crowdCode\":\"G1\",\"loginUserCode\":\"13800000002\",\"userName\":\"李四\",\"userPic\":\"\",\"status\":2}]}}");
        Main main = signedInMain();
        // The chat is started through the IM library. The loop drains every started intent and
        // keeps the last one whose data has the rong scheme; that intent is then used to start the
        // conversation screen.
        RongIM.getInstance().startConversation(main, Conversation.ConversationType.GROUP, "G1", "周末群");
        Intent open = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            open = i.getData() != null && "rong".equals(i.getData().getScheme()) ? i : open;
        }
        assertNotNull("no conversation started", open);
        ConversationActivity chat = start(ConversationActivity.class, open);
        tap(chat.findViewById(R.id.xl_right_icon));
        GroupCard card = next(GroupCard.class);
        // A non-empty group name shows that the group info answer has been applied to the card.
        waitFor(() -> !text(card, R.id.crowdName).isEmpty());
        return card;
    }

    /**
     * Opens the album screen as role 0.
     */
    private GroupAlbum openAlbum() {
        GroupCard card = openCard(0);
        tap(card.findViewById(R.id.albumName));
        return next(GroupAlbum.class);
    }

    /** The albums tab → album 家庭; its menu asked for, with the given answer for my rights. */
    private AlbumDetailActivity openDetail(String rights) {
        // selectUserCrowd answers with rights as its message, and that answer decides which menu
        // entries the detail offers.
        server.answer("crowdAlbum/selectCrowdAlbum", ALBUMS)
                .answer("crowdAlbum/selectCrowdUserAlbumPic", PHOTOS)
                .answer("crowdController/selectUserCrowd", "{\"code\":0,\"message\":\"" + rights + "\"}");
        GroupAlbum album = openAlbum();
        // The album row must be on screen before it can be tapped. The detail then waits for the
        // album description and for a photo group from PHOTOS.
        waitFor(() -> texts(album.getWindow().getDecorView()).contains("[家庭]"));
        tapInRow(album, "[家庭]", R.id.album);
        AlbumDetailActivity detail = next(AlbumDetailActivity.class);
        assertEquals("家庭", detail.getTitle().toString());
        waitFor(() -> texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("家人合影", "李四", "2024-05-01")));
        assertEquals("A1", server.last("crowdAlbum/selectCrowdUserAlbumPic").params.get("albumCode"));
        tap(detail.findViewById(R.id.xl_right_icon));
        // The menu depends on the rights answer, so both the request and a showing popup are
        // awaited before returning.
        waitFor(() -> server.last("crowdController/selectUserCrowd") != null && shadowOf(app()).getLatestPopupWindow() != null
                && shadowOf(app()).getLatestPopupWindow().isShowing());
        assertEquals("G1", server.last("crowdController/selectUserCrowd").params.get("crowdCode"));
        return detail;
    }

    /**
     * role is passed on to openCard and decides whether the publish button shows.
     */
    private GroupAnnounceList openAnnounces(int role) {
        GroupCard card = openCard(role);
        tap(card.findViewById(R.id.announClick));
        return next(GroupAnnounceList.class);
    }

    /** Taps the view with that id in the row showing text. */
    private void tapInRow(Activity activity, String text, int id) {
        // Starts at the view showing text and climbs parents until one contains the id. The tap
        // therefore hits that row's view and not the matching view in another row.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on screen", view);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        tap(view.findViewById(id));
    }

    private static void longClick(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs to the first long-clickable ancestor, stopping at the top of the view tree. The
        // assertion fails if the view reached takes no long press.
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(text + " takes no long press", view.performLongClick());
        // Lets work posted by the long press, such as showing its dialog, run.
        idleFor(10);
    }

    /** Taps the clickable part of the text that reads part. */
    private static void clickSpan(TextView view, String part) {
        // Finds the ClickableSpan whose covered text equals part exactly and calls it directly, as
        // a touch on that span would. With no match, the test fails.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (part.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                span.onClick(view);
                idleFor(10);
                return;
            }
        }
        fail("no link \"" + part + "\"");
    }
}
