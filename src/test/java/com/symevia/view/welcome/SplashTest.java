package com.symevia.view.welcome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.symevia.TestSupport;
import com.symevia.ctheadlines.R;
import com.symevia.view.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
	public void withNoServerTheSplashOpensMainWithTheBuiltInChannels() {
		StandInServer.stop();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent next = TestSupport.waitForStart(MainActivity.class);
		MainActivity main = TestSupport.launch(MainActivity.class, next);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		TestSupport.waitUntil("channel pages", () -> pager.getAdapter() != null);
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals("综合", pager.getAdapter().getPageTitle(0));
		assertEquals("智能硬件", pager.getAdapter().getPageTitle(7));
	}
}
