/*
 * Plain mutable holder of an action string, an int code and two untyped objects, all public.
 */
package com.jaldaza.jaldaza.entity;

/**
 * 通用事件类，用于传递复杂的参数
 *
 */
public class AnyEvent {
    public String action;

    /**
     * 事件的代码
     */
    public int code;
    /**
     * 事件的实体
     */
    public Object obj;
    /**
     * 事件的附件
     */
    public Object extra;
}
