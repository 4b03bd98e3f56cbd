/*
 * Drives the comment page along the path a user takes. Each test opens news 101 in
 * NewsActivityUpdate, taps the body of a hot comment, and launches the CommentDetailActivity
 * intent that tap started, so the page receives the serialized comment exactly as the news detail
 * passes it. Assertions check the drawn views against the seeded server, then read the server's
 * JSON back through NewsDetailTest.server to confirm that praises, replies and deletions reached
 * it. setUp resets app statics and seeds the server; tearDown resets the statics again so one
 * test's login cannot carry into the next.
 */
package com.symevia.view.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.symevia.TestSupport;
import com.symevia.bean.CommentUpdate;
import com.symevia.ctheadlines.R;
import com.symevia.view.news.dialog.DeleteCommentDialog;
import com.symevia.view.news.dialog.ReplayDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import techheadlines.StandInServer;

/** A comment's page, opened from the news detail as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailTest {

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
	public void theCommentPageListsRepliesAndPraisersAndPraisesTheCommentAndAReply() throws Exception {
		// User 13800000002 is chosen because, in the seed, this user has praised reply 1 but not
		// reply 2 or the comment itself, and every praise assertion below depends on that.
		TestSupport.loginAs("13800000002");
		// Hot row 0 is comment 1, the most praised, so this page shows comment 1 and its replies.
		CommentDetailActivity page = openComment(0);
		assertEquals("国产RISC-V处理器完成流片，能效比提升三成", text(page, R.id.newsTitle));
		assertEquals("李华", text(page, R.id.u_name));
		assertEquals("这个能效比提升很可观", text(page, R.id.des));
		// a writer with a description and no link: drawn black
		TextView desLink = (TextView) page.findViewById(R.id.des_link);
		assertEquals("移动开发工程师", desLink.getText().toString());
		assertEquals(page.getResources().getColor(R.color.b_black), desLink.getCurrentTextColor());

		// Replies load asynchronously, so this waits until exactly two rows are drawn before any
		// getChildAt call.
		ListView replies = waitRows(page, 2);
		assertEquals("同意，功耗控制很关键", text(replies.getChildAt(0), R.id.des));
		assertEquals("06-18 12:30", text(replies.getChildAt(0), R.id.u_time));
		assertEquals("还要看实际跑分", text(replies.getChildAt(1), R.id.des));
		// comment 1 was praised by users 1 and 3
		assertEquals(View.VISIBLE, page.findViewById(R.id.praise_layout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.p2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.p3).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.p5).getVisibility());

		// user 2 praised reply 1 already; reply 2 not yet, and its praise leaves the comment's as it is
		ImageView praised = (ImageView) replies.getChildAt(0).findViewById(R.id.praise_img);
		// getCreatedFromResId reports which drawable resource the icon was built from, and that is
		// how a praised icon is told from an unpraised one.
		assertEquals(R.drawable.praise_click, shadowOf(praised.getDrawable()).getCreatedFromResId());
		assertFalse(praised.isClickable());
		replies.getChildAt(1).findViewById(R.id.praise_img).performClick();
		NewsDetailTest.waitToast("点赞成功");
		// Praising reply 2 raises its count from 0 to 1, both on screen and on the server, while
		// the comment's own count stays at 2. This shows that a reply's praise is stored apart
		// from the comment's.
		assertEquals("1", text(replies.getChildAt(1), R.id.praise_text));
		assertEquals("1", reply("2").getString("praiseCount"));
		assertEquals("2", text(page, R.id.praise_text));
		// The comment's own praise view still takes taps, because user 2 has not praised it yet.
		assertTrue(page.findViewById(R.id.praise_img).isClickable());

		// The toast is cleared because waitToast only compares against the latest toast, and the
		// earlier toast has the same text.
		ShadowToast.reset();
		page.findViewById(R.id.praise_img).performClick();
		NewsDetailTest.waitToast("点赞成功");
		assertEquals("3", text(page, R.id.praise_text));
		// The praiser list grows from users 1 and 3 to three entries once user 2's praise is
		// stored.
		assertEquals(3, NewsDetailTest.server("queryReplyCommentById?commentId=1&userId=").getJSONArray("headUrl").length());
	}

	@Test
	public void aReplyIsSentAndOnlyOnesOwnReplyCanBeDeleted() throws Exception {
		// User 1 is logged in, so reply 1 (written by user 1) is this user's own and reply 2
		// (written by user 3) is not.
		TestSupport.loginAs("13800000001");
		CommentDetailActivity page = openComment(0);
		ListView replies = waitRows(page, 2);

		page.findViewById(R.id.show_replay).performClick();
		ReplayDialog dialog = (ReplayDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.replay_text)).setText("量产时间还没定");
		dialog.findViewById(R.id.t_confirm).performClick();
		NewsDetailTest.waitToast("评论成功");
		// The sent reply is appended as the third row, and the comment's reply count on the page
		// shows 3.
		waitRows(page, 3);
		assertFalse(dialog.isShowing());
		assertEquals("量产时间还没定", text(replies.getChildAt(2), R.id.des));
		assertEquals("3", text(page, R.id.comment_text));

		// another user's reply (reply 2, user 3) offers a reply, which answers that user
		replies.getChildAt(1).findViewById(R.id.layout).performClick();
		Dialog offered = ShadowDialog.getLatestDialog();
		assertTrue(offered instanceof ReplayDialog);
		((EditText) offered.findViewById(R.id.replay_text)).setText("跑分下周出");
		ShadowToast.reset();
		offered.findViewById(R.id.t_confirm).performClick();
		NewsDetailTest.waitToast("评论成功");
		waitRows(page, 4);
		// Reply 3, sent from the page's reply button, records user 2, while reply 4, sent by
		// tapping reply 2's row, records user 3. So tapping a row changes whom the reply answers.
		assertEquals("2", StandInServer.replyTo("3"));
		assertEquals("3", StandInServer.replyTo("4"));

		// one's own reply (reply 1) offers delete
		replies.getChildAt(0).findViewById(R.id.layout).performClick();
		Dialog delete = ShadowDialog.getLatestDialog();
		assertTrue(delete instanceof DeleteCommentDialog);
		ShadowToast.reset();
		delete.findViewById(R.id.d_confirm).performClick();
		NewsDetailTest.waitToast("删除成功");
		// Deleting reply 1 takes the list from four rows to three, and the former second row moves
		// to the top.
		waitRows(page, 3);
		assertFalse(delete.isShowing());
		assertEquals("还要看实际跑分", text(replies.getChildAt(0), R.id.des));
		// The server's list also drops to three entries with reply 2 first, which proves the
		// delete reached the server and did not only change the screen.
		JSONArray left = NewsDetailTest.server("queryReplyCommentById?commentId=1&userId=").getJSONArray("list");
		assertEquals(3, left.length());
		assertEquals("2", left.getJSONObject(0).getString("replyCommentId"));
	}

	@Test
	public void aCommentGoneFromTheServerIsReportedAndTheLoadingDialogCloses() throws Exception {
		TestSupport.loginAs("13800000001");
		Intent intent = commentIntent(0);
		// The comment is round-tripped through Gson and only commentId 1 is swapped for 99, an id
		// the server has no comment for, so every other field stays as the news detail sent it.
		String shown = new Gson().toJson(intent.getSerializableExtra("newsss"));
		intent.putExtra("newsss", new Gson().fromJson(shown.replace("\"commentId\":\"1\"", "\"commentId\":\"99\""), CommentUpdate.class));
		TestSupport.launch(CommentDetailActivity.class, intent);
		NewsDetailTest.waitToast("查找失败");
		// The loading dialog must still be the latest dialog, yet no longer showing, after the
		// lookup fails.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static CommentDetailActivity openComment(int hotRow) throws Exception {
		// The intent comes from a real tap in the news detail, so the comment extra matches what
		// the app itself builds.
		return TestSupport.launch(CommentDetailActivity.class, commentIntent(hotRow));
	}

	/** Opens news 101 and taps the body of its hot comment at that row. */
	private static Intent commentIntent(int hotRow) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivityUpdate.class);
		intent.putExtra("news", NewsDetailTest.news("101"));
		NewsActivityUpdate detail = TestSupport.launch(NewsActivityUpdate.class, intent);
		ListView hot = (ListView) detail.findViewById(R.id.hot_list);
		// This waits for more than hotRow rows so that getChildAt(hotRow) has a row to return.
		TestSupport.waitUntil("hot comments", () -> hot.getChildCount() > hotRow);
		hot.getChildAt(hotRow).findViewById(R.id.layout).performClick();
		// The started intent is returned, not launched, so a caller can edit its extras before
		// launching it.
		return TestSupport.waitForStart(CommentDetailActivity.class);
	}

	private static ListView waitRows(CommentDetailActivity page, int rows) {
		ListView list = (ListView) page.findViewById(R.id.mlistview);
		// Both conditions are required, and the count must match exactly, so a hidden list or one
		// with leftover rows never passes.
		TestSupport.waitUntil(rows + " replies", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == rows);
		return list;
	}

	private static JSONObject reply(String replyId) throws Exception {
		// This reads comment 1's replies straight from the server, not from the page.
		JSONArray list = NewsDetailTest.server("queryReplyCommentById?commentId=1&userId=").getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("replyCommentId").equals(replyId)) {
				return list.getJSONObject(i);
			}
		}
		throw new AssertionError("no reply " + replyId);
	}

	private static String text(Object in, int id) {
		// Either a row View or the activity is accepted, since both offer findViewById. Any other
		// object fails the cast.
		View v = in instanceof View ? ((View) in).findViewById(id) : ((CommentDetailActivity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
