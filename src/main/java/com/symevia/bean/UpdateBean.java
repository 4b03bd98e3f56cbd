/*
 * Version-update details set field by field through setters, with all values kept as text.
 */
package com.symevia.bean;

/**
 * 版本更新信息，由 HttpCoreClient 从 getVersion 的结果填入。
 */
public class UpdateBean {

	private String updatemessage;// 更新内容
	private String url;// 下载地址
	/**
	 * Text from the server, in the same form as the installed name from AppTools.getVersionName.
	 */
	private String versionName;// 服务器版本号
	private String isNecessary;// 是否强制更新

	public String getUpdatemessage() {
		return updatemessage;
	}

	public void setUpdatemessage(String updatemessage) {
		this.updatemessage = updatemessage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setIsNecessary(String isNecessary) {
		this.isNecessary = isNecessary;
	}
}
