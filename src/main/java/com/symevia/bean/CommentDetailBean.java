/*
 * Read-only reply record: every field is text and there are only getters, so values come solely
 * from deserialization, never from app code.
 */
package com.symevia.bean;

import java.io.Serializable;

/**
 * 对一条评论的回复。Gson 按服务器 JSON 的键名直接填入字段。
 */
public class CommentDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String replyCommentId;// 回复id
	private String userId;// 回复人id
	private String userName;// 回复人昵称
	private String headUrl;// 回复人头像
	private String content;// 回复内容
	private String createDate;// 回复时间
	/**
	 * Held as text, so a not-liked check compares against the string "0", not an int.
	 */
	private String praise;// 当前用户是否已点赞，0为未点赞
	/**
	 * Text as received from the server; parse it before doing any arithmetic.
	 */
	private String praiseCount;// 点赞数
	private String userDescription;// 回复人简介
	private String link;// 回复人link地址

	public String getReplyCommentId() {
		return replyCommentId;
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

	public String getPraiseCount() {
		return praiseCount;
	}

	public String getUserDescription() {
		return userDescription;
	}

	public String getLink() {
		return link;
	}
}
