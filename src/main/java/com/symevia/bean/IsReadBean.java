/*
 * One read-news entry that holds only the news id.
 */
package com.symevia.bean;

/**
 * 已读记录，只保存新闻id。
 */
public class IsReadBean {

	private String newsId;// 新闻id

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
}
