package com.symevia.data.news;

import java.io.Serializable;

/**
 * key
 *
 */
public class NewsKey implements Serializable
{
	/** ID */
	public static final String ID = "id";
	/** 文章ID */
	public static final String NEWS_ID = "newsId";
	/** 渠道ID */
	public static final String CHANNEL_ID = "channelId";
	/** 标题 */
	public static final String TITLE = "title";
	/** 链接 */
	public static final String LINK = "link";
	/** 描述 */
	public static final String DESCRIPTION = "description";
	/** 发布时间 */
	public static final String PUBDATE = "pubDate";
	/** 抓取时间 */
	public static final String GRABDATE = "grabDate";
	/** 内容来源 */
	public static final String SOURCE = "source";
	/** 是否阅读 */
	public static final String READ = "read";
	/** 缩略图URL */
	public static final String THUMBNAILURLLIST = "thumbnailUrlList";
	/** 第一张图片路径 */
	public static final String FIRSTIMAGEPATH = "first_image";
	/** 第二张图片路径 */
	public static final String SECONDIMAGEPATH = "second_image";
	/** 第三张图片路径 */
	public static final String THIRDIMAGEPATH = "third_image";
}
