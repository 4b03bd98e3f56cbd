/*
 * Checks that ChannelDao rejects a channel with a null name by throwing IllegalArgumentException,
 * for both single and list inserts. A rejected insert must leave nothing stored and must not block
 * later inserts. The dao is a shared instance, and statics are reset around each test so the
 * database starts empty.
 */
package com.symevia.data.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.symevia.TestSupport;
import com.symevia.bean.ChannelBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The channel store in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDaoTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ChannelDao dao = ChannelDao.getInstans();

	@Before
	public void setUp() {
		TestSupport.resetAppStatics();
	}

	@After
	public void tearDown() {
		TestSupport.resetAppStatics();
	}

	@Test
	public void aChannelWithoutANameFailsItsInsertAloneAndLaterInsertsStillStay() {
		try {
			dao.insertChannel(ctx, channel("1", null));
			fail("a null name was stored");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// Channel 2 is valid but comes in the same list as a bad one. It must not be stored,
			// so a list insert keeps either all of its rows or none.
			dao.insertChannel(ctx, Arrays.asList(channel("2", "开源社区"), channel("3", null)));
			fail("a null name was stored");
		} catch (IllegalArgumentException expected) {
		}
		dao.insertChannel(ctx, channel("4", "移动开发"));
		dao.insertChannel(ctx, Arrays.asList(channel("5", "网络安全")));
		// Only the two later inserts remain, in the order they were inserted.
		assertEquals(Arrays.asList("4", "5"), ids(dao.queryChannel(ctx)));
		assertEquals(Arrays.asList("4"), ids(dao.queryChannel(ctx, "4")));
	}

	private static ChannelBean channel(String id, String name) {
		ChannelBean c = new ChannelBean();
		c.setChannelId(id);
		c.setChannelName(name);
		return c;
	}

	/**
	 * Maps channels to their ids in order, so lists can be compared as plain strings.
	 */
	private static List<String> ids(List<ChannelBean> list) {
		List<String> ids = new ArrayList<String>();
		for (ChannelBean c : list) {
			ids.add(c.getChannelId());
		}
		return ids;
	}
}
