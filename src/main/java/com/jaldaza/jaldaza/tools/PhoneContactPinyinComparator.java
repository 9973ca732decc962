/*
 * Sorts phone-book entries with the shared first-letter-then-pinyin comparison, so the phone
 * contact list groups the same way as friends.
 */
package com.jaldaza.jaldaza.tools;

import com.jaldaza.jaldaza.entity.PhoneContact;

import java.util.Comparator;

/**
 * 手机联系人按首字母（firstSpell）分组排序："#" 组排在最后，同组内按拼音（pinYin）排。
 */
public class PhoneContactPinyinComparator implements Comparator<PhoneContact> {

    @Override
    public int compare(PhoneContact o1, PhoneContact o2) {
        return ContactPinyinComparator.compare(o1.getFirstSpell(), o1.getPinYin(), o2.getFirstSpell(), o2.getPinYin());
    }
}
