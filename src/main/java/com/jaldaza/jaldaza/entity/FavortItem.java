/*
 * Holds one list entry: a String id and the User it refers to, both stored through setters without
 * checks.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 点赞/已读名单（PraiseListView）中的一项。
 */
public class FavortItem extends XLEntity {

    // 点赞 id
    private String id;
    // 点赞人（只填编号和名字）
    private User user;

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
