/*
 * Comment record whose only setters are for the like flag and like count, the fields the app
 * changes after loading.
 */
package com.symevia.bean;

import java.io.Serializable;

/**
 * 一条新闻评论。Gson 按服务器 JSON 的键名直接填入字段，数值也以文本保存。
 */
public class CommentUpdate implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentId;// 评论id
	private String userId;// 评论人id
	private String userName;// 评论人昵称
	private String headUrl;// 评论人头像
	private String content;// 评论内容
	private String createDate;// 评论时间
	/**
	 * Held as text; compare it with "0" as a string.
	 */
	private String praise;// 当前用户是否已点赞，0为未点赞
	private String praiseCount;// 点赞数
	/**
	 * Reply count kept as text, exactly as sent.
	 */
	private String replyCommentCount;// 回复数
	private String userDescription;// 评论人简介
	private String link;// 评论人link地址

	public String getCommentId() {
		return commentId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	/**
	 * Give the new count as text, e.g. "4" becomes "5" via Integer.parseInt, add one, then
	 * String.valueOf.
	 */
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getReplyCommentCount() {
		return replyCommentCount;
	}

	public String getUserDescription() {
		return userDescription;
	}

	public String getLink() {
		return link;
	}
}
