package com.jaldaza.jaldaza.im.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

/**
 * Customer-service question list. content is a JSON array of question texts (ConversationActivity inserts it
 * locally into the customer-service chat; QuestionMessageProvider shows one row per question). Stored, not
 * counted as unread. Encoded as JSON {"content": ...}.
 */
@MessageTag(value = "XL:QuestionMsg", flag = MessageTag.ISPERSISTED)
public class QuestionMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String content;

    /**
     * For local insertion; content is stored as given, so it should already be the JSON array
     * text.
     */
    public QuestionMessage(String content) {
        this.content = content;
    }

    public QuestionMessage(byte[] data) {
        // Reads back what encode wrote; content stays null without a "content" key.
        content = JSON.parseObject(new String(data, UTF8)).getString("content");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("content", content);
        return json.toJSONString().getBytes(UTF8);
    }

    public String getContent() {
        return content;
    }
}
