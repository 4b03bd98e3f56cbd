/*
 * Polls the main looper in 20 ms steps, each bounded by 30 s. It waits first for WelcomeActivity
 * to start its next screen, then builds MainActivity from that intent and waits until the first
 * page's list has rows. It then prints the channel titles and rows and draws the decor view into a
 * PNG.
 */
package com.symevia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ListView;

import com.symevia.TestSupport;
import com.symevia.bean.NewsBean;
import com.symevia.ctheadlines.R;
import com.symevia.view.main.MainActivity;
import com.symevia.view.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import techheadlines.StandInServer;

/**
 * Starts the app as a person would: the stand-in server (unless one is running), the launcher
 * WelcomeActivity, then MainActivity once the splash is over. Prints what is on screen and saves
 * a screenshot to target/screenshot-main.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// If something already accepts connections on StandInServer.HOST and PORT, that server is
		// reused instead of starting another.
		if (!serverRunning()) {
			StandInServer.start();
		}
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent next = null;
		long end = System.currentTimeMillis() + 30000;
		while (next == null && System.currentTimeMillis() < end) {
			// The main looper runs only when advanced here. idleFor moves its clock so the
			// splash's delays fire, and the sleep gives background threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(20);
		}
		System.out.println("Splash over, next screen: " + (next == null ? "none" : next.getComponent().getClassName()));
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		end = System.currentTimeMillis() + 30000;
		// Stops waiting at 30 s even with no rows, so the printout may be empty.
		while (shownNews(main).isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// Gives background work another 1.5 s, then runs whatever it posted to the main thread.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));

		PagerAdapter pages = ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
		StringBuilder channels = new StringBuilder();
		// pages is null when no channel list was ever shown, and the loop then prints no titles.
		for (int i = 0; pages != null && i < pages.getCount(); i++) {
			channels.append(i == 0 ? "" : " | ").append(pages.getPageTitle(i));
		}
		System.out.println("Channels: " + channels);
		System.out.println("News on the page shown:");
		for (NewsBean news : shownNews(main)) {
			System.out.println("  " + news.getTitle() + "  (" + news.getSource() + ")");
		}

		View decor = main.getWindow().getDecorView();
		// Native graphics mode makes draw produce real pixels; the decor has a size because setup
		// made the window visible.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and FileOutputStream throws if
		// target does not exist.
		File file = new File("target/screenshot-main.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/** The rows of the page shown, the first channel page's list; none until that list is made. */
	private static List<NewsBean> shownNews(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.list_view);
		return list == null ? new ArrayList<NewsBean>() : TestSupport.rows(list);
	}

	private static boolean serverRunning() {
		// The socket is only opened and closed; any exception means nothing is listening.
		try (Socket socket = new Socket(StandInServer.HOST, StandInServer.PORT)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
