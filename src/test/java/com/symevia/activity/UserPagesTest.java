/*
 * Tests four smaller user screens against StandInServer: feedback, change password, and the
 * agreement and brief web pages. Each case drives its activity through its views, then checks the
 * toast, whether the screen finished and what the server recorded. Statics are reset before
 * seeding and again after each test.
 */
package com.symevia.activity;

import static com.symevia.TestSupport.toast;
import static com.symevia.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.symevia.TestSupport;
import com.symevia.ctheadlines.R;
import com.symevia.utils.Collection;
import com.symevia.utils.StringUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import techheadlines.StandInServer;

/** Feedback, change password, the agreement and brief pages. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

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
	public void feedbackIsRefusedWhenEmptyAndSentWithOrWithoutAPhone() {
		setIdeaActivity idea = Robolectric.buildActivity(setIdeaActivity.class).setup().get();
		// Input that is only whitespace counts as empty and is refused.
		type(idea, R.id.idea, "   ");
		idea.findViewById(R.id.confirm).performClick();
		toast("请写一些建议,这对我们有很大的帮助,谢谢");
		// The spaces and the ampersand must reach the server unchanged, which exercises how the
		// request is encoded.
		type(idea, R.id.idea, "希望增加 夜间模式 & 大字号");
		type(idea, R.id.phone_num, "13800000002");
		idea.findViewById(R.id.confirm).performClick();
		toast("意见反馈成功");
		assertTrue(idea.isFinishing());

		setIdeaActivity anonymous = Robolectric.buildActivity(setIdeaActivity.class).setup().get();
		type(anonymous, R.id.idea, "列表 加载很快 & 稳定");
		anonymous.findViewById(R.id.confirm).performClick();
		toast("意见反馈成功");
		assertTrue(anonymous.isFinishing());
		List<Map<String, String>> received = StandInServer.feedback();
		// Both entries arrive, in the order they were sent.
		assertEquals(2, received.size());
		assertEquals("希望增加 夜间模式 & 大字号", received.get(0).get("description"));
		assertEquals("13800000002", received.get(0).get("phone"));
		assertEquals("列表 加载很快 & 稳定", received.get(1).get("description"));
		assertEquals("11", received.get(1).get("phone"));
	}

	@Test
	public void changePasswordTakesTheRightOldPassword() {
		TestSupport.loginAs("13800000002");
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// A wrong old password, so the server keeps the seed hash.
		type(change, R.id.old_pwd, "abc124");
		type(change, R.id.p1, "xyz789");
		type(change, R.id.p2, "xyz789");
		change.findViewById(R.id.submit_change_pwd).performClick();
		toast("修改失败");
		assertFalse(change.isFinishing());
		assertEquals(StringUtils.md5("abc123"), StandInServer.passwordMd5("13800000002"));

		// Only the old password is retyped, because the new ones typed above are still in their
		// fields.
		type(change, R.id.old_pwd, "abc123");
		change.findViewById(R.id.submit_change_pwd).performClick();
		toast("修改成功");
		assertTrue(change.isFinishing());
		assertEquals(StringUtils.md5("xyz789"), StandInServer.passwordMd5("13800000002"));
	}

	@Test
	public void theAgreementAndBriefPagesLoadTheServersPages() throws Exception {
		Activity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		Activity brief = Robolectric.buildActivity(briefActivity.class).setup().get();
		for (Object[] page : new Object[][] { { agreement, "agreement.html" }, { brief, "brief.html" } }) {
			String url = shadowOf((WebView) ((Activity) page[0]).findViewById(R.id.web_view)).getLastLoadedUrl();
			// Each page loads loadBaseip followed by its file name, and the server must answer 200
			// for that URL.
			assertEquals(Collection.message.loadBaseip + page[1], url);
			assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
		}
	}
}
