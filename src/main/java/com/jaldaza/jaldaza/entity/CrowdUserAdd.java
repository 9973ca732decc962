/*
 * Carries the data for adding a user to a crowd: the user's code, name and picture, the crowd's
 * code and name, plus an id. All fields are private with matching getters and setters, and the
 * declared serialVersionUID fixes the serialized class version.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 群用户添加
 *
 */
public class CrowdUserAdd extends XLEntity {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -5694570555952947430L;

	private Integer id;
	/**
	 * 登录用户编号
	 */
	private String loginUserCode;
	/**
	 * 群编号
	 */
	private String crowdCode;
	
	/**
	 * 群名称
	 */
	private String crowdName;
	
	/**
	 * 用户头像
	 */
	private String userPic;
	/**
	 * 登录用户名称
     */
	private String loginUserName;
	/**
	 * Boxed id, so it is null until set.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getLoginUserCode() {
		return loginUserCode;
	}
	public void setLoginUserCode(String loginUserCode) {
		this.loginUserCode = loginUserCode;
	}
	public String getCrowdCode() {
		return crowdCode;
	}
	public void setCrowdCode(String crowdCode) {
		this.crowdCode = crowdCode;
	}
	public String getCrowdName() {
		return crowdName;
	}
	public void setCrowdName(String crowdName) {
		this.crowdName = crowdName;
	}
	public String getUserPic() {
		return userPic;
	}
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}
}
