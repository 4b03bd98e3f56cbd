/*
 * MainActivity is expected to build one ViewPager page per channel, in the server's order, and
 * store the channels through ChannelDao. With no answer it falls back to the stored channels, and
 * with none stored to a built-in list. newsOf finds a page's fragment by the pager adapter's tag
 * and checks its list. titles waits for the adapter, since the pages appear only after the
 * channels arrive.
 */
package com.symevia.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.symevia.TestSupport;
import com.symevia.activity.NewAboutUsActivity;
import com.symevia.bean.ChannelBean;
import com.symevia.bean.NewsBean;
import com.symevia.ctheadlines.R;
import com.symevia.data.channel.ChannelDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import techheadlines.StandInServer;

/** The channel pages of the main screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Compared as a list, so the page order must match the server's order exactly.
	 */
	private static final List<String> SERVER_CHANNELS = Arrays.asList("芯片前沿", "开源社区", "移动开发", "网络安全");

	@Before
	public void setUp() {
		TestSupport.resetAppStatics();
		TestSupport.serverWithSeed();
	}

	@After
	public void tearDown() {
		TestSupport.resetAppStatics();
	}

	@Test
	public void showsAndStoresTheServersChannelsOnePagePerChannelAndLeadsToTheUserCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(SERVER_CHANNELS, titles(pager));
		List<String> stored = new ArrayList<>();
		for (ChannelBean c : ChannelDao.getInstans().queryChannel(main)) {
			stored.add(c.getChannelId() + " " + c.getChannelName());
		}
		// Stored as id and name pairs, numbered 1 to 4 in page order.
		assertEquals(Arrays.asList("1 芯片前沿", "2 开源社区", "3 移动开发", "4 网络安全"), stored);

		// The page swiped to loads its own channel's news; the first page keeps its own.
		TestSupport.waitUntil("芯片前沿 news", () -> newsOf(main, 0, "1"));
		pager.setCurrentItem(1);
		TestSupport.waitUntil("开源社区 news", () -> newsOf(main, 1, "2"));
		// Swiping to page 1 must not reload page 0 with the other channel's news.
		assertTrue(newsOf(main, 0, "1"));

		main.findViewById(R.id.user_center).performClick();
		TestSupport.waitForStart(NewAboutUsActivity.class);
	}

	@Test
	public void withNoAnswerShowsTheStoredChannelsElseTheBuiltInOnes() {
		// This first run only lets the channels be fetched and stored before the server is
		// stopped.
		titles((ViewPager) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.viewpager));
		StandInServer.stop();

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(SERVER_CHANNELS, titles((ViewPager) second.findViewById(R.id.viewpager)));

		// Clearing the stored channels leaves the third activity nothing but the built-in list.
		ChannelDao.getInstans().clearChannel(second);
		MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<String> builtIn = titles((ViewPager) third.findViewById(R.id.viewpager));
		assertEquals(Arrays.asList("综合", "大数据", "云计算", "云存储", "智慧城市", "物联网", "PM2.5", "智能硬件"), builtIn);
	}

	/** That page's list shows a first batch, all of the channel whose ids start with this digit. */
	private static boolean newsOf(MainActivity main, int page, String channel) {
		// The fragments are found by the "android:switcher:<pager id>:<position>" tag the support
		// FragmentPagerAdapter gives its pages.
		Fragment shown = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
		// The page may not be created or laid out yet; returning false lets waitUntil try again.
		if (shown == null || shown.getView() == null) {
			return false;
		}
		ListView list = (ListView) shown.getView().findViewById(R.id.list_view);
		for (NewsBean news : TestSupport.rows(list)) {
			// News ids begin with their channel's id, so channel "1" gives "101" to "108". One id
			// from another channel fails the check.
			if (!news.getNewId().startsWith(channel)) {
				return false;
			}
		}
		// Eight news rows with a list count of ten: the list holds two more entries than the rows,
		// so both must match for a full first batch.
		return list.getCount() == 10 && TestSupport.rows(list).size() == 8;
	}

	private static List<String> titles(ViewPager pager) {
		// The adapter is set only once the channels are known, so reading it earlier would give
		// null.
		TestSupport.waitUntil("channel pages", () -> pager.getAdapter() != null);
		PagerAdapter pages = pager.getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < pages.getCount(); i++) {
			titles.add(String.valueOf(pages.getPageTitle(i)));
		}
		return titles;
	}
}
