/*
 * Checks the HTTP layer against the test server. It covers a version check request's method, path,
 * parameters and token, then how 404, 500 and a refused connection reach the listener as code and
 * text. It ends with a saved user being reloaded from storage once the in-memory user is cleared.
 * Got records either outcome, and each test polls it with waitFor until the callback has run.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.utils.XL;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import stubserver.StubServer;

/** Requests as XLRequest builds them, how Http reports failures, and the kept user. */
public class HttpTest extends AppTest {

    /** What the listener got: the answer, or the failure code and text. */
    private static class Got implements Http.OnHttpListener {
        /**
         * Volatile because the callbacks write these from the request thread while waitFor reads
         * them on the test thread.
         */
        volatile String response;
        volatile Integer code;
        volatile String describe;

        @Override
        public void onSuccess(String response) {
            this.response = response;
        }

        @Override
        public void onFailure(int errorCode, String describe) {
            this.code = errorCode;
            this.describe = describe;
        }
    }

    private static void signIn() {
        User user = new User();
        user.setId(7);
        user.setLoginUserCode("13800000001");
        user.setLoginUserName("张三");
        user.setXlCode("xl-0001");
        user.save();
    }

    /**
     * The expected token: the uppercased 32-character MD5 of the hour stamp (yyyyMMddHH) followed
     * by the signed-in user's code.
     */
    private static String token(Date date) {
        return XL.get32MD5(new SimpleDateFormat("yyyyMMddHH").format(date) + "13800000001").toUpperCase();
    }

    @Test
    public void requestReachesItsPathWithParametersAndToken() {
        signIn();
        server.answer("appVersionController/forceUpdate", "{\"code\":2}");
        Got got = new Got();
        Date before = new Date();
        XLRequest.checkVersion("13800000001", 12, got);
        waitFor(() -> got.response != null);
        StubServer.Request sent = server.last("appVersionController/forceUpdate");
        assertEquals("POST", sent.method);
        assertEquals("/message-service2.0/appVersionController/forceUpdate", sent.path);
        assertEquals("13800000001", sent.params.get("loginUserCode"));
        assertEquals("12", sent.params.get("versionNum"));
        // Tokens are built for the hours before and after the request, since the hour may roll
        // over in between; either is accepted.
        assertTrue(Arrays.asList(token(before), token(new Date())).contains(sent.params.get("token")));
        assertEquals("{\"code\":2}", got.response);
    }

    @Test
    public void failuresReachTheListenerWithCodeAndText() throws Exception {
        signIn();
        // The server is told to fail this path with the status, and the listener must get that
        // status and a matching text.
        server.fail("appVersionController/findVersionHistory", 404);
        Got notFound = new Got();
        XLRequest.findVersionHistory(1, notFound);
        waitFor(() -> notFound.code != null);
        assertEquals(404, (int) notFound.code);
        assertEquals("未找到请求的接口！", notFound.describe);

        server.fail("appVersionController/findVersionHistory", 500);
        Got serverError = new Got();
        XLRequest.findVersionHistory(1, serverError);
        waitFor(() -> serverError.code != null);
        assertEquals(500, (int) serverError.code);
        assertEquals("服务端出错！", serverError.describe);

        int closedPort;
        // A free port is opened and closed at once, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Later requests go to the closed port, and a refused connection is reported as code -1
        // with a check-your-network text.
        System.setProperty("jaldaza.server", "http://127.0.0.1:" + closedPort);
        Got refused = new Got();
        XLRequest.findVersionHistory(1, refused);
        waitFor(() -> refused.code != null);
        assertEquals(-1, (int) refused.code);
        assertEquals("请检查网络！", refused.describe);
    }

    @Test
    public void savedUserIsTheUserAfterARestart() throws Exception {
        signIn();
        Field current = User.class.getDeclaredField("current");
        current.setAccessible(true);
        // Clearing the static current user forces getUser to reload from what save stored.
        current.set(null, null); // a new process starts with nothing loaded
        User user = User.getUser();
        assertTrue(User.isLogin());
        assertEquals(7, (int) user.getId());
        assertEquals("13800000001", user.getLoginUserCode());
        assertEquals("张三", user.getLoginUserName());
        assertEquals("xl-0001", user.getXlCode());
        // After clearing the stored login and the static field again, the reloaded user has no
        // code.
        User.clearLoginUserInfo();
        current.set(null, null);
        assertEquals(null, User.getUser().getLoginUserCode());
    }
}
