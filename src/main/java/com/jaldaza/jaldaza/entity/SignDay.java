/*
 * One calendar day for check-in display: a day number fixed at construction and a signed flag that
 * can be changed later.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 签到日历中的一天（SignView）：日期和是否已签到。
 */
public class SignDay extends XLEntity {

    // 几号（1 起）
    private int day;
    // 是否已签到
    private boolean signed;

    public SignDay(int day, boolean signed) {
        this.day = day;
        this.signed = signed;
    }

    public int getDay() {
        return day;
    }

    public boolean isSigned() {
        return signed;
    }

    /**
     * Only the flag can change; the day stays as the constructor set it.
     */
    public void setSigned(boolean signed) {
        this.signed = signed;
    }
}
