/*
 * Tests two splash screens. WelcomeActivity waits for the server's update answer and then two
 * seconds; WelcomeActivityupdate waits one second. Both then start MainActivity and finish. Back
 * skips the wait on either screen. setUp and tearDown reset app statics, and each test starts the
 * server itself, or stops it, as its case needs.
 */
package com.symevia.view.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.symevia.TestSupport;
import com.symevia.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import techheadlines.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void setUp() {
		TestSupport.resetAppStatics();
	}

	@After
	public void tearDown() {
		TestSupport.resetAppStatics();
	}

	@Test
	public void withNoServerTheSplashOpensMain() {
		// With the server stopped, the splash must still reach MainActivity.
		StandInServer.stop();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TestSupport.waitForStart(MainActivity.class);
	}

	@Test
	public void serverVersionSameAsTheAppsOpensMainAfterTheTwoSecondWait() {
		TestSupport.serverWithSeed();
		long start = System.currentTimeMillis();
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestSupport.waitForStart(MainActivity.class);
		// At least two seconds pass, and no dialog appears when the versions match.
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backSkipsTheWaitBeforeOrAfterTheServersAnswer() {
		TestSupport.serverWithSeed();
		// Back before the update answer is in: MainActivity now, and the answer that comes later
		// does no harm.
		List<Runnable> held = new ArrayList<>();
		// AsyncTasks are collected in held instead of run, so the update answer is still pending
		// when back is pressed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		WelcomeActivity early = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		back(early);
		assertStartedMain();
		// The normal executor is restored, then the held tasks run late and the looper idles 300
		// ms; the test fails if that late answer throws.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		idle(300);

		// Back while the 2 s wait runs: MainActivity now, and only once.
		WelcomeActivity waiting = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// 300 ms into the two-second wait.
		idle(300);
		back(waiting);
		assertStartedMain();
		idle(2000);
		// After the wait would have ended, no second start is recorded, so MainActivity was
		// started only once.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void shortSplashOpensMainAfterItsSecond() {
		long start = System.currentTimeMillis();
		WelcomeActivityupdate splash = Robolectric.buildActivity(WelcomeActivityupdate.class).setup().get();
		TestSupport.waitForStart(MainActivity.class);
		// At least one second passes before MainActivity starts.
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backOnTheShortSplashOpensMainAtOnce() {
		WelcomeActivityupdate splash = Robolectric.buildActivity(WelcomeActivityupdate.class).setup().get();
		back(splash);
		assertStartedMain();
		assertTrue(splash.isFinishing());
	}

	private static void back(Activity splash) {
		// Only the key-down event is sent, and it is enough to skip the wait.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void assertStartedMain() {
		// The application's shadow records starts from every activity, so this pops the next start
		// whichever screen made it.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	// Runs the main looper in step with real time for that many milliseconds.
	private static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		TestSupport.waitUntil("time", () -> System.currentTimeMillis() >= end);
	}
}
