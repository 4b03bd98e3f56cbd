package com.symevia.widget.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;

import com.symevia.TestSupport;
import com.symevia.bean.NewsBean;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import techheadlines.StandInServer;

/** OnlineImageView shows an image it downloads through ImageLoader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineImageViewTest {
	private static final String IMAGES = "http://feed.example:8088/TechHeadLines/images/";

	@Before
	public void setUp() {
		TestSupport.resetAppStatics();
		TestSupport.serverWithSeed();
	}

	@After
	public void tearDown() {
		TestSupport.resetAppStatics();
		// NATIVE graphics run in their own sandbox with their own StandInServer class: free the
		// port (if this one took it) for the tests of the default sandbox
		StandInServer.stop();
	}

	@Test
	public void showsTheDownloadedImageAndKeepsTheOldOneWhenTheDownloadFails() {
		OnlineImageView view = new OnlineImageView(RuntimeEnvironment.getApplication());
		Bitmap old = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		view.setImageBitmap(old);

		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		view.setImagePath(IMAGES + "missing.png", new NewsBean(), 0);
		TestSupport.waitUntil("failed download", () -> pool.getCompletedTaskCount() > done);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(old, ((BitmapDrawable) view.getDrawable()).getBitmap());

		view.setImagePath(IMAGES + "thumb1.png", new NewsBean(), 1);
		TestSupport.waitUntil("image shown", () -> ((BitmapDrawable) view.getDrawable()).getBitmap() != old);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		Bitmap served = BitmapFactory.decodeFile("stubs/server/data/images/thumb1.png");
		assertEquals(48, shown.getWidth());
		assertEquals(32, shown.getHeight());
		assertTrue(served.sameAs(shown));

		// reused for another item before its image came: the earlier item's image is not shown
		long before = pool.getCompletedTaskCount();
		view.setImagePath(IMAGES + "thumb2.png", new NewsBean(), 2);
		view.setImagePath(IMAGES + "missing.png", new NewsBean(), 3);
		TestSupport.waitUntil("both downloads", () -> pool.getCompletedTaskCount() > before + 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}
}
