/*
 * Describes one like on a dynamic: its id, a like-or-cancel status, the dynamic's code, two user
 * code fields, and the liker's name and avatar. Each field is a private value with a plain getter
 * and setter and no checks.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 动态的一个赞。点赞后由 DataUtils.airPraise 作为事件发出：status 0 为点赞，其它为取消。
 */
public class DynamicUp extends XLEntity {

    // 点赞 id（用 == 比较）
    private int id;
    // 0 点赞，其它取消
    private int status;
    // 动态编号
    private String dynamicCode;
    // 点赞人编号
    private String praiseUserCode;
    // 点赞人编号（列表显示用）
    private String loginUserCode;
    // 点赞人名字
    private String loginUserName;
    // 点赞人头像
    private String userPhoto;

    /**
     * A primitive int, so an id that was never set reads as 0 rather than null.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Also reads 0 when never set, and 0 means a like, so a new object counts as a like until
     * setStatus gives it another value.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDynamicCode() {
        return dynamicCode;
    }

    public void setDynamicCode(String dynamicCode) {
        this.dynamicCode = dynamicCode;
    }

    public String getPraiseUserCode() {
        return praiseUserCode;
    }

    public void setPraiseUserCode(String praiseUserCode) {
        this.praiseUserCode = praiseUserCode;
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

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
