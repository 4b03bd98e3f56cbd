/*
 * Names the keys for the logged-in user's profile fields. Each field is static but not final, so
 * any code can reassign a key.
 */
package com.symevia.preferences;

public class PreferenceKey {

    /**
     * Unlike the other keys, this one's value is the text "true" rather than its own name.
     */
    public static String IS_LOGIN = "true";
    /**
     * 登陆人简介
     */
    public static String description = "description";
    /**
     * 登陆人性别
     */
    public static String gender = "gender";
    /**
     * 登陆人ID
     */
    public static String id = "id";
    /**
     * 登陆人昵称
     */
    public static String login = "login";
    /**
     * 登陆人姓名
     */
    public static String name = "name";
    /**
     * 登陆人电话
     */
    public static String phone = "phone";

    /**
     * 登陆人头像
     */
    public static String headUrl = "headUrl";

    /**
     * 登陆人link地址
     */
    public static String link = "link";

}
