/*
 * Maps one cached chat contact to a row of a local xUtils table, with loginUserCode as the primary
 * key; the table does not generate it, so every save must carry it.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 聊天用的好友资料缓存（表 rong_user），按 loginUserCode 查找，一人一行。
 * IMUtils 用 remark 作为会话里显示的名字，用 userPhoto 作为头像。
 */
@Table(name = "rong_user")
public class RongUser extends XLEntity {

    // 用户编号，本地主键
    @Column(name = "loginUserCode", isId = true, autoGen = false)
    private String loginUserCode;
    // 用户 id
    @Column(name = "id")
    private Integer id;
    // 名字
    @Column(name = "loginUserName")
    private String loginUserName;
    // 备注（会话中显示的名字）
    @Column(name = "remark")
    private String remark;
    // 头像地址
    @Column(name = "userPhoto")
    private String userPhoto;

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    /**
     * The numeric id is an ordinary column, not the key; rows are told apart only by
     * loginUserCode.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
