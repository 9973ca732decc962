package com.ralrerio.library.entity;

/**
 * 设置标题栏主题
 */
public enum TitleBarTheme {
   /**
    * Each constant is read by title bar code elsewhere; its trailing note gives the intended
    * visibility.
    */
   ShowAll, // 显示全部
   ShowRightIcon, // 显示右侧图标
   ShowRightText, // 显示右侧文字
   HideAll, // 隐藏全部
   HideLeft, // 隐藏左侧按钮
   HideRight, // 隐藏右侧按钮
   HideBoth, // 显示title
   HideSelf, // 隐藏title
}
