package com.symevia.widget.slidingmenu;

/**
 * 侧滑菜单，目前只作为 SlidingActivityBase 与欢迎页字段的类型。
 */
public class SlidingMenu {

}
