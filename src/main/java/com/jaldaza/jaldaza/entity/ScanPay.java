/*
 * Describes a scan-to-pay order and, after paying, the resulting record: order code, amount,
 * source, payee code, balance, an account code, pay type, payer account, coupon text and a
 * discount amount. Money values are strings in yuan while f_money is an int in fen.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 扫码付款的订单信息，也是付款完成后的支付记录（经 Intent "scanPay" 交给 PayCompleteActivity）。
 */
public class ScanPay extends XLEntity {

    // 订单编号
    private String code;
    // 金额（元）
    private String money;
    // 订单来源
    private String source;
    // 收款方编号
    private String iksUserCode;
    // 余额
    private String balance;
    // 喜来编号
    private String jaldazaCode;
    // 支付方式
    private String payType;
    // 付款账号
    private String loginUserCode;
    // 使用的优惠券，"无优惠券" 表示未使用
    private String coupon;
    // 喜糖折现金额（分）
    private int f_money;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIksUserCode() {
        return iksUserCode;
    }

    public void setIksUserCode(String iksUserCode) {
        this.iksUserCode = iksUserCode;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getJaldazaCode() {
        return jaldazaCode;
    }

    public void setJaldazaCode(String jaldazaCode) {
        this.jaldazaCode = jaldazaCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    /**
     * Coupon is display text, and a fixed wording marks no coupon, so test for that exact string
     * with equals rather than for null.
     */
    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    /**
     * f_money is in fen while money is a yuan string, so 250 here equals "2.50" there; convert
     * before mixing the two.
     */
    public int getF_money() {
        return f_money;
    }

    public void setF_money(int f_money) {
        this.f_money = f_money;
    }
}
