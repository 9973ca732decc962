/*
 * Sends requests through xUtils http callbacks and hands each reply to an OnHttpListener. get and
 * post go through createParams, which adds a token from createToken, drops null values and places
 * pairs in the query string or form body; postJSON instead sends a raw JSON body with no token.
 * Every path builds its RequestParams in createRequestParams, so the host override applies to all
 * of them, and results go to handlerResult and errors to handlerError. The cancel and finish
 * callbacks are empty, so on cancel the listener is never called.
 */
package com.jaldaza.jaldaza.http;

import com.jaldaza.jaldaza.entity.User;
import com.ralrerio.library.utils.XL;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求
 */

public class Http {

    /**
     * These values only choose query string or body placement in createParams.
     */
    private static final int REQUEST_GET = 0;// GET请求
    private static final int REQUEST_POST = 1;// POST请求

    /**
     * onSuccess gets the raw body text and leaves parsing to callers; onFailure gets an HTTP
     * status or -1, -2 or -3 from handlerError.
     */
    public interface OnHttpListener {
        void onSuccess(String response);

        void onFailure(int errorCode, String describe);
    }

    /**
     * GET请求
     * @param url 请求地址
     * @param params 请求参数
     */
    public static void get(String url, Map<String, Object> params, final OnHttpListener onHttpListener) {
        RequestParams requestParams = createParams(url, params, REQUEST_GET);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handlerResult(result, onHttpListener);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handlerError(ex, onHttpListener);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * POST请求
     * @param url
     * @param params
     * @param onHttpListener
     */
    public static void post(String url, Map<String, Object> params, final OnHttpListener onHttpListener) {
        RequestParams requestParams = createParams(url, params, REQUEST_POST);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handlerResult(result, onHttpListener);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handlerError(ex, onHttpListener);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * POST JSON 请求
     * @param url 请求地址
     * @param json
     * @param onHttpListener
     */
    public static void postJSON(String url, String json, final OnHttpListener onHttpListener) {
        // The body is the json string as given, and no token is added, unlike get and post.
        RequestParams requestParams = createRequestParams(url);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(json);
        // This builds a second RequestParams only for the XL.e call; it is not the object that is
        // sent.
        XL.e("================POST JSON===================="+createRequestParams(url));
        XL.i(json);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handlerResult(result, onHttpListener);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handlerError(ex, onHttpListener);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private static RequestParams createParams(String url, Map<String, Object> params, int requestMethod) {
        // A null map is replaced so the token is still sent; a caller's map is changed in place,
        // its own token key is overwritten, and an unmodifiable map would throw on the put.
        if (params == null) {
            params = new HashMap<>();
        }

        // 所有请求加入token
        params.put("token", createToken());

        // The token was just added, so this check always passes.
        if (!params.isEmpty()) {
            XL.e("=======请求参数========");
        }

        RequestParams requestParams = createRequestParams(url);
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object val = entry.getValue();
            // 没有值的参数不发送（如未设置的性别、头像）
            if (val == null) continue;
            // token 不写入日志
            XL.i(key + "=" + ("token".equals(key) ? "***" : val));
            // Each value goes through toString, so for a GET, {page=2} adds page=2 to the query
            // string beside the token, and a POST adds the same pairs as form fields.
            if (requestMethod == REQUEST_GET) {
                requestParams.addQueryStringParameter(key, val.toString());
            } else {
                requestParams.addBodyParameter(key, val.toString());
            }
        }
        return requestParams;
    }

    /**
     * 创建请求
     * @param url 请求地址
     * @return 返回请求对象
     */
    public static RequestParams createRequestParams(String url) {
        // 服务器设置：设置后替换地址的协议和主机，保留路径
        String server = System.getProperty("jaldaza.server");
        // Only a leading scheme-and-host prefix is replaced, so the path and query survive; the
        // property is used as a regex replacement string, so a dollar sign or backslash in it is
        // treated specially.
        if (server != null && !server.isEmpty()) {
            url = url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
        }
        RequestParams requestParams = new RequestParams(url);
        return requestParams;
    }

    /**
     * 处理结果
     * @param result
     */
    private static void handlerResult(String result, OnHttpListener onHttpListener) {
        XL.e(result);
        // With a null listener, the reply goes nowhere after XL.e.
        if (onHttpListener != null) {
            onHttpListener.onSuccess(result);
        }
    }

    private static void handlerError(Throwable ex, OnHttpListener onHttpListener) {
        XL.e("========出错==========");
        ex.printStackTrace();
        if (onHttpListener != null) {
            // HttpException statuses 400, 403, 404 and 500 get fixed texts; any other status
            // passes its code with the exception message, so 502 yields (502, message).
            if (ex instanceof HttpException) {
                HttpException httpException = (HttpException) ex;
                int code = httpException.getCode();
                switch (code) {
                    case 400:
                        onHttpListener.onFailure(code, "错误的请求！");
                        break;

                    case 403:
                        onHttpListener.onFailure(code, "拒绝访问！");
                        break;

                    case 404:
                        onHttpListener.onFailure(code, "未找到请求的接口！");
                        break;

                    case 500:
                        onHttpListener.onFailure(code, "服务端出错！");
                        break;

                    default:
                        onHttpListener.onFailure(code, ex.getMessage());
                        break;
                }
            } else if (ex instanceof ConnectException) {
                if (onHttpListener != null) {
                    onHttpListener.onFailure(-1, "请检查网络！");
                }
            } else if (ex instanceof SocketTimeoutException) {
                onHttpListener.onFailure(-2, "服务未启动！");
            } else {
                onHttpListener.onFailure(-3, ex.getMessage());
            }

        }
    }

    /**
     * 生成token值
     *
     * @return
     */
    private static String createToken() {
        // The ten-digit hour stamp uses the device's default time zone, so the token stays the
        // same for every request within one local clock hour and changes at the hour boundary.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
        String time = format.format(new Date(System.currentTimeMillis()));
        // The login user code is appended to the stamp before XL.get32MD5, and the result is
        // upper-cased.
        String token = XL.get32MD5(time + User.getUser().getLoginUserCode()).toUpperCase();
        return token;
    }

}
