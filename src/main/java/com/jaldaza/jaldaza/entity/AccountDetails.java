/*
 * Plain holder for one balance-change record, with a getter and setter per field and no logic of
 * its own. Every value, amounts and balance included, is kept as a string, so callers parse
 * whatever they need to compute with.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 一条余额变动记录的详情（moneyDetails 的 message 数组元素，ChangeDetailsActivity 只显示第一条）。
 */
public class AccountDetails extends XLEntity {

    // 交易类型
    private String type;
    // 费用类型，"充值"显示为收入（+），其余为支出（-）
    private String account_costType_id;
    // 金额（元）
    private String payAmount;
    // 支付状态
    private String payStatus;
    // 交易时间
    private String createTime;
    // 第三方支付单号
    private String otherPayNO;
    // 交易订单号
    private String tradingOrderNO;
    // 交易后余额
    private String balance;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Compared as text against "充值" to choose the sign; any other value, null included, is shown
     * as spending.
     */
    public String getAccount_costType_id() {
        return account_costType_id;
    }

    public void setAccount_costType_id(String account_costType_id) {
        this.account_costType_id = account_costType_id;
    }

    /**
     * Text in yuan with no sign of its own; the sign comes from the cost type, so parse it before
     * any arithmetic.
     */
    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Number from the payment provider, kept apart from the app's own tradingOrderNO.
     */
    public String getOtherPayNO() {
        return otherPayNO;
    }

    public void setOtherPayNO(String otherPayNO) {
        this.otherPayNO = otherPayNO;
    }

    public String getTradingOrderNO() {
        return tradingOrderNO;
    }

    public void setTradingOrderNO(String tradingOrderNO) {
        this.tradingOrderNO = tradingOrderNO;
    }

    /**
     * Balance after this trade, as text; parse before comparing with another amount.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
