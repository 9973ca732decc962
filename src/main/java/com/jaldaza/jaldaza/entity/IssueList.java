/*
 * Holds one help-centre question as a string id and its title text, both set and read through
 * plain accessors.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 帮助中心的问题。
 */
public class IssueList extends XLEntity {

    // 问题编号
    private String id;
    // 问题标题
    private String problem;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }
}
