/*
 * Holds one member who has read a group notice: code, name and avatar address, each a string set
 * and read through plain accessors without checks.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 群公告的一个已读成员。
 */
public class NoticeRead extends XLEntity {

    // 成员编号
    private String loginUserCode;
    // 成员名字
    private String loginUserName;
    // 成员头像
    private String userPhoto;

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
