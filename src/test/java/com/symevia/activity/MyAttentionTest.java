/*
 * Drives the collection screen under Robolectric against a seeded StandInServer. Each test resets
 * app statics, logs a seed user in through TestSupport, builds MyAttentionActivity and polls its
 * views until the server's answer has been applied. The first test walks the list from two rows
 * through edit mode and a delete, checks that the delete reached the server's collect list, and
 * then opens the remaining row. The other two cover a user with nothing collected, and a stray
 * response that must leave the screen as it was.
 */
package com.symevia.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.symevia.TestSupport;
import com.symevia.bean.NewsBean;
import com.symevia.ctheadlines.R;
import com.symevia.http.HttpCoreClient;
import com.symevia.view.news.NewsActivityUpdate;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import techheadlines.StandInServer;

/** My collection (MyAttentionActivity + AttentionListAdapter). */
@RunWith(RobolectricTestRunner.class)
public class MyAttentionTest {

	@Before
	public void setUp() {
		// Statics are reset before the server is seeded, so the app state and the server data
		// start from the same known point in every test.
		TestSupport.resetAppStatics();
		TestSupport.serverWithSeed();
	}

	@After
	public void tearDown() {
		TestSupport.resetAppStatics();
	}

	@Test
	public void theCollectionListsEditsRemovesAndOpensNews() {
		TestSupport.loginAs("13800000001");
		MyAttentionActivity screen = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.mlist);
		// The list fills only when the server answers, so the row count is polled instead of being
		// read right after setup.
		TestSupport.waitUntil("two rows", () -> list.getChildCount() == 2);
		assertEquals(View.GONE, screen.findViewById(R.id.no_att).getVisibility());
		// Delete buttons start hidden, and only the showdd click below reveals them.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.delete_attention).getVisibility());

		screen.findViewById(R.id.showdd).performClick();
		// Both rows must still be there and the last one must show its delete button, which proves
		// edit mode reached every row and not only the first.
		TestSupport.waitUntil("delete buttons", () -> list.getChildCount() == 2
				&& list.getChildAt(1).findViewById(R.id.delete_attention).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.disdd).getVisibility());
		list.getChildAt(0).findViewById(R.id.delete_attention).performClick();
		TestSupport.waitUntil("one row left", () -> list.getChildCount() == 1);
		// After the first row is deleted, only 102 is left in the server's collect list for user
		// id 1, so the delete went to the server and not only to the adapter.
		assertEquals(Arrays.asList("102"), StandInServer.collects("1"));

		// Position 0 now holds the former second row, so the news that opens must be 102.
		list.performItemClick(list.getChildAt(0), 0, 0);
		NewsBean news = (NewsBean) TestSupport.waitForStart(NewsActivityUpdate.class).getSerializableExtra("news");
		assertEquals("102", news.getNewId());
	}

	@Test
	public void anEmptyCollectionShowsNoAtt() {
		TestSupport.loginAs("13800000002");
		MyAttentionActivity screen = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		TestSupport.waitUntil("no_att", () -> screen.findViewById(R.id.no_att).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.mlist).getVisibility());
	}

	@Test
	public void anAnswerWithoutAResultCodeMakesNoCallback() {
		TestSupport.loginAs("13800000002");
		MyAttentionActivity screen = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		// Waiting for no_att first lets the screen's own load finish, so the later check does not
		// race it.
		TestSupport.waitUntil("no_att", () -> screen.findViewById(R.id.no_att).getVisibility() == View.VISIBLE);
		HttpCoreClient client = new HttpCoreClient();
		client.listener = screen;
		String url = "http://headlines-api.example:8088/TechHeadLines/headline/news_channels";
		// Posts to the channels URL with request code 26 and the screen as listener. The test
		// asserts only that the screen's visible state is unchanged afterwards.
		client.post(screen, url, 26, url);
		long end = System.currentTimeMillis() + 2000; // the answer makes no callback to wait for
		// No callback is expected, so the test simply lets two seconds pass for the answer to be
		// handled before it checks the view.
		TestSupport.waitUntil("answer handled", () -> System.currentTimeMillis() > end);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_att).getVisibility());
	}
}
