package com.jaldaza.jaldaza.entity;

/**
 * The constant order fixes ordinal values, so reordering would change any ordinal stored or
 * compared elsewhere.
 */
public enum ImageType {

    Head, //头像
    Dynamic,//动态照片（多张）
    License,//驾驶证
    Group,//车队
    Album,//相册，和动态差不多
    Video//认证视频
    ;
}
