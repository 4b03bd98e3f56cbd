/*
 * Exercises the AutoListView on a MainActivity channel page against StandInServer: the first batch
 * and its thumbnails, pull to refresh, loading older news at the end, and a tap that marks a row
 * read and counts a hit. setUp builds the activity and waits until page 0 holds eight news and has
 * drawn rows, which every test relies on. row draws a fresh view through the adapter, pull
 * simulates a drag, and servedThumbnail tells a downloaded image from the placeholder by its size.
 */
package com.symevia.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.symevia.TestSupport;
import com.symevia.bean.NewsBean;
import com.symevia.ctheadlines.R;
import com.symevia.data.channel.IsReadDataDao;
import com.symevia.view.main.adapter.NewsListAdapter;
import com.symevia.view.news.NewsActivityUpdate;
import com.symevia.widget.refresh.AutoListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import techheadlines.StandInServer;

/** The shown channel page's news list against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
	private MainActivity main;
	private AutoListView list;

	@Before
	public void setUp() {
		TestSupport.resetAppStatics();
		TestSupport.serverWithSeed();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = shownList(0);
		// More than one child means news rows are drawn beyond the first child, which the tap
		// tests reach as getChildAt(1).
		TestSupport.waitUntil("first batch", () -> TestSupport.rows(list).size() == 8 && list.getChildCount() > 1);
	}

	@After
	public void tearDown() {
		TestSupport.resetAppStatics();
	}

	@Test
	public void shownPageShowsItsFirstBatchWithThumbnailsFromTheServer() {
		// Compared as sets because only membership, not order, is asserted for the first batch.
		assertEquals(ids("101", "102", "103", "104", "105", "106", "107", "108"), new HashSet<>(ids()));
		assertEquals(10, list.getAdapter().getCount());

		View one = row("101");
		assertEquals("国产RISC-V处理器完成流片，能效比提升三成", text(one, R.id.newsTitle));
		assertEquals("科技日报", text(one, R.id.newsSource));
		// Hits above 100000 are shown capped with a plus sign.
		assertEquals("阅读 100000+", text(one, R.id.newsread));
		assertEquals("09:30", text(one, R.id.newsTime));
		assertEquals(View.VISIBLE, one.findViewById(R.id.rightImg).getVisibility());
		// A single-thumbnail row shows rightImg and hides the three-image layout.
		assertEquals(View.GONE, one.findViewById(R.id.news_imgLayout).getVisibility());

		// The three-image layout uses its own view ids for source, reads and time, and shortens
		// the long title with "...".
		View three = row("102");
		assertEquals("新一代存算一体芯片原型在实验室中跑通了大...", text(three, R.id.newsTitle));
		assertEquals("芯片观察", text(three, R.id.newlist_comefrom));
		assertEquals("阅读 263", text(three, R.id.new_read));
		assertEquals("06:22", text(three, R.id.new_time));
		assertEquals(View.GONE, three.findViewById(R.id.rightImg).getVisibility());
		assertEquals(View.VISIBLE, three.findViewById(R.id.more_view).getVisibility());

		View none = row("103");
		assertEquals("半导体资讯", text(none, R.id.newsSource));
		assertEquals(View.GONE, none.findViewById(R.id.rightImg).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.news_imgLayout).getVisibility());

		ImageView[] thumbs = {(ImageView) one.findViewById(R.id.rightImg), (ImageView) three.findViewById(R.id.firstImg),
				(ImageView) three.findViewById(R.id.secondImg), (ImageView) three.findViewById(R.id.thirdImg)};
		for (ImageView thumb : thumbs) {
			// The served thumbnails are 48 x 32 PNGs; the placeholder is 96 x 96.
			TestSupport.waitUntil("thumbnail", () -> servedThumbnail(thumb.getDrawable()));
		}
		// kept on disc, so the next display needs no download
		String url = TestSupport.rows(list).get(ids().indexOf("101")).getThumbnailUrlList().get(0).trim();
		assertTrue(ImageLoader.getInstance().getDiskCache().get(url).exists());
	}

	@Test
	public void pullingDownRefreshesWithTheLoadingSignShown() {
		pull(list);
		assertEquals("正在刷新...", ((TextView) list.findViewById(R.id.refresh_text)).getText().toString());
		// While the refresh runs, the label changes and the activity's loading view is shown.
		assertEquals(View.VISIBLE, main.findViewById(R.id.loading).getVisibility());

		// The refresh puts four newer items above the eight, giving 12 rows and a list count of
		// 14.
		TestSupport.waitUntil("refresh answer", () -> TestSupport.rows(list).size() == 12);
		assertEquals(ids("109", "110", "111", "112"), new HashSet<>(ids().subList(0, 4)));
		assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.refresh_text)).getText().toString());
		assertEquals(14, list.getAdapter().getCount());
	}

	@Test
	public void aPullWithNoNetworkOrNoAnswerEndsTheRefreshSoTheListCanBePulledAgain() {
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = net.getActiveNetworkInfo();
		// A null active network means no connection: the pull must show the toast and reset the
		// label without waiting for any answer.
		shadowOf(net).setActiveNetworkInfo(null);
		pull(list);
		assertEquals("网络没有连接", ShadowToast.getTextOfLatestToast());
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.refresh_text)).getText().toString());
		shadowOf(net).setActiveNetworkInfo(connected);

		// With the server stopped, the request fails and must still reset the label and hide the
		// loading view.
		StandInServer.stop();
		pull(list);
		TestSupport.waitUntil("failed refresh", () -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.refresh_text)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());

		// The pull after the failures has to work again, which shows the failed refreshes released
		// the list.
		TestSupport.serverWithSeed();
		pull(list);
		TestSupport.waitUntil("refresh answer", () -> TestSupport.rows(list).size() == 12);
	}

	@Test
	public void scrollingToTheEndAppendsThePageOlderThanTheLastPubDate() {
		// Selecting the second-to-last entry, position 8 of 10, reaches the end of the list and
		// triggers loading the next, older page.
		list.setSelection(list.getAdapter().getCount() - 2);
		TestSupport.waitUntil("more news", () -> TestSupport.rows(list).size() == 12);
		assertEquals(ids("101", "102", "103", "104", "105", "106", "107", "108"), new HashSet<>(ids().subList(0, 8)));
		// The older items are appended after the first batch, not mixed into it.
		assertEquals(ids("109", "110", "111", "112"), new HashSet<>(ids().subList(8, 12)));
		View footer = list.findViewById(R.id.load_layout);
		TestSupport.waitUntil("load done", () -> footer.getVisibility() == View.GONE);

		// Past the channel's last item the server's page is empty: the list stays as it is.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		list.setSelection(list.getAdapter().getCount() - 2);
		TestSupport.waitUntil("end of the news", () -> pool.getCompletedTaskCount() > done && footer.getVisibility() == View.GONE);
		assertEquals(12, TestSupport.rows(list).size());
	}

	@Test
	public void aChannelOfTwoNewsShowsThemAndKeepsThemWhenNothingOlderComes() {
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
		AutoListView few = shownList(3);
		// More than two children means both rows are drawn besides the first child.
		TestSupport.waitUntil("its two news", () -> TestSupport.rows(few).size() == 2 && few.getChildCount() > 2);
		assertEquals(Arrays.asList("401", "402"), Arrays.asList(TestSupport.rows(few).get(0).getNewId(), TestSupport.rows(few).get(1).getNewId()));

		// No newer news exists, so the refresh must end and leave both rows as they are.
		pull(few);
		TestSupport.waitUntil("refresh done", () -> "下拉刷新".equals(((TextView) few.findViewById(R.id.refresh_text)).getText().toString()));
		assertEquals(2, TestSupport.rows(few).size());
	}

	@Test
	public void tappingARowMarksItReadCountsTheHitAndOpensTheDetail() {
		// Child 1 is rows index 0. Rows with 100000 or more hits are skipped because their text
		// reads "100000+", where the +1 check below would not hold.
		int child = 1;
		while (Integer.parseInt(TestSupport.rows(list).get(child - 1).getHits()) >= 100000) {
			child++;
		}
		View row = list.getChildAt(child);
		NewsBean news = TestSupport.rows(list).get(child - 1);
		int hits = Integer.parseInt(news.getHits());
		// one_view visible means the single-thumbnail layout, whose reads text is newsread;
		// otherwise the three-image layout's new_read.
		String shown = row.findViewById(R.id.one_view).getVisibility() == View.VISIBLE
				? text(row, R.id.newsread) : text(row, R.id.new_read);
		assertEquals("阅读 " + hits, shown);

		list.performItemClick(row, child, list.getItemIdAtPosition(child));

		TextView title = (TextView) row.findViewById(R.id.newsTitle);
		assertEquals(main.getResources().getColor(R.color.newsTitleReadColor), title.getCurrentTextColor());
		assertEquals(1, new IsReadDataDao(main).queryByname(news.getNewId()).size());
		// Both reads views are updated whichever layout is shown; whitespace is collapsed before
		// comparing.
		assertEquals("阅读 " + (hits + 1), text(row, R.id.newsread).replaceAll("\\s+", " "));
		assertEquals("阅读 " + (hits + 1), text(row, R.id.new_read).replaceAll("\\s+", " "));
		Intent detail = TestSupport.waitForStart(NewsActivityUpdate.class);
		assertEquals(news.getNewId(), ((NewsBean) detail.getSerializableExtra("news")).getNewId());
		// The hit is expected to reach the server as well, one more than the count shown before
		// the tap.
		TestSupport.waitUntil("hit on the server", () -> StandInServer.hits(news.getNewId()) == hits + 1);
	}

	@Test
	public void readColourStaysWhenTheListIsShownAgainAndShownHitsStopAt100000() {
		View row = list.getChildAt(1);
		NewsBean news = TestSupport.rows(list).get(0);
		// From 99999 the first tap gives 100000, and the second leaves it there: both the shown
		// text and the stored hits stop at 100000.
		news.setHits("99999");
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		assertEquals("阅读 100000", text(row, R.id.newsread).replaceAll("\\s+", " "));
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		assertEquals("阅读 100000", text(row, R.id.newsread).replaceAll("\\s+", " "));
		assertEquals("100000", news.getHits());

		// A new adapter draws the list again: the tapped item keeps the read colour, the others
		// do not, and 100000 reads are not "100000+".
		NewsListAdapter again = new NewsListAdapter(main, "1");
		again.setData(TestSupport.rows(list));
		View redrawn = again.getView(0, null, list);
		assertEquals(main.getResources().getColor(R.color.newsTitleReadColor),
				((TextView) redrawn.findViewById(R.id.newsTitle)).getCurrentTextColor());
		assertEquals("阅读 100000", text(redrawn, R.id.newsread));
		assertEquals(main.getResources().getColor(R.color.newsTitleColor),
				((TextView) again.getView(1, null, list).findViewById(R.id.newsTitle)).getCurrentTextColor());
		// 100001 is above the cap and is shown as "100000+".
		news.setHits("100001");
		assertEquals("阅读 100000+", text(again.getView(0, null, list), R.id.newsread));
	}

	private AutoListView shownList(int item) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		String tag = "android:switcher:" + R.id.viewpager + ":" + item;
		TestSupport.waitUntil("channel pages", () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		// The list returned must belong to the page currently shown, not just to one that exists.
		assertEquals(item, pager.getCurrentItem());
		Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
		return (AutoListView) page.getView().findViewById(R.id.list_view);
	}

	// The row the list's adapter draws for that news item.
	private View row(String newsId) {
		for (int i = 0; i < TestSupport.rows(list).size(); i++) {
			if (TestSupport.rows(list).get(i).getNewId().equals(newsId)) {
				// Adapter positions count the header views first, so news index i is drawn at i
				// plus the header count.
				return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
			}
		}
		throw new AssertionError("no row for " + newsId);
	}

	// A drag from the top of the list, 300 px down, then let go.
	private void pull(AutoListView list) {
		// Presses at y = 20, moves down in 40 px steps from 60 to 320 with event times y ms later,
		// and releases at 320 after 400 ms, in the middle of the list's width.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		for (int y = 60; y <= 320; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 320, 0));
	}

	/**
	 * Only a bitmap drawable of 48 x 32 counts; the 96 x 96 placeholder does not.
	 */
	private static boolean servedThumbnail(Drawable d) {
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 48
				&& ((BitmapDrawable) d).getBitmap().getHeight() == 32;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<>();
		for (NewsBean n : TestSupport.rows(list)) {
			ids.add(n.getNewId());
		}
		return ids;
	}

	/**
	 * A set, so it can be compared with the ids shown without regard to their order.
	 */
	private static HashSet<String> ids(String... ids) {
		return new HashSet<>(Arrays.asList(ids));
	}
}
