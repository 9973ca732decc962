/*
 * Represents one comment or reply on a dynamic: the dynamic's code, the writer's code, name and
 * photo, the text, the date, the replied-to user's code and name, and a status. Fields are private
 * with getter and setter pairs; id and status are boxed and stay null until set.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 动态评论/回复实体
 *
 */
public class DynamicComment extends XLEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * COMMENT and REPLY are the int codes 0 and 1; no field of this class stores them, so the kind
	 * is not recorded in the entity itself.
	 */
	public static final int COMMENT = 0;
	public static final int REPLY = 1;
	/**
	 * 评论id
	 */
	private Integer id;
	/**
	 * 动态编号
	 */
	private String dynamicCode;
	/**
	 * 回复人编号
	 */
	private String loginUserCode;
	/**
	 * 回复内容
	 */
	private String commentsContent;
	/**
	 * 被回复人编号
	 */
	private String commentsWho;
	/**
	 * 回复时间
	 */
	private String commentDate;
	/**
	 * 当前登录人名称
	 */
	private String loginUserName;
	/**
	 * 当前登录人头像
	 */
	private String userPhoto;
	/**
	 * 被回复人名字
	 */
	private String commentsWhoName;
	/**
	 * 状态
	 */
	private Integer status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCommentsContent() {
		return commentsContent;
	}

	public void setCommentsContent(String commentsContent) {
		this.commentsContent = commentsContent;
	}

	public String getLoginUserCode() {
		return loginUserCode;
	}

	public void setLoginUserCode(String loginUserCode) {
		this.loginUserCode = loginUserCode;
	}

	/**
	 * Holds the code of the user being answered; it and commentsWhoName have independent setters,
	 * so keeping the two consistent is up to the caller.
	 */
	public String getCommentsWho() {
		return commentsWho;
	}

	public void setCommentsWho(String commentsWho) {
		this.commentsWho = commentsWho;
	}

	public String getDynamicCode() {
		return dynamicCode;
	}

	public void setDynamicCode(String dynamicCode) {
		this.dynamicCode = dynamicCode;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getCommentsWhoName() {
		return commentsWhoName;
	}

	public void setCommentsWhoName(String commentsWhoName) {
		this.commentsWhoName = commentsWhoName;
	}

	/**
	 * Boxed and nullable; returns null until setStatus is called.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
