/*
 * Logged-in user profile, Serializable so it can be passed between screens. StringUtils.getuser
 * rebuilds one from saved preferences. toOtherString turns it into a URL-encoded parameter string.
 */
package com.symevia.bean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 登录用户，由 Gson 从登录结果的 userBean 填入。
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;// 用户id
	private String name;// 昵称
	private String phone;// 电话
	private String login;// 登录名
	private String description;// 简介
	private String gender;// 性别
	private String headUrl;// 头像
	private String link;// link地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * headline/updateUser? 的参数串，各值按 UTF-8 编码，null 作 ""。
	 */
	public String toOtherString() {
		// headUrl is left out. For example, name "A B" and a null phone produce
		// "...&name=A+B&phone=&...", since URLEncoder turns a space into "+".
		return "id=" + encode(id) + "&login=" + encode(login) + "&name="
				+ encode(name) + "&phone=" + encode(phone) + "&gender="
				+ encode(gender) + "&description=" + encode(description)
				+ "&link=" + encode(link);
	}

	/**
	 * Returns "" for null, so a missing field shows up as an empty parameter instead of the text
	 * "null".
	 */
	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
