/*
 * Tests CTWebView, which shows the page passed in the "url" extra. open launches it with a fixed
 * URL; menu taps the right-hand button and returns the popup window that appears; swipe feeds
 * synthetic touch events to the activity. The tests cover the page load, the menu's refresh, copy
 * and open actions, the error layout, and closing the page with a fling.
 */
package com.symevia.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.symevia.TestSupport;
import com.symevia.ctheadlines.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen. */
@RunWith(RobolectricTestRunner.class)
public class CTWebViewTest {
	private static final String URL = "http://news.example:8088/TechHeadLines/html/brief.html";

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
	public void loadsTheUrlAndItsMenuRefreshesCopiesAndOpensIt() {
		CTWebView page = open();
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
		// The page loads the URL and reloads once; the refresh below raises the reload count to 2.
		TestSupport.waitUntil("page", () -> URL.equals(web.getLastLoadedUrl()) && web.getReloadInvocations() == 1);

		PopupWindow menu = menu(page);
		menu.getContentView().findViewById(R.id.refushButton).performClick();
		assertEquals(2, web.getReloadInvocations());
		// The menu closes after refresh, so each action below opens it again.
		assertFalse(menu.isShowing());

		menu(page).getContentView().findViewById(R.id.copyButton).performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		menu(page).getContentView().findViewById(R.id.openButton).performClick();
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(URL, view.getDataString());
	}

	@Test
	public void aFailedFirstPageShowsTheErrorLayout() {
		CTWebView page = open();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// A failure on the first page's URL swaps the WebView for the error layout and shows a
		// failure toast.
		web.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", URL);
		assertEquals(View.VISIBLE, page.findViewById(R.id.bgLayout).getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		assertEquals("加载失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRightwardFlingClosesThePage() {
		CTWebView page = open();
		// A move of 250 px right and 10 px down in 40 ms is a quick, almost horizontal fling to
		// the right.
		swipe(page, 250, 10);
		assertTrue(page.isFinishing());
	}

	private static CTWebView open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CTWebView.class);
		intent.putExtra("url", URL);
		return TestSupport.launch(CTWebView.class, intent);
	}

	private static PopupWindow menu(CTWebView page) {
		page.findViewById(R.id.rightButton).performClick();
		// The popup is fetched from the application's shadow, which records the latest popup
		// window.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}

	/** A quick touch from (40, 100) moved by dx, dy in four steps over 40 ms. */
	private static void swipe(CTWebView page, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
		for (int i = 1; i <= 4; i++) {
			int action = i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Each step moves a quarter of the way, 10 ms apart. With dx 250, x goes 102.5, 165,
			// 227.5 and ends at 290, and the fourth step is ACTION_UP.
			page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 40 + dx * i / 4, 100 + dy * i / 4, 0));
		}
	}
}
