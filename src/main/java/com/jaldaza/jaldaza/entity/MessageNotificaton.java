/*
 * Carries one notification with a title, body, send time and an int type code; it only stores
 * values, and picking an icon or target screen from the type is done by callers.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 通知消息（平台、中奖、支付、认证、快递）。经 Intent（"content"）传递。
 */
public class MessageNotificaton extends XLEntity {

    // 标题
    private String title;
    // 内容
    private String content;
    // 发送时间
    private String sendingTime;
    // 消息类型，各列表按它选图标和去向
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendingTime() {
        return sendingTime;
    }

    public void setSendingTime(String sendingTime) {
        this.sendingTime = sendingTime;
    }

    /**
     * An unset type reads 0, so a missing type cannot be told apart from a real type 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
