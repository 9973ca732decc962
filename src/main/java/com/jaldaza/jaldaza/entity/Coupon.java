/*
 * Coupon record for the unclaimed and expired lists; every display value is text, and only the id
 * is an int.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 优惠券（未领取/已过期列表）。
 */
public class Coupon extends XLEntity {

    // 优惠券 id
    private int id;
    // 面值，单位分；小于 100 表示折扣（85 即 8.5 折），0 为首免
    private String price;
    // 名称
    private String cardName;
    // 类型
    private String cardType;
    // 使用条件
    private String condition;
    // 有效期
    private String endDate;

    /**
     * Primitive int, so an unset id reads as 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Text; parse it first. 0 means the first order is free, 1 to 99 a discount, and 100 or more a
     * face value in fen. For example, "85" means paying 85 percent, and "500" is 5 yuan off.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
