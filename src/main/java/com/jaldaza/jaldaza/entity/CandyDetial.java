/*
 * One candy ledger entry: a text description and date plus an integer status and count.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 喜糖明细的一条记录。
 */
public class CandyDetial extends XLEntity {

    // 来源/用途说明
    private String candType;
    // 日期
    private String candDate;
    // 1 收入（+），2 支出（-）
    private int status;
    // 喜糖数量
    private int number;

    public String getCandType() {
        return candType;
    }

    public void setCandType(String candType) {
        this.candType = candType;
    }

    public String getCandDate() {
        return candDate;
    }

    public void setCandDate(String candDate) {
        this.candDate = candDate;
    }

    /**
     * status picks the sign shown; number itself is unsigned, so status 2 with number 5 reads as
     * -5.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Primitive int, so an entry never given a count reads as 0.
     */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
