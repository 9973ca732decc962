package com.jaldaza.jaldaza.entity;

/**
 * The values are the stored key strings. Changing one leaves anything saved under the old string
 * unread.
 */
public class XLKeys {

    /** 是否首次打开 key */
    public static final String KEY_CONFIG_FIRST = "first";
    /** 消息是否开启声音提醒 key */
    public static final String KEY_VOICE = "voice";
    /** 消息是否开启震动提醒 key */
    public static final String KEY_SHOCK = "shock";
    /** 是否从推送打开APP  key */
    public static final String KEY_FROM_PUSH = "fromPush";
    /** 是否已经读取帮助 key */
    public static final String KEY_FEED_BACK_READ = "feedBackRead";
    /** 是否已经读取内部消息通知 key */
    public static final String KEY_MSG_NOTIFY = "msgNotify";
    /** 是否已经读取标题提示框 key */
    public static final String KEY_FEED_BACK_HEAD = "feedBackHead";

    public final static String KICKED_OFFLINE_BY_OTHER_CLIENT = "kicked_offline_by_other_client";

}
