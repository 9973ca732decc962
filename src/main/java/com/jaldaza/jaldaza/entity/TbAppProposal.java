/*
 * Extends XLEntity with nine fields tied to one order code and one login user code: four Integer
 * values, a status, and the texts evaluate and content, all exposed through unchecked getters and
 * setters.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 意见建议实体
 */

public class TbAppProposal extends XLEntity {
    /**
     * The four Integer fields below have no range check, so any value, including null, is accepted
     * and returned as set.
     */
    private Integer workClothes;
    private Integer take;
    private Integer communicate;
    private Integer attitude;
    private String evaluate;
    /**
     * orderCode and loginUserCode are free Strings; nothing here checks that they refer to an
     * existing order or user.
     */
    private String orderCode;
    private String loginUserCode;
    /**
     * status is boxed, so it stays null until set.
     */
    private Integer status;
    private String content;


    public Integer getWorkClothes() {
        return workClothes;
    }

    public void setWorkClothes(Integer workClothes) {
        this.workClothes = workClothes;
    }

    public Integer getTake() {
        return take;
    }

    public void setTake(Integer take) {
        this.take = take;
    }

    public Integer getCommunicate() {
        return communicate;
    }

    public void setCommunicate(Integer communicate) {
        this.communicate = communicate;
    }

    public Integer getAttitude() {
        return attitude;
    }

    public void setAttitude(Integer attitude) {
        this.attitude = attitude;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
