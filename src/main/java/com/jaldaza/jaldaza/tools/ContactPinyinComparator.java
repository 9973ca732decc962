/*
 * Orders contacts for an index-grouped list through a shared static comparison that the
 * group-member and phone-contact comparators also call, so all three lists sort alike.
 */
package com.jaldaza.jaldaza.tools;

import com.jaldaza.jaldaza.entity.Contact;

import java.util.Comparator;

/**
 * 好友按首字母（firstSpell）分组排序："#" 组排在最后，同组内按拼音（pinYin）排。
 * 列表的分组标题只在每组第一行显示，所以同一字母的好友必须排在一起。
 */
public class ContactPinyinComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact o1, Contact o2) {
        return compare(o1.getFirstSpell(), o1.getPinYin(), o2.getFirstSpell(), o2.getPinYin());
    }

    /**
     * 三个拼音排序共用：先比首字母（"#" 最后），再比拼音（不分大小写）。
     */
    static int compare(String firstSpell1, String pinYin1, String firstSpell2, String pinYin2) {
        // A null first letter is treated as "#", so the entry falls into the last group; for
        // example, null against "A" returns 1 and puts the null one after.
        String s1 = firstSpell1 == null ? "#" : firstSpell1;
        String s2 = firstSpell2 == null ? "#" : firstSpell2;
        boolean other1 = "#".equals(s1);
        boolean other2 = "#".equals(s2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int bySpell = s1.compareToIgnoreCase(s2);
        if (bySpell != 0) {
            return bySpell;
        }
        String p1 = pinYin1 == null ? "" : pinYin1;
        String p2 = pinYin2 == null ? "" : pinYin2;
        return p1.compareToIgnoreCase(p2);
    }
}
