/*
 * Runs NewsActivityUpdate against the seeded StandInServer. Each test builds a NewsBean from the
 * server's own news_recommend answer, launches the detail with it under the "news" extra, waits on
 * the main looper for the asynchronous loads, and then checks views, started intents and the
 * server's JSON. The static helpers news, server and waitToast are shared with CommentDetailTest,
 * which uses them to open comments and read server state. server opens a plain URL stream to the
 * headline API and parses the body as UTF-8 JSON, so assertions see what the server holds at that
 * moment, not what the screen shows.
 */
package com.symevia.view.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symevia.TestSupport;
import com.symevia.bean.CommentUpdate;
import com.symevia.bean.NewsBean;
import com.symevia.ctheadlines.R;
import com.symevia.view.news.dialog.ShareUtil;
import com.symevia.view.webview.CTWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
import org.robolectric.shadows.ShadowWebView;

import techheadlines.StandInServer;

/** The news detail against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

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
	public void detailShowsTheFetchedArticleAndTheCommentsSplitIntoHotAndLatest() throws Exception {
		TestSupport.loginAs("13800000001");
		NewsBean news = news("101");
		NewsActivityUpdate detail = open(news);
		ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.news_web));
		// The article is fetched and then loaded with loadDataWithBaseURL, so a non-null record
		// means the fetch has finished and the page was built.
		TestSupport.waitUntil("article", () -> web.getLastLoadDataWithBaseURL() != null);
		// The news link is the base URL, and the data holds both the show_content element and a
		// sentence from the seeded article.
		assertEquals(news.getLink(), web.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("id=\"show_content\""));
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("相关团队也表示会继续公开后续数据"));

		ListView hot = waitRows(detail, R.id.hot_list, 2);
		ListView latest = waitRows(detail, R.id.comment_list, 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.hot_title).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.latest_title).getVisibility());
		// most praised first in hot (comment 1: two praises, comment 2: one), the unpraised one in latest
		assertEquals("这个能效比提升很可观", text(hot.getChildAt(0), R.id.des));
		// Comment 1 carries two praises and the second hot row carries one, so the hot list is
		// ordered by praise count.
		assertEquals("2", text(hot.getChildAt(0), R.id.praise_text));
		assertEquals("06-18 12:02", text(hot.getChildAt(0), R.id.u_time));
		assertEquals("期待早日量产", text(hot.getChildAt(1), R.id.des));
		assertEquals("国产芯片加油！", text(latest.getChildAt(0), R.id.des));
		assertEquals("张小明", text(latest.getChildAt(0), R.id.u_name));
		assertEquals("06-18 12:50", text(latest.getChildAt(0), R.id.u_time));
	}

	@Test
	public void anArticleThatCannotBeReadOpensTheLinkInCTWebViewAndNoCommentsHidesTheLists() throws Exception {
		// Neither link can be read as an article; the loop runs the same fallback checks for each.
		String[] links = { "http://news.example:8088/TechHeadLines/html/brief.html",
				"http://news.example:8088/TechHeadLines/article/999.html" };
		for (String link : links) {
			// news() builds a new bean on each call, so setLink changes only this pass.
			NewsBean news = news("102");
			news.setLink(link);
			NewsActivityUpdate detail = open(news);
			// The fallback starts CTWebView with the link under "url", and the detail's own
			// WebView never receives data.
			Intent web = TestSupport.waitForStart(CTWebView.class);
			assertEquals(link, web.getStringExtra("url"));
			assertEquals(null, shadowOf((WebView) detail.findViewById(R.id.news_web)).getLastLoadDataWithBaseURL());
			// news 102 has no comments
			assertEquals(View.GONE, detail.findViewById(R.id.hot_list).getVisibility());
			assertEquals(View.GONE, detail.findViewById(R.id.comment_list).getVisibility());
			assertEquals(View.GONE, detail.findViewById(R.id.latest_title).getVisibility());
		}
	}

	@Test
	public void praisingACommentCountsOncePerUserAndAPraisedCommentTakesNoTaps() throws Exception {
		// In the seed, user 1 has praised comment 1 but not comment 2.
		TestSupport.loginAs("13800000001");
		NewsActivityUpdate detail = open(news("101"));
		ListView hot = waitRows(detail, R.id.hot_list, 2);

		// comment 1 was praised by user 1: shown praised, its views take no taps
		ImageView praised = (ImageView) hot.getChildAt(0).findViewById(R.id.praise_img);
		assertEquals(R.drawable.praise_click, shadowOf(praised.getDrawable()).getCreatedFromResId());
		assertFalse(praised.isClickable());
		assertFalse(hot.getChildAt(0).findViewById(R.id.praise_text).isClickable());

		View row = hot.getChildAt(1);
		ImageView praise = (ImageView) row.findViewById(R.id.praise_img);
		assertEquals(R.drawable.praise, shadowOf(praise.getDrawable()).getCreatedFromResId());
		praise.performClick();
		waitToast("点赞成功");
		// The tap raises comment 2 from 1 to 2 on screen and on the server, and the icon switches
		// to the praised drawable.
		assertEquals("2", text(row, R.id.praise_text));
		assertEquals("2", comment("101", "2").getString("praiseCount"));
		assertEquals(R.drawable.praise_click, shadowOf(praise.getDrawable()).getCreatedFromResId());

		ShadowToast.reset();
		// A second praise from the same user is refused with the failure toast, and the server
		// count stays at 2.
		row.findViewById(R.id.praise_text).performClick();
		waitToast("点赞失败");
		assertEquals("2", comment("101", "2").getString("praiseCount"));
	}

	@Test
	public void writingACommentChecksItsLengthSendsItAndReloadsTheList() throws Exception {
		TestSupport.loginAs("13800000001");
		NewsActivityUpdate detail = open(news("101"));
		waitRows(detail, R.id.comment_list, 1);
		detail.findViewById(R.id.write_comment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		EditText input = (EditText) dialog.findViewById(R.id.replay_text);
		View send = dialog.findViewById(R.id.t_confirm);

		// The empty check happens before any request, so the toast is read at once without
		// waiting.
		send.performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Builds a 451-character string: 451 NUL characters, each replaced by the same character.
		// That length is refused.
		input.setText(new String(new char[451]).replace('\0', '长'));
		send.performClick();
		assertEquals("您输入的字数过长", ShadowToast.getTextOfLatestToast());
		// The server still holds 3 comments, so neither refused attempt reached it.
		assertEquals(3, StandInServer.commentCount("101"));

		input.setText("流片之后还要看良率");
		send.performClick();
		waitToast("评论成功");
		assertFalse(dialog.isShowing());
		assertEquals(4, StandInServer.commentCount("101"));
		// The new comment is placed at the top of the latest list, which now has two rows.
		ListView latest = waitRows(detail, R.id.comment_list, 2);
		assertEquals("流片之后还要看良率", text(latest.getChildAt(0), R.id.des));
	}

	@Test
	public void aCommentFromNoUserIsRefused() throws Exception {
		// No loginAs here, so the comment is sent with no user.
		NewsActivityUpdate detail = open(news("101"));
		waitRows(detail, R.id.comment_list, 1);
		detail.findViewById(R.id.write_comment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.replay_text)).setText("匿名评论");
		dialog.findViewById(R.id.t_confirm).performClick();
		waitToast("评论失败");
		// The refused comment leaves the dialog open and the server count at 3.
		assertTrue(dialog.isShowing());
		assertEquals(3, StandInServer.commentCount("101"));
	}

	@Test
	public void aCommentersLinkOpensItsPageAndACommentsBodyOpensTheCommentDetail() throws Exception {
		TestSupport.loginAs("13800000001");
		NewsBean news = news("101");
		NewsActivityUpdate detail = open(news);
		ListView latest = waitRows(detail, R.id.comment_list, 1);

		latest.getChildAt(0).findViewById(R.id.des_link).performClick();
		Intent link = TestSupport.waitForStart(CommentWebActivity.class);
		// The writer's link travels to CommentWebActivity as "weblink". That activity is launched
		// here by hand because the started intent is only recorded.
		assertEquals("http://www.example.com/zhang", link.getStringExtra("weblink"));
		CommentWebActivity page = TestSupport.launch(CommentWebActivity.class, link);
		WebView web = (WebView) page.findViewById(R.id.web_view);
		assertEquals("http://www.example.com/zhang", shadowOf(web).getLastLoadedUrl());
		// offline: the error page is shown once, and its own failure is not loaded again
		String error = "http://headlines.example:8088/TechHeadLines/error.jsp";
		// A host lookup failure on the page makes the client load the error page in its place.
		web.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://www.example.com/zhang");
		assertEquals(error, shadowOf(web).getLastLoadedUrl());
		web.loadUrl("about:blank");
		// When the error page itself fails, nothing is loaded; the last URL stays at about:blank,
		// so the error page is never reloaded in a loop.
		web.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", error);
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

		latest.getChildAt(0).findViewById(R.id.layout).performClick();
		Intent open = TestSupport.waitForStart(CommentDetailActivity.class);
		// Tapping a comment's body passes the comment under "newsss" and the news under "title".
		assertEquals("3", ((CommentUpdate) open.getSerializableExtra("newsss")).getCommentId());
		assertEquals("101", ((NewsBean) open.getSerializableExtra("title")).getNewId());
	}

	@Test
	public void collectFollowsTheServerAndTapsRemoveAndAdd() throws Exception {
		TestSupport.loginAs("13800000001");
		NewsActivityUpdate detail = open(news("102"));
		TextView collect = (TextView) detail.findViewById(R.id.collect);
		// News 102 is in user 1's collects in the seed, so the button turns selected once the
		// server answers.
		TestSupport.waitUntil("collected state", () -> collect.isSelected());
		assertEquals("已收藏", collect.getText().toString());

		// the answer must survive a garbage collection while it waits on the main thread
		collect.performClick();
		// This polls for up to 10 seconds until the server has removed 102, waits 300 ms, and then
		// forces a collection before the answer is handled. If the pending answer could be
		// collected, the wait below would time out.
		long end = System.currentTimeMillis() + 10000;
		while (StandInServer.collects("1").contains("102") && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(300);
		System.gc();
		TestSupport.waitUntil("removed", () -> !collect.isSelected());
		assertEquals("收藏", collect.getText().toString());
		assertFalse(StandInServer.collects("1").contains("102"));

		collect.performClick();
		TestSupport.waitUntil("added", () -> collect.isSelected());
		// Collecting again puts 102 back at the head of user 1's list.
		assertEquals("102", StandInServer.collects("1").get(0));
	}

	@Test
	public void shareCopiesTheLinkOrSendsTitleAndLinkBySmsOrToAnotherApp() throws Exception {
		// Sharing is tested without a login.
		NewsBean news = news("101");
		NewsActivityUpdate detail = open(news);

		Dialog share = openShare(detail);
		clickShare(share, ShareUtil.LINK_ID);
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(news.getLink(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(share.isShowing());

		// A new dialog is opened for each share, because the link share closed the previous one.
		clickShare(openShare(detail), ShareUtil.DX_ID);
		// getNextStartedActivity removes the intent it returns, so each call sees the next start.
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto", sms.getData().getScheme());
		assertTrue(sms.getStringExtra("sms_body").contains(news.getTitle()));
		assertTrue(sms.getStringExtra("sms_body").contains(news.getLink()));

		clickShare(openShare(detail), ShareUtil.WX_ID);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the SEND intent, with title and link, under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(news.getTitle()));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(news.getLink()));
	}

	private static Dialog openShare(NewsActivityUpdate detail) {
		detail.findViewById(R.id.share).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void clickShare(Dialog share, int shareId) {
		GridView grid = (GridView) share.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			// This assumes grid position i shows ShareUtil.getShareBeanList() entry i, and finds
			// the position of the entry with the given id.
			if (ShareUtil.getShareBeanList().get(i).getId() == shareId) {
				// getView builds that row so performItemClick hands the listener a real view along
				// with the same position.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no share item " + shareId);
	}

	private static NewsActivityUpdate open(NewsBean news) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivityUpdate.class);
		intent.putExtra("news", news);
		return TestSupport.launch(NewsActivityUpdate.class, intent);
	}

	private static ListView waitRows(NewsActivityUpdate detail, int listId, int rows) {
		ListView list = (ListView) detail.findViewById(listId);
		// Visibility is required as well as the count, because lists with no comments are hidden.
		TestSupport.waitUntil(rows + " rows", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == rows);
		return list;
	}

	static void waitToast(String text) {
		// Only the latest toast is compared, so tests call ShadowToast.reset before waiting again
		// for a text that was already shown.
		TestSupport.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The news item as the list gets it from the server. */
	static NewsBean news(String newsId) throws Exception {
		// The channel id is the news id's first character, so "101" is looked up in channel 1. The
		// NewsBean is built from the same JSON object the list receives.
		JSONArray data = server("news_recommend?channelId=" + newsId.charAt(0) + "&slideType=&pubDate=")
				.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			if (data.getJSONObject(i).getString("newsId").equals(newsId)) {
				return new NewsBean(data.getJSONObject(i));
			}
		}
		throw new AssertionError("no news " + newsId);
	}

	/** The comment as the server lists it now. */
	private static JSONObject comment(String newsId, String commentId) throws Exception {
		JSONObject answer = server("queryComment?newsId=" + newsId + "&userId=");
		// Hot comments are searched first, then latest, since a comment can sit in either list
		// depending on its praises.
		for (String key : new String[] { "hotList", "list" }) {
			JSONArray list = answer.getJSONArray(key);
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("commentId").equals(commentId)) {
					return list.getJSONObject(i);
				}
			}
		}
		throw new AssertionError("no comment " + commentId);
	}

	static JSONObject server(String path) throws Exception {
		// try-with-resources closes the stream after readAllBytes has read the whole body.
		try (InputStream in = new URL("http://headlines.example:8088/TechHeadLines/headline/" + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
