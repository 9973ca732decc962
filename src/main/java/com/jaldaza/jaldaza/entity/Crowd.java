/*
 * Maps a crowd row to the xUtils "crowd" table and also carries unpersisted state for showing
 * crowds as a tree. Persisted columns hold the code, name, QR code, content, type, role, creation
 * date, picture, parent code and status; the member list, child crowds, expand flag, level and
 * isCrowd are plain fields that callers set. hasChildren() reads only the child list.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "crowd")
public class Crowd extends XLEntity {

    /**
     * Boxed Integer constants; compared with the int crowdType they unbox, so 0 marks a friend
     * crowd and 1 a company crowd.
     */
    public static final Integer CROWD_TYPE_FRIEND = 0;
    public static final Integer CROWD_TYPE_COMPANY = 1;

    /**
     * autoGen is false, so the id must be set before saving; the table will not assign one.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private Integer id;
    @Column(name = "crowdCode")
    private String crowdCode;
    @Column(name = "crowdName")
    private String crowdName;
    @Column(name = "crowdQrCode")
    private String crowdQrCode;
    @Column(name = "crowdContent")
    private String crowdContent;
    @Column(name = "crowdType")
    private int crowdType;
    @Column(name = "role")
    private int role;
    @Column(name = "createDate")
    private String createDate;
    @Column(name = "crowdPic")
    private String crowdPic;
    @Column(name = "parentCoredCode")
    private String parentCoredCode;
    /**
     * Boxed and nullable, unlike crowdType and role, so unboxing an unset status throws
     * NullPointerException.
     */
    @Column(name = "status")
    private Integer status;

    private List<CrowdUser> user;// 群用户
    private List<Crowd> crowds;
    private boolean expand;
    private int level;
    private int isCrowd;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getCrowdQrCode() {
        return crowdQrCode;
    }

    public void setCrowdQrCode(String crowdQrCode) {
        this.crowdQrCode = crowdQrCode;
    }

    public String getCrowdContent() {
        return crowdContent;
    }

    public void setCrowdContent(String crowdContent) {
        this.crowdContent = crowdContent;
    }

    public int getCrowdType() {
        return crowdType;
    }

    public void setCrowdType(int crowdType) {
        this.crowdType = crowdType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCrowdPic() {
        return crowdPic;
    }

    public void setCrowdPic(String crowdPic) {
        this.crowdPic = crowdPic;
    }

    public String getParentCoredCode() {
        return parentCoredCode;
    }

    public void setParentCoredCode(String parentCoredCode) {
        this.parentCoredCode = parentCoredCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<CrowdUser> getUser() {
        return user;
    }

    public void setUser(List<CrowdUser> user) {
        this.user = user;
    }

    public List<Crowd> getCrowds() {
        return crowds;
    }

    public void setCrowds(List<Crowd> crowds) {
        this.crowds = crowds;
    }

    /**
     * False both for a null list and for an empty one, so callers need no separate null check.
     */
    public boolean hasChildren() {
        return crowds != null && !crowds.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIsCrowd() {
        return isCrowd;
    }

    public void setIsCrowd(int isCrowd) {
        this.isCrowd = isCrowd;
    }
}
