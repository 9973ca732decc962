/*
 * Holds shared constants: relationship and application status codes, and fixed ids of system
 * accounts. Several status values repeat (1 and 2 appear twice), so a code's meaning depends on
 * whether it concerns a friend or a group.
 */
package com.jaldaza.jaldaza.im;

public class XLMessage {
	
	/**
	 * 普通陌生人
	 */
	public static final int APPLY_STATUS_STRANGER=1;
	
	/**
	 * 普通好友
	 */
	public static final int APPLY_STATUS_FRIEND=0;

	/**
	 * 同意或拒绝
	 */
	public static final int APPLY_STATUS_AGREE_OR_REFUSE=2;

	/**
	 * 群聊 同意或拒绝
	 */
	public static final int APPLY_STATUS_GROUP_AGREE_OR_REFUSE=1;

	/**
	 * 群聊拒绝
	 */
	public static final int APPLY_STATUS_GROUP_REFUSE=2;
	
	/**
	 * 等待确认
	 */
	public static final int APPLY_STATUS_VERIFYING=5;

	/**
	 * 黑名单
	 */
	public static final int APPLY_STATUS_BLACKLIST=3;
	
	/**
	 * 解除关系
	 */
	public static final int APPLY_STATUS_DELETE=4;
	
	/**
	 * These two ids are shown by their login name in IMUtils.refreshUserInfoCache.
	 */
	public static final String NOTIFICATION="10000";
	
	public static final String MESSAGE_NOTIFICATION="10001";
	
	public static final String MESSAGE_FEED_BACK="10002";
	
	public static final String MESSAGE_CUSTOMER="KEFU150449181410922";

}
