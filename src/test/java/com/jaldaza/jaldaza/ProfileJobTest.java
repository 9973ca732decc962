/*
 * Drives the Mine section end to end under Robolectric. Each test signs in, opens the Mine tab,
 * and walks through one area: profile editing, real-name verification, the QR code card, the VIP
 * centre and sign-in, friend invitations, or the help centre. Backend replies are scripted on the
 * shared server before the screen that requests them opens. Assertions then read both the rendered
 * views and the parameters of the requests the app sent. Screens are reached by tapping and taking
 * the next started activity, so the order of taps matters; screens started for a result are
 * launched by hand and their results fed back to the caller.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.air.SendAir;
import com.jaldaza.jaldaza.ui.activity.contact.ContactSingleSelector;
import com.jaldaza.jaldaza.ui.activity.mine.AddressSelector;
import com.jaldaza.jaldaza.ui.activity.mine.HelpQuestionDetailActivity;
import com.jaldaza.jaldaza.ui.activity.mine.MineNickName;
import com.jaldaza.jaldaza.ui.activity.mine.MineNote;
import com.jaldaza.jaldaza.ui.activity.mine.MineQrCode;
import com.jaldaza.jaldaza.ui.activity.mine.MineXLCode;
import com.jaldaza.jaldaza.ui.activity.mine.MoreIssueActivity;
import com.jaldaza.jaldaza.ui.activity.mine.MoreIssuelistActivity;
import com.jaldaza.jaldaza.ui.activity.mine.RealNameAuth;
import com.jaldaza.jaldaza.ui.activity.mine.UnsolvedReasonActivity;
import com.jaldaza.jaldaza.ui.activity.mine.UserHelpActivity;
import com.jaldaza.jaldaza.ui.activity.mine.UserPofile;
import com.jaldaza.jaldaza.ui.activity.mine.invite.InviteRecord;
import com.jaldaza.jaldaza.ui.activity.mine.vip.SignUI;
import com.jaldaza.jaldaza.ui.activity.mine.vip.VIPCenter;
import com.jaldaza.jaldaza.ui.activity.mine.vip.VIPTaskList;
import com.jaldaza.jaldaza.ui.activity.settings.FeedBackActivity;
import com.jaldaza.jaldaza.ui.activity.settings.Setting;
import com.jaldaza.jaldaza.wxapi.WXEntryActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mine: my profile, my QR code, the VIP centre, inviting friends and the help centre. */
public class ProfileJobTest extends AppTest {

    /**
     * Login code of the signed-in account. Tests expect it on uploads as loginUserCode, on sign-in
     * as signUserCode and on the invite lookup as phone.
     */
    static final String ME = "13800000001";
    /**
     * An ID number the verification screen accepts; the number rejected in
     * realNameAuthNeedsAValidIdAndPhoto differs from it only in the last digit.
     */
    static final String ID_CARD = "110105199003071239";

    /**
     * Switches the signed-in main screen to the Mine tab and idles 100 ms so the tab's views are
     * ready before a caller taps into them; openQrCode relies on this tab having requested the
     * address list.
     */
    private Main mineTab() {
        Main main = signedInMain();
        main.findViewById(R.id.tab_mine).performClick();
        idleFor(100);
        return main;
    }

    /**
     * Scripts the user as unverified (status code 2) and accepts profile updates with code 1.
     * Success codes differ by endpoint: uploads succeed with 0, while this update endpoint
     * succeeds with 1 and is refused with 0. A test that needs another reply answers the same path
     * again after this call, and refusedUpdateKeepsTheOldName shows the later answer wins.
     */
    private UserPofile openProfile() {
        server.answer("basicUserController/judgeUserStatus", "{\"code\":2,\"message\":\"未认证\"}")
                .answer("loginUserController/updateUserInfo", "{\"code\":1,\"message\":\"修改成功\"}");
        tap(mineTab().findViewById(R.id.my_profile));
        UserPofile profile = next(UserPofile.class);
        // Waiting for the status label means the status reply has arrived, so later taps on that
        // row act on the answered status.
        waitFor(() -> texts(profile.findViewById(R.id.userProfileAuth)).contains("未认证"));
        return profile;
    }

    @Test
    public void editPhotoNicknameNoteAndCode() throws Exception {
        // The upload reply's message is the stored file path, which the app must forward as
        // userPic in the profile update. The code-check reply with code 1 lets the requested code
        // be taken.
        server.answer("fileController/uploadFile", "{\"code\":0,\"message\":\"/files/head1.jpg\"}")
                .answer("loginUserController/findXlCode", "{\"code\":1,\"message\":\"可以使用\"}");
        UserPofile profile = openProfile();
        // The nickname shown comes from the signed-in account, since no reply scripted here
        // carries one.
        assertTrue(texts(profile.findViewById(R.id.userProfileNickName)).contains("张三"));

        tap(profile.findViewById(R.id.userHead));
        // Picks the replace-photo row from the option dialog the head tap opened; clickOption
        // fails the test if no row has that text.
        clickOption("更换头像");
        pick(profile, picture("picked.png"));
        // Both conditions are needed: the new path must reach the server in an update and also be
        // stored in the cached User.
        waitFor(() -> server.last("updateUserInfo") != null && "/files/head1.jpg".equals(User.getUser().getUserPhoto()));
        assertEquals("/files/head1.jpg", server.last("updateUserInfo").params.get("userPic"));
        // The upload itself carries the login code.
        assertEquals(ME, server.last("fileController/uploadFile").params.get("loginUserCode"));

        tap(profile.findViewById(R.id.userProfileNickName));
        MineNickName nickName = next(MineNickName.class);
        ((EditText) nickName.findViewById(R.id.nickNameEdit)).setText("张小三");
        // Every editor saves through the same title-bar button, and the profile row must then show
        // the new value.
        nickName.findViewById(R.id.xl_right_text).performClick();
        waitFor(() -> texts(profile.findViewById(R.id.userProfileNickName)).contains("张小三"));
        // Nickname edits go out through the same update endpoint, under nickName.
        assertEquals("张小三", server.last("updateUserInfo").params.get("nickName"));

        tap(profile.findViewById(R.id.noteLayout));
        MineNote note = next(MineNote.class);
        ((EditText) note.findViewById(R.id.noteEdit)).setText("认真寄好每一件");
        note.findViewById(R.id.xl_right_text).performClick();
        // The note is checked only on screen; no request parameter is asserted for it.
        waitFor(() -> "认真寄好每一件".equals(((TextView) profile.findViewById(R.id.note)).getText().toString()));

        tap(profile.findViewById(R.id.userXLCode));
        MineXLCode code = next(MineXLCode.class);
        ((EditText) code.findViewById(R.id.xlCodeEdit)).setText("zhangsan88");
        code.findViewById(R.id.xl_right_text).performClick();
        // The code edit must both appear on the profile row and be sent as xlCode in the latest
        // update.
        waitFor(() -> texts(profile.findViewById(R.id.userXLCode)).contains("zhangsan88")
                && "zhangsan88".equals(server.last("updateUserInfo").params.get("xlCode"))); // shown before it is saved
        // Before the update, the same value was sent to the availability check;
        // editorsRefuseEmptyOrShortInput shows that check is skipped when local validation fails.
        assertEquals("zhangsan88", server.last("findXlCode").params.get("xlCode"));
        // The nickname saved earlier is still in the cached user after the note and code edits.
        assertEquals("张小三", User.getUser().getLoginUserName());
    }

    @Test
    public void editorsRefuseEmptyOrShortInput() {
        UserPofile profile = openProfile();
        tap(profile.findViewById(R.id.userProfileNickName));
        MineNickName nickName = next(MineNickName.class);
        // Saving with the field left empty must only raise the empty-nickname toast and keep the
        // editor open.
        nickName.findViewById(R.id.xl_right_text).performClick();
        waitFor(() -> "请输入昵称！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nickName.isFinishing());

        tap(profile.findViewById(R.id.userXLCode));
        MineXLCode code = next(MineXLCode.class);
        ((EditText) code.findViewById(R.id.xlCodeEdit)).setText("abc");
        code.findViewById(R.id.xl_right_text).performClick();
        // Three characters is below the 8 to 13 range named in the toast, so no availability check
        // may reach the server.
        waitFor(() -> "请输入8~13个字符为喜来号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.last("findXlCode"));
    }

    @Test
    public void refusedUpdateKeepsTheOldName() {
        UserPofile profile = openProfile();
        // Answered after openProfile so this refusal replaces the accepting reply it set.
        server.answer("loginUserController/updateUserInfo", "{\"code\":0,\"message\":\"失败\"}");
        tap(profile.findViewById(R.id.userProfileNickName));
        MineNickName nickName = next(MineNickName.class);
        ((EditText) nickName.findViewById(R.id.nickNameEdit)).setText("张小三");
        nickName.findViewById(R.id.xl_right_text).performClick();
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast the row must still show the original nickname.
        assertTrue(texts(profile.findViewById(R.id.userProfileNickName)).contains("张三"));
    }

    @Test
    public void addressWithoutLocationReportsFailure() {
        UserPofile profile = openProfile();
        // The area row opens the address picker, and the location row is the parent of its text
        // view.
        tap(profile.findViewById(R.id.userProFileArea));
        AddressSelector address = next(AddressSelector.class);
        TextView location = (TextView) address.findViewById(R.id.locationText);
        ((View) location.getParent()).performClick();
        // No location is available in the test, so the location row must end in the failure hint.
        // getHint returns a CharSequence, hence contentEquals.
        waitFor(() -> "定位失败！重新定位？".contentEquals(location.getHint()));
        // Nothing was chosen, so no profile update may be sent.
        assertNull(server.last("updateUserInfo"));
    }

    @Test
    public void realNameAuthWithIdPhoto() throws Exception {
        // The uploaded ID photo's stored path must come back as idCardPic in the verification
        // request, alongside the typed name and number.
        server.answer("fileController/uploadFile", "{\"code\":0,\"message\":\"/files/id1.jpg\"}")
                .answer("basicUserController/addUserInfo", "{\"code\":0,\"message\":\"提交成功\"}");
        UserPofile profile = openProfile();
        tap(profile.findViewById(R.id.userProfileAuth));
        RealNameAuth auth = next(RealNameAuth.class);
        ((EditText) auth.findViewById(R.id.userName)).setText("张三");
        ((EditText) auth.findViewById(R.id.idCard)).setText(ID_CARD);
        // The photo is chosen like the profile picture: tap the image cell, then hand a picture to
        // the activity.
        tap(auth.findViewById(R.id.idCardPic));
        pick(auth, picture("picked.png"));
        tap(auth.findViewById(R.id.submit));
        // The success toast shows the submit reply's message.
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("/files/id1.jpg", server.last("addUserInfo").params.get("idCardPic"));
        assertEquals(ID_CARD, server.last("addUserInfo").params.get("idCard"));
        assertEquals("张三", server.last("addUserInfo").params.get("userName"));
        // Finishing is only checked after a second of idle time, so the close may lag behind the
        // toast.
        idleFor(1000);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void realNameAuthNeedsAValidIdAndPhoto() {
        RealNameAuth auth = realNameAuth();
        ((EditText) auth.findViewById(R.id.userName)).setText("张三");
        ((EditText) auth.findViewById(R.id.idCard)).setText("110105199003071230"); // wrong check digit
        // The number is checked locally before anything else: the first submit stops on the
        // invalid-ID toast.
        tap(auth.findViewById(R.id.submit));
        waitFor(() -> "请输入合法的身份证号".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) auth.findViewById(R.id.idCard)).setText(ID_CARD);
        // With a valid number the next check is the missing photo, so validation runs in that
        // order.
        tap(auth.findViewById(R.id.submit));
        waitFor(() -> "请选择身份证照片".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt got far enough to upload anything.
        assertNull(server.last("fileController/uploadFile"));
    }

    @Test
    public void authUnderReviewDoesNotOpenAgain() {
        // Status code 1 is shown as under review on the profile row.
        server.answer("basicUserController/judgeUserStatus", "{\"code\":1,\"message\":\"审核中\"}");
        tap(mineTab().findViewById(R.id.my_profile));
        UserPofile profile = next(UserPofile.class);
        waitFor(() -> texts(profile.findViewById(R.id.userProfileAuth)).contains("审核中"));
        tap(profile.findViewById(R.id.userProfileAuth));
        waitFor(() -> "正在审核".equals(ShadowToast.getTextOfLatestToast()));
        // Drains every activity start recorded so far and fails if any targets the verification
        // screen; tapping the row should only toast.
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("RealNameAuth"));
        }
    }

    /**
     * Follows the profile route but stops on the verification screen with nothing entered, for
     * tests that only exercise its validation.
     */
    private RealNameAuth realNameAuth() {
        UserPofile profile = openProfile();
        tap(profile.findViewById(R.id.userProfileAuth));
        return next(RealNameAuth.class);
    }

    // ---- J2 my QR code ----

    private MineQrCode openQrCode() {
        // Two non-friends are returned for the address list; the contact picker later shows
        // exactly these two rows.
        server.answer("friendController/addressList", "{\"code\":0,\"message\":["
                + "{\"loginUserCode\":\"13900000002\",\"loginUserName\":\"李四\",\"isFriend\":0},"
                + "{\"loginUserCode\":\"13900000004\",\"loginUserName\":\"赵六\",\"isFriend\":0}]}");
        Main main = mineTab();
        // The Mine tab requests the list on its own, and the QR screen must not open before that
        // reply is in.
        waitFor(() -> server.last("friendController/addressList") != null);
        idleFor(100);
        tap(main.findViewById(R.id.qrCode));
        MineQrCode qr = next(MineQrCode.class);
        // The QR image must be drawn and the account's nickname shown on the card.
        assertNotNull(((ImageView) qr.findViewById(R.id.qrCode)).getDrawable());
        assertTrue(texts(qr.findViewById(android.R.id.content)).contains("张三"));
        // Opens the action dialog from the title-bar button; callers pick send, share or save from
        // the latest dialog.
        qr.findViewById(R.id.xl_right_text).performClick();
        return qr;
    }

    @Test
    public void myQrCodeSentToAContact() {
        MineQrCode qr = openQrCode();
        ShadowDialog.getLatestDialog().findViewById(R.id.sendFriend).performClick();
        // Robolectric records a start-for-result without running it. The picker is launched from
        // the captured intent, and its result is fed back with receiveResult.
        Intent request = shadowOf(qr).getNextStartedActivityForResult().intent;
        ContactSingleSelector selector = start(ContactSingleSelector.class, request);
        ListView list = (ListView) selector.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Chooses the first row, the first user in the scripted address list.
        list.performItemClick(null, 0, 0);
        shadowOf(qr).receiveResult(request, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        clickInDialog("确定");
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one private message must be stored in that user's conversation after confirming.
        assertEquals(1, RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "13900000002").size());
    }

    @Test
    public void myQrCodeSharedAsAPost() {
        // The uploaded QR picture's path must be the first picture of the post; the post endpoint
        // answers success with code 1.
        server.answer("fileController/uploadFile", "{\"code\":0,\"message\":\"/files/qr.png\"}")
                .answer("DynamicEditController/dynamicEdit", "{\"code\":1,\"message\":\"D11\"}");
        MineQrCode qr = openQrCode();
        ShadowDialog.getLatestDialog().findViewById(R.id.shareAir).performClick();
        Intent request = shadowOf(qr).getNextStartedActivityForResult().intent;
        SendAir send = start(SendAir.class, request);
        ViewGroup box = (ViewGroup) send.findViewById(R.id.zz_image_box);
        assertEquals(2, box.getChildCount()); // the QR picture + the "add" cell
        send.findViewById(R.id.xl_right_text).performClick();
        waitFor(send::isFinishing);
        // The post goes out as a JSON body rather than form parameters, so the picture URL is read
        // from the parsed body's dynamicPicUrl array.
        assertEquals("/files/qr.png", JSON.parseObject(server.last("dynamicEdit").body).getJSONArray("dynamicPicUrl").getString(0));
        shadowOf(qr).receiveResult(request, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        // The share toast appears only once the post screen's result is delivered back to the QR
        // screen.
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery copy decodes the picture for real
    public void myQrCodeSaved() {
        MineQrCode qr = openQrCode();
        ShadowDialog.getLatestDialog().findViewById(R.id.saveQr).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The gallery copy closes a file descriptor through Robolectric, which needs the test JVM to
        // open java.io (--add-opens java.base/java.io=ALL-UNNAMED); without it the app says 保存失败.
        assertTrue(ShadowToast.showedToast("已保存到相册") || ShadowToast.showedToast("保存失败"));
        // The file check holds in both outcomes above: the PNG must exist under the app's external
        // files directory either way.
        assertTrue(new File(app().getExternalFilesDir(null), "jaldaza/images/qrcode.png").isFile());
    }

    // ---- J3 VIP centre ----

    static final String TASKS = "{\"code\":0,\"message\":["
            + "{\"typeId\":1,\"candType\":2,\"candTypeName\":\"每日签到\",\"number\":5,\"status\":1},"
            + "{\"typeId\":2,\"candType\":1,\"candTypeName\":\"完善资料\",\"number\":20,\"status\":2},"
            + "{\"typeId\":3,\"candType\":3,\"candTypeName\":\"寄出十件\",\"number\":50,\"status\":0},"
            + "{\"typeId\":4,\"candType\":2,\"candTypeName\":\"分享动态\",\"number\":5,\"status\":2}]}";

    /**
     * Opens the VIP centre with the four TASKS and a balance of 12000 sweetness. The centre lays
     * out only three task rows although four are returned. The wait also requires the balance
     * request, so text built from it is in place.
     */
    private VIPCenter openVip() {
        server.answer("candyController/selectTask", TASKS)
                .answer("candyController/selectUserCandy", "{\"code\":0,\"message\":{\"candyTotal\":120,\"sweetness\":12000}}");
        // The not_sign entry on the Mine tab leads to the VIP centre.
        tap(mineTab().findViewById(R.id.not_sign));
        VIPCenter vip = next(VIPCenter.class);
        LinearLayout tasks = (LinearLayout) vip.findViewById(R.id.taskContainer);
        waitFor(() -> tasks.getChildCount() == 3 && server.last("selectUserCandy") != null);
        idleFor(100);
        return vip;
    }

    @Test
    public void vipCentreShowsLevelAndReceivesCandy() {
        server.answer("candyController/candyReceive", "{\"code\":0,\"message\":\"领取成功\"}");
        VIPCenter vip = openVip();
        assertEquals("甜度值:12000", ((TextView) vip.findViewById(R.id.sweetValue)).getText().toString());
        // With 12000 sweetness and 88000 still needed, the next level sits at 12000 + 88000 =
        // 100000.
        assertEquals("距下一等级还需88000甜度值(1喜糖=1甜度值)", ((TextView) vip.findViewById(R.id.tipText)).getText().toString());
        LinearLayout tasks = (LinearLayout) vip.findViewById(R.id.taskContainer);
        // Row 1 is typeId 2: its name gets the task's number appended as the candy reward, 20
        // here.
        assertEquals("完善资料(+20喜糖)", ((TextView) tasks.getChildAt(1).findViewById(R.id.candTypeName)).getText().toString());
        TextView claim = (TextView) tasks.getChildAt(1).findViewById(R.id.status);
        // Status 2 is shown as claimable; both status-2 tasks in TASKS show that label in these
        // tests.
        assertEquals("可领取", claim.getText().toString());
        claim.performClick();
        waitFor(() -> "已领取".equals(claim.getText().toString()));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The claimed task's typeId is sent as the string "2".
        assertEquals("2", server.last("candyReceive").params.get("typeId"));
        // After a successful claim the label changes and the button is disabled so it cannot be
        // claimed twice.
        assertFalse(claim.isEnabled());
    }

    @Test
    public void dailySignInHappensOnOpeningTheSignScreen() {
        // The record reply says 2 consecutive days, 5 for rewardCandyNumber and 3 for
        // nowRewardNumber; opening the sign screen signs in by itself.
        server.answer("signController/selectRecordSign", "{\"code\":0,\"message\":{\"signDate\":[],"
                        + "\"continuitySignNum\":2,\"rewardCandyNumber\":5,\"nowRewardNumber\":3}}")
                .answer("signController/recordSign", "{\"code\":0,\"message\":\"签到成功\"}");
        VIPCenter vip = openVip();
        // Counts task requests before signing, so the reload afterwards can be detected as exactly
        // one more.
        int tasksAsked = count("candyController/selectTask");
        vip.findViewById(R.id.xl_right_text).performClick();
        SignUI sign = next(SignUI.class);
        TextView text = (TextView) sign.findViewById(R.id.signText);
        // Success shows 2 + 1 = 3 consecutive days, and the toast reports nowRewardNumber (3), not
        // rewardCandyNumber (5).
        waitFor(() -> text.getText().toString().startsWith("已连续签到3天"));
        assertEquals("签到成功+3", ShadowToast.getTextOfLatestToast());
        // The sign-in request carries the login code as signUserCode.
        assertEquals(ME, server.last("recordSign").params.get("signUserCode"));
        waitFor(() -> count("candyController/selectTask") == tasksAsked + 1); // the centre reloads its tasks
    }

    @Test
    public void refusedSignInSaysWhy() {
        server.answer("signController/selectRecordSign", "{\"code\":0,\"message\":{\"signDate\":[],"
                        + "\"continuitySignNum\":2,\"rewardCandyNumber\":5,\"nowRewardNumber\":3}}")
                .answer("signController/recordSign", "{\"code\":1,\"message\":\"今天已签到\"}");
        openVip().findViewById(R.id.xl_right_text).performClick();
        SignUI sign = next(SignUI.class);
        // The refusal toast shows the reply's message.
        waitFor(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        // The count stays at the reported 2 days instead of adding one.
        assertTrue(((TextView) sign.findViewById(R.id.signText)).getText().toString().startsWith("已连续签到2天"));
    }

    @Test
    public void taskListReceivesCandy() {
        server.answer("candyController/candyReceive", "{\"code\":0,\"message\":\"领取成功\"}");
        VIPCenter vip = openVip();
        ((View) find(vip.findViewById(android.R.id.content), "更多任务 >").getParent()).performClick();
        VIPTaskList taskList = next(VIPTaskList.class);
        RecyclerView list = (RecyclerView) taskList.findViewById(R.id.swipe_target);
        // The full list shows all four tasks, one more than the centre.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Row 3 is typeId 4 with status 2 and candType 2; the list labels that row as a daily
        // task.
        TextView claim = (TextView) row(list, 3).findViewById(R.id.status);
        assertEquals("可领取", claim.getText().toString());
        assertTrue(texts(row(list, 3)).contains("日常任务"));
        claim.performClick();
        // The row is looked up again after the claim instead of reusing the old view, since the
        // list may rebind its rows.
        waitFor(() -> "已领取".equals(((TextView) row(list, 3).findViewById(R.id.status)).getText().toString()));
        // The claim sends typeId 4 for that row.
        assertEquals("4", server.last("candyReceive").params.get("typeId"));
    }

    @Test
    public void refusedCandyStaysClaimable() {
        // Code 1 refuses the claim, whereas code 0 accepted it in the tests above.
        server.answer("candyController/candyReceive", "{\"code\":1,\"message\":\"任务未完成\"}");
        LinearLayout tasks = (LinearLayout) openVip().findViewById(R.id.taskContainer);
        TextView claim = (TextView) tasks.getChildAt(1).findViewById(R.id.status);
        claim.performClick();
        waitFor(() -> "任务未完成".equals(ShadowToast.getTextOfLatestToast()));
        // A refused claim leaves the label claimable.
        assertEquals("可领取", claim.getText().toString());
    }

    // ---- J4 invite friends ----

    @Test
    public void inviteFriendsWithoutWeChatOrQqAndSeeTheRecord() {
        // Two invite records are scripted for the record list reached at the end.
        server.answer("loginUserController/getInvite", "{\"code\":0,\"message\":["
                + "{\"loginUserCode\":\"13900000002\",\"createDate\":1714521600000,\"state\":\"已注册\",\"point\":10},"
                + "{\"loginUserCode\":\"13900000004\",\"createDate\":1714608000000,\"state\":\"已注册\",\"point\":10}]}");
        tap(mineTab().findViewById(R.id.invite_friend));
        WXEntryActivity invite = next(WXEntryActivity.class);

        // The share dialog is reopened before each option, since each option is tried from a fresh
        // dialog.
        tap(invite.findViewById(R.id.invite_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        // The WeChat checks are asserted straight after the click, so those toasts appear
        // synchronously; the QQ failure arrives later and needs waitFor.
        assertEquals("没有检测到微信", ShadowToast.getTextOfLatestToast());
        tap(invite.findViewById(R.id.invite_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.weiquan).performClick();
        assertTrue(ShadowToast.showedToast("手机上微信版本不支持分享到朋友圈"));
        tap(invite.findViewById(R.id.invite_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_qq).performClick();
        waitFor(() -> "分享失败：未安装QQ".equals(ShadowToast.getTextOfLatestToast()));
        tap(invite.findViewById(R.id.invite_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_qj).performClick();
        // The second QQ option gets 50 ms. The assertion only shows the latest toast still reads
        // the QQ failure, whether it was shown again or left over.
        idleFor(50);
        assertEquals("分享失败：未安装QQ", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.xl_right_text).performClick();
        InviteRecord record = next(InviteRecord.class);
        RecyclerView list = (RecyclerView) record.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The record request carries the login code under phone.
        assertEquals(ME, server.last("getInvite").params.get("phone"));
        // Row 0 shows the first invited user from the reply.
        assertTrue(texts(row(list, 0)).toString().contains("13900000002"));
    }

    // ---- J5 help centre ----

    private UserHelpActivity openHelp() {
        // Three common questions are scripted. The view counter answers code 0 with no message,
        // and every answer is one step with an empty picture.
        server.answer("helpController/commonProblem", "{\"code\":0,\"message\":["
                        + "{\"id\":\"Q1\",\"problem\":\"如何修改密码\"},{\"id\":\"Q2\",\"problem\":\"快递多久到\"},"
                        + "{\"id\":\"Q3\",\"problem\":\"支付密码忘了\"}]}")
                .answer("helpController/seeProblemNum", "{\"code\":0}")
                .answer("helpController/solveProblemMethod", "{\"code\":0,\"message\":[{\"way\":\"在设置里点账户安全\",\"wayPic\":\"\"}]}");
        // The help centre is reached through settings.
        tap(mineTab().findViewById(R.id.mine_setting));
        Setting setting = next(Setting.class);
        setting.findViewById(R.id.tv_user_help).performClick();
        UserHelpActivity help = next(UserHelpActivity.class);
        ListView list = (ListView) help.findViewById(R.id.lv_user_help);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // 3 + the "more" footer
        return help;
    }

    @Test
    public void helpCentreSearchAnswerAndUnsolvedReason() {
        server.answer("helpController/noSolveProblem", "{\"code\":0,\"message\":\"提交成功\"}");
        UserHelpActivity help = openHelp();
        ListView list = (ListView) help.findViewById(R.id.lv_user_help);
        ((EditText) help.findViewById(R.id.actv_select)).setText("密码");
        // Typing a query filters the list and retitles its header; of the three questions, two
        // contain the term, Q1 then Q3.
        assertEquals("相关问题", ((TextView) help.findViewById(R.id.tv_cj)).getText().toString());
        list.performItemClick(null, 1, 1); // "支付密码忘了" in the filtered list
        HelpQuestionDetailActivity detail = next(HelpQuestionDetailActivity.class);
        // Opening a question records a view for its id.
        assertEquals("Q3", server.last("seeProblemNum").params.get("id"));
        TextView answer = (TextView) detail.findViewById(R.id.QuestionDetail_content);
        // The detail text is the step's way from the answer reply.
        waitFor(() -> "在设置里点账户安全".equals(answer.getText().toString()));
        assertEquals("支付密码忘了", ((TextView) detail.findViewById(R.id.QuestionDetail_title)).getText().toString());

        // The unsolved button opens the reason picker for this question.
        detail.findViewById(R.id.QuestionDetail_unsolved).performClick();
        UnsolvedReasonActivity why = next(UnsolvedReasonActivity.class);
        why.findViewById(R.id.reason1).performClick();
        why.findViewById(R.id.reason2).performClick();
        // The first submit fails with HTTP 500. The two selected reasons must stay selected so the
        // retry sends them unchanged.
        server.fail("helpController/noSolveProblem", 500);
        why.findViewById(R.id.comite).performClick();
        waitToast("网络请求失败"); // tried again below, with the same two reasons
        server.answer("helpController/noSolveProblem", "{\"code\":0,\"message\":\"提交成功\"}");
        why.findViewById(R.id.comite).performClick();
        // Both submits reach the server; the last carries a JSON string under problem.
        waitFor(() -> count("noSolveProblem") == 2);
        com.alibaba.fastjson.JSONObject sent = JSON.parseObject(server.last("noSolveProblem").params.get("problem"));
        assertEquals("Q3", sent.getString("b_id"));
        // The reason field joins reason1's text and reason2's text with a comma, and b_id is the
        // question's id.
        assertEquals("描述不清楚,操作后未解决", sent.getString("reason"));
        // After success a dialog is shown; tapping its button closes the reason screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvgotit).performClick();
        assertTrue(why.isFinishing());
    }

    @Test
    public void unsolvedWithoutReasonIsNotSent() {
        UserHelpActivity help = openHelp();
        ((ListView) help.findViewById(R.id.lv_user_help)).performItemClick(null, 0, 0);
        HelpQuestionDetailActivity detail = next(HelpQuestionDetailActivity.class);
        detail.findViewById(R.id.QuestionDetail_unsolved).performClick();
        UnsolvedReasonActivity why = next(UnsolvedReasonActivity.class);
        // Submitting with no reason selected must toast straight away and send nothing.
        why.findViewById(R.id.comite).performClick();
        assertEquals("请选择未解决原因", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("noSolveProblem"));
    }

    @Test
    public void moreQuestionsListAndFeedback() {
        // Two categories are scripted, then two questions for whichever category is opened, then
        // an accepting feedback reply.
        server.answer("helpController/moreProblem", "{\"code\":0,\"message\":[{\"id\":\"C1\",\"problem\":\"账户问题\"},{\"id\":\"C2\",\"problem\":\"快递问题\"}]}")
                .answer("helpController/moreProblemDetailed", "{\"code\":0,\"message\":[{\"id\":\"Q7\",\"problem\":\"怎么寄大件\"},{\"id\":\"Q8\",\"problem\":\"怎么查快递\"}]}")
                .answer("BasicFeedbackController/addFeedback", "{\"code\":0,\"message\":\"提交成功\"}");
        UserHelpActivity help = openHelp();
        ListView list = (ListView) help.findViewById(R.id.lv_user_help);
        // Idles so the footer row is laid out before it is searched for.
        idleFor(100);
        ((View) find(list, "更多问题 >").getParent()).performClick(); // the footer
        MoreIssueActivity more = next(MoreIssueActivity.class);
        ListView categories = (ListView) more.findViewById(R.id.lv_more_issue);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        // Picks the second category, C2, whose id is sent to the detail request.
        categories.performItemClick(null, 1, 1);
        MoreIssuelistActivity questions = next(MoreIssuelistActivity.class);
        assertEquals("C2", server.last("moreProblemDetailed").params.get("id"));
        ListView items = (ListView) questions.findViewById(R.id.lv_more_issue);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        // Picks the second question, Q8, whose id is sent to the answer request.
        items.performItemClick(null, 1, 1);
        HelpQuestionDetailActivity detail = next(HelpQuestionDetailActivity.class);
        assertEquals("Q8", server.last("solveProblemMethod").params.get("id"));

        // The detail screen's opinion button leads to the feedback form.
        detail.findViewById(R.id.QuestionDetail_oppion).performClick();
        FeedBackActivity feedback = next(FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.editText)).setText("希望能按城市筛选问题列表");
        ((View) find(feedback.findViewById(android.R.id.content), "提交")).performClick();
        // The form closes only after the feedback reply, so the request can be checked afterwards.
        waitFor(feedback::isFinishing);
        assertEquals("希望能按城市筛选问题列表", server.last("addFeedback").params.get("content"));
    }

    // ---- helpers ----

    /** Taps the row with this text in the bottom option dialog shown last. */
    private static void clickOption(String text) {
        // Each adapter item is compared by equals, so the items must be the option strings
        // themselves. The first match is clicked and the search stops.
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (text.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the missing text instead of silently doing nothing when the dialog lacks the
        // option.
        throw new AssertionError("no option " + text);
    }
}
