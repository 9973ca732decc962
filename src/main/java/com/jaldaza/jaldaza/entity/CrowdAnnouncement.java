/*
 * Group announcement record used both for showing and for publishing. Its type is a string code,
 * while read state and role are ints, so a new object starts with both at 0 until they are set.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 群公告。经 Intent（"crowdAnnouncement"）传递，发布时以 toJSON() 提交。
 */
public class CrowdAnnouncement extends XLEntity {

    // 公告编号（客户端生成的 UUID）
    private String annCode;
    // 标题
    private String annName;
    // 内容
    private String annContent;
    // "2" 回执公告，"1" 非回执公告，其它为普通公告
    private String annType;
    // 阅读状态：1 已读，2 未读，新建为 0
    private int code;
    // 发布时间
    private String createDate;
    // 群编号
    private String crowdCode;
    // 发布人编号
    private String loginUserCode;
    // 发布人名字
    private String loginUserName;
    // 当前用户在群里的角色
    private int role;

    public String getAnnCode() {
        return annCode;
    }

    public void setAnnCode(String annCode) {
        this.annCode = annCode;
    }

    public String getAnnName() {
        return annName;
    }

    public void setAnnName(String annName) {
        this.annName = annName;
    }

    public String getAnnContent() {
        return annContent;
    }

    public void setAnnContent(String annContent) {
        this.annContent = annContent;
    }

    /**
     * A string, so null falls through to the ordinary-announcement case instead of failing a
     * numeric parse.
     */
    public String getAnnType() {
        return annType;
    }

    public void setAnnType(String annType) {
        this.annType = annType;
    }

    /**
     * 0 marks a newly built announcement that the server has not yet given a read state; only 1
     * and 2 are read states.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCrowdCode() {
        return crowdCode;
    }

    public void setCrowdCode(String crowdCode) {
        this.crowdCode = crowdCode;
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

    /**
     * The viewer's role, not the author's, so the same announcement can carry a different role for
     * each user.
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
