/*
 * Immutable pair of a text code and an int image resource id for one expression-panel entry; both
 * are fixed by the constructor and no setters exist.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 表情面板里的一个表情：输入到文字里的代码（"[" + 表情编码 + "]"，删除键为 "delete"）和显示用的图片资源。
 */
public class Expression extends XLEntity {

    // 表情代码
    private String code;
    // 图片资源 id
    private int id;

    public Expression(String code, int id) {
        this.code = code;
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }
}
