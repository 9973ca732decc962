/*
 * Base class for serializable entities that can turn all their fields into compact JSON text
 * through fastjson.
 */
package com.ralrerio.library.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 基础对象
 */
@SuppressWarnings("all")
public class XLEntity implements Serializable{

    /**
     * 序列化JSON（无格式化排版）
     * @return
     */
    public String toJSON() {
        return JSON.toJSONString(this);
    }

}
