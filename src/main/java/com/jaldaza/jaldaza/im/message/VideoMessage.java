package com.jaldaza.jaldaza.im.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

/**
 * Video card. It carries no fields: VideoMessageProvider plays its own fixed address whatever the message
 * holds and nothing in the app sends one. Stored and counted as unread. Encoded as the empty JSON object.
 */
@MessageTag(value = "XL:VideoMsg", flag = MessageTag.ISCOUNTED)
public class VideoMessage extends MessageContent {

    /**
     * The payload is ignored because there is nothing to restore.
     */
    public VideoMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        // Always the empty object, matching the field-less content.
        return "{}".getBytes(Charset.forName("UTF-8"));
    }
}
