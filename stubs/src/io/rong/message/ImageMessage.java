// Stand-in for the Rong IM SDK class io.rong.message.ImageMessage: an image given by a thumbnail and a local
// URI; the remote URI is set when it is sent (with no cloud the "upload" keeps the local URI). Encoded as JSON.
package io.rong.message;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }

    public ImageMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, UTF8));
        thumUri = parse(json.getString("thumUri"));
        localUri = parse(json.getString("localUri"));
        remoteUri = parse(json.getString("imageUri"));
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        if (thumUri != null)
            json.put("thumUri", thumUri.toString());
        if (localUri != null)
            json.put("localUri", localUri.toString());
        if (remoteUri != null)
            json.put("imageUri", remoteUri.toString());
        return json.toJSONString().getBytes(UTF8);
    }

    private static Uri parse(String s) {
        return s == null ? null : Uri.parse(s);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }
}
