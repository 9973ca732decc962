/*
 * Groups int constants for request codes, friend-apply results, operation types and notification
 * types.
 */
package com.jaldaza.jaldaza.entity;

public class XLCode {

    /**
     * 响应消息
     */
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 1;
    /**
     * This has the same value as REQUEST_CODE_CHOOSE_IMAGE, so one switch cannot list both as
     * separate case labels, and a check on 1 matches either.
     */
    public static final int REQUEST_CODE_CHOOSE_CONTACT = 1;
    public static final int REQUEST_CODE_EDIT_NICK_NAME = 2;
    public static final int REQUEST_CODE_EDIT_NOTE = 3;
    public static final int REQUEST_CODE_SHARE = 4;
    public static final int REQUEST_ZXING_SCAN = 5;
    public static final int REQUEST_CODE_GROUP_NAME = 6;
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 7;

    /**
     * 添加好友
     */
    public static final int APPLY_AGREE = 0;
    /**
     * Apply results use 0, 2 and 4; values 1 and 3 are not defined in this group.
     */
    public static final int APPLY_GROUP_REFUSE = 2;
    public static final int APPLY_REFUSE = 4;


    /**
     *操作类型
     */
    public static final int OPERATOR_ADD_CONTACT = 0;// 添加好友
    public static final int OPERATOR_REMOVE_CONTACT = 1;// 删除好友
    public static final int OPERATOR_ADD_GROUP = 2;// 建群
    public static final int OPERATOR_REMOVE_GROUP = 3;// 移除群
    public static final int OPERATOR_DISSOLVE_GROUP = 4;// 解散群


    // 通知消息类型
    public static final int NOTIFICATION_MESSAGE_TYPE_RECHARGE_AND_PAY = 1;
    public static final int NOTIFICATION_MESSAGE_TYPE_ACTIVE = 2;
    public static final int NOTIFICATION_MESSAGE_TYPE_AUTH = 3;
    public static final int NOTIFICATION_MESSAGE_TYPE_EXPRESS = 4;
    //转让群
    public static final int REQUEST_TRANSFER_GROUP = 4;

}
