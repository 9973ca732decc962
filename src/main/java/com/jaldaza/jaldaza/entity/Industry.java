/*
 * Holds one node of a two-level industry tree, linked to its parent only through the parentId
 * value.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 行业（两级）：parentId 为 0 的是大类，其它挂在 id 等于 parentId 的大类下。
 */
public class Industry extends XLEntity {

    // 行业 id
    private Integer id;
    // 上级行业 id，大类为 0
    private Integer parentId;
    // 行业名称
    private String industryName;

    /**
     * Returns a boxed Integer that stays null until set, so comparing it with a parentId needs
     * equals; == compares references and fails for values outside the small cached range.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }
}
