/*
 * Describes one past release: a version number, its change text and a publish time, all kept as
 * strings exactly as received, so no parsing or ordering of versions or dates happens here.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 历史版本说明。
 */
public class HistoryVersion extends XLEntity {

    // 版本号
    private String newNum;
    // 更新内容
    private String content;
    // 发布时间
    private String createDate;

    public String getNewNum() {
        return newNum;
    }

    public void setNewNum(String newNum) {
        this.newNum = newNum;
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
}
