/*
 * Mutable holder for one coupon record: sixteen boxed or String fields, each with a plain getter
 * and setter and no validation, so any field may be null until it is set and nothing else is
 * derived from them.
 */
package com.jaldaza.jaldaza.entity;

public class TbAppMyCoupon {
    /**
     * Every numeric field is a boxed Integer, so callers unboxing id, cardCoupons_id, status or
     * isGiving must check for null first.
     */
    private Integer id;
    private String cardCouponName;
    /**
     * The price is kept as text, so no numeric range or format is enforced here and callers must
     * parse it themselves.
     */
    private String pric;
    /**
     * All date fields here and below are plain Strings, so this class does no parsing, ordering or
     * expiry check; comparing endDate with another date needs the caller to parse both.
     */
    private String receiveDate;
    private String useDated;
    private Integer cardCoupons_id;
    private Integer status;
    private String loginUserCode;
    private String loginUserName;
    private String userCode;
    private Integer isGiving;
    private String userCodeName;
    private String cardCouponsOrder;
    private String condition;
    private String scope;
    private String endDate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCardCouponName() {
        return cardCouponName;
    }

    public void setCardCouponName(String cardCouponName) {
        this.cardCouponName = cardCouponName;
    }

    public String getPric() {
        return pric;
    }

    public void setPric(String pric) {
        this.pric = pric;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public String getUseDated() {
        return useDated;
    }

    public void setUseDated(String useDated) {
        this.useDated = useDated;
    }

    /**
     * The accessor names keep the field's underscore, so bean introspection by name sees the
     * property cardCoupons_id, not a camel-case form.
     */
    public Integer getCardCoupons_id() {
        return cardCoupons_id;
    }

    public void setCardCoupons_id(Integer cardCoupons_id) {
        this.cardCoupons_id = cardCoupons_id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public String getUserCodeName() {
        return userCodeName;
    }

    public void setUserCodeName(String userCodeName) {
        this.userCodeName = userCodeName;
    }

    /**
     * The setter for loginUserName sits apart from its getter, after the userCodeName pair.
     */
    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Integer getIsGiving() {
        return isGiving;
    }

    public void setIsGiving(Integer isGiving) {
        this.isGiving = isGiving;
    }

    public String getCardCouponsOrder() {
        return cardCouponsOrder;
    }

    public void setCardCouponsOrder(String cardCouponsOrder) {
        this.cardCouponsOrder = cardCouponsOrder;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
