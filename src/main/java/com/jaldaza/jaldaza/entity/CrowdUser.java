/*
 * Group member stored in a local xUtils table under a composite string key. memberKey has no
 * setter; its value comes from getMemberKey, which joins crowdCode and loginUserCode on each call.
 * Both codes must therefore be set before a member is saved or looked up. pinYin, firstSpell and
 * selector carry no Column annotation, so they are never stored.
 */
package com.jaldaza.jaldaza.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralrerio.library.entity.XLEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群成员。随群资料（Crowd.user）下发，IMUtils 把它缓存在本地数据库（表 crowd_user），
 * 按 crowdCode 和 loginUserCode 查找。pinYin、firstSpell 和 selector 只在成员列表页使用，不入库。
 */
@Table(name = "crowd_user")
public class CrowdUser extends XLEntity {

    /**
     * 本地主键：群编号 + 成员编号。同一个人在多个群里各占一行，再次保存同一成员时覆盖原行。
     * 值由 getMemberKey() 算出，不参与 JSON。
     */
    @Column(name = "memberKey", isId = true, autoGen = false)
    private String memberKey;
    // 群编号
    @Column(name = "crowdCode")
    private String crowdCode;
    // 群名称
    @Column(name = "crowdName")
    private String crowdName;
    // 成员编号
    @Column(name = "loginUserCode")
    private String loginUserCode;
    // 成员在群里的名字
    @Column(name = "userName")
    private String userName;
    // 成员头像
    @Column(name = "userPic")
    private String userPic;
    // 群角色：0 群主，1 管理员，2 普通成员
    @Column(name = "status")
    private int status;
    // 名字的拼音
    private String pinYin;
    // 分组字母 A-Z 或 "#"
    private String firstSpell;
    // 是否被选中
    private boolean selector;

    /**
     * Left out of JSON output. Example: crowdCode "c1" with loginUserCode "u9" gives "c1:u9"; if
     * either is null, Java string joining writes "null" in its place, as in "c1:null".
     */
    @JSONField(serialize = false)
    public String getMemberKey() {
        return crowdCode + ":" + loginUserCode;
    }

    public String getCrowdCode() {
        return crowdCode;
    }

    /**
     * Changing the group code changes the key, so saving after a change writes a new row instead
     * of updating the old one.
     */
    public void setCrowdCode(String crowdCode) {
        this.crowdCode = crowdCode;
    }

    public String getCrowdName() {
        return crowdName;
    }

    public void setCrowdName(String crowdName) {
        this.crowdName = crowdName;
    }

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    /**
     * 0 means owner, so a member never given a status also reads as owner, since an int starts at
     * 0.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstSpell() {
        return firstSpell;
    }

    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }

    /**
     * Not a column, so the selection is lost whenever members are reloaded from the database.
     */
    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
