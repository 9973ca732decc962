/*
 * Carries one group album: its id, code, name, description, date, status, owning crowd, the
 * logged-in user's name and picture, a photo count and a list of photo entries. It is a plain bean
 * with no persistence annotations; all values come from setters or the two-argument constructor,
 * and toString joins most fields into one line for logging.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

import java.util.List;

/**
 * 群相册
 *
 */
public class CrowdAlbum extends XLEntity {

	/**
	 * 相册对应的id
	 */
	private Integer id;
	/**
	 * 相册编号
	 */
	private String albumCode;
	/**
	 * 相册名称
	 */
	private String albumName;
	/**
	 * 相册描述
	 */
	private String albumContent;
	/**
	 * 相册创建时间
	 */
	private String createDate;
	/**
	 * 相册状态
	 */
	private Integer status;
	/**
	 * 当前登录人编号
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
	 * 当前登录人姓名
	 */
	private String loginUserName;
	/**
	 * 当前登录人头像
	 */
	private String userPic;
	/**
	 * 此相册的图片总数
	 */
	private Integer albumNum;
	/**
	 * 群头像
     */
	private String crowdPic;
	/**
	 * 图片地址和描述信息
     */
	private List<CrowdAlbumRoule> list;

	public CrowdAlbum(){

	}

	/**
	 * Sets only the name and crowd picture; every other field, including albumNum and list, stays
	 * null.
	 */
	public CrowdAlbum(String albumName, String crowdPic){
		this.albumName = albumName;
		this.crowdPic = crowdPic;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getAlbumCode() {
		return albumCode;
	}
	public void setAlbumCode(String albumCode) {
		this.albumCode = albumCode;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getAlbumContent() {
		return albumContent;
	}
	public void setAlbumContent(String albumContent) {
		this.albumContent = albumContent;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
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
	public String getLoginUserName() {
		return loginUserName;
	}
	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}
	public String getUserPic() {
		return userPic;
	}
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	/**
	 * Boxed, so it is null until set; unboxing it to int before a value arrives throws.
	 */
	public Integer getAlbumNum() {
		return albumNum;
	}
	public void setAlbumNum(Integer albumNum) {
		this.albumNum = albumNum;
	}
	public String getCrowdPic() {
		return crowdPic;
	}
	public void setCrowdPic(String crowdPic) {
		this.crowdPic = crowdPic;
	}

	/**
	 * Null until setList is called, since neither constructor creates a list.
	 */
	public List<CrowdAlbumRoule> getList() {
		return list;
	}

	public void setList(List<CrowdAlbumRoule> list) {
		this.list = list;
	}

	/**
	 * albumContent is left out of this string, while the nested list is printed through each
	 * element's own toString.
	 */
	@Override
	public String toString() {
		return "CrowdAlbum [id=" + id + ", albumCode=" + albumCode
				+ ", albumName=" + albumName + ", createDate=" + createDate
				+ ", status=" + status + ", loginUserCode=" + loginUserCode
				+ ", crowdCode=" + crowdCode + ", crowdName=" + crowdName
				+ ", loginUserName=" + loginUserName + ", userPic=" + userPic
				+ ", albumNum=" + albumNum + ", crowdPic=" + crowdPic
				+ ", list=" + list + "]";
	}
}
