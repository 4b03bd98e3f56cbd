/*
 * Holder for one comment's detail result; under Gson, either list stays null if its key is absent
 * from the JSON.
 */
package com.symevia.bean;

import java.util.List;

/**
 * 评论详情：回复列表 list 与点赞用户头像 headUrl，由 Gson 从 queryReplyCommentById 的结果填入。
 */
public class CommentDetailList {

	private List<CommentDetailBean> list;// 回复列表
	private List<String> headUrl;// 点赞用户头像

	public List<CommentDetailBean> getList() {
		return list;
	}

	public List<String> getHeadUrl() {
		return headUrl;
	}
}
