/*
 * Sorts group members with the same shared first-letter-then-pinyin comparison as contacts, so
 * grouped member lists follow the contact list's order.
 */
package com.jaldaza.jaldaza.tools;

import com.jaldaza.jaldaza.entity.CrowdUser;

import java.util.Comparator;

/**
 * 群成员按首字母（firstSpell）分组排序："#" 组排在最后，同组内按拼音（pinYin）排。
 */
public class GroupUserPinyinComparator implements Comparator<CrowdUser> {

    @Override
    public int compare(CrowdUser o1, CrowdUser o2) {
        return ContactPinyinComparator.compare(o1.getFirstSpell(), o1.getPinYin(), o2.getFirstSpell(), o2.getPinYin());
    }
}
