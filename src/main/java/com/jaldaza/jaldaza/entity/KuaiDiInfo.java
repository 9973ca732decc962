/*
 * Describes one shipment in a parcel list: receiver name, order time, waybill number, send and
 * receive addresses, weight and the latest tracking text. All values are stored as given; only the
 * weight is numeric, and the time stays a string.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * "我的快递"列表中的一个快件。
 */
public class KuaiDiInfo extends XLEntity {

    // 收件人
    private String takeName;
    // 下单时间
    private String createDate;
    // 运单号
    private String xlexpressNO;
    // 寄件地址
    private String sendAddress;
    // 收件地址
    private String takeAddress;
    // 重量（克）
    private int expressWeight;
    // 最新路由信息
    private String depict;

    public String getTakeName() {
        return takeName;
    }

    public void setTakeName(String takeName) {
        this.takeName = takeName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Kept as a string, so leading zeros and letters in the waybill number are preserved.
     */
    public String getXlexpressNO() {
        return xlexpressNO;
    }

    public void setXlexpressNO(String xlexpressNO) {
        this.xlexpressNO = xlexpressNO;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public String getTakeAddress() {
        return takeAddress;
    }

    public void setTakeAddress(String takeAddress) {
        this.takeAddress = takeAddress;
    }

    /**
     * A primitive int, so a missing weight reads as 0; the unit is grams, so 1500 means 1.5 kg,
     * and converting for display is left to callers.
     */
    public int getExpressWeight() {
        return expressWeight;
    }

    public void setExpressWeight(int expressWeight) {
        this.expressWeight = expressWeight;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }
}
