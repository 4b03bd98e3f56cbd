/*
 * Covers the user centre screen, NewAboutUsActivity, with a seed user logged in before every test.
 * The tests check how the stored profile is shown and that the first-open guide appears only once.
 * They check that the nickname and signature dialogs write to the server and the preferences, or
 * refuse bad input. They also check that a picked and cropped image is uploaded and served back,
 * that each row opens its screen, that logout clears the profile, and that a horizontal fling
 * returns to MainActivity. Most tests set the FristGuide preference first, so the guide does not
 * start and get in the way of the intents they expect.
 */
package com.symevia.activity;

import static com.symevia.TestSupport.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symevia.TestSupport;
import com.symevia.ctheadlines.R;
import com.symevia.preferences.PreferenceDao;
import com.symevia.preferences.PreferenceKey;
import com.symevia.view.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import techheadlines.StandInServer;

/** The user centre (NewAboutUsActivity) with a logged-in seed user. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	/**
	 * Shared by setup, the tests and the screen, so a value put here before the activity is built
	 * is what the activity shows.
	 */
	private PreferenceDao prefs;

	@Before
	public void setUp() {
		TestSupport.resetAppStatics();
		TestSupport.serverWithSeed();
		TestSupport.loginAs("13800000001");
		prefs = PreferenceDao.getInstans(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		TestSupport.resetAppStatics();
	}

	@Test
	public void theProfileIsShownAndTheGuideOnlyOnFirstOpen() {
		// Sixteen characters, longer than the screen will show.
		prefs.putStringValue(PreferenceKey.description, "一二三四五六七八九十一二三四五六");
		NewAboutUsActivity centre = Robolectric.buildActivity(NewAboutUsActivity.class).setup().get();
		assertEquals("张小明", text(centre, R.id.u_name));
		// The phone is shown masked, keeping its first four and last two digits.
		assertEquals("1380*****01", text(centre, R.id.u_phone));
		// The sixteen characters become the first fourteen followed by an ellipsis.
		assertEquals("一二三四五六七八九十一二三四...", text(centre, R.id.u_des));

		// With no FristGuide flag set, opening the centre starts the guide.
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class,
				TestSupport.waitForStart(GuideActivity.class)).setup();
		guide.get().findViewById(R.id.guide_start).performClick();
		assertTrue(guide.get().isFinishing());
		// The guide is run through its full lifecycle before a second centre is built. That second
		// centre must start no activity, which shows the guide appears only on first open.
		guide.pause().stop().destroy();
		Robolectric.buildActivity(NewAboutUsActivity.class).setup();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void nicknameAndSignatureChangesReachTheServer() {
		// Marks the guide as already seen, so opening the centre starts nothing that the test is
		// not expecting.
		prefs.putStringValue("FristGuide", "1");
		NewAboutUsActivity centre = Robolectric.buildActivity(NewAboutUsActivity.class).setup().get();
		centre.findViewById(R.id.nick_name).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.dialog_edit)).setText("小明同学");
		// A change made in the dialog must reach three places: the screen's text view, the server
		// record and the preferences.
		name.findViewById(R.id.dialog_button).performClick();
		toast("修改成功");
		assertEquals("小明同学", text(centre, R.id.u_name));
		assertEquals("小明同学", StandInServer.user("13800000001").get("name"));
		assertEquals("小明同学", prefs.getStringValue(PreferenceKey.name));

		centre.findViewById(R.id.signature).performClick();
		Dialog sign = ShadowDialog.getLatestDialog();
		((EditText) sign.findViewById(R.id.sianature)).setText("写代码的人");
		((EditText) sign.findViewById(R.id.e_url)).setText("http://blog.example.net/me");
		sign.findViewById(R.id.t_confirm).performClick();
		toast("修改成功");
		assertEquals("写代码的人", text(centre, R.id.u_des));
		assertEquals("写代码的人", StandInServer.user("13800000001").get("description"));
		assertEquals("http://blog.example.net/me", StandInServer.user("13800000001").get("link"));
		assertEquals("http://blog.example.net/me", prefs.getStringValue(PreferenceKey.link));
	}

	@Test
	public void aTooLongNicknameAndABadLinkAreRefused() {
		prefs.putStringValue("FristGuide", "1");
		NewAboutUsActivity centre = Robolectric.buildActivity(NewAboutUsActivity.class).setup().get();
		centre.findViewById(R.id.nick_name).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.dialog_edit)).setText("一二三四五六七八九十一");
		name.findViewById(R.id.dialog_button).performClick();
		toast("昵称过长");

		centre.findViewById(R.id.signature).performClick();
		Dialog sign = ShadowDialog.getLatestDialog();
		((EditText) sign.findViewById(R.id.e_url)).setText("www.example.net/me");
		sign.findViewById(R.id.t_confirm).performClick();
		toast("您的广告链接不可访问");
		// Neither refusal changed the name or link on the server, or the name on screen.
		assertEquals("张小明", StandInServer.user("13800000001").get("name"));
		assertEquals("http://www.example.com/zhang", StandInServer.user("13800000001").get("link"));
		assertEquals("张小明", text(centre, R.id.u_name));

		centre.findViewById(R.id.signature).performClick();
		sign = ShadowDialog.getLatestDialog();
		((EditText) sign.findViewById(R.id.sianature)).setText("只改签名");
		((EditText) sign.findViewById(R.id.e_url)).setText("");
		sign.findViewById(R.id.t_confirm).performClick();
		toast("修改成功");
		assertEquals("http://www.example.com/zhang", StandInServer.user("13800000001").get("link"));
		assertEquals("http://www.example.com/zhang", prefs.getStringValue(PreferenceKey.link));
	}

	@Test
	public void aTypedLinkStaysWhenItsFieldTakesFocusAgain() {
		prefs.putStringValue("FristGuide", "1");
		// With no stored link, the field gets a scheme prefix when it takes focus.
		prefs.putStringValue(PreferenceKey.link, "");
		NewAboutUsActivity centre = Robolectric.buildActivity(NewAboutUsActivity.class).setup().get();
		centre.findViewById(R.id.signature).performClick();
		Dialog sign = ShadowDialog.getLatestDialog();
		EditText url = (EditText) sign.findViewById(R.id.e_url);
		assertTrue(url.requestFocus());
		assertEquals("http://", url.getText().toString());
		url.setText("http://blog.example.net/me");
		assertTrue(sign.findViewById(R.id.sianature).requestFocus());
		// Focusing the field again must not write the prefix back over what was typed.
		assertTrue(url.requestFocus());
		assertEquals("http://blog.example.net/me", url.getText().toString());
	}

	@Test
	public void aPickedAndCroppedHeadImageIsUploadedAndShown() throws Exception {
		prefs.putStringValue("FristGuide", "1");
		NewAboutUsActivity centre = Robolectric.buildActivity(NewAboutUsActivity.class).setup().get();
		centre.findViewById(R.id.head_img_layout).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Choosing pick photo closes the popup and starts a pick-for-result.
		menu.getContentView().findViewById(R.id.pickPhotoBtn).performClick();
		assertFalse(menu.isShowing());
		ShadowActivity.IntentForResult pick = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Feeding the picked URI back makes the screen start a crop on that same URI.
		shadowOf(centre).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("content://media/external/images/media/7", crop.intent.getDataString());
		// The crop result carries the bitmap in the data extra, and a plain red 40 by 40 image is
		// enough to upload.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(centre).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		String url = "http://headlines.example:8088/TechHeadLines/headUrl/1.jpg";
		// The upload is asynchronous, so the test polls until the stored head URL becomes the
		// server's path for user id 1.
		TestSupport.waitUntil("head url stored", () -> url.equals(prefs.getStringValue(PreferenceKey.headUrl)));
		byte[] stored = StandInServer.headImage("1");
		assertNotNull(stored);
		// Downloading that URL must return exactly the bytes the server stored.
		assertArrayEquals(stored, get(url));
	}

	@Test
	public void theRowsOpenTheirScreensAndLogOutClearsTheProfile() {
		prefs.putStringValue("FristGuide", "1");
		NewAboutUsActivity centre = Robolectric.buildActivity(NewAboutUsActivity.class).setup().get();
		// The two arrays pair each row with the screen it must open, index by index.
		int[] rows = { R.id.my_attention, R.id.set_idea, R.id.Agreement, R.id.my_biref, R.id.change_pwd };
		Class<?>[] screens = { MyAttentionActivity.class, setIdeaActivity.class, AgreementActivity.class,
				briefActivity.class, ChangePwdActivity.class };
		for (int i = 0; i < rows.length; i++) {
			centre.findViewById(rows[i]).performClick();
			TestSupport.waitForStart(screens[i].asSubclass(Activity.class));
		}

		NewAboutUsActivity again = Robolectric.buildActivity(NewAboutUsActivity.class).setup().get();
		// Logout finishes the screen, sets IS_LOGIN to 0 and resets id, phone and name to empty.
		again.findViewById(R.id.exit_login).performClick();
		toast("退出成功");
		assertTrue(again.isFinishing());
		assertEquals("0", prefs.getStringValue(PreferenceKey.IS_LOGIN));
		assertEquals("", prefs.getStringValue(PreferenceKey.id));
		assertEquals("", prefs.getStringValue(PreferenceKey.phone));
		assertEquals("", prefs.getStringValue(PreferenceKey.name));
	}

	@Test
	public void aFlingEitherWayGoesBackToMain() {
		prefs.putStringValue("FristGuide", "1");
		float width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		// Two swipes across nearly the whole width, one left to right and one right to left.
		for (float[] from_to : new float[][] { { 5, width - 5 }, { width - 5, 5 } }) {
			NewAboutUsActivity centre = Robolectric.buildActivity(NewAboutUsActivity.class).setup().get();
			long t = SystemClock.uptimeMillis();
			centre.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from_to[0], 200, 0));
			// A move event between down and up gives the gesture a path from which the fling is
			// measured.
			centre.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from_to[0] + from_to[1]) / 2, 200, 0));
			centre.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, from_to[1], 200, 0));
			// Either direction starts MainActivity and finishes the centre.
			TestSupport.waitForStart(MainActivity.class);
			assertTrue(centre.isFinishing());
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Fetches the URL over HTTP, fails the test on any status other than 200, and returns the
	 * whole body.
	 */
	private static byte[] get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
