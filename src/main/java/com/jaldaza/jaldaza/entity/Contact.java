/*
 * Plain contact record with only getters and setters. Its fields form two groups: profile values
 * from the server, and per-screen state (pinYin, firstSpell, selector) that the screens set for
 * themselves. A newly made object starts unselected, with both spelling fields unset until a list
 * page fills them.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 好友/联系人。由好友列表、搜索、资料接口解析而来，也经 Intent（"contact"）传递。
 * pinYin 和 firstSpell 由列表页根据名字算出，用于排序和字母分组；selector 是多选状态。
 */
public class Contact extends XLEntity {

    // 用户 id
    private Integer id;
    // 用户编号（手机号）
    private String loginUserCode;
    // 名字（好友列表里是备注名）
    private String loginUserName;
    // 昵称
    private String nickname;
    // 备注
    private String remark;
    // 头像地址
    private String userPhoto;
    // 喜来号
    private String xlCode;
    // 性别：1 男，其它为女；可能为 null
    private Integer sex;
    // 地区
    private String cityCode;
    // 个人说明
    private String content;
    // 0 是好友，1 不是好友
    private int isFriend;
    // 名字的拼音
    private String pinYin;
    // 分组字母 A-Z 或 "#"
    private String firstSpell;
    // 是否被选中
    private boolean selector;

    /**
     * An Integer that may be null; check before unboxing.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The account number, separate from both the numeric id and xlCode.
     */
    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    /**
     * In friend lists this holds the remark name, so it can differ from nickname for the same
     * person.
     */
    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getXlCode() {
        return xlCode;
    }

    public void setXlCode(String xlCode) {
        this.xlCode = xlCode;
    }

    /**
     * Check for null before comparing: only 1 means male, so null and every other value both end
     * up as female under that rule.
     */
    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 0 means friend, the reverse of a true-is-1 flag, so an object whose value was never set
     * reads as a friend.
     */
    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    /**
     * One grouping character, A-Z or "#"; sort and group only after pinYin and this field have
     * been filled.
     */
    public String getFirstSpell() {
        return firstSpell;
    }

    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }

    /**
     * Selection state lives on the object itself, so passing the same Contact to another screen
     * carries the check mark with it.
     */
    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
