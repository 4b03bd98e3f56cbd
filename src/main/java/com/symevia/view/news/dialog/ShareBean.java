/*
 * Plain holder for one share target, pairing a ShareUtil id with the icon and label that
 * ShareAdapter draws.
 */
package com.symevia.view.news.dialog;

/**
 * 一个分享目标：ShareUtil 中的id、图标和名称。
 */
public class ShareBean {

	private int id;// ShareUtil 中的分享id
	private int imageId;// 图标资源id
	private String name;// 名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
