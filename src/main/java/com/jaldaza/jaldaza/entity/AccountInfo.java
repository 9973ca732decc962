/*
 * Single-field holder for an account balance, read through its getter and set through its setter,
 * with no other logic.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 账户信息（MineChange 读取余额）。
 */
public class AccountInfo extends XLEntity {

    // 余额（元）；为 null 时页面保留原文字
    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
