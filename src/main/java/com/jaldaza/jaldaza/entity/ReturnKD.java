/*
 * Holds a courier's pickup receipt: courier name and phone, waybill number, time and an evaluation
 * status.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 快递员揽件回执。
 */
public class ReturnKD extends XLEntity {

    // 快递员名字
    private String userName;
    // 快递员电话
    private String userPhone;
    // 运单号
    private String xlexpressNO;
    // 时间
    private String createDate;
    // 0 已评价，1 可评价，2 不可评价
    private int status;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getXlexpressNO() {
        return xlexpressNO;
    }

    public void setXlexpressNO(String xlexpressNO) {
        this.xlexpressNO = xlexpressNO;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * An unset status reads 0, which the codes treat as already rated, so a receipt parsed without
     * it would hide the rating action.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
