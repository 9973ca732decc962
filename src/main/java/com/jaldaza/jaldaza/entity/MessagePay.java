/*
 * Holds one payment message: payment time, text, order number and amount, all as plain strings.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 支付消息。
 */
public class MessagePay extends XLEntity {

    // 缴费时间
    private String sendingTime;
    // 内容
    private String content;
    // 单号
    private String otherPayNO;
    // 金额（元）
    private String money;

    public String getSendingTime() {
        return sendingTime;
    }

    public void setSendingTime(String sendingTime) {
        this.sendingTime = sendingTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOtherPayNO() {
        return otherPayNO;
    }

    public void setOtherPayNO(String otherPayNO) {
        this.otherPayNO = otherPayNO;
    }

    /**
     * The amount stays a string in yuan, for example "12.50", so any arithmetic must parse it
     * first, and a malformed value fails there rather than here.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
