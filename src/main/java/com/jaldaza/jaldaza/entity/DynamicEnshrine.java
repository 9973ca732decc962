/*
 * A mutable data holder, built on XLEntity, for what is submitted when a dynamic is saved to
 * favourites: the dynamic's number, text and picture list, the publisher's and the saver's user
 * codes, and a video cover and address. Every field is private and reached only through a matching
 * getter and setter pair with no checks, so any value, including null, is kept exactly as given.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;
import java.util.List;

/**
 * 收藏一条动态时提交的内容（toJSON() 发给 enshrineDynamic）。
 */
public class DynamicEnshrine extends XLEntity {

    // 动态编号
    private String number;
    // 动态内容
    private String enshrineContent;
    // 动态图片
    private List<String> enshrinePic;
    // 发布人编号
    private String releaseUserCode;
    // 收藏人编号
    private String userCode;
    // 视频封面
    private String videoPic;
    // 视频地址
    private String videoUrl;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEnshrineContent() {
        return enshrineContent;
    }

    public void setEnshrineContent(String enshrineContent) {
        this.enshrineContent = enshrineContent;
    }

    /**
     * Hands back the stored list itself, so adding to or removing from the returned list changes
     * this object.
     */
    public List<String> getEnshrinePic() {
        return enshrinePic;
    }

    public void setEnshrinePic(List<String> enshrinePic) {
        this.enshrinePic = enshrinePic;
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

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
