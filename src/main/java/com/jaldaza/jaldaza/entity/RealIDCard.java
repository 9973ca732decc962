/*
 * Holds a verified identity: ID card number and name as plain strings, with no format check on the
 * number.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 已实名认证的寄件人身份信息。
 */
public class RealIDCard extends XLEntity {

    // 身份证号
    private String idCard;
    // 姓名
    private String userName;

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
