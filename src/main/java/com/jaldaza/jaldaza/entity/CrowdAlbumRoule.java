/*
 * One photo of a group album: server fields plus a client-side checked flag that the delete screen
 * toggles.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 群相册里的一张照片。上传时由 UploadPhoto 生成，删除时按 checked 选出。
 */
public class CrowdAlbumRoule extends XLEntity {

    // 照片 id
    private Integer id;
    // 相册编号
    private String albumCode;
    // 上传人编号
    private String loginUserCode;
    // 图片地址
    private String picUrl;
    // 删除页面中是否选中
    private boolean checked;

    /**
     * An Integer, so it may be null; check before unboxing.
     */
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

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    /**
     * Holds the image address, not the image data.
     */
    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * false on every new object, so a freshly loaded list starts with nothing selected.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
