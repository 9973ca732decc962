/*
 * One feedback message in an order's thread, with its text, time, author code and image addresses.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;
import java.util.List;

/**
 * 订单问题反馈里的一条留言（selectKDOpinion）；第一条作为页头。
 */
public class Dialogue extends XLEntity {

    // 留言 id，回复时作为 opinionId
    private String id;
    // 订单编号
    private String orderCode;
    // 留言人编号，等于当前用户时为自己的留言
    private String userCode;
    // 内容
    private String content;
    // 时间
    private String createDate;
    // 图片地址
    private List<String> poinionPic;

    /**
     * Text, passed on unchanged; no numeric parsing is needed.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Compared with the current user's code to tell one's own messages from others; a null
     * userCode never matches.
     */
    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it reach this message.
     */
    public List<String> getPoinionPic() {
        return poinionPic;
    }

    public void setPoinionPic(List<String> poinionPic) {
        this.poinionPic = poinionPic;
    }
}
