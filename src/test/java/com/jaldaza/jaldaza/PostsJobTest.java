/*
 * Drives the posts screens end to end against a scripted fake server: the user's own post list and
 * cover image, a friend's and a stranger's post lists reached from their profiles, a post's detail
 * page, publishing text, pictures or a recorded video, and the list of saved posts. Tests script
 * the server's answers, navigate from Main's tabs and then check screen contents and the
 * parameters or JSON bodies of recorded requests. The helpers openMineAir, openMyPost, openSendAir
 * and openCollection each start from sign-in and return a loaded screen for the test to act on. In
 * these answers some endpoints report success with code 1 and others with code 0, as each test's
 * scripted answers show.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.air.AirContent;
import com.jaldaza.jaldaza.ui.activity.air.MineAir;
import com.jaldaza.jaldaza.ui.activity.air.SendAir;
import com.jaldaza.jaldaza.ui.activity.RecordVideo;
import com.jaldaza.jaldaza.ui.activity.contact.ContactProfile;
import com.jaldaza.jaldaza.ui.activity.contact.FriendAir;
import com.jaldaza.jaldaza.ui.activity.contact.UserAir;
import com.jaldaza.jaldaza.ui.activity.mine.MineCollect;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posts ("air"): my posts and cover, a friend's and a stranger's posts, a post's detail, publishing, my collection. */
public class PostsJobTest extends AppTest {

    /**
     * ME is the signed-in user's id. FRIEND is in the contact list, and STRANGER appears only
     * through a like and a comment.
     */
    static final String ME = "13800000001";
    static final String FRIEND = "13900000002";
    static final String STRANGER = "13700000003";

    /** Two posts of one author: text only, and text with a like from a stranger and a comment. */
    static String posts(String code, String name) {
        // D1 is a DY01 text-only post. D2 is a DY02 post carrying one like and one status 0
        // comment, both by STRANGER, so its like line holds a clickable name.
        return "{\"code\":1,\"message\":["
                + "{\"dynamicCode\":\"D1\",\"loginUserCode\":\"" + code + "\",\"loginUserName\":\"" + name + "\","
                + "\"dynamicTypeCode\":\"DY01\",\"dynamicContent\":\"今天发货了\",\"times\":\"1小时前\",\"number\":1},"
                + "{\"dynamicCode\":\"D2\",\"loginUserCode\":\"" + code + "\",\"loginUserName\":\"" + name + "\","
                + "\"dynamicTypeCode\":\"DY02\",\"dynamicContent\":\"周末去爬山\",\"times\":\"昨天\",\"number\":1,"
                + "\"clickUp\":[{\"id\":5,\"dynamicCode\":\"D2\",\"praiseUserCode\":\"" + STRANGER + "\",\"loginUserCode\":\"" + STRANGER + "\",\"loginUserName\":\"王五\"}],"
                + "\"discussedDynamic\":[{\"id\":9,\"dynamicCode\":\"D2\",\"loginUserCode\":\"" + STRANGER + "\","
                + "\"loginUserName\":\"王五\",\"commentsContent\":\"好风景\",\"status\":0}]}]}";
    }

    /**
     * Opens Main's mine tab; the idle lets the tab's views appear before callers look one up.
     */
    private Main mineTab() {
        Main main = signedInMain();
        main.findViewById(R.id.tab_mine).performClick();
        idleFor(100);
        return main;
    }

    private MineAir openMineAir() {
        // The cover query returns an empty message.
        server.answer("DynamicEditController/userDynamic", posts(ME, "张三"))
                .answer("loginUserController/selectBacagroundImg", "{\"code\":0,\"message\":\"\"}");
        tap(mineTab().findViewById(R.id.mine_air));
        MineAir air = next(MineAir.class);
        RecyclerView list = (RecyclerView) air.findViewById(R.id.swipe_target);
        // Row 0 of MineAir is the cover header, so D1 is row 1 and D2 is row 2; every caller
        // relies on these positions.
        waitFor(() -> list.getAdapter().getItemCount() == 3); // cover header + 2 posts
        return air;
    }

    @Test
    public void myPostsShowAndCoverImageChanges() throws Exception {
        // The upload's message is the stored file path, which must then be sent as the cover's
        // img.
        server.answer("fileController/uploadFile", "{\"code\":0,\"message\":\"/files/bg1.jpg\"}")
                .answer("loginUserController/updateBacagroundImg", "{\"code\":0,\"message\":\"修改成功\"}");
        MineAir air = openMineAir();
        RecyclerView list = (RecyclerView) air.findViewById(R.id.swipe_target);
        assertEquals(ME, server.last("DynamicEditController/userDynamic").params.get("loginUserCode"));
        assertEquals(ME, server.last("loginUserController/selectBacagroundImg").params.get("loginUserCode"));
        assertTrue(texts(row(list, 1)).contains("今天发货了"));
        assertTrue(texts(row(list, 2)).contains("周末去爬山"));

        // Tapping the cover opens a choice dialog. The change-background option followed by a
        // picked picture starts the upload.
        row(list, 0).findViewById(R.id.userCardImg).performClick();
        clickInDialog("更换背景图片");
        pick(air, picture("picked.png"));
        waitFor(() -> server.last("loginUserController/updateBacagroundImg") != null);
        // The update carries the path the upload returned, so it can only run after the upload has
        // answered.
        assertEquals("/files/bg1.jpg", server.last("loginUserController/updateBacagroundImg").params.get("img"));
        assertEquals(ME, server.last("fileController/uploadFile").params.get("loginUserCode"));
    }

    @Test
    public void refusedCoverUploadSaysSoAndKeepsCover() throws Exception {
        // An upload answer with code 1 counts as a refusal here.
        server.answer("fileController/uploadFile", "{\"code\":1,\"message\":\"文件太大\"}");
        MineAir air = openMineAir();
        row((RecyclerView) air.findViewById(R.id.swipe_target), 0).findViewById(R.id.userCardImg).performClick();
        clickInDialog("更换背景图片");
        pick(air, picture("picked.png"));
        // The refusal shows the upload-failed toast, and the cover update is never requested.
        waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.last("loginUserController/updateBacagroundImg"));
    }

    @Test
    public void commentOnMyPostFromTheListShowsUnderIt() {
        server.answer("DynamicEditController/discussedDynamicNew", "{\"code\":1,\"message\":\"31\"}");
        MineAir air = openMineAir();
        RecyclerView list = (RecyclerView) air.findViewById(R.id.swipe_target);
        // Row 1 is D1; its comment button reveals the screen's shared input box.
        row(list, 1).findViewById(R.id.comment).performClick();
        assertTrue(air.findViewById(R.id.editText).isShown());
        ((EditText) air.findViewById(R.id.editText)).setText("谢谢大家");
        tap(air.findViewById(R.id.send));
        // The new comment appears inside row 1 itself, without the list being reloaded.
        waitFor(() -> texts(row(list, 1)).toString().contains("谢谢大家"));
        // The comment is sent as a JSON body, not as form parameters, so the body is parsed to
        // read dynamicCode.
        assertEquals("D1", JSON.parseObject(server.last("discussedDynamicNew").body).getString("dynamicCode"));
    }

    @Test
    public void friendsPostsFromTheirProfileAndAStrangersFromALike() {
        // In these answers isFriend 0 marks a friend; the stranger's profile below uses 1.
        server.answer("friendController/addressList", "{\"code\":0,\"message\":["
                        + "{\"loginUserCode\":\"" + FRIEND + "\",\"loginUserName\":\"李四\",\"isFriend\":0},"
                        + "{\"loginUserCode\":\"13900000004\",\"loginUserName\":\"赵六\",\"isFriend\":0}]}")
                .answer("DynamicEditController/userDynamic", posts(FRIEND, "李四"));
        Main main = signedInMain();
        main.findViewById(R.id.tab_contact).performClick();
        ListView contacts = (ListView) main.findViewById(R.id.listView);
        // The contact list has a search header ahead of the two friends, which makes 3 items.
        waitFor(() -> contacts.getAdapter().getCount() == 3); // search header + 2 friends
        // listRow picks the friend's row by name. The second child of its swipe layout is the part
        // clicked to open the profile.
        View lisi = listRow(contacts, "李四");
        ((ViewGroup) lisi.findViewById(R.id.swipe)).getChildAt(1).performClick();
        ContactProfile profile = next(ContactProfile.class);
        // From a friend's profile the more link opens FriendAir, which has no cover header, so its
        // posts start at row 0.
        tap(profile.findViewById(R.id.moreTextClick));
        FriendAir friendAir = next(FriendAir.class);
        RecyclerView list = (RecyclerView) friendAir.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(FRIEND, server.last("DynamicEditController/userDynamic").params.get("loginUserCode"));
        assertTrue(texts(row(list, 0)).contains("今天发货了"));
        // Posts by another author show no delete button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.delete).getVisibility()); // not mine

        // 王五 liked the friend's post: his name leads to his profile, and he is no friend
        server.answer("loginUserController/_user", "{\"code\":0,\"message\":{\"loginUserCode\":\"" + STRANGER
                        + "\",\"loginUserName\":\"王五\",\"isFriend\":1}}")
                .answer("DynamicEditController/userDynamic", posts(STRANGER, "王五"));
        // Row 1 is D2. Span 0 of its like line is the liker's name, and clicking it opens that
        // user's profile. The _user and userDynamic answers were switched to STRANGER just before,
        // so the screens that follow show STRANGER's data.
        clickSpan((TextView) row(list, 1).findViewById(R.id.praiseView), 0);
        ContactProfile strangerProfile = next(ContactProfile.class);
        // isFriend 1 makes the add-friend button visible, which shows the profile is treated as a
        // non-friend's.
        waitFor(() -> server.last("loginUserController/_user") != null
                && strangerProfile.findViewById(R.id.addFriend).getVisibility() == View.VISIBLE);
        tap(strangerProfile.findViewById(R.id.moreTextClick));
        // From a non-friend's profile the same link opens UserAir instead of FriendAir.
        UserAir userAir = next(UserAir.class);
        RecyclerView strangerList = (RecyclerView) userAir.findViewById(R.id.swipe_target);
        waitFor(() -> strangerList.getAdapter().getItemCount() == 2);
        assertEquals(STRANGER, server.last("DynamicEditController/userDynamic").params.get("loginUserCode"));
        // Row 1 of the stranger's list is D2 from posts(STRANGER, ...).
        assertTrue(texts(row(strangerList, 1)).contains("周末去爬山"));
    }

    /**
     * position is a MineAir row: 1 opens D1 and 2 opens D2. Whichever post is opened,
     * selectDynamic answers with the same two comments: one by STRANGER, and a status 1 reply by
     * ME addressed to STRANGER.
     */
    private AirContent openMyPost(int position) {
        server.answer("DynamicEditController/selectDynamic", "{\"code\":1,\"message\":["
                + "{\"id\":9,\"dynamicCode\":\"D2\",\"loginUserCode\":\"" + STRANGER + "\",\"loginUserName\":\"王五\",\"commentsContent\":\"好风景\",\"status\":0},"
                + "{\"id\":10,\"dynamicCode\":\"D2\",\"loginUserCode\":\"" + ME + "\",\"loginUserName\":\"张三\",\"commentsContent\":\"是啊\",\"status\":1,"
                + "\"commentsWho\":\"" + STRANGER + "\",\"commentsWhoName\":\"王五\"}]}");
        MineAir air = openMineAir();
        row((RecyclerView) air.findViewById(R.id.swipe_target), position).performClick();
        AirContent content = next(AirContent.class);
        RecyclerView comments = (RecyclerView) content.findViewById(R.id.swipe_target);
        // In AirContent row 0 is the post and the comments follow it, so two comments make 3
        // items.
        waitFor(() -> comments.getAdapter().getItemCount() == 3); // the post + 2 comments
        return content;
    }

    @Test
    public void postDetailLikeCommentDeleteCommentCollectAndDelete() {
        // Scripted success answers for the whole flow: like, comment delete and collect use code
        // 0, while comment and post delete use code 1.
        server.answer("DynamicEditController/dynamicDynamic", "{\"code\":0,\"message\":7}")
                .answer("DynamicEditController/discussedDynamicNew", "{\"code\":1,\"message\":\"31\"}")
                .answer("DynamicEditController/deleteComment", "{\"code\":0,\"message\":\"删除成功\"}")
                .answer("enshrineController/enshrineDynamic", "{\"code\":0,\"message\":\"收藏成功\"}")
                .answer("DynamicEditController/deleteDynamic", "{\"code\":1,\"message\":\"删除成功\"}");
        AirContent content = openMyPost(2);
        RecyclerView comments = (RecyclerView) content.findViewById(R.id.swipe_target);
        // openMyPost(2) opened D2, so its comments were requested with that code.
        assertEquals("D2", server.last("DynamicEditController/selectDynamic").params.get("dynamicCode"));
        assertTrue(texts(row(comments, 0)).contains("周末去爬山"));

        content.findViewById(R.id.praise).performClick();
        // After liking, the post's like line contains a name, and the request carries D2.
        waitFor(() -> ((TextView) content.findViewById(R.id.praiseView)).getText().toString().contains("张三"));
        assertEquals("D2", server.last("dynamicDynamic").params.get("dynamicCode"));

        content.findViewById(R.id.comment).performClick();
        ((EditText) content.findViewById(R.id.editText)).setText("下次一起");
        tap(content.findViewById(R.id.send));
        // Sending a comment appends a row, so the post plus three comments makes 4.
        waitFor(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals("下次一起", JSON.parseObject(server.last("discussedDynamicNew").body).getString("commentsContent"));

        // Worked example: the rows are the post (0), STRANGER's comment with id 9 (1), ME's reply
        // with id 10 (2) and the new comment (3). Deleting row 2 sends id "10" and brings the
        // count back to 3.
        row(comments, 2).findViewById(R.id.commentTv).performClick(); // my own reply
        clickInDialog("删除");
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals("10", server.last("deleteComment").params.get("id"));

        content.findViewById(R.id.collect).performClick();
        waitFor(() -> server.last("enshrineDynamic") != null);
        // Collecting sends the post's code in the JSON body field named number.
        assertEquals("D2", JSON.parseObject(server.last("enshrineDynamic").body).getString("number"));

        // Delete first opens a confirmation dialog. Only its confirm button sends deleteDynamic,
        // and success closes the screen.
        content.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm).performClick();
        waitFor(content::isFinishing);
        assertEquals("D2", server.last("deleteDynamic").params.get("dynamicCode"));
    }

    @Test
    public void refusedPostDeleteShowsServerMessageAndStays() {
        // For deleteDynamic, code 0 is a refusal, and its message becomes the toast text.
        server.answer("DynamicEditController/deleteDynamic", "{\"code\":0,\"message\":\"动态不存在\"}");
        AirContent content = openMyPost(1);
        content.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm).performClick();
        waitFor(() -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the refusal.
        assertFalse(content.isFinishing());
    }

    /**
     * The title bar's right-hand button opens a choice dialog, and its publish option starts
     * SendAir on top of MineAir.
     */
    private SendAir openSendAir(MineAir air) {
        air.findViewById(R.id.xl_right_text).performClick();
        clickInDialog("发表动态");
        return next(SendAir.class);
    }

    @Test
    public void publishTextAndPictureFromMyPosts() throws Exception {
        server.answer("fileController/uploadFile", "{\"code\":0,\"message\":\"/files/p1.jpg\"}")
                .answer("DynamicEditController/dynamicEdit", "{\"code\":1,\"message\":\"D9\"}");
        MineAir air = openMineAir();
        SendAir send = openSendAir(air);
        ((EditText) send.findViewById(R.id.editText)).setText("新的一天");
        ViewGroup box = (ViewGroup) send.findViewById(R.id.zz_image_box);
        // The box's last cell is the add cell. A picked picture goes in front of it, so the box
        // grows from 1 to 2 children.
        box.getChildAt(box.getChildCount() - 1).performClick(); // the "add" cell
        pick(send, picture("picked.png"));
        assertEquals(2, box.getChildCount());
        // Publishing uploads the picture, sends dynamicEdit with the returned path, shows the
        // success toast and closes SendAir.
        send.findViewById(R.id.xl_right_text).performClick();
        waitFor(send::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        com.alibaba.fastjson.JSONObject sent = JSON.parseObject(server.last("dynamicEdit").body);
        // Text plus a picture is sent as DY02; text alone goes out as DY01, as the refusal test
        // below checks.
        assertEquals("DY02", sent.getString("dynamicTypeCode"));
        assertEquals("新的一天", sent.getString("dynamicContent"));
        assertEquals("/files/p1.jpg", sent.getJSONArray("dynamicPicUrl").getString(0));
        RecyclerView list = (RecyclerView) air.findViewById(R.id.swipe_target);
        // MineAir is updated in place: the cover, the new post and the two old ones make 4, with
        // the new post at row 1.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 1)).contains("新的一天")); // on top, under the cover
    }

    @Test
    public void emptyPostIsNotSent() {
        SendAir send = openSendAir(openMineAir());
        // With no text and no picture, publishing shows only a hint toast and sends nothing.
        send.findViewById(R.id.xl_right_text).performClick();
        waitFor(() -> "说点什么或添加图片吧".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.last("dynamicEdit"));
    }

    @Test
    public void refusedPostStaysForAnotherTry() {
        // For dynamicEdit, code 0 is a refusal.
        server.answer("DynamicEditController/dynamicEdit", "{\"code\":0,\"message\":\"内容违规\"}");
        SendAir send = openSendAir(openMineAir());
        ((EditText) send.findViewById(R.id.editText)).setText("新的一天");
        send.findViewById(R.id.xl_right_text).performClick();
        waitFor(() -> "发表失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("DY01", JSON.parseObject(server.last("dynamicEdit").body).getString("dynamicTypeCode"));
        assertFalse(send.isFinishing());
        // The publish button is enabled again after the refusal, so another attempt can be made.
        assertTrue(send.findViewById(R.id.xl_right_text).isEnabled());
    }

    @Test
    public void recordAVideoPostFromMyPosts() throws Exception {
        server.answer("fileController/uploadFile", "{\"code\":0,\"message\":\"/files/v1.mp4\"}")
                .answer("DynamicEditController/dynamicEdit", "{\"code\":1,\"message\":\"D10\"}");
        MineAir air = openMineAir();
        // The same dialog's video option opens RecordVideo.
        air.findViewById(R.id.xl_right_text).performClick();
        clickInDialog("拍摄视频");
        RecordVideo record = next(RecordVideo.class);
        SurfaceView surface = (SurfaceView) record.findViewById(R.id.surfaceView);
        // Invokes the fake surface holder's callbacks by hand, so the screen sees its preview
        // surface as created before recording starts.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder()); // the preview surface is up
        }
        // One button both starts and stops recording. After the stop, publish is shown and the
        // player holds the output file path.
        record.findViewById(R.id.recordBtn).performClick(); // start
        record.findViewById(R.id.recordBtn).performClick(); // stop
        assertTrue(record.findViewById(R.id.publish).isShown());
        String video = ((JCVideoPlayer) record.findViewById(R.id.player)).url;
        // Writes bytes at that path so a file exists there for the upload that publishing
        // performs.
        try (FileOutputStream out = new FileOutputStream(video)) { // what the camera recorded
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        record.findViewById(R.id.publish).performClick();
        waitFor(record::isFinishing);
        com.alibaba.fastjson.JSONObject sent = JSON.parseObject(server.last("dynamicEdit").body);
        // A video post is DY03 and carries the uploaded path as videoUrl; MineAir then counts 4
        // items.
        assertEquals("DY03", sent.getString("dynamicTypeCode"));
        assertEquals("/files/v1.mp4", sent.getString("videoUrl"));
        assertEquals(4, ((RecyclerView) air.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }

    private MineCollect openCollection() {
        // Two saved items with ids 41 and 42. This list has no header, so they are rows 0 and 1.
        server.answer("DynamicEditController/Myenshrine", "{\"code\":1,\"message\":["
                + "{\"id\":41,\"enshrineContent\":\"今天发货了\",\"releaseUserCode\":\"" + FRIEND + "\",\"releaseUserName\":\"李四\",\"createDate\":\"2024-05-01\"},"
                + "{\"id\":42,\"enshrineContent\":\"周末去爬山\",\"releaseUserCode\":\"" + FRIEND + "\",\"releaseUserName\":\"李四\",\"createDate\":\"2024-05-02\"}]}");
        tap(mineTab().findViewById(R.id.mine_collect));
        MineCollect collect = next(MineCollect.class);
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The saved list is requested with the signed-in user's id under userCode.
        assertEquals(ME, server.last("Myenshrine").params.get("userCode"));
        return collect;
    }

    @Test
    public void myCollectionRemovesAnItem() {
        server.answer("enshrineController/deleteEnshrine", "{\"code\":0,\"message\":\"删除成功\"}");
        MineCollect collect = openCollection();
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.swipe_target);
        // Delete asks for confirmation. Confirming on row 0 sends id "41", and the item with id 42
        // moves up to row 0.
        row(list, 0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("41", server.last("deleteEnshrine").params.get("id"));
        assertTrue(texts(row(list, 0)).contains("周末去爬山"));
    }

    @Test
    public void failedCollectionRemoveKeepsTheItem() {
        // The delete request fails with HTTP 500.
        server.fail("enshrineController/deleteEnshrine", 500);
        MineCollect collect = openCollection();
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.swipe_target);
        row(list, 1).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm).performClick();
        // The failure shows a toast, and the list still holds both items.
        waitFor(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private static View listRow(ListView list, String text) {
        // Idles so the ListView has attached its rows; only rows currently attached as children
        // are searched.
        idleFor(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists the texts that the list does show.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static void clickSpan(TextView view, int index) {
        // Gathers every ClickableSpan across the whole text. The text must be Spanned, and index
        // must be below the number of spans, or the cast or the array access throws.
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class);
        // Calls onClick directly, in place of a tap on that span.
        spans[index].onClick(view);
    }
}
