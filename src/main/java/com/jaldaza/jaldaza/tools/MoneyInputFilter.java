/*
 * Rejects any edit whose resulting text would not be a valid amount, by rebuilding the would-be
 * text and testing it against one regex.
 */
package com.jaldaza.jaldaza.tools;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入限制：只能输入数字和一个小数点，小数点前要有整数，小数最多两位，整数部分不能以多余的 0 开头
 * （"0.5" 可以，"05"、"." 不行）。输入或删除后不合规的改动被整个拒绝，所以内容总是空的或是一个金额。
 */
public class MoneyInputFilter implements InputFilter {

    private static final Pattern MONEY = Pattern.compile("^((0|[1-9]\\d*)(\\.\\d{0,2})?)?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: with dest "12.3", typing "4" at the end gives "12.34", which is accepted; one
        // more digit gives "12.345", which is rejected.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (MONEY.matcher(result).matches()) {
            return null;
        }
        // 拒绝：保留原来被替换的内容
        return dest.subSequence(dstart, dend);
    }
}
