/*
 * Event payload holding one list index; an unset value reads as 0 and so points at the first item.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 领取成功后发出的事件：未领取列表删除该位置的优惠券。
 */
public class CouponPosition extends XLEntity {

    // 列表中的位置
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
