/*
 * Carries one notice about another user's reaction to one of my dynamics: who reacted, their
 * avatar, the text, a time string and the dynamic concerned. Fields are set and read through plain
 * accessors with no validation.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 动态消息（别人对我的动态的评论、回复、点赞）。
 */
public class DynamicFeedback extends XLEntity {

    // 0 评论，1 回复，其它为点赞
    private int type;
    // 对方名字
    private String userName;
    // 对方头像
    private String userPoto;
    // 评论内容
    private String content;
    // 时间
    private String createDate;
    // 被评论的动态，可能为 null
    private DynamicDTO dynamic;

    /**
     * Returns the raw int code; the class defines no constants for it, so each caller decides what
     * each value means.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPoto() {
        return userPoto;
    }

    public void setUserPoto(String userPoto) {
        this.userPoto = userPoto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the nested DynamicDTO object itself rather than a copy.
     */
    public DynamicDTO getDynamic() {
        return dynamic;
    }

    public void setDynamic(DynamicDTO dynamic) {
        this.dynamic = dynamic;
    }
}
