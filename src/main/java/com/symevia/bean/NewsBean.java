/*
 * Holds one news item, built either empty or from a server JSON object. The JSON constructor reads
 * each field with opt and String.valueOf, so a missing text field becomes the string "null" rather
 * than null. Date fields pass through DateTools.formatYYYYMMDDHHMMSS. Thumbnail names are turned
 * into full image URLs by prefixing the server image folder, and every bean built from JSON starts
 * unread.
 */
package com.symevia.bean;

import android.util.Log;

import com.symevia.tools.DateTools;
import com.symevia.tools.StringTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsBean implements Serializable{

	/**
	 * Separate from the boolean read, and neither field updates the other.
	 */
	private int isread;// 是否被读取
	private String newId;// news id
	private int channelId;// 频道id
	private String title;// 标题
	private String link;// 新闻链接
	private String description;// 新闻描述
	private List<String> thumbnailUrlList;// 缩略图列表
	private String pubDate;// 发布时间
	private String source;// 来源
	private String grabDate;// 抓取时间
	private String hits;// 被访问次数
	private int flag;//点赞
	private boolean read;

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public NewsBean(){
		
	}
	public NewsBean(JSONObject obj) {

		setNewId(String.valueOf(obj.opt("newsId")));
		// A missing or non-numeric channelId makes Integer.valueOf throw NumberFormatException,
		// which leaves the constructor uncaught.
		setChannelId(Integer.valueOf(String.valueOf(obj.opt("channelId"))));
		setTitle(String.valueOf(obj.opt("title")));
		setLink(String.valueOf(obj.opt("link")));
		setDescription(String.valueOf(obj.opt("description")));
		setPubDate(DateTools.formatYYYYMMDDHHMMSS(String.valueOf(obj.opt("pubDate"))));//发布时间
		setSource(String.valueOf(obj.opt("source")));
		setGrabDate(DateTools.formatYYYYMMDDHHMMSS(String.valueOf(obj.opt("grabDate"))));
		setHits(DateTools.formatYYYYMMDDHHMMSS(String.valueOf(obj.opt("hits"))));
		
		List<String> imageUrls = new ArrayList<String>();
		try {
			// obj.get throws when the key is absent; the catch below then only logs, and
			// thumbnailUrlList stays null. A value that httpIsNull rejects becomes "[]", which
			// yields an empty list instead.
			JSONArray imgObjArr = new JSONArray(
					StringTools.httpIsNull(obj.get("thumbnailUrlList")) ? "[]"
							: String.valueOf(obj.get("thumbnailUrlList")));
			for (int i = 0; i < imgObjArr.length(); i++) {
				String imgUrl = imgObjArr.optString(i);
				// Null or blank entries are skipped; an entry such as a.jpg becomes the images
				// folder URL followed by a.jpg.
				if (!StringTools.httpIsNull(imgUrl)) {
					// 图片路径需要加上服务器前缀
					imageUrls.add("http://feed.example:8088/TechHeadLines/images/"
							+ imgUrl);
				}
			}
			setThumbnailUrlList(imageUrls);
		} catch (Exception e) {
			Log.e("NewsBean", "thumbnailUrlList is err");
		}
		// Every bean built from JSON starts with read false, whatever the server sent.
		setRead(false);
	}
	
	
	
	public String getNewId() {
		return newId;
	}
	public void setNewId(String newId) {
		this.newId = newId;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<String> getThumbnailUrlList() {
		return thumbnailUrlList;
	}
	public void setThumbnailUrlList(List<String> thumbnailUrlList) {
		this.thumbnailUrlList = thumbnailUrlList;
	}
	public String getPubDate() {
		return pubDate;
	}
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getGrabDate() {
		return grabDate;
	}
	public void setGrabDate(String grabDate) {
		this.grabDate = grabDate;
	}
	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}

}
