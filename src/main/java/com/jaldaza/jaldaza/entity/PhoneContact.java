/*
 * Stores one address-book contact: name, phone, a status text and two sort helpers, pinYin and
 * firstSpell, which callers fill in; nothing here computes them.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 手机通讯录联系人（本机读取的 JSON 和 mailList 的推荐结果都解析成它）。
 * pinYin 和 firstSpell 由页面根据 name 算出，用于排序和字母分组。
 */
public class PhoneContact extends XLEntity {

    // 姓名
    private String name;
    // 电话号码
    private String phone;
    // 状态文字："已添加"、"已邀请" 或可点的操作文字
    private String status;
    // 姓名的拼音
    private String pinYin;
    // 分组字母 A-Z 或 "#"
    private String firstSpell;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The status is display text, not a code, so any comparison must match its exact wording.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    /**
     * Grouping by letter works only after callers set this, since it is not computed from pinYin
     * here.
     */
    public String getFirstSpell() {
        return firstSpell;
    }

    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }
}
