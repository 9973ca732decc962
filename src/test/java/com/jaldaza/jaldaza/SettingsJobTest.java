/*
 * Robolectric tests that drive the signed-in app through its settings, payment-password, feedback,
 * about and update, scanning, file-preview and background-service screens against the scripted
 * test server inherited from AppTest. Each test registers server answers or failures before the
 * screen sends its request, acts on views by label or id, then checks toasts, the started activity
 * or service intents, the parameters of the last request to a path, and whether screens are
 * finishing. The helpers at the end find views and pull intents from Robolectric's
 * started-activity and started-service queues. Those queues are consumed as they are read, so the
 * order of reads matters.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldaza.jaldaza.daemon.DMReceiver1;
import com.jaldaza.jaldaza.daemon.DMReceiver2;
import com.jaldaza.jaldaza.daemon.DMService2;
import com.jaldaza.jaldaza.daemon.MessageListenerService;
import com.jaldaza.jaldaza.daemon.MessageListenerService1;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.update.UpdateMange;
import com.jaldaza.jaldaza.http.update.UpdateService;
import com.jaldaza.jaldaza.ui.WebLogin;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.contact.ContactProfile;
import com.jaldaza.jaldaza.ui.activity.express.ExpressDetailsActivity;
import com.jaldaza.jaldaza.ui.activity.express.PayDetailsActivity;
import com.jaldaza.jaldaza.ui.activity.file.FilePreviewEx;
import com.jaldaza.jaldaza.ui.activity.file.PreviewPDFFile;
import com.jaldaza.jaldaza.ui.activity.mine.UserHelpActivity;
import com.jaldaza.jaldaza.ui.activity.settings.AboutClient;
import com.jaldaza.jaldaza.ui.activity.settings.AccountSafetyActivity;
import com.jaldaza.jaldaza.ui.activity.settings.FeedBackActivity;
import com.jaldaza.jaldaza.ui.activity.settings.ForgetPassSMS;
import com.jaldaza.jaldaza.ui.activity.settings.ForgetPayPassActivity;
import com.jaldaza.jaldaza.ui.activity.settings.HistoryVersionUI;
import com.jaldaza.jaldaza.ui.activity.settings.MsgNotify;
import com.jaldaza.jaldaza.ui.activity.settings.ResetPayPass;
import com.jaldaza.jaldaza.ui.activity.settings.Setting;
import com.jaldaza.jaldaza.ui.activity.settings.SettingPayPassActivity;
import com.jaldaza.jaldaza.ui.activity.update.AppForceUpdate;
import com.jaldaza.jaldaza.ui.activity.zxing.ZxingResult;
import com.jaldaza.jaldaza.ui.activity.zxing.ZxingScan;
import com.ralrerio.library.config.XLConfig;
import com.ralrerio.library.ui.XLWebActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.base64.Base64;

import io.rong.message.FileMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, payment password, feedback, about and update, scanning, file preview, background services. */
public class SettingsJobTest extends AppTest {

    /**
     * Download address for the update tests; its path part also serves as the server key, so tests
     * can answer or inspect requests for the archive under "app/jaldaza-2.0.apk".
     */
    private static final String APK = "https://api.messaging.example/app/jaldaza-2.0.apk";

    // ---- K1 settings menu ----

    private Setting openSetting() {
        // Reaches the settings screen by the same route a user takes: the mine tab, a short idle
        // so the tab's content is laid out, then the settings entry.
        Main main = signedInMain();
        main.findViewById(R.id.tab_mine).performClick();
        idleFor(100);
        tap(main.findViewById(R.id.mine_setting));
        return next(Setting.class);
    }

    /**
     * Clicks each menu row in turn and checks that the next started activity is the screen paired
     * with that row's label.
     */
    @Test
    public void settingsMenuOpensEachScreen() {
        Setting setting = openSetting();
        Object[][] rows = {{"消息通知", MsgNotify.class}, {"账号与安全", AccountSafetyActivity.class},
                {"重置支付密码", ResetPayPass.class}, {"用户帮助", UserHelpActivity.class},
                {"意见反馈", FeedBackActivity.class}, {"关于i喜来", AboutClient.class}};
        for (Object[] row : rows) {
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            click(setting, (String) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The logout row opens an options dialog; choosing its first item must sign the user out and
     * finish the settings screen.
     */
    @Test
    public void logoutSignsOutAndClosesTheApp() {
        Setting setting = openSetting();
        click(setting, "退出登录");
        Dialog options = ShadowDialog.getLatestDialog();
        ListView list = (ListView) options.findViewById(R.id.options);
        assertEquals("退出当前账号", list.getAdapter().getItem(0));
        // Item position 0 is the "sign out of the current account" entry checked just above; a
        // null view is enough because only the position is used here.
        list.performItemClick(null, 0, 0);
        assertFalse(User.isLogin());
        assertTrue((boolean) XLConfig.get("hideMenu", false)); // no floating button for nobody
        assertTrue(setting.isFinishing());
    }

    // ---- K2 message notification ----

    @Test
    public void notificationSwitchesToggleAndAreKept() {
        // Starts with notifications on, switches them off, then switches sound and vibration on,
        // checking both the icon and the stored config value after each click.
        click(openSetting(), "消息通知");
        MsgNotify notify = next(MsgNotify.class);
        assertEquals(R.mipmap.message_free_open, icon(notify, R.id.msgNotifyIcon));
        click(notify, "接收新消息通知");
        assertEquals(R.mipmap.message_free_close, icon(notify, R.id.msgNotifyIcon));
        // Reading with the opposite default proves the value was really stored rather than falling
        // back to the default.
        assertEquals(false, XLConfig.get("msgNotify", true));
        click(notify, "声音");
        click(notify, "振动");
        assertEquals(R.mipmap.message_free_open, icon(notify, R.id.shockIcon));
        assertEquals(true, XLConfig.get("voice", false));
        assertEquals(true, XLConfig.get("shock", false));
        // opened again, each switch shows what was kept
        MsgNotify again = start(MsgNotify.class);
        assertEquals(R.mipmap.message_free_close, icon(again, R.id.msgNotifyIcon));
        assertEquals(R.mipmap.message_free_open, icon(again, R.id.voiceIcon));
        assertEquals(R.mipmap.message_free_open, icon(again, R.id.shockIcon));
        // Clicking again flips the stored value back to true, showing that the toggle reads the
        // current state rather than a fixed one.
        click(again, "接收新消息通知");
        assertEquals(true, XLConfig.get("msgNotify", false));
    }

    // ---- K3 payment password ----

    private AccountSafetyActivity openAccountSafety(String answer) {
        // The answer is registered before the screen opens because the screen asks whether a
        // payment password exists as soon as it starts.
        server.answer("userAccountController/selectUpPassword", answer);
        click(openSetting(), "账号与安全");
        AccountSafetyActivity safety = next(AccountSafetyActivity.class);
        // the answer shows one of the two rows: "set" when none is set yet (the screen opens with "reset")
        View set = safety.findViewById(R.id.setting_pas);
        // With a code 1 answer the screen keeps its initial "reset" row, so only the request has
        // to arrive; any other answer must also reveal the "set" row before the test goes on.
        waitFor(() -> server.last("userAccountController/selectUpPassword") != null
                && (answer.contains("\"code\":1") || set.getVisibility() == View.VISIBLE));
        return safety;
    }

    @Test
    public void setPayPasswordWhenNoneIsSet() {
        // A code 0 answer with an empty message is what this screen treats as a successful set,
        // shown as the "set successfully" toast.
        server.answer("userAccountController/setUpPassword", "{\"code\":0,\"message\":\"\"}");
        AccountSafetyActivity safety = openAccountSafety("{\"code\":0}");
        assertEquals(View.GONE, safety.findViewById(R.id.reset_pass).getVisibility());
        click(safety, "设置支付密码");
        SettingPayPassActivity set = next(SettingPayPassActivity.class);
        // Six digits that are not all the same and match in both fields pass every local rule
        // checked in the next test.
        type(set, R.id.password, "135790");
        type(set, R.id.config_pass, "135790");
        tap(set.findViewById(R.id.btn_submit));
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server receives XL.get32MD5 of the typed digits, not the digits themselves, together
        // with the signed-in account code.
        assertEquals(XL.get32MD5("135790"), server.last("userAccountController/setUpPassword").params.get("password"));
        assertEquals("13800000001", server.last("userAccountController/setUpPassword").params.get("loginUserCode"));
        assertTrue(set.isFinishing());
    }

    @Test
    public void payPasswordRulesAreCheckedBeforeSending() {
        AccountSafetyActivity safety = openAccountSafety("{\"code\":0}");
        click(safety, "设置支付密码");
        SettingPayPassActivity set = next(SettingPayPassActivity.class);
        // Each row holds the password, the confirmation and the toast expected. Empty input, a
        // 4-digit length, six identical digits and a mismatch are each refused locally, in that
        // order.
        String[][] cases = {{"", "", "支付密码不能为空"}, {"1234", "1234", "确保支付密码为6位数"},
                {"000000", "000000", "密码过于简单"}, {"135790", "135791", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            type(set, R.id.password, c[0]);
            type(set, R.id.config_pass, c[1]);
            tap(set.findViewById(R.id.btn_submit));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No case reaches the server, so there is no recorded request to this path at all.
        assertNull(server.last("userAccountController/setUpPassword"));
    }

    @Test
    public void resetPayPasswordWhenOneIsSetAndServerRefusal() {
        // A code 1 answer means a password already exists, so only the reset row is shown.
        AccountSafetyActivity safety = openAccountSafety("{\"code\":1}");
        assertEquals(View.GONE, safety.findViewById(R.id.setting_pas).getVisibility());
        click(safety, "重置支付密码");
        ResetPayPass reset = next(ResetPayPass.class);
        // A refusal carries code 1, and its message text becomes the toast while the reset screen
        // stays open.
        server.answer("userAccountController/resetPassword", "{\"code\":1,\"message\":\"原密码错误\"}");
        type(reset, R.id.oldPass, "111111");
        type(reset, R.id.newPass, "246802");
        type(reset, R.id.confirmPass, "246802");
        tap(reset.findViewById(R.id.complete));
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        // The answer is swapped and the same field contents are submitted again, so the second
        // request differs from the first only in what the server says.
        server.answer("userAccountController/resetPassword", "{\"code\":0,\"message\":\"\"}");
        tap(reset.findViewById(R.id.complete));
        waitFor(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both the old and the new password are sent as XL.get32MD5 values, under "password" and
        // "newPassword".
        assertEquals(XL.get32MD5("111111"), server.last("userAccountController/resetPassword").params.get("password"));
        assertEquals(XL.get32MD5("246802"), server.last("userAccountController/resetPassword").params.get("newPassword"));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void forgottenPayPasswordBySmsCode() {
        // answer returns the server, so the three answers for the send, verify and update steps
        // can be chained. Here code 1 on the send step is the reply the screen shows as a toast.
        server.answer("smsCodeController/forgetSendSMS", "{\"code\":1,\"message\":\"验证码已发送\"}")
                .answer("smsCodeController/SMSverification", "{\"code\":0}")
                .answer("smsCodeController/updatePaymentPassword", "{\"code\":0,\"message\":\"设置成功\"}");
        click(openSetting(), "重置支付密码");
        tap(next(ResetPayPass.class).findViewById(R.id.forget_pass));
        ForgetPassSMS sms = next(ForgetPassSMS.class);
        // The account number 13800000001 appears masked as 138****0001, with four middle digits
        // hidden, while the full number is still the one sent as "phone".
        assertEquals("验证码会发送至\"138****0001\"手机上", ((TextView) sms.findViewById(R.id.txt_phone)).getText().toString());
        tap(sms.findViewById(R.id.send_sms));
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000001", server.last("smsCodeController/forgetSendSMS").params.get("phone"));
        type(sms, R.id.edit_sms, "8642");
        tap(sms.findViewById(R.id.btn_next));
        // The new-password screen is started by the test from the intent the app asked for, so it
        // receives whatever extras the SMS step put on that intent.
        ForgetPayPassActivity newPass = start(ForgetPayPassActivity.class, nextIntent(ForgetPayPassActivity.class));
        assertEquals("8642", server.last("smsCodeController/SMSverification").params.get("smsCode"));
        type(newPass, R.id.edit_pass, "975310");
        type(newPass, R.id.old_pass, "975310");
        tap(newPass.findViewById(R.id.btn_complete));
        waitFor(() -> newPass.isFinishing());
        // The parameter name is "passward" as the app sends it; the value is XL.get32MD5 of the
        // new password.
        assertEquals(XL.get32MD5("975310"), server.last("smsCodeController/updatePaymentPassword").params.get("passward"));
        // Completing the new password also closes the SMS screen behind it, so the user does not
        // come back to the code entry.
        assertTrue(sms.isFinishing());
    }

    @Test
    public void resetPayPasswordAsksSignedOutUserToLogIn() {
        // Started without a signed-in user, the reset screen opens the login screen and does not
        // close itself.
        ResetPayPass reset = start(ResetPayPass.class);
        assertNotNull(next(com.jaldaza.jaldaza.ui.Login.class));
        assertFalse(reset.isFinishing());
    }

    // ---- K4 feedback ----

    @Test
    public void feedbackWithPicturesUploadsThemAndSendsTheirAddresses() throws Exception {
        // Every upload gets the same answer, so each picture comes back with the same stored path.
        server.answer("fileController/uploadFile", "{\"code\":0,\"message\":\"/upload/feedback-1.jpg\"}")
                .answer("BasicFeedbackController/addFeedback", "{\"code\":0}");
        click(openSetting(), "意见反馈");
        FeedBackActivity feedback = next(FeedBackActivity.class);
        ViewGroup box = (ViewGroup) feedback.findViewById(R.id.zz_image_box);
        // The last child of the picture box is the add cell; clicking it starts picking pictures
        // for the feedback.
        box.getChildAt(box.getChildCount() - 1).performClick(); // the "add" cell
        pick(feedback, picture("a.png"), picture("b.png"));
        type(feedback, R.id.editText, "消息列表偶尔不刷新，请看看");
        type(feedback, R.id.txt_phone, "13900000002");
        click(feedback, "提交");
        waitFor(() -> feedback.isFinishing());
        java.util.Map<String, String> sent = server.last("BasicFeedbackController/addFeedback").params;
        // picUrl is a JSON array with one entry per picked picture, which is why the one answered
        // path appears twice.
        assertEquals("[\"/upload/feedback-1.jpg\",\"/upload/feedback-1.jpg\"]", sent.get("picUrl"));
        assertEquals("13900000002", sent.get("userPhone"));
        assertEquals("消息列表偶尔不刷新，请看看", sent.get("content"));
        // One upload request per picture, counted over every request the server saw, not only the
        // last one.
        assertEquals(2, server.requests().stream().filter(r -> r.path.endsWith("fileController/uploadFile")).count());
    }

    @Test
    public void feedbackTooShortOrRefusedStaysOpen() {
        // The failure is set up first, but the too-short text must be refused before any request
        // is made.
        server.fail("BasicFeedbackController/addFeedback", 500);
        click(openSetting(), "意见反馈");
        FeedBackActivity feedback = next(FeedBackActivity.class);
        // A two-character description is below the minimum length, so only the "too little
        // content" toast appears.
        type(feedback, R.id.editText, "太慢");
        click(feedback, "提交");
        assertEquals("亲,描述内容过少", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("BasicFeedbackController/addFeedback"));
        type(feedback, R.id.editText, "没有图片的一条意见反馈内容");
        click(feedback, "提交");
        waitFor(() -> "提交失败，请重新提交".equals(ShadowToast.getTextOfLatestToast()));
        // Without pictures, picUrl is sent as an empty JSON array rather than being left out.
        assertEquals("[]", server.last("BasicFeedbackController/addFeedback").params.get("picUrl"));
        assertFalse(feedback.isFinishing());
    }

    // ---- K5 about, version check, update download, history ----

    private AboutClient openAbout() {
        click(openSetting(), "关于i喜来");
        return next(AboutClient.class);
    }

    @Test
    public void versionCheckOffersUpdateAndStartsDownload() {
        // Code 1 with an object message means an update exists; versionUrl and versionContent feed
        // the offer dialog.
        server.answer("appVersionController/forceUpdate",
                "{\"code\":1,\"message\":{\"versionUrl\":\"" + APK + "\",\"versionContent\":\"修复消息提醒\"}}");
        AboutClient about = openAbout();
        // The about screen shows the running app's version name in its update row before any check
        // is made.
        assertTrue(texts(about.findViewById(R.id.versionUpdate)).contains(XL.getVersionName()));
        click(about, "版本更新");
        waitFor(() -> server.last("appVersionController/forceUpdate") != null && ShadowDialog.getLatestDialog() instanceof com.ralrerio.library.dialog.view.XLMsgDialog);
        // The check sends the numeric version code as a string under "versionNum".
        assertEquals(String.valueOf(XL.getVersionCode()), server.last("appVersionController/forceUpdate").params.get("versionNum"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复消息提醒", ((TextView) offer.findViewById(R.id.dialogMsg)).getText().toString());
        offer.findViewById(R.id.dialogConfirm).performClick();
        // Confirming the offer starts UpdateService with the archive address and notify set to
        // true.
        Intent download = nextService(UpdateService.class);
        assertEquals(APK, download.getStringExtra("url"));
        assertTrue(download.getBooleanExtra("notify", false));
    }

    @Test
    public void noNewVersionOrFailedCheckSaysLatest() {
        // Code 2 means no newer version; this and a failed request both end in the same "already
        // the latest" toast.
        server.answer("appVersionController/forceUpdate", "{\"code\":2,\"message\":\"\"}");
        AboutClient about = openAbout();
        click(about, "版本更新");
        waitFor(() -> "已是最新版".equals(ShadowToast.getTextOfLatestToast()));
        server.fail("appVersionController/forceUpdate", 500);
        // Clearing the toast record stops the second wait from passing on the toast left by the
        // first check.
        ShadowToast.reset();
        click(about, "版本更新");
        waitFor(() -> "已是最新版".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedDownloadEndsTheServiceAndItsNotification() {
        // No answer is registered for the archive path, so the service's download is expected to
        // fail in this test.
        ServiceController<UpdateService> service = runUpdate(APK, true);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A running download with notify on shows exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // The request did reach the archive path before the service stopped itself.
        assertTrue(server.last("app/jaldaza-2.0.apk").path.startsWith("/app/"));
        service.destroy();
        // The notification is removed only when the service is destroyed.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void downloadedArchiveNotSignedLikeTheAppIsNotInstalled() {
        // The archive body is plain text, so the download succeeds but the file is not an Android
        // package signed like the app.
        server.answer("app/jaldaza-2.0.apk", "not an android package");
        ServiceController<UpdateService> service = runUpdate(APK, true);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // The file is still written to the storage path under the archive's own file name.
        assertTrue(new File(XL.getStoragePath() + "jaldaza-2.0.apk").isFile());
        Intent started;
        // Drains every activity the app started; none may be an ACTION_VIEW, which is the intent
        // that would open the package for installing.
        while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void aboutPagesAndVersionHistory() {
        // Two history entries, newest first, returned as the message array.
        server.answer("appVersionController/findVersionHistory", "{\"code\":0,\"message\":["
                + "{\"newNum\":\"1.0.1\",\"content\":\"修复闪退\",\"createDate\":\"2018-03-01\"},"
                + "{\"newNum\":\"1.0.0\",\"content\":\"首个版本\",\"createDate\":\"2018-01-01\"}]}");
        AboutClient about = openAbout();
        click(about, "功能介绍");
        // Both information rows open the shared web screen on a bundled asset page, told apart
        // only by the url extra.
        assertEquals("file:///android_asset/www/function.html", nextIntent(XLWebActivity.class).getStringExtra("url"));
        click(about, "服务协议");
        assertEquals("file:///android_asset/www/greement.html", nextIntent(XLWebActivity.class).getStringExtra("url"));
        click(about, "历史版本");
        HistoryVersionUI history = next(HistoryVersionUI.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The history list asks for page 1 first.
        assertEquals("1", server.last("appVersionController/findVersionHistory").params.get("page"));
        // A RecyclerView creates its item views only during layout, so without measuring and
        // laying it out the list would contain no texts to check.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Each entry's content is shown after a label and a line break, and the date of each entry
        // is shown as well.
        assertTrue(texts(list).containsAll(Arrays.asList("1.0.1", "更新内容\n修复闪退", "1.0.0", "2018-01-01")));
    }

    // ---- K6 forced update ----

    @Test
    public void forcedUpdateDownloadsWithProgressOnItsScreen() {
        server.answer("app/jaldaza-2.0.apk", "not an android package");
        Main main = signedInMain();
        // forceUpdateApp opens the forced-update screen with the given notes, and downloading
        // starts from that screen.
        UpdateMange.forceUpdateApp(main, "必须更新：修复支付", APK);
        AppForceUpdate update = next(AppForceUpdate.class);
        assertEquals("更新内容：\n必须更新：修复支付", ((TextView) update.findViewById(R.id.versionContent)).getText().toString());
        update.onBackPressed(); // back only hides the app; the update screen stays
        assertFalse(update.isFinishing());
        Intent download = nextService(UpdateService.class);
        // A forced download runs with notify off, so progress is shown on the screen instead of in
        // a notification.
        assertFalse(download.getBooleanExtra("notify", true));
        // The service is started from the intent the app built, so it carries the app's own url
        // and notify extras.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        waitFor(() -> update.isFinishing());
        ProgressBar bar = (ProgressBar) update.findViewById(R.id.progress);
        // When the download completes, the text reads 100.00% and the bar is at its maximum, even
        // though the screen is finishing.
        assertEquals("正在更新数据（100.00%）", ((TextView) update.findViewById(R.id.progressText)).getText().toString());
        assertEquals(bar.getMax(), bar.getProgress());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notify off, no notification remains while the service is still running.
        assertEquals(0, shadowOf(notifications).size());
        service.destroy();
    }

    // ---- L1 scanning ----

    private ZxingScan openScan() {
        // Opens the scanner through the mine tab, just as openSetting does for settings.
        Main main = signedInMain();
        main.findViewById(R.id.tab_mine).performClick();
        idleFor(100);
        tap(main.findViewById(R.id.mine_scan));
        return next(ZxingScan.class);
    }

    private static void scan(ZxingScan scan, String text) {
        // The scan screen's container holds an EditText in this test setup; the first visible one
        // receives the text, and the recognise button handles it as if it had been scanned.
        EditText input = (EditText) find(scan.findViewById(R.id.container), v -> v instanceof EditText);
        input.setText(text);
        click(scan, "识别");
    }

    @Test
    public void scannedFriendCodeOpensTheirProfile() {
        ZxingScan scan = openScan();
        // A friend code carries the user id in its query, and that id becomes the profile screen's
        // loginUserCode extra.
        scan(scan, "iXL://com.jaldaza.jaldaza/addFriend?userId=13800000002");
        assertEquals("13800000002", nextIntent(ContactProfile.class).getStringExtra("loginUserCode"));
    }

    @Test
    public void scannedWebLoginCodeConfirmsAndOpensWebLogin() {
        server.answer("loginUserController/loginWeb", "{\"code\":0}");
        ZxingScan scan = openScan();
        // A web-login code is confirmed to the server with status 1 before WebLogin opens with the
        // same code.
        scan(scan, "iXL://com.jaldaza.jaldaza/webLogin?code=pc-7788");
        assertEquals("pc-7788", nextIntent(WebLogin.class).getStringExtra("code"));
        assertEquals("pc-7788", server.last("loginUserController/loginWeb").params.get("code"));
        assertEquals("1", server.last("loginUserController/loginWeb").params.get("status"));
    }

    @Test
    public void scannedPayCodeOpensPayDetails() {
        ZxingScan scan = openScan();
        // Pay codes are Base64-encoded; their no, source and type values become the NO, SOURCE and
        // type extras.
        scan(scan, Base64.encode("iXL:pay?no=XL20180301001&source=2&type=1"));
        Intent pay = nextIntent(PayDetailsActivity.class);
        assertEquals("XL20180301001", pay.getStringExtra("NO"));
        assertEquals("2", pay.getStringExtra("SOURCE"));
        assertEquals("1", pay.getStringExtra("type"));
        // A code that also carries a phone passes it on as PHONE.
        scan(scan, Base64.encode("iXL:pay?no=XL20180301002&source=1&phone=13900000002&type=3"));
        pay = nextIntent(PayDetailsActivity.class);
        assertEquals("13900000002", pay.getStringExtra("PHONE"));
        assertEquals("3", pay.getStringExtra("type"));
    }

    @Test
    public void scannedParcelNumberOpensItsDetailsOrSaysNotFound() {
        // Code 1 from the lookup means the parcel number exists, and its details screen opens with
        // the number.
        server.answer("IkdExpressController/findexpressNOByExpressRoute", "{\"code\":1}");
        ZxingScan scan = openScan();
        scan(scan, "880012345678");
        assertEquals("880012345678", nextIntent(ExpressDetailsActivity.class).getStringExtra("expressNum"));
        server.answer("IkdExpressController/findexpressNOByExpressRoute", "{\"code\":0}");
        // With code 0 the number is unknown, which gives the "number not found" toast and closes
        // the scanner; the number is sent as xlexpressNo.
        scan(scan, "880012345678901");
        waitFor(() -> "查询不到此单号，请检查输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("880012345678901", server.last("findexpressNOByExpressRoute").params.get("xlexpressNo"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void anyOtherScannedTextIsShownAsIs() {
        ZxingScan scan = openScan();
        // Text that matches none of the known code forms is shown unchanged on the result screen.
        scan(scan, "会议室的 Wi-Fi 密码是 12345678");
        ZxingResult result = next(ZxingResult.class);
        assertEquals("会议室的 Wi-Fi 密码是 12345678", ((TextView) result.findViewById(R.id.resultText)).getText().toString());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void emptyScanFailsAndCloses() {
        ZxingScan scan = openScan();
        // Empty text cannot be read as any code, so the scanner shows the "could not parse" toast
        // and closes.
        scan(scan, "");
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    // ---- L2 file preview ----

    private FilePreviewEx openFile(File file) {
        // Mimics the chat's open-file intent: the action is restricted to this app's package and
        // carries a FileMessage for the local file URI.
        Intent intent = new Intent("io.rong.imkit.intent.action.openfile").setPackage(app().getPackageName())
                .putExtra("FileMessage", FileMessage.obtain(Uri.fromFile(file)));
        FilePreviewEx preview = start(FilePreviewEx.class, intent);
        click(preview, "打开文件");
        return preview;
    }

    @Test
    public void chatPdfOpensInTheAppsPdfViewer() throws Exception {
        // PdfDocument and PdfRenderer have no native side on this host, so the one-page PDF is written out
        // by hand and what is checked is that it reaches the app's viewer, not how it is drawn
        File pdf = new File(app().getFilesDir(), "报价单.PDF");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 280]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes("US-ASCII"));
        }
        openFile(pdf);
        PreviewPDFFile preview = next(PreviewPDFFile.class);
        // The viewer receives the file's path under filePath.
        assertEquals(pdf.getPath(), preview.getIntent().getStringExtra("filePath"));
        assertFalse(preview.isFinishing());
        assertNotNull(preview.findViewById(R.id.pdfview));
    }

    @Test
    public void otherChatFilesGoToAnotherAppAndMissingPdfCloses() throws Exception {
        File text = new File(app().getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("hello".getBytes("UTF-8"));
        }
        FilePreviewEx preview = openFile(text);
        // A non-PDF file is handed to another app as an ACTION_VIEW with the MIME type taken from
        // its extension, here text/plain.
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // Given a path with no file behind it, the PDF viewer shows a "file does not exist" toast
        // and finishes.
        PreviewPDFFile missing = start(PreviewPDFFile.class, new Intent(app(), PreviewPDFFile.class)
                .putExtra("filePath", new File(app().getFilesDir(), "gone.pdf").getPath()));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }

    // ---- N background services and receivers ----

    @Test
    public void backgroundServicesAndReceiversStart() throws Exception {
        signedInMain();
        // Signing in starts the message listener service.
        assertNotNull(nextService(MessageListenerService1.class));
        // Each row pairs a service with the process the manifest gives it.
        String[][] declared = {{MessageListenerService.class.getName(), "com.jaldaza.jaldaza:im_process1"},
                {DMService2.class.getName(), "com.jaldaza.jaldaza:process2"}};
        for (String[] service : declared) {
            ServiceInfo info = app().getPackageManager().getServiceInfo(
                    new android.content.ComponentName(app(), service[0]), 0);
            assertEquals(service[1], info.processName);
        }
        assertEquals("com.jaldaza.jaldaza:im_process1", app().getPackageManager().getReceiverInfo(
                new android.content.ComponentName(app(), DMReceiver1.class), 0).processName);
        assertEquals("com.jaldaza.jaldaza:process2", app().getPackageManager().getReceiverInfo(
                new android.content.ComponentName(app(), DMReceiver2.class), 0).processName);
        for (Class<? extends android.app.Service> type : Arrays.asList(MessageListenerService.class, MessageListenerService1.class, DMService2.class)) {
            ServiceController<? extends android.app.Service> controller = Robolectric.buildService(type).create();
            // Each service asks to be restarted after being killed by returning START_STICKY from
            // onStartCommand.
            assertEquals(android.app.Service.START_STICKY, controller.get().onStartCommand(new Intent(app(), type), 0, 1));
            controller.destroy();
        }
        // The receivers are called directly with empty intents; the test passes as long as neither
        // call throws.
        new DMReceiver1().onReceive(app(), new Intent());
        new DMReceiver2().onReceive(app(), new Intent());
    }

    // ---- helpers ----

    /** The first visible view under root that passes the test. */
    private static View find(View view, java.util.function.Predicate<View> test) {
        // An invisible view yields null, and its children are not searched. A visible view that
        // passes the test is returned without looking below it.
        if (view.getVisibility() != View.VISIBLE || test.test(view)) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        // Children are searched depth-first in index order, so the earliest matching child wins,
        // and its own descendants are searched before its later siblings.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int icon(Activity activity, int id) {
        // Reads the resource id the image's drawable was created from, so switch states can be
        // compared by their mipmap ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The intent of the next activity the app starts for the given screen (waiting for server answers), or fails. */
    private Intent nextIntent(Class<? extends Activity> type) {
        // One-element array, because the lambda cannot assign a local variable; it carries the
        // match out of waitFor.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Intents for other screens are taken from the queue and dropped, so later calls start
            // after the one that was found.
            for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static Intent nextService(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return intent;
    }

    /** Runs the update service as Android would for the start intent UpdateMange builds. */
    private static ServiceController<UpdateService> runUpdate(String url, boolean notify) {
        UpdateMange.downloadAPK(app(), url, notify);
        // The service is built from the intent downloadAPK queued, so it runs with the app's own
        // url and notify extras.
        return Robolectric.buildService(UpdateService.class, nextService(UpdateService.class)).create().startCommand(0, 1);
    }
}
