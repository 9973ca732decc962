/*
 * Groups one uploader's name, avatar and upload time with the list of image addresses from that
 * upload.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;
import java.util.List;

/**
 * 相册动态：某人某次上传的一组照片。
 */
public class CrowdAlbumRouleImg extends XLEntity {

    // 上传人名字
    private String loginUserName;
    // 上传人头像
    private String loginUserPice;
    // 上传时间
    private String createDate;
    // 图片地址
    private List<String> pic;

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    /**
     * Avatar address of the uploader, shown beside the group of images.
     */
    public String getLoginUserPice() {
        return loginUserPice;
    }

    public void setLoginUserPice(String loginUserPice) {
        this.loginUserPice = loginUserPice;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the stored list itself, not a copy, so a change made through it changes this object.
     */
    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }
}
