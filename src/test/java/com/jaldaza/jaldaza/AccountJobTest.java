/*
 * Robolectric scenarios that drive the account screens from start to finish. Each test starts an
 * activity, types into fields and taps controls by label or id. It then waits for the requests
 * recorded by the shared server helper and for toasts. Replies are set per endpoint before the
 * screens act. Assertions check the parameters the app sent and which activity comes next or
 * finishes. Helpers at the end open the settings, reset-password and scanner screens from a
 * signed-in main screen.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.tools.Des3Util;
import com.jaldaza.jaldaza.ui.Login;
import com.jaldaza.jaldaza.ui.Regist;
import com.jaldaza.jaldaza.ui.WebLogin;
import com.jaldaza.jaldaza.ui.Welcome;
import com.jaldaza.jaldaza.ui.activity.FindPasswordActivity;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.SettingPasswordActivity;
import com.jaldaza.jaldaza.ui.activity.settings.AccountSafetyActivity;
import com.jaldaza.jaldaza.ui.activity.settings.ResetLoginPass;
import com.jaldaza.jaldaza.ui.activity.settings.Setting;
import com.jaldaza.jaldaza.ui.activity.zxing.ZxingScan;
import com.ralrerio.library.ui.XLWebActivity;
import com.ralrerio.library.utils.XL;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: register, forgotten and changed login password, PC login by QR code, sign out and kicked out. */
public class AccountJobTest extends AppTest {

    // ---------------------------------------------------------------- A2 register

    @Test
    public void registerWithSmsAvatarInviteCodeAndTerms() throws Exception {
        // The upload reply's message is picture("head.png"), which the final assertions expect
        // back as userPic, so the uploaded path must be forwarded at registration.
        server.answer("loginUserController/jaldazaUser", "{\"code\":0}")
                .answer("smsCodeController/encryptionSendSMSCode", "{\"code\":1,\"message\":\"验证码已发送\"}")
                .answer("fileController/uploadFile", "{\"code\":0,\"message\":\"" + picture("head.png") + "\"}")
                .answer("loginUserController/registerNew", "{\"code\":0,\"message\":\"注册成功\"}");
        Login login = start(Login.class);
        click(login, "注册账号");
        Regist regist = next(Regist.class);

        // the terms come from the app's assets
        click(regist, "注册即表示同意《用户协议》");
        XLWebActivity terms = next(XLWebActivity.class);
        // The terms link opens the web activity on a page bundled in the app's assets.
        assertEquals("file:///android_asset/www/commonHelp.html",
                shadowOf((WebView) terms.findViewById(com.ralrerio.library.R.id.webView)).getLastLoadedUrl());

        // the inviter's number is checked as it is typed
        ((EditText) regist.findViewById(R.id.edit_xilai)).setText("13900000002");
        // The inviter lookup fires while typing, with no button, so the test waits for the request
        // instead of asserting at once.
        waitFor(() -> server.last("loginUserController/jaldazaUser") != null);
        assertEquals("13900000002", server.last("loginUserController/jaldazaUser").params.get("phone"));

        // the SMS code is asked for with the encrypted number
        ((EditText) regist.findViewById(R.id.userCode)).setText("13800000009");
        click(regist, "发送验证码");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String sent = server.last("smsCodeController/encryptionSendSMSCode").params.get("phone");
        // The SMS request carries Des3Util.encode of the number; the second check guards against
        // an encoding that returns the plain number.
        assertEquals(Des3Util.encode("13800000009"), sent);
        assertNotEquals("13800000009", sent);
        idleFor(1000);
        // A second later the button shows a countdown ending with the resend suffix.
        assertTrue(((TextView) regist.findViewById(R.id.txt_sms)).getText().toString().endsWith("秒后重发"));

        // the avatar is picked, compressed and uploaded
        pickAvatar(regist);
        // Waits until the upload was sent and the progress dialog closed, so the returned path is
        // stored before registering.
        waitFor(() -> server.last("fileController/uploadFile") != null && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(String.valueOf(ImageType.Head.ordinal()), server.last("fileController/uploadFile").params.get("imageType"));
        // The picked file is a PNG, yet a .jpg is uploaded, showing the image was recompressed
        // first.
        assertTrue(server.last("fileController/uploadFile").params.get("file").endsWith(".jpg")); // the PNG, compressed

        ((EditText) regist.findViewById(R.id.nickName)).setText("李四");
        ((EditText) regist.findViewById(R.id.edit_sms)).setText("123456");
        ((EditText) regist.findViewById(R.id.password)).setText("secret1");
        click(regist, "注册");
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sentRegist = server.last("loginUserController/registerNew").params;
        assertEquals("13800000009", sentRegist.get("phone"));
        // Passwords travel only as XL.get32MD5 hashes, here and in the reset tests.
        assertEquals(XL.get32MD5("secret1"), sentRegist.get("password"));
        // The inviter's number goes out under the key InvitateCode.
        assertEquals("13900000002", sentRegist.get("InvitateCode"));
        assertEquals("123456", sentRegist.get("code"));
        assertEquals("李四", sentRegist.get("nickName"));
        assertEquals(picture("head.png"), sentRegist.get("userPic"));
        // A successful registration closes the screen.
        assertTrue(regist.isFinishing());
    }

    @Test
    public void registerWithoutAvatarAsksForOneAndSendsNothing() {
        Login login = start(Login.class);
        click(login, "注册账号");
        Regist regist = next(Regist.class);
        ((EditText) regist.findViewById(R.id.nickName)).setText("李四");
        click(regist, "注册");
        waitFor(() -> "请上传头像".equals(ShadowToast.getTextOfLatestToast()));
        // The missing avatar is caught on the device: no register request was made.
        assertNull(server.last("loginUserController/registerNew"));
    }

    @Test
    public void inviterWhoIsNoUserIsClearedWithHint() {
        // For this lookup, code 1 means the number is not a user, while the first test answers 0
        // for a known inviter.
        server.answer("loginUserController/jaldazaUser", "{\"code\":1}");
        Regist regist = start(Regist.class);
        ((EditText) regist.findViewById(R.id.edit_xilai)).setText("13900000002");
        waitFor(() -> "邀请人手机号非喜来用户".equals(ShadowToast.getTextOfLatestToast()));
        // The rejected inviter field is emptied.
        assertEquals("", ((EditText) regist.findViewById(R.id.edit_xilai)).getText().toString());
    }

    @Test
    public void refusedRegistrationStaysWithServerMessage() throws Exception {
        server.answer("fileController/uploadFile", "{\"code\":0,\"message\":\"" + picture("head.png") + "\"}")
                .answer("loginUserController/registerNew", "{\"code\":1,\"message\":\"验证码错误\"}");
        Regist regist = start(Regist.class);
        pickAvatar(regist);
        // Same wait as above: upload sent and dialog closed.
        waitFor(() -> server.last("fileController/uploadFile") != null && !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) regist.findViewById(R.id.nickName)).setText("李四");
        ((EditText) regist.findViewById(R.id.userCode)).setText("13800000009");
        ((EditText) regist.findViewById(R.id.edit_sms)).setText("000000");
        ((EditText) regist.findViewById(R.id.password)).setText("secret1");
        click(regist, "注册");
        // Code 1 from registerNew is a refusal; its message is shown and the screen stays open.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(regist.isFinishing());
    }

    @Test
    public void failedAvatarUploadIsReported() throws Exception {
        // A 500 reply on the upload must surface as a toast.
        server.fail("fileController/uploadFile", 500);
        Regist regist = start(Regist.class);
        pickAvatar(regist);
        waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- A3 forgotten password

    @Test
    public void forgottenPasswordBySmsSetsNewOneAndReturnsToLogin() {
        // These endpoints use code 1 for success and nest the text under message.msg, unlike the
        // register endpoints above.
        server.answer("smsCodeController/sendSMS", "{\"code\":1,\"message\":\"验证码已发送\"}")
                .answer("smsCodeController/validationSMS", "{\"code\":1,\"message\":{\"msg\":\"验证成功\"}}")
                .answer("loginUserController/forgetPassWord", "{\"code\":1,\"message\":{\"msg\":\"修改成功\"}}");
        Login login = start(Login.class);
        click(login, "忘记密码");
        FindPasswordActivity find = next(FindPasswordActivity.class);
        ((EditText) find.findViewById(R.id.edit_phone)).setText("13800000001");
        click(find, "发送验证码");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000001", server.last("smsCodeController/sendSMS").params.get("phone"));

        ((EditText) find.findViewById(R.id.edit_sms)).setText("123456");
        click(find, "下一步");
        waitFor(() -> server.last("smsCodeController/validationSMS") != null);
        assertEquals("123456", server.last("smsCodeController/validationSMS").params.get("smsCode"));
        // Gives queued work after validation time to run before the next started activity is read.
        idleFor(100);
        SettingPasswordActivity setting = next(SettingPasswordActivity.class);

        ((EditText) setting.findViewById(R.id.one_password)).setText("newpass1");
        ((EditText) setting.findViewById(R.id.two_password)).setText("newpass1");
        click(setting, "完成");
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000001", server.last("loginUserController/forgetPassWord").params.get("phone"));
        assertEquals(XL.get32MD5("newpass1"), server.last("loginUserController/forgetPassWord").params.get("password"));
        // Saving the new password closes both the login and the find screens and starts a fresh
        // login screen.
        assertTrue(login.isFinishing() && find.isFinishing());
        assertNotNull(next(Login.class));
    }

    @Test
    public void wrongSmsCodeShowsServerMessageAndStays() {
        // Here code 0 with message.msg is a failed check.
        server.answer("smsCodeController/validationSMS", "{\"code\":0,\"message\":{\"msg\":\"验证码错误\"}}");
        FindPasswordActivity find = start(FindPasswordActivity.class);
        ((EditText) find.findViewById(R.id.edit_phone)).setText("13800000001");
        ((EditText) find.findViewById(R.id.edit_sms)).setText("654321");
        click(find, "下一步");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started after the refused code.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void differentNewPasswordsAreRefusedBeforeSending() {
        // Starts the password screen directly with the phoneNum extra, skipping the SMS steps.
        Intent intent = new Intent(app(), SettingPasswordActivity.class).putExtra("phoneNum", "13800000001");
        SettingPasswordActivity setting = start(SettingPasswordActivity.class, intent);
        ((EditText) setting.findViewById(R.id.one_password)).setText("newpass1");
        ((EditText) setting.findViewById(R.id.two_password)).setText("newpass2");
        click(setting, "完成");
        waitFor(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        // Mismatched passwords are caught locally: the server saw no request at all.
        assertTrue(server.requests().isEmpty());
    }

    // ---------------------------------------------------------------- A4 change login password

    @Test
    public void changeLoginPasswordFromSettings() {
        // For reset, code 0 is success; the reply has no message, so the expected toast text comes
        // from the app itself.
        server.answer("resetPassword", "{\"code\":0}");
        ResetLoginPass reset = openResetLoginPass();
        ((EditText) reset.findViewById(R.id.oldPass)).setText("oldpass1");
        ((EditText) reset.findViewById(R.id.newPass)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.confirmPass)).setText("newpass1");
        tap(reset.findViewById(R.id.complete));
        waitFor(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = server.last("loginUserController/resetPassword").params;
        assertEquals("13800000001", sent.get("loginUserCode"));
        // Old and new passwords are both sent hashed.
        assertEquals(XL.get32MD5("oldpass1"), sent.get("oldPassword"));
        assertEquals(XL.get32MD5("newpass1"), sent.get("newPassword"));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void wrongOldPasswordShowsServerMessageAndStays() {
        // Code 1 is a refusal whose message is shown; the screen stays open.
        server.answer("resetPassword", "{\"code\":1,\"message\":\"原密码错误\"}");
        ResetLoginPass reset = openResetLoginPass();
        ((EditText) reset.findViewById(R.id.oldPass)).setText("badpass1");
        ((EditText) reset.findViewById(R.id.newPass)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.confirmPass)).setText("newpass1");
        tap(reset.findViewById(R.id.complete));
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void forgottenOldPasswordLeadsToSmsReset() {
        ResetLoginPass reset = openResetLoginPass();
        tap(reset.findViewById(R.id.forget_pass_login));
        // The forgotten-password link needs no server reply to open the SMS flow.
        assertNotNull(next(FindPasswordActivity.class));
    }

    // ---------------------------------------------------------------- A5 PC login by QR code

    @Test
    public void scanWebLoginCodeAndConfirm() {
        server.answer("loginUserController/loginWeb", "{\"code\":1}");
        ZxingScan scan = openScanner();
        // The scanned text carries the web session code.
        scanText(scan, "iXL://jaldaza/webLogin?code=pc-4711");
        waitFor(() -> server.last("loginUserController/loginWeb") != null);
        // The scan itself sends loginWeb with status 1 and the code; confirming sends it again
        // with status 2.
        assertEquals("1", server.last("loginUserController/loginWeb").params.get("status"));
        assertEquals("pc-4711", server.last("loginUserController/loginWeb").params.get("code"));
        idleFor(100);
        WebLogin webLogin = next(WebLogin.class);
        click(webLogin, "确认登录");
        // The confirm screen closes at once, before the second request is seen, so the new status
        // is awaited afterwards.
        assertTrue(webLogin.isFinishing());
        waitFor(() -> "2".equals(server.last("loginUserController/loginWeb").params.get("status")));
        assertEquals("pc-4711", server.last("loginUserController/loginWeb").params.get("code"));
        // The confirmation also names the signed-in account.
        assertEquals("13800000001", server.last("loginUserController/loginWeb").params.get("loginUserCode"));
    }

    @Test
    public void failedWebLoginScanIsReported() {
        server.fail("loginUserController/loginWeb", 500);
        ZxingScan scan = openScanner();
        scanText(scan, "iXL://jaldaza/webLogin?code=pc-4711");
        waitFor(() -> "扫码登录失败！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed scan request must not open the confirm screen.
        assertFalse(started(WebLogin.class));
    }

    // ---------------------------------------------------------------- A6 sign out, kicked out

    @Test
    public void signOutFromSettingClosesTheAppAndNextStartAsksToSignIn() {
        Main main = signedInMain();
        Setting setting = openSetting(main);
        click(setting, "退出登录");
        Dialog options = ShadowDialog.getLatestDialog();
        ListView list = (ListView) options.findViewById(com.ralrerio.library.R.id.options);
        // Sign-out goes through an options dialog whose first row confirms it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idleFor(100);
        assertFalse(User.isLogin());
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertFalse(options.isShowing());
        // After sign-out, a new launch leads through the guide to the login screen.
        assertNotNull(guideToLogin(start(Welcome.class)));
    }

    @Test
    public void kickedOfflineRestartsAtLoginWithReason() throws Exception {
        Main main = signedInMain();
        // The IM client keeps its connection listener in a static field. Reflection fetches the
        // one the app registered and fires a kicked-offline event into it.
        Field listener = RongIMClient.class.getDeclaredField("connectionStatusListener");
        listener.setAccessible(true);
        ((RongIMClient.ConnectionStatusListener) listener.get(null))
                .onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        idleFor(100);
        assertFalse(User.isLogin());
        assertTrue(main.isFinishing());
        guideToLogin(next(Welcome.class)); // the launcher, started again
        // The reason appears as a toast once the launcher is back.
        assertEquals("您的账号已在其它设备登录，请重新登录！", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** Goes through the first-run guide, as a user does after the app starts again. */
    private static Login guideToLogin(Welcome welcome) {
        ((ViewPager) welcome.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Jumps to the third guide page and lets the page change settle before its start button is
        // tapped.
        idleFor(500);
        tap(welcome.findViewById(R.id.start));
        return next(Login.class);
    }

    private static boolean started(Class<? extends Activity> type) {
        // Drains the queue of started intents until one names the given class. Non-matching
        // intents are consumed; those after a match stay queued.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Taps the avatar, and the picker answers with a small PNG in the app's cache dir. */
    private void pickAvatar(Regist regist) throws Exception {
        tap(regist.findViewById(R.id.registHead));
        // The picker answers with avatar.png while the server answers the upload with head.png, so
        // the tests can tell the local file from the returned path.
        pick(regist, picture("avatar.png"));
    }

    private Setting openSetting(Main main) {
        tap(main.findViewById(R.id.tab_mine));
        // Lets the tab switch finish before the settings entry is tapped.
        idleFor(100);
        tap(main.findViewById(R.id.mine_setting));
        return next(Setting.class);
    }

    private ResetLoginPass openResetLoginPass() {
        // Set before the settings screens open, so a request to this endpoint on the way already
        // has a reply.
        server.answer("userAccountController/selectUpPassword", "{\"code\":1}");
        Setting setting = openSetting(signedInMain());
        click(setting, "账号与安全");
        AccountSafetyActivity safety = next(AccountSafetyActivity.class);
        click(safety, "修改登录密码");
        return next(ResetLoginPass.class);
    }

    private ZxingScan openScanner() {
        Main main = signedInMain();
        tap(main.findViewById(R.id.tab_mine));
        idleFor(100);
        tap(main.findViewById(R.id.mine_scan));
        return next(ZxingScan.class);
    }

    /** The camera is a device this host lacks: the scanner stand-in takes the code text typed in. */
    private static void scanText(ZxingScan scan, String text) {
        // The first visible EditText anywhere in the scan window takes the text; the recognise
        // button is then pressed by its label.
        EditText input = find(scan.getWindow().getDecorView(), EditText.class, null);
        input.setText(text);
        click(scan, "识别");
    }

    /**
     * Depth-first search for a visible view of the given type and, when text is not null, with
     * exactly that text. A non-null text requires a TextView type, since the node is cast.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE
                && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Only the call on the hierarchy's root fails; nested calls return null so the search
        // moves on to the next sibling. Started from a non-root view, a miss returns null without
        // failing.
        if (root == root.getRootView()) {
            fail("no " + type.getSimpleName() + " \"" + text + "\" on screen");
        }
        return null;
    }
}
