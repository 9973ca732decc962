/*
 * Holds three String codes, and each constant's value matches its own name.
 */
package com.jaldaza.jaldaza.entity;

/**
 * 发现钱包状态码
 */

public class TypeCode {

    private static final long serialVersionUID = -4327175767039754591L;

    public static final String DY01 = "DY01";// 余额
    public static final String DY02 = "DY02";// 饮料卷
    public static final String DY03 = "DY03";// 优惠券

}
