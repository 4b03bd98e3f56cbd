package com.symevia.data.news;

import android.content.Context;
import android.os.Handler;

import com.symevia.bean.NewsBean;

import java.util.List;

/**
 * Persistence contract for news items in local storage. For updateNews, index 0 to 2 selects which
 * image path column is written.
 */
public interface NewsDaoInterface
{
	/**
	 * 插入一条news信息
	 * 
	 * @param context
	 * @param newsBean
	 */
	public void insertNews(Context context, NewsBean newsBean);

	/**
	 * 插入List<NewsBean>信息
	 * 
	 * @param context
	 * @param pageBeans
	 * @param nowPage
	 * @param mHandler
	 */
	public void insertNews(Context context, List<NewsBean> pageBeans, int nowPage , Handler mHandler);

	/**
	 * 根据newsID删除一条信息
	 * 
	 * @param context
	 * @param newId
	 */
	public void deleteNews(Context context, String newId);

	/**
	 * 根据channelId删除该频道的所有信息
	 * 
	 * @param context
	 * @param channelId
	 */
	public void deleteNewsByChannel(Context context, String channelId);

	/**
	 * 清空所有新闻信息
	 * 
	 * @param context
	 */
	public void clearNews(Context context);

	/**
	 * 更新一条信息
	 * 
	 * @param context
	 * @param newId
	 * @param imagePath
	 * @param index
	 */
	public void updateNews(Context context, String newId, String imagePath, int index);

	/**
	 * 根据id查询newBean的信息
	 * 
	 * @param context
	 * @param newId
	 * @return
	 */
	public NewsBean queryNewsById(Context context, String newId);

	/**
	 * 根据channelId查询新闻列表的信息
	 * 
	 * @param context
	 * @param channelId
	 * @return
	 */
	public List<NewsBean> queryNewsByChannelId(Context context, String channelId);

	/**
	 * 查询所有新闻列表的信息
	 * 
	 * @param context
	 * @return
	 */
	public List<NewsBean> queryNews(Context context);

	/**
	 * 查询所有信息的条数
	 * 
	 * @param context
	 * @return
	 */
	public int queryNewsCount(Context context);

	/**
	 * Counts stored news rows for one channel. The implementation returns 0 for a null context or
	 * empty channel id.
	 */
	public int queryNewsCount(Context context, String channelId);

	/**
	 * 查询一定数量的信息
	 * 
	 * @param context
	 * @param num
	 * @return
	 */
	public List<NewsBean> queryNews(Context context, int num);
}
