// Stand-in for the Rong IM SDK class io.rong.message.TextMessage: a text with an optional "extra" string,
// encoded as JSON {"content":..,"extra":..}.
package io.rong.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String content;
    private String extra;

    public TextMessage(String content) {
        this.content = content;
    }

    public TextMessage(byte[] data) {
        // This stub reads only "content" and "extra" from the JSON; the SDK's TextMessage also
        // reads other fields, such as the sender's user info.
        JSONObject json = JSON.parseObject(new String(data, UTF8));
        content = json.getString("content");
        extra = json.getString("extra");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("content", content);
        if (extra != null)
            json.put("extra", extra);
        return json.toJSONString().getBytes(UTF8);
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
