// Stand-in for the Rong IM SDK class io.rong.message.VoiceMessage: a voice clip (URI and length in seconds),
// encoded as JSON. The app only reads its @MessageTag name (typing status).
package io.rong.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String uri;
    private final int duration;

    public VoiceMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, UTF8));
        uri = json.getString("uri");
        duration = json.getIntValue("duration");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("uri", uri);
        json.put("duration", duration);
        return json.toJSONString().getBytes(UTF8);
    }

    public int getDuration() {
        return duration;
    }
}
