/*
 * Helpers for Robolectric tests. Every wait goes through waitUntil, which advances the paused main
 * looper in 20 ms steps and sleeps real time between them so background HTTP threads can get
 * StandInServer's replies; toast and waitForStart are built on it. resetAppStatics and loginAs set
 * up app state, and rows reads what a channel list shows.
 */
package com.symevia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.symevia.bean.NewsBean;
import com.symevia.data.CTDataBase;
import com.symevia.preferences.PreferenceDao;
import com.symevia.preferences.PreferenceKey;
import com.symevia.view.main.adapter.AttentionListAdapter;
import com.symevia.view.main.adapter.NewsListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import techheadlines.StandInServer;

/**
 * Shared waits for the app's screens under Robolectric (PAUSED looper) and the stand-in server.
 */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the stand-in server (once per JVM) with its seed data. */
	public static void serverWithSeed() {
		StandInServer.start();
		// reset follows start, so each call gives the seed data even if an earlier test changed
		// it.
		StandInServer.reset();
	}

	/**
	 * Clears what the app keeps in static fields, which outlive a test's application: the shared
	 * database helper, the attention list and the image loader.
	 */
	public static void resetAppStatics() {
		try {
			// Reflection sets the private static mHelpDB to null so a helper tied to an earlier
			// test's application is not reused. A renamed field turns into an AssertionError that
			// fails the test.
			Field helper = CTDataBase.class.getDeclaredField("mHelpDB");
			helper.setAccessible(true);
			helper.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// A new list object is assigned, so nothing held by an earlier test is shared.
		AttentionListAdapter.newsList = new ArrayList<NewsBean>();
		if (ImageLoader.getInstance().isInited()) {
			// destroy is called only after an init, and the next user must initialise the
			// singleton again.
			ImageLoader.getInstance().destroy();
		}
	}

	/** The news a channel page's list shows: its own NewsListAdapter's rows. */
	public static List<NewsBean> rows(ListView list) {
		// A ListView with header or footer rows wraps its adapter in HeaderViewListAdapter, and
		// the cast fails on a list without them. The adapter's own newsList is returned, so it
		// shows later changes.
		return ((NewsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).newsList;
	}

	/** Runs the main looper until the condition holds, failing after 20 s. */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		// The 20 s limit is wall-clock time. The condition is checked only after each step, so
		// even one that is already true waits one 20 ms step.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception from the condition or an interrupted sleep becomes an AssertionError
			// carrying the wait's description.
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for: " + what);
	}

	/** Waits for a toast with that text, then forgets the toasts shown so far. */
	public static void toast(String text) {
		waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
		// Clearing the recorded toasts keeps a later wait for the same text from matching this
		// one.
		ShadowToast.reset();
	}

	/** Types the text into the activity's field with that id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits for the app to start an activity of the given class and returns its intent. */
	public static Intent waitForStart(Class<? extends Activity> cls) {
		// A one-element array lets the lambda hand the intent back, since it cannot assign a
		// local.
		final Intent[] found = new Intent[1];
		waitUntil("start of " + cls.getSimpleName(), () -> {
			Intent next;
			// Each poll drains the started-activity queue, and intents for other classes are
			// thrown away, so a later waitForStart cannot see them.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Starts the screen the intent names, as the system would. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, resume and visible, as a launch would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Stores a seed user's profile as login does (RegisterTwoActivity.LoginSuccess). */
	public static void loginAs(String phone) {
		// The seed user's fields from StandInServer.user are each stored under their
		// PreferenceKey, with IS_LOGIN set to "1".
		Map<String, String> user = StandInServer.user(phone);
		PreferenceDao prefs = PreferenceDao.getInstans(RuntimeEnvironment.getApplication());
		prefs.putStringValue(PreferenceKey.IS_LOGIN, "1");
		prefs.putStringValue(PreferenceKey.id, user.get("id"));
		prefs.putStringValue(PreferenceKey.name, user.get("name"));
		prefs.putStringValue(PreferenceKey.phone, user.get("phone"));
		prefs.putStringValue(PreferenceKey.login, user.get("login"));
		prefs.putStringValue(PreferenceKey.description, user.get("description"));
		prefs.putStringValue(PreferenceKey.gender, user.get("gender"));
		prefs.putStringValue(PreferenceKey.headUrl, user.get("headUrl"));
		prefs.putStringValue(PreferenceKey.link, user.get("link"));
	}
}
