package com.symevia.bean;

/**
 * 左侧菜单项，目前只作为 LeftMenuClickListener 的参数类型。
 */
public class LeftMenuBean {

}
