package com.symevia.bean;

import java.io.Serializable;

/**
 * 对一条评论的回复。Gson 按服务器 JSON 的键名直接填入字段。
 */
public class CommentDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String replyCommentId;// 回复id
	private String commentId;// 所属评论id
	private String userId;// 回复人id
	private String userName;// 回复人昵称
	private String headUrl;// 回复人头像
	private String content;// 回复内容
	private String createDate;// 回复时间
	private String praise;// 当前用户是否已点赞，0为未点赞
	private String praiseCount;// 点赞数
	private String userDescription;// 回复人简介
	private String link;// 回复人link地址

	public String getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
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

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getUserDescription() {
		return userDescription;
	}

	public void setUserDescription(String userDescription) {
		this.userDescription = userDescription;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
