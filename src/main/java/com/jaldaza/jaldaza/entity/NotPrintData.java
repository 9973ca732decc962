/*
 * Describes a pickup order that has not yet been printed: order number, time, status, the assigned
 * courier's name and code, a service code, and the sender's name, phone and address. Every field
 * is a string stored without checks through plain accessors.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 未打印（待接单/已接单）的寄件订单，读自 "messageBody"。经 Intent（"notprint"）传递。
 */
public class NotPrintData extends XLEntity {

    // 订单号
    private String xilaiNO;
    // 下单时间
    private String createDate;
    // "0" 待接单，其它为已接单
    private String status;
    // 接单快递员名字
    private String cairerName;
    // 接单快递员编号（手机号）
    private String loginUserCode;
    // 订单服务编号，取消订单时使用
    private String serviceCode;
    // 寄件人
    private String sendName;
    // 寄件人电话
    private String sendPhone;
    // 寄件地址
    private String sendAddress;

    public String getXilaiNO() {
        return xilaiNO;
    }

    public void setXilaiNO(String xilaiNO) {
        this.xilaiNO = xilaiNO;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Status is a string, so callers must compare it with equals, as in "0".equals(getStatus());
     * an == test against a literal can be false for a value that was parsed.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCairerName() {
        return cairerName;
    }

    public void setCairerName(String cairerName) {
        this.cairerName = cairerName;
    }

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    /**
     * Keep this value on the object after loading, since cancelling the order needs it and nothing
     * here derives it from the other fields.
     */
    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }
}
