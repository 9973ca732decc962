/*
 * Walks the start path against the stub server: Welcome's guide pages lead to Login, Login signs
 * in by hand or from a saved user, and a successful sign-in ends in Main. USER is the shared login
 * answer, and its message object also serves as the saved user in the automatic case. Each test
 * checks what the screens show as well as the parameters the server recorded.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.ui.Login;
import com.jaldaza.jaldaza.ui.Welcome;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.ralrerio.library.utils.XL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start job: the guide on first run, sign-in by hand and automatically, and Main with its tabs. */
public class StartJobTest extends AppTest {

    /**
     * code 1 marks success, unlike the refused answer further down with code 0 and a msg; the
     * token equals the phone number.
     */
    static final String USER = "{\"code\":1,\"message\":{\"loginUserCode\":\"13800000001\",\"loginUserName\":\"张三\","
            + "\"loginUserPassword\":\"pw-md5\",\"token\":\"13800000001\"}}";

    /**
     * Fails at once unless the guide has exactly three pages; start is pressed on the last one,
     * index 2.
     */
    private Login openLogin() {
        Welcome welcome = start(Welcome.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2); // swiped to the last guide page
        idleFor(500);
        welcome.findViewById(R.id.start).performClick();
        return next(Login.class);
    }

    @Test
    public void firstRunShowsGuideAndStartLeadsToLogin() {
        assertNotNull(openLogin());
        // the guide is shown once: the next start goes straight to Login
        start(Welcome.class);
        assertNotNull(next(Login.class));
    }

    @Test
    public void emptyAccountShowsHintAndSendsNothing() {
        Login login = openLogin();
        login.findViewById(R.id.login).performClick();
        waitFor(() -> login.getString(R.string.inputAccount).equals(ShadowToast.getTextOfLatestToast()));
        // The stub server records a request only after answering it, so an empty list means no
        // request reached it for the blank account.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void goodAccountSignsInAndOpensMainWithThreeTabs() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // answer returns the same server, so both paths are set in one chain; getUserPic gets a
        // bare success code.
        server.answer("loginUserController/login", USER).answer("loginUserController/getUserPic", "{\"code\":1}");
        Login login = openLogin();
        ((EditText) login.findViewById(R.id.userCode)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> User.isLogin());
        // The phone goes out as typed, while the password is sent as the MD5 of "123456" rather
        // than as plain text.
        assertEquals("13800000001", server.last("loginUserController/login").params.get("phone"));
        assertEquals(XL.get32MD5("123456"), server.last("loginUserController/login").params.get("password"));
        idleFor(1000);
        Main main = next(Main.class);
        assertEquals(3, ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildCount());
        assertEquals("张三", User.getUser().getLoginUserName());
    }

    @Test
    public void storedUserSignsInAutomatically() {
        // The login answer's message object is parsed into a User and saved, as if an earlier
        // sign-in had taken place.
        JSON.parseObject(JSON.parseObject(USER).getString("message"), User.class).save();
        server.answer("loginUserController/login", USER);
        start(Welcome.class);
        waitFor(() -> server.last("loginUserController/login") != null);
        // The saved password is sent unchanged, with no second MD5 applied to it.
        assertEquals("pw-md5", server.last("loginUserController/login").params.get("password"));
        idleFor(1000);
        assertNotNull(next(Main.class));
    }

    @Test
    public void refusedSignInStaysOnLoginWithServerMessage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server.answer("loginUserController/login", "{\"code\":0,\"message\":{\"msg\":\"密码错误\"}}");
        Login login = openLogin();
        ((EditText) login.findViewById(R.id.userCode)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("bad");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.isLogin());
        assertFalse(login.isFinishing());
        // null means no activity was started, so Login was not replaced by Main.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
