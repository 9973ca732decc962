/*
 * Holds one collected item for a list: content text, two user codes, the publisher's name and
 * photo, a creation date string, an optional video URL and cover, and picture URLs. It is a plain
 * bean read and written through getters and setters; expand is view state stored beside the data,
 * and hasPics is its one derived value.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;
import com.ralrerio.library.utils.XL;

import java.util.List;

public class Enshrine extends XLEntity {

    /**
     * 收藏列表实体
     */
    private static final long serialVersionUID = 4984238621233169582L;
    //收藏内容ID
    private Integer id;
    //内容
    private String enshrineContent;
    //收藏者编号
    private String releaseUserCode;
    //发布人编号
    private String userCode;
    //发布人名称
    private String releaseUserName;
    //列表内容是否展开
    private boolean expand;
    //发布人头像
    private String releaseUserPhoto;
    //发布时间
    private String createDate;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The video fields are declared between accessors but are ordinary private fields; both stay
     * null until their setters run.
     */
    private String videoUrl;
    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    private String videoPic;

    //收藏的图片
    private List<String> enshrinePic;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEnshrineContent() {
        return enshrineContent;
    }

    public void setEnshrineContent(String enshrineContent) {
        this.enshrineContent = enshrineContent;
    }

    public String getReleaseUserCode() {
        return releaseUserCode;
    }

    public void setReleaseUserCode(String releaseUserCode) {
        this.releaseUserCode = releaseUserCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<String> getEnshrinePic() {
        return enshrinePic;
    }

    public void setEnshrinePic(List<String> enshrinePic) {
        this.enshrinePic = enshrinePic;
    }

    public String getReleaseUserPhoto() {
        return releaseUserPhoto;
    }

    public void setReleaseUserPhoto(String releaseUserPhoto) {
        this.releaseUserPhoto = releaseUserPhoto;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * The expansion flag defaults to false, so a new item reports collapsed until setExpand(true)
     * is called.
     */
    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getReleaseUserName() {
        return releaseUserName;
    }

    public void setReleaseUserName(String releaseUserName) {
        this.releaseUserName = releaseUserName;
    }

    /**
     * Negates XL.isEmpty on the enshrinePic field directly rather than through getEnshrinePic.
     */
    public boolean hasPics() {
        return !XL.isEmpty(enshrinePic);
    }
}
