/*
 * Holds a friend request or a group join request: who applied, their avatar, a note, the group's
 * code and name for a group request, and a status code. All fields have plain accessors with no
 * checks.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 好友申请或入群申请。经 Intent（"messageApply"）传递。
 */
public class MessageApply extends XLEntity {

    // 申请人编号
    private String userId;
    // 申请人名字
    private String userName;
    // 申请人头像
    private String userPic;
    // 0 已同意（本地），1 已同意，2 待处理，3 已发起，4 已拒绝，5 待审核
    private int status;
    // 附言
    private String extra;
    // 群编号（入群申请）
    private String crowdCode;
    // 群名称（入群申请）
    private String crowdName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    /**
     * An object whose status was never set reads 0, which is the locally agreed state, so a
     * request parsed without a status looks already accepted.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; nothing limits it to the known codes 0 to 5.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCrowdCode() {
        return crowdCode;
    }

    public void setCrowdCode(String crowdCode) {
        this.crowdCode = crowdCode;
    }

    public String getCrowdName() {
        return crowdName;
    }

    public void setCrowdName(String crowdName) {
        this.crowdName = crowdName;
    }
}
