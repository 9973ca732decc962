/*
 * Holds one help answer: its text and a single string of picture addresses that callers must split
 * on commas to get the list.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 帮助问题的解决方法。
 */
public class ProblemDeatil extends XLEntity {

    // 解决方法
    private String way;
    // 图片地址，以逗号分隔
    private String wayPic;

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public String getWayPic() {
        return wayPic;
    }

    public void setWayPic(String wayPic) {
        this.wayPic = wayPic;
    }
}
