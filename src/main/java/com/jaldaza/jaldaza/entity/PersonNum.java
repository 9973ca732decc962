/*
 * Holds one company-size option as a single display string, such as a range of headcounts.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 企业人数的一个选项。
 */
public class PersonNum extends XLEntity {

    // 人数范围文字
    private String personNum;

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }
}
