package com.jaldaza.jaldaza.entity;

/**
 * Event payload whose meaning depends entirely on the type code listed below; 0 is not a listed
 * type.
 */
public class RefreshEventBus {

    /**
     * 1: 选择了小区
     * 2: 已经到达取货点
     * 3: 到达收货点
     * 4：快递员接受抢单成功
     * 5: 快递刷新消息数量
     * 6：快递员消息页面刷新
     * 7：隐藏header刷新
     * 8：添加动态
     * 9：微信支付
     * 10：下单成功
     */
    public int type;
}
