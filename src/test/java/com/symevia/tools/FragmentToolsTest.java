/*
 * Checks that FragmentTools.activitySetValue adds a fragment under a tag with a keyed value, and
 * that fragmentGetValue finds that fragment through the FragmentManager and returns the value, or
 * null for anything that doesn't match.
 */
package com.symevia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A value passed from an activity onto a fragment and read back. */
@RunWith(RobolectricTestRunner.class)
public class FragmentToolsTest {

	@Test
	public void aValueSetOnAFragmentIsReadBackByTagAndKeyOnceCommitted() {
		FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
		FragmentTools.activitySetValue("21", "news", "newsId", new Fragment(), fm);
		// The add is only committed once pending transactions run; before that, findFragmentByTag
		// would not find it.
		fm.executePendingTransactions();
		assertEquals("21", FragmentTools.fragmentGetValue(fm, "news", "newsId"));

		// A wrong key, wrong tag, empty tag, null key or null manager all give null; none of them
		// throws.
		assertNull(FragmentTools.fragmentGetValue(fm, "news", "other"));
		assertNull(FragmentTools.fragmentGetValue(fm, "other", "newsId"));
		assertNull(FragmentTools.fragmentGetValue(fm, "", "newsId"));
		assertNull(FragmentTools.fragmentGetValue(fm, "news", null));
		assertNull(FragmentTools.fragmentGetValue(null, "news", "newsId"));
		// With a null value, no fragment is added under the tag at all.
		FragmentTools.activitySetValue(null, "empty", "newsId", new Fragment(), fm);
		fm.executePendingTransactions();
		assertNull(fm.findFragmentByTag("empty"));
	}
}
