/*
 * Checks NewsDao's news store in the app database: single inserts and lookups, ordering, counts,
 * image path updates, deletes, and the paged insert that merges a server page into a channel. The
 * news helper sets each bean's grab date from a minute, so a larger minute means a newer item.
 * imagePaths reads the three image columns straight from news_info through CTDataBase to see what
 * updateNews wrote. Statics are reset before and after each test, so every case starts from an
 * empty table.
 */
package com.symevia.data.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.symevia.TestSupport;
import com.symevia.bean.NewsBean;
import com.symevia.data.CTDataBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local news store in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class NewsDaoTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final NewsDao dao = NewsDao.getInstans();

	@Before
	public void setUp() {
		TestSupport.resetAppStatics();
	}

	@After
	public void tearDown() {
		TestSupport.resetAppStatics();
	}

	@Test
	public void storesQueriesUpdatesAndDeletesNews() {
		// Marked read and given two thumbnails, to check that both survive a round trip.
		NewsBean read = news("101", 1, 1);
		read.setRead(true);
		read.setThumbnailUrlList(Arrays.asList("thumb1.png", "thumb2.png"));
		dao.insertNews(ctx, read);
		dao.insertNews(ctx, news("102", 1, 3));
		dao.insertNews(ctx, news("201", 2, 2));

		NewsBean back = dao.queryNewsById(ctx, "101");
		assertEquals("title 101", back.getTitle());
		assertEquals(1, back.getChannelId());
		assertEquals("2015-06-01 12:01:00", back.getGrabDate());
		assertTrue(back.isRead());
		assertEquals(Arrays.asList("thumb1.png", "thumb2.png"), back.getThumbnailUrlList());
		assertFalse(dao.queryNewsById(ctx, "102").isRead());
		// A news item with no thumbnails reads back as an empty list, not null.
		assertEquals(Collections.emptyList(), dao.queryNewsById(ctx, "102").getThumbnailUrlList());
		// Lists come newest grab date first: minute 3, then 2, then 1.
		assertEquals(Arrays.asList("102", "201", "101"), ids(dao.queryNews(ctx)));
		assertEquals(Arrays.asList("102", "101"), ids(dao.queryNewsByChannelId(ctx, "1")));
		assertEquals(Arrays.asList("102", "101"), ids(dao.queryNews(ctx, 2)));
		assertEquals(3, dao.queryNewsCount(ctx));
		assertEquals(2, dao.queryNewsCount(ctx, "1"));

		// The index picks the column: 0, 1 and 2 map to the first, second and third image.
		dao.updateNews(ctx, "101", "/a.png", 0);
		dao.updateNews(ctx, "101", "/b.png", 1);
		dao.updateNews(ctx, "101", "/c.png", 2);
		assertEquals(Arrays.asList("/a.png", "/b.png", "/c.png"), imagePaths("101"));

		dao.deleteNews(ctx, "102");
		assertEquals(Arrays.asList("201", "101"), ids(dao.queryNews(ctx)));
		dao.deleteNewsByChannel(ctx, "2");
		assertEquals(Arrays.asList("101"), ids(dao.queryNews(ctx)));
		dao.clearNews(ctx);
		assertEquals(0, dao.queryNewsCount(ctx));
	}

	@Test
	public void aPageFillsAnEmptyChannelButAddsOnlyEightToAStockedOneThenKeepsTheFifteenNewest() {
		List<NewsBean> first = new ArrayList<NewsBean>();
		for (int m = 12; m >= 1; m--) {
			first.add(news("3" + m, 3, m));
		}
		// Type 0 into an empty channel stores the whole page of 12.
		dao.insertNews(ctx, first, 0, null);
		assertEquals(12, dao.queryNewsCount(ctx, "3"));

		List<NewsBean> next = new ArrayList<NewsBean>();
		for (int m = 30; m >= 21; m--) {
			next.add(news("3" + m, 3, m));
		}
		// Type 1, for a channel that already holds news.
		dao.insertNews(ctx, next, 1, null);
		// 30..23 are the page's first eight; of 12..1 the seven newest stay
		assertEquals(Arrays.asList("330", "329", "328", "327", "326", "325", "324", "323",
				"312", "311", "310", "39", "38", "37", "36"), ids(dao.queryNewsByChannelId(ctx, "3")));
	}

	@Test
	public void aRefreshAddsOnlyNewsGrabbedAfterTheNewestStoredOne() {
		List<NewsBean> first = new ArrayList<NewsBean>();
		for (int m = 5; m >= 1; m--) {
			first.add(news("4" + m, 4, m));
		}
		dao.insertNews(ctx, first, 0, null);
		List<NewsBean> refresh = new ArrayList<NewsBean>();
		for (int m = 7; m >= 3; m--) {
			refresh.add(news("4" + m, 4, m));
		}
		// The refresh holds minutes 7 down to 3. Only 7 and 6 are newer than the stored newest at
		// minute 5, so the channel grows to seven items with no duplicates.
		dao.insertNews(ctx, refresh, 0, null);
		assertEquals(Arrays.asList("47", "46", "45", "44", "43", "42", "41"), ids(dao.queryNewsByChannelId(ctx, "4")));
	}

	@Test
	public void badArgumentsAreRefused() {
		// Each refused call must leave the table unchanged, which the count below checks.
		dao.insertNews(null, news("101", 1, 1));
		dao.insertNews(ctx, (NewsBean) null);
		dao.insertNews(ctx, new ArrayList<NewsBean>(), 0, null);
		assertEquals(0, dao.queryNewsCount(ctx));

		dao.insertNews(ctx, news("101", 1, 1));
		dao.deleteNews(ctx, " ");
		dao.deleteNews(null, "101");
		dao.clearNews(null);
		// An empty path and a negative index are both ignored, so all three image columns stay
		// null.
		dao.updateNews(ctx, "101", "", 0);
		dao.updateNews(ctx, "101", "/a.png", -1);
		assertEquals(1, dao.queryNewsCount(ctx));
		assertEquals(Arrays.asList(null, null, null), imagePaths("101"));

		assertNull(dao.queryNewsById(ctx, ""));
		// An unknown id returns a bean with no id, whereas an empty id returns null.
		assertNull(dao.queryNewsById(ctx, "999").getNewId());
		assertNull(dao.queryNewsByChannelId(ctx, null));
		assertNull(dao.queryNews(null));
		// A negative value returns null, while zero returns an empty list.
		assertNull(dao.queryNews(ctx, -1));
		assertEquals(0, dao.queryNews(ctx, 0).size());
		assertEquals(0, dao.queryNewsCount(null));
		assertEquals(0, dao.queryNewsCount(ctx, ""));
	}

	private static NewsBean news(String id, int channel, int minute) {
		NewsBean n = new NewsBean();
		n.setNewId(id);
		n.setChannelId(channel);
		n.setTitle("title " + id);
		n.setLink("http://news.example:8088/TechHeadLines/article/" + id + ".html");
		n.setDescription("about " + id);
		n.setPubDate("2015-06-01 11:00:00");
		// Minutes are zero-padded to two digits, so every grab date has the same fixed form.
		n.setGrabDate(String.format("2015-06-01 12:%02d:00", minute));
		n.setSource("source");
		return n;
	}

	private static List<String> ids(List<NewsBean> list) {
		List<String> ids = new ArrayList<String>();
		for (NewsBean n : list) {
			ids.add(n.getNewId());
		}
		return ids;
	}

	/**
	 * Reads the three image columns of one row directly. moveToFirst is not checked, so the id
	 * must exist.
	 */
	private List<String> imagePaths(String newsId) {
		Cursor c = CTDataBase.getReadableDatabase(ctx).rawQuery(
				"select first_image, second_image, third_image from news_info where newsId = ?", new String[] { newsId });
		c.moveToFirst();
		List<String> paths = Arrays.asList(c.getString(0), c.getString(1), c.getString(2));
		c.close();
		return paths;
	}
}
