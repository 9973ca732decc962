/*
 * One invite record as a plain bean on XLEntity: the invited account, the registration time in
 * milliseconds, a state text for display and the points earned.
 */
package com.jaldaza.jaldaza.ui.activity.mine.invite;

import com.ralrerio.library.entity.XLEntity;

/**
 * 一条邀请记录。
 */
public class Invite extends XLEntity {

    // 被邀请人的账号
    private String loginUserCode;
    // 注册时间（毫秒）
    private long createDate;
    // 状态文字
    private String state;
    // 获得的积分
    private int point;

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    /**
     * Kept as a long because millisecond times go beyond the int range.
     */
    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
