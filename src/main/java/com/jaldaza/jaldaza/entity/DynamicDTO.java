/*
 * Carries one dynamic post for display: its codes, text, author name and photo, time string,
 * picture URLs, video URL and cover, and its comment and like lists. Getters and setters move the
 * data, and four has-methods turn list or number state into booleans for the view. hasPraise also
 * reads the current login user code through User.getUser(), so that call must return an object
 * whenever a non-empty like list is checked. The expand flag is view state kept on the same object
 * and changed only through setExpand.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;
import com.ralrerio.library.utils.XL;

import java.util.List;

public class DynamicDTO extends XLEntity {

    /**
     * 动态实体
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed id, so it stays null until setId is called.
     */
    private Integer id;
    // 动态编码
    private String dynamicCode;
    // 其余登陆人的Code
    private String loginUserCode;
    // 动态内容
    private String dynamicContent;
    // 动态类型
    private String dynamicTypeCode;
    // 分享 点赞 评论 的数量
    private Integer enshineNum, clickUpNum, discussedNum;
    /**
     * Post time is kept as a string, stored and returned unchanged.
     */
    private String times;
    // 发动态的名字
    private String loginUserName;
    // 发动态人的头像
    private String userPhoto;
    // 评论list
    private List<DynamicComment> discussedDynamic;
    // 点赞list
    private List<DynamicUp> clickUp;
    // 动态的item是否展开
    private boolean expand;
    // 动态的图片
    private List<String> dynamicPicUrl;
    //是否收藏
    private int number;
    //视频地址
    private String videoUrl,videoPic;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDynamicCode() {
        return dynamicCode;
    }

    public void setDynamicCode(String dynamicCode) {
        this.dynamicCode = dynamicCode;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }

    public String getDynamicTypeCode() {
        return dynamicTypeCode;
    }

    public void setDynamicTypeCode(String dynamicTypeCode) {
        this.dynamicTypeCode = dynamicTypeCode;
    }

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    public List<String> getDynamicPicUrl() {
        return dynamicPicUrl;
    }

    public void setDynamicPicUrl(List<String> dynamicPicUrl) {
        this.dynamicPicUrl = dynamicPicUrl;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public List<DynamicComment> getDiscussedDynamic() {
        return discussedDynamic;
    }

    public void setDiscussedDynamic(List<DynamicComment> discussedDynamic) {
        this.discussedDynamic = discussedDynamic;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public List<DynamicUp> getClickUp() {
        return clickUp;
    }

    public void setClickUp(List<DynamicUp> clickUp) {
        this.clickUp = clickUp;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * True when XL.isEmpty on discussedDynamic returns false; hasFavort and hasImages follow the
     * same pattern for the like list and the picture URLs.
     */
    public boolean hasComment() {
        return !XL.isEmpty(getDiscussedDynamic());
    }

    public boolean hasFavort() {
        return !XL.isEmpty(getClickUp());
    }

    public boolean hasImages() {
        return !XL.isEmpty(getDynamicPicUrl());
    }

    //是否赞过
    public boolean hasPraise() {
        // Starts false and becomes true only when a like in clickUp carries the current user's
        // code; a null or empty list skips the loop and returns false.
        boolean praise = false;
        if (clickUp != null && !clickUp.isEmpty()) {
            for (DynamicUp dynamicUp : clickUp) {
                // Compares each like's praiseUserCode with the login user code from
                // User.getUser(); the break stops at the first match, e.g. a match on the second
                // of five likes leaves the last three unchecked.
                if (dynamicUp.getPraiseUserCode().equals(User.getUser().getLoginUserCode())) {
                    praise = true;
                    break;
                }
            }
        }
        return praise;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    //是否收藏
    public boolean hasCollect() {
        // True only when number is 0, e.g. number 0 gives true and 1 or -1 gives false; number
        // starts at 0, so an object with no setNumber call reports true.
        return number == 0;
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
