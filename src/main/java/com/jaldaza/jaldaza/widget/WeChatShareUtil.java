package com.jaldaza.jaldaza.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaldaza.jaldaza.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares web links to WeChat through the WeChat open SDK, registered with the app's WeChat AppID
 * ({@link WXPayEntryActivity#APP_ID}). {@link #api} is shared so the activity WeChat answers
 * (wxapi.WXEntryActivity) can pass the result intent to it.
 */
public class WeChatShareUtil {

    /** Scene argument of {@link #shareUrl}: a chat. */
    private static final int SCENE_SESSION = 0;
    /** Thumbnails above 32 KB are refused by WeChat; they are scaled to this side first. */
    private static final int THUMB_SIZE = 120;

    /**
     * Null until getInstance is first called; the constructor sets it.
     */
    public static IWXAPI api;
    private static WeChatShareUtil instance;

    private WeChatShareUtil(Context context) {
        // The application context keeps the shared instance from holding an activity; true asks
        // the SDK to check WeChat's signature.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WXPayEntryActivity.APP_ID, true);
        api.registerApp(WXPayEntryActivity.APP_ID);
    }

    /**
     * The first caller's context is used; later contexts are ignored.
     */
    public static synchronized WeChatShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShareUtil(context);
        }
        return instance;
    }

    /**
     * Sends a link card. scene 0 sends it to a chat, any other value to Moments (朋友圈). False when
     * WeChat is not installed or did not take the request.
     */
    public boolean shareUrl(String url, String title, Bitmap thumb, String description, int scene) {
        // Nothing is sent and no result comes back when WeChat is missing.
        if (!api.isWXAppInstalled()) {
            return false;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.thumbData = thumbBytes(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A per-millisecond tag that the reply carries back, so replies can be matched to
        // requests.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only 0 means a chat; every other value, negatives included, goes to Moments.
        req.scene = scene == SCENE_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return api.sendReq(req);
    }

    /** True when the installed WeChat can share to Moments. */
    public boolean isSupportWX() {
        return api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    private static byte[] thumbBytes(Bitmap bitmap) {
        // Always 120 × 120, so a thumbnail that is not square gets stretched.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG drops transparency; quality 85 keeps the byte count down.
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // createScaledBitmap can hand back the caller's own bitmap, which must not be recycled
        // here.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out.toByteArray();
    }
}
