/*
 * Stores news items in the NEWSINFO table of the app's SQLite database and reads them back as
 * NewsBean objects, through one shared instance. Every instance method is synchronized on that
 * instance, and each database access opens a handle through CTDataBase and closes it before the
 * method moves on. List reads map each row to a bean and return the list newest first by grab
 * date, using the exchange sort in sortMTSBeans. The batch insert first checks the channel's
 * stored rows and adds only newer items. It then re-reads the channel and deletes the oldest rows
 * beyond Channel_News_Sum.
 */
package com.symevia.data.news;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.util.Log;

import com.symevia.bean.NewsBean;
import com.symevia.data.CTDataBase;
import com.symevia.data.DataBaseConstruction;
import com.symevia.tools.DateTools;
import com.symevia.tools.JsonTools;
import com.symevia.tools.StringTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsDao implements NewsDaoInterface
{
	/**
	 * Value written to the read column for a read item; the queries map exactly this string back
	 * to true and any other value to false.
	 */
	private final String isRead = "0";
	/**
	 * Value written to the read column for an unread item.
	 */
	private final String noRead = "1";
	private int flag = 0;
	/**
	 * Most rows one channel keeps; after each batch insert, removeMoreBeans deletes the oldest
	 * rows beyond this count.
	 */
	public static final int Channel_News_Sum	= 15;

	private static NewsDao newsDao = null;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static NewsDao getInstans()
	{
		if (newsDao == null)
		{
			newsDao = new NewsDao();
		}
		return newsDao;
	}

	/**
	 * Writes one bean as a row inside its own transaction. The channel id is stored as text, the
	 * read flag as isRead or noRead, and the thumbnail list as JSON from JsonTools. Android's
	 * bindString rejects null, so every string field of the bean must be set. If a binding or the
	 * insert throws, the finally block ends the transaction without it being marked successful, so
	 * nothing is committed, and the statement and database are still closed.
	 */
	@Override
	public synchronized void insertNews(Context context, NewsBean newsBean)
	{
		if (context == null || newsBean == null)
		{
			Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
			return;
		}
		// 获取数据库实例
		SQLiteDatabase db = CTDataBase.getWriteableDatabase(context);

		String sql = "insert into " + DataBaseConstruction.NEWSINFO + " (" + NewsKey.NEWS_ID + ","
				+ NewsKey.CHANNEL_ID + "," + NewsKey.TITLE + "," + NewsKey.LINK + ","
				+ NewsKey.DESCRIPTION + "," + NewsKey.PUBDATE + "," + NewsKey.GRABDATE + ","
				+ NewsKey.SOURCE + "," + NewsKey.READ + "," + NewsKey.THUMBNAILURLLIST
				+ ") values(?,?,?,?,?,?,?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(sql);
		db.beginTransaction();
		try
		{
			stat.bindString(1, newsBean.getNewId());
			stat.bindString(2, "" + newsBean.getChannelId());
			stat.bindString(3, newsBean.getTitle());
			stat.bindString(4, newsBean.getLink());
			stat.bindString(5, newsBean.getDescription());
			stat.bindString(6, newsBean.getPubDate());
			stat.bindString(7, newsBean.getGrabDate());
			stat.bindString(8, newsBean.getSource());
			if (newsBean.isRead())
			{
				stat.bindString(9, isRead);
			}
			else
			{
				stat.bindString(9, noRead);
			}
			stat.bindString(10, JsonTools.StringListToJson(newsBean.getThumbnailUrlList()));

			stat.executeInsert();
			
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			stat.close();
			db.close();
		}
		Log.e(CTDataBase.Tag, "NewsDao==>插入1条news信息");
	}
	
	/**
	 * Returns the latest grab time in epoch milliseconds across the list, or 0 for a null or empty
	 * list. Beans whose grab date fails to parse are skipped, so a list with no parsable date also
	 * yields 0; e.g. grab times 09:00 and 10:00 of one day give the 10:00 value.
	 */
	private long getMaxTime( List<NewsBean> list)
	{
		long maxTime = 0;
		if(list == null )
			return maxTime;
		
		NewsBean bean = null;
		for(int i = 0 ; i < list.size(); i++)
		{
			bean  = list.get(i);
			Date date;
			try
			{
				date = DateTools.formatYYYYMMDDHHMMSSToDate(bean.getGrabDate());
				if(maxTime < date.getTime())
				{
					maxTime = date.getTime();
				}
			}
			catch (ParseException e)
			{
				continue;
			}
			
		}
		return maxTime;
	}
	
	/**
	 * Returns a new list ordered oldest first by grab date and leaves the input list unchanged.
	 * For each position i it compares bean i with every later bean and swaps when bean i was
	 * grabbed later. When all dates parse, position i then holds the earliest of the remaining
	 * beans and is appended at once. A pair whose dates do not parse is left as it is. Example:
	 * times 3, 1, 2 become 1, 3, 2 and then 1, 2, 3.
	 */
	private List<NewsBean> sortSTMBeans(List<NewsBean> newsBeans)
	{
		List<NewsBean> outBeans = new ArrayList<NewsBean>();
		NewsBean[] beanArr = new NewsBean[newsBeans.size()];
		for (int i = 0; i < newsBeans.size(); i++)
		{
			beanArr[i] = newsBeans.get(i);
		}
		
		for (int i = 0; i < beanArr.length - 1; i++)
		{
			NewsBean centerBean;
			long iTime , jTime;
			for (int j = i + 1; j < beanArr.length; j++)
			{
				try
				{
					// Both times are parsed again on every pass because a swap replaces the bean
					// at position i.
					iTime = DateTools.formatYYYYMMDDHHMMSSToDate(beanArr[i].getGrabDate()).getTime();
					jTime = DateTools.formatYYYYMMDDHHMMSSToDate(beanArr[j].getGrabDate()).getTime();
					if (iTime > jTime)
					{
						centerBean = beanArr[i];
						beanArr[i] = beanArr[j];
						beanArr[j] = centerBean;
					}
					continue;
				}
				catch (ParseException e)
				{
					continue;
				}
			}
			outBeans.add(beanArr[i]);
		}
		// The outer loop stops one short of the end, so the last bean is added here; an empty
		// input skips both steps and gives an empty list.
		if (beanArr.length > 0)
		{
			outBeans.add(beanArr[beanArr.length - 1]);
		}
		return outBeans;
	}
	
	/**
	 * Same exchange sort as sortSTMBeans with the comparison reversed, giving newest first; every
	 * list query returns its result through this method.
	 */
	private List<NewsBean> sortMTSBeans(List<NewsBean> newsBeans)
	{
		List<NewsBean> outBeans = new ArrayList<NewsBean>();
		NewsBean[] beanArr = new NewsBean[newsBeans.size()];
		for (int i = 0; i < newsBeans.size(); i++)
		{
			beanArr[i] = newsBeans.get(i);
		}
		for (int i = 0; i < beanArr.length - 1; i++)
		{
			NewsBean centerBean;
			long iTime , jTime;
			for (int j = i + 1; j < beanArr.length; j++)
			{
				try
				{
					iTime = DateTools.formatYYYYMMDDHHMMSSToDate(beanArr[i].getGrabDate()).getTime();
					jTime = DateTools.formatYYYYMMDDHHMMSSToDate(beanArr[j].getGrabDate()).getTime();
					
					if (iTime < jTime)
					{
						centerBean = beanArr[i];
						beanArr[i] = beanArr[j];
						beanArr[j] = centerBean;
					}
					continue;
				}
				catch (ParseException e)
				{
					continue;
				}
			}
			outBeans.add(beanArr[i]);
		}
		if (beanArr.length > 0)
		{
			outBeans.add(beanArr[beanArr.length - 1]);
		}
		return outBeans;
	}
	
	
	/**
	 * Sorts the channel's rows oldest first and deletes the leading ones until Channel_News_Sum
	 * remain, with one deleteNews call per row. For example, 18 rows lose the 3 oldest, while 15
	 * or fewer are left alone.
	 */
	private void removeMoreBeans(Context context ,  List<NewsBean> localNewsBeans)
	{
		List<NewsBean> sortBeans = sortSTMBeans(localNewsBeans);
		//如果本地新闻的条数大于频道显示条数
		if(sortBeans.size() > Channel_News_Sum )
		{
			for(int i = 0 ; i < sortBeans.size() - Channel_News_Sum ; i ++)
			{
				deleteNews(context, sortBeans.get(i).getNewId());
			}
		}
		return ;
	}

	/**
	 * The channel of the first bean is used for the lookup, the clearing and the trimming, so the
	 * whole list is treated as one channel's items.
	 */
	@Override
	public synchronized void insertNews(Context context, List<NewsBean> newsBeans, int nowPage , Handler mHandler)
	{
		if (context == null || newsBeans == null || newsBeans.size() == 0)
		{
			Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
			return;
		}
		// If the channel already has rows, only those of the first 8 incoming beans grabbed after
		// the newest stored one are kept. Otherwise all of them are kept and the channel is cleared
		// first.
		List<NewsBean> addNewsBeans = new ArrayList<NewsBean>();
		
		/**********start*************判断添加的数据的格式********************/
		//查询本地新闻列表
		List<NewsBean> localNewsBeans = queryNewsByChannelId(context, newsBeans.get(0).getChannelId()+"");
		//如果本地新闻列表的条数大于0
		if(localNewsBeans != null && localNewsBeans.size() > 0)
		{
			//查询本地新闻中最新一条新闻的时间
			long maxTime = getMaxTime(localNewsBeans);
			//定义追加新闻
			for(int i = 0 ; i < 8 && i < newsBeans.size() ; i++)
			{
				// Wrapping bean i in a one-item subList lets getMaxTime return its grab time. A
				// bean whose date does not parse yields 0 and is never added, since maxTime is at
				// least 0. Example: if the newest stored row is from 10:00 and the incoming beans
				// are from 10:05 and 09:50, only the 10:05 bean is kept.
				if(getMaxTime(newsBeans.subList(i, i + 1)) > maxTime)
				{
					addNewsBeans.add(newsBeans.get(i));
				}
			}
		}
		else
		{
			//追加新闻
			addNewsBeans.addAll(newsBeans);
			// Reached when the channel lookup found no rows, so any rows of that channel are
			// deleted before the whole batch is added.
			deleteNewsByChannel(context, newsBeans.get(0).getChannelId()+"");
		}
		//对新闻按照抓取时间进行排序
		addNewsBeans = sortMTSBeans(addNewsBeans);
		// If no incoming bean was newer, the database is not opened and the method goes straight
		// to trimming.
		if(addNewsBeans.size() > 0)
		{
			// 获取数据库实例
			SQLiteDatabase db = CTDataBase.getWriteableDatabase(context);

			String sql = "insert into " + DataBaseConstruction.NEWSINFO + " (" + NewsKey.NEWS_ID + ","
					+ NewsKey.CHANNEL_ID + "," + NewsKey.TITLE + "," + NewsKey.LINK + ","
					+ NewsKey.DESCRIPTION + "," + NewsKey.PUBDATE + "," + NewsKey.GRABDATE + ","
					+ NewsKey.SOURCE + "," + NewsKey.READ + "," + NewsKey.THUMBNAILURLLIST
					+ ") values(?,?,?,?,?,?,?,?,?,?)";
			// The statement is compiled once and rebound for each bean. One transaction covers the
			// whole batch, so a failure on any bean leaves none of them committed.
			SQLiteStatement stat = db.compileStatement(sql);
			db.beginTransaction();
			try
			{
				for (NewsBean newsBean : addNewsBeans)
				{
					stat.bindString(1, newsBean.getNewId());
					stat.bindString(2, "" + newsBean.getChannelId());
					stat.bindString(3, newsBean.getTitle());
					stat.bindString(4, newsBean.getLink());
					stat.bindString(5, newsBean.getDescription());
					stat.bindString(6, newsBean.getPubDate());
					stat.bindString(7, newsBean.getGrabDate());
					stat.bindString(8, newsBean.getSource());
					if (newsBean.isRead())
					{
						stat.bindString(9, isRead);
					}
					else
					{
						stat.bindString(9, noRead);
					}
					stat.bindString(10, JsonTools.StringListToJson(newsBean.getThumbnailUrlList()));
					stat.executeInsert();
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
				stat.close();
				db.close();
			}
			Log.e(CTDataBase.Tag, "NewsDao==>插入" + addNewsBeans.size() + "条news信息");
		}
		//移除过多的数据
		List<NewsBean> listBeans = queryNewsByChannelId(context, newsBeans.get(0).getChannelId()+"");
		// The channel is read again after the insert, so the trim counts old and new rows
		// together.
		removeMoreBeans(context , listBeans);
	}

	/**
	 * Deletes every row with this news id; an id with no match deletes nothing, and input rejected
	 * by the guard is only logged.
	 */
	@Override
	public synchronized void deleteNews(Context context, String newId)
	{
		if (context == null || StringTools.isNull(newId))
		{
			Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
			return;
		}
		String sql = "delete from " + DataBaseConstruction.NEWSINFO + " where " + NewsKey.NEWS_ID + " = ?";
		SQLiteDatabase db = CTDataBase.getWriteableDatabase(context);
		db.execSQL(sql, new Object[] { newId });

		db.close();
		Log.e(CTDataBase.Tag, "NewsDao==>删除newsId=" + newId + "的新闻信息");
	}

	/**
	 * Deletes every row whose channel id equals the given text, with the id bound as a parameter.
	 */
	@Override
	public synchronized void deleteNewsByChannel(Context context, String channelId)
	{
		String sql = "delete from " + DataBaseConstruction.NEWSINFO + " where " + NewsKey.CHANNEL_ID
				+ " = ?";
		SQLiteDatabase db = CTDataBase.getWriteableDatabase(context);
		db.execSQL(sql, new Object[] { channelId });
		db.close();
		List<NewsBean> list = new ArrayList<NewsBean>();
		list = queryNewsByChannelId(context, channelId);
		Log.e(CTDataBase.Tag, "NewsDao==>删除channelId=" + channelId + "的新闻信息");
	}

	@Override
	public synchronized void clearNews(Context context)
	{
		if (context == null)
		{
			Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
			return;
		}
		SQLiteDatabase db = CTDataBase.getWriteableDatabase(context);

		// A null where clause makes SQLiteDatabase.delete remove every row of the table.
		db.delete(DataBaseConstruction.NEWSINFO, null, null);

		db.close();
		Log.e(CTDataBase.Tag, "NewsDao==>清空信息");
	}

	/**
	 * Stores a local image path in one of the three image columns of the row with this news id.
	 */
	@Override
	public synchronized void updateNews(Context context, String newId, String imagePath,
			int index)
	{
		if (context == null || StringTools.isNull(newId) || StringTools.isNull(imagePath)
				|| index < 0)
		{
			Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
			return;
		}
		String AttributeName = "";
		// index 0, 1 and 2 select the first, second and third image column.
		switch (index)
		{
		case 0:
			AttributeName = NewsKey.FIRSTIMAGEPATH;
			break;
		case 1:
			AttributeName = NewsKey.SECONDIMAGEPATH;
			break;
		case 2:
			AttributeName = NewsKey.THIRDIMAGEPATH;
			break;
		default:
			break;
		}
		// A column name cannot be a bound parameter, so it is concatenated into the SQL; the path
		// and the id fill the two placeholders in that order.
		String sql = "update " + DataBaseConstruction.NEWSINFO + " set " + AttributeName + " = ?"
				+ " where " + NewsKey.NEWS_ID + " = ?";
		SQLiteDatabase db = CTDataBase.getWriteableDatabase(context);
		db.execSQL(sql, new Object[] { imagePath, newId });
		db.close();
		Log.e(CTDataBase.Tag, "NewsDao==>根据" + newId + "更新news信息");
	}

	/**
	 * Returns null for rejected input; otherwise it returns a new bean, which keeps its default
	 * fields if no row matches. If several rows share the id, each one overwrites the bean, so the
	 * last row read wins.
	 */
	@Override
	public synchronized NewsBean queryNewsById(Context context, String newId)
	{
		NewsBean newsBean = null;
		if (context == null || StringTools.isNull(newId))
		{
			Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
			return newsBean;
		}
		newsBean = new NewsBean();
		String sql = "select * from " + DataBaseConstruction.NEWSINFO + " where " + NewsKey.NEWS_ID + " = ?";

		SQLiteDatabase db = CTDataBase.getReadableDatabase(context);
		Cursor cursor = db.rawQuery(sql, new String[] { newId });
		while (cursor.moveToNext())
		{
			// The channel id is stored as text and parsed back to an int here.
			newsBean.setChannelId(
					Integer.parseInt(cursor.getString(cursor.getColumnIndex(NewsKey.CHANNEL_ID))));
			newsBean.setDescription(cursor.getString(cursor.getColumnIndex(NewsKey.DESCRIPTION)));
			newsBean.setGrabDate(cursor.getString(cursor.getColumnIndex(NewsKey.GRABDATE)));
			newsBean.setLink(cursor.getString(cursor.getColumnIndex(NewsKey.LINK)));
			newsBean.setNewId(cursor.getString(cursor.getColumnIndex(NewsKey.NEWS_ID)));
			newsBean.setPubDate(cursor.getString(cursor.getColumnIndex(NewsKey.PUBDATE)));
			if (cursor.getString(cursor.getColumnIndex(NewsKey.READ)).equals(isRead))
			{
				newsBean.setRead(true);
			}
			else
			{
				newsBean.setRead(false);
			}
			newsBean.setSource(cursor.getString(cursor.getColumnIndex(NewsKey.SOURCE)));
			newsBean.setThumbnailUrlList(JsonTools.JsonToStringList(
					cursor.getString(cursor.getColumnIndex(NewsKey.THUMBNAILURLLIST))));
			newsBean.setTitle(cursor.getString(cursor.getColumnIndex(NewsKey.TITLE)));
		}
		cursor.close();
		db.close();
		return newsBean;
	}

	/**
	 * Returns null for rejected input, an empty list when the channel has no rows, and otherwise
	 * the channel's rows newest first by grab date.
	 */
	@Override
	public synchronized List<NewsBean> queryNewsByChannelId(Context context, String channelId)
	{
		List<NewsBean> list = null;
		if (context == null || StringTools.isNull(channelId))
		{
			Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
			return list;
		}
		list = new ArrayList<NewsBean>();
		String sql = "select * from " + DataBaseConstruction.NEWSINFO + " where " + NewsKey.CHANNEL_ID
				+ " = ?";

		SQLiteDatabase db = CTDataBase.getReadableDatabase(context);
		Cursor cursor = db.rawQuery(sql, new String[] { channelId });
		NewsBean newsBean = null;
		while (cursor.moveToNext())
		{
			newsBean = new NewsBean();
			newsBean.setChannelId(
					Integer.parseInt(cursor.getString(cursor.getColumnIndex(NewsKey.CHANNEL_ID))));
			newsBean.setDescription(cursor.getString(cursor.getColumnIndex(NewsKey.DESCRIPTION)));
			newsBean.setGrabDate(cursor.getString(cursor.getColumnIndex(NewsKey.GRABDATE)));
			newsBean.setLink(cursor.getString(cursor.getColumnIndex(NewsKey.LINK)));
			newsBean.setNewId(cursor.getString(cursor.getColumnIndex(NewsKey.NEWS_ID)));
			newsBean.setPubDate(cursor.getString(cursor.getColumnIndex(NewsKey.PUBDATE)));
			if (cursor.getString(cursor.getColumnIndex(NewsKey.READ)).equals(isRead))
			{
				newsBean.setRead(true);
			}
			else
			{
				newsBean.setRead(false);
			}
			newsBean.setSource(cursor.getString(cursor.getColumnIndex(NewsKey.SOURCE)));
			newsBean.setThumbnailUrlList(JsonTools.JsonToStringList(
					cursor.getString(cursor.getColumnIndex(NewsKey.THUMBNAILURLLIST))));
			newsBean.setTitle(cursor.getString(cursor.getColumnIndex(NewsKey.TITLE)));
			list.add(newsBean);
		}
		cursor.close();
		db.close();
		
		return sortMTSBeans(list);
	}

	/**
	 * Reads every row of the table and returns the rows newest first.
	 */
	@Override
	public synchronized List<NewsBean> queryNews(Context context)
	{
		List<NewsBean> list = null;
		if (context == null)
		{
			Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
			return list;
		}
		list = new ArrayList<NewsBean>();
		String sql = "select * from " + DataBaseConstruction.NEWSINFO;

		SQLiteDatabase db = CTDataBase.getReadableDatabase(context);
		Cursor cursor = db.rawQuery(sql, null);
		NewsBean newsBean = null;
		while (cursor.moveToNext())
		{
			newsBean = new NewsBean();
			newsBean.setChannelId(
					Integer.parseInt(cursor.getString(cursor.getColumnIndex(NewsKey.CHANNEL_ID))));
			newsBean.setDescription(cursor.getString(cursor.getColumnIndex(NewsKey.DESCRIPTION)));
			newsBean.setGrabDate(cursor.getString(cursor.getColumnIndex(NewsKey.GRABDATE)));
			newsBean.setLink(cursor.getString(cursor.getColumnIndex(NewsKey.LINK)));
			newsBean.setNewId(cursor.getString(cursor.getColumnIndex(NewsKey.NEWS_ID)));
			newsBean.setPubDate(cursor.getString(cursor.getColumnIndex(NewsKey.PUBDATE)));
			if (cursor.getString(cursor.getColumnIndex(NewsKey.READ)).equals(isRead))
			{
				newsBean.setRead(true);
			}
			else
			{
				newsBean.setRead(false);
			}
			newsBean.setSource(cursor.getString(cursor.getColumnIndex(NewsKey.SOURCE)));
			newsBean.setThumbnailUrlList(JsonTools.JsonToStringList(
					cursor.getString(cursor.getColumnIndex(NewsKey.THUMBNAILURLLIST))));
			newsBean.setTitle(cursor.getString(cursor.getColumnIndex(NewsKey.TITLE)));
			list.add(newsBean);
		}
		cursor.close();
		db.close();
		
		return sortMTSBeans(list);
	}

	@Override
	public synchronized int queryNewsCount(Context context)
	{
		if (context == null)
		{
			Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
			return 0;
		}
		int count = 0;
		// The alias count names the result column so that getColumnIndex can find it. The
		// aggregate returns one row, so count ends as the total, which is 0 for an empty table.
		String sql = "select count(*) count from " + DataBaseConstruction.NEWSINFO;
		SQLiteDatabase db = CTDataBase.getReadableDatabase(context);
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext())
		{
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		db.close();
		Log.e(CTDataBase.Tag, "NewsDao==>查询信息条数 = " + count);
		return count;
	}

	/**
	 * Counts the rows of one channel the same way; rejected input returns 0, just like a channel
	 * with no rows.
	 */
	@Override
	public synchronized int queryNewsCount(Context context, String channelId)
	{
		if (context == null || StringTools.isNull(channelId))
		{
			Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
			return 0;
		}
		int count = 0;
		String sql = "select count(*) count from " + DataBaseConstruction.NEWSINFO + " where "
				+ NewsKey.CHANNEL_ID + " = ?";
		SQLiteDatabase db = CTDataBase.getReadableDatabase(context);
		Cursor cursor = db.rawQuery(sql, new String[] { channelId });
		while (cursor.moveToNext())
		{
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		db.close();
		Log.e(CTDataBase.Tag, "NewsDao==>查询channelId = " + channelId + "信息条数 = " + count);
		return count;
	}

	@Override
	public synchronized List<NewsBean> queryNews(Context context, int num)
	{
		List<NewsBean> list = null;
		if (context == null || num < 0)
		{
			Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
			return list;
		}
		list = new ArrayList<NewsBean>();
		// The limit is applied in SQL with no ORDER BY, so sortMTSBeans orders only the rows
		// SQLite picked; num 0 gives an empty list.
		String sql = "select * from " + DataBaseConstruction.NEWSINFO + " limit " + num;

		SQLiteDatabase db = CTDataBase.getReadableDatabase(context);
		Cursor cursor = db.rawQuery(sql, null);
		NewsBean newsBean = null;
		while (cursor.moveToNext())
		{
			newsBean = new NewsBean();
			newsBean.setChannelId(
					Integer.parseInt(cursor.getString(cursor.getColumnIndex(NewsKey.CHANNEL_ID))));
			newsBean.setDescription(cursor.getString(cursor.getColumnIndex(NewsKey.DESCRIPTION)));
			newsBean.setGrabDate(cursor.getString(cursor.getColumnIndex(NewsKey.GRABDATE)));
			newsBean.setLink(cursor.getString(cursor.getColumnIndex(NewsKey.LINK)));
			newsBean.setNewId(cursor.getString(cursor.getColumnIndex(NewsKey.NEWS_ID)));
			newsBean.setPubDate(cursor.getString(cursor.getColumnIndex(NewsKey.PUBDATE)));
			if (cursor.getString(cursor.getColumnIndex(NewsKey.READ)).equals(isRead))
			{
				newsBean.setRead(true);
			}
			else
			{
				newsBean.setRead(false);
			}
			newsBean.setSource(cursor.getString(cursor.getColumnIndex(NewsKey.SOURCE)));
			newsBean.setThumbnailUrlList(JsonTools.JsonToStringList(
					cursor.getString(cursor.getColumnIndex(NewsKey.THUMBNAILURLLIST))));
			newsBean.setTitle(cursor.getString(cursor.getColumnIndex(NewsKey.TITLE)));
			list.add(newsBean);
		}
		cursor.close();
		db.close();
		
		return sortMTSBeans(list);
	}
}
