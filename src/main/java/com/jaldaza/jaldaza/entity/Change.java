/*
 * One row of the change-history list: four text fields and no logic.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 零钱明细列表的一条记录（accountList）；orderCode 用来打开详情。
 */
public class Change extends XLEntity {

    // 事项："充值"、"寄件"、"快递费用退回"等
    private String payIssue;
    // 时间
    private String createTime;
    // 金额（元）
    private String payAmount;
    // 订单编号
    private String orderCode;

    public String getPayIssue() {
        return payIssue;
    }

    public void setPayIssue(String payIssue) {
        this.payIssue = payIssue;
    }

    /**
     * Text as received; it is not parsed or reformatted here.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Text in yuan; parse it before any arithmetic or comparison.
     */
    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
