package com.jaldaza.jaldaza.im.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

/**
 * Friend/group application notice; content is its text (ApplyMessageProvider shows it as the summary).
 * Stored and counted as unread. Encoded as JSON {"content": ...}.
 */
@MessageTag(value = "XL:ApplyMsg", flag = MessageTag.ISCOUNTED)
public class ApplyMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String content;

    /**
     * Decodes what encode writes; a payload without a "content" key leaves content null.
     */
    public ApplyMessage(byte[] data) {
        content = JSON.parseObject(new String(data, UTF8)).getString("content");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("content", content);
        // UTF-8 on both sides, so the byte[] constructor reads back exactly this text.
        return json.toJSONString().getBytes(UTF8);
    }

    public String getContent() {
        return content;
    }
}
