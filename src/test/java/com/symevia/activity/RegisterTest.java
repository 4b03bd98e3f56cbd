/*
 * Exercises registration and password recovery end to end against StandInServer under Robolectric.
 * The happy path starts in the user centre and passes the phone from RegisterActivity to
 * RegisterTwoActivity in an intent extra. It then sends an SMS code, reads that code back from the
 * server, and ends with the profile written into PreferenceDao. Refusal tests drive the same
 * screens with bad input and check the toast, the server record and that the screen stays open.
 * Two helpers open the lost password screen through the register screen's link, or open the second
 * register screen with a code already sent.
 */
package com.symevia.activity;

import static com.symevia.TestSupport.toast;
import static com.symevia.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.symevia.TestSupport;
import com.symevia.ctheadlines.R;
import com.symevia.preferences.PreferenceDao;
import com.symevia.preferences.PreferenceKey;
import com.symevia.utils.StringUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import techheadlines.StandInServer;

/** Register (two screens) and the lost password screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * Not a seed user, so registering it can succeed, and its last four digits appear in the
	 * default nickname checked below.
	 */
	private static final String NEW_PHONE = "13700000007";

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
	public void registerFromTheUserCentreLogsInAndStoresTheProfile() {
		NewAboutUsActivity centre = Robolectric.buildActivity(NewAboutUsActivity.class).setup().get();
		centre.findViewById(R.id.login).performClick();
		// waitForStart returns the intent that the login row fired, and launch builds the activity
		// from that intent, so its extras arrive just as they would in the app.
		RegisterActivity one = TestSupport.launch(RegisterActivity.class, TestSupport.waitForStart(RegisterActivity.class));
		type(one, R.id.phone_num, NEW_PHONE);
		one.findViewById(R.id.go_next).performClick();
		Intent next = TestSupport.waitForStart(RegisterTwoActivity.class);
		assertEquals(NEW_PHONE, next.getStringExtra("phone"));
		// The first screen finishes once it hands off, so going back does not return to it.
		assertTrue(one.isFinishing());

		RegisterTwoActivity two = TestSupport.launch(RegisterTwoActivity.class, next);
		Button sending = (Button) two.findViewById(R.id.sending);
		sending.performClick();
		toast("发送成功");
		// While the countdown runs, the text shows the seconds left and the button cannot be
		// clicked.
		assertTrue(sending.getText().toString(), sending.getText().toString().matches("重新发送\\d+秒"));
		assertFalse(sending.isClickable());
		// Idling the main looper for 61 seconds runs the whole countdown. After that the text
		// resets and the button is clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", sending.getText().toString());
		assertTrue(sending.isClickable());

		// The code is read back from the server, so the test never has to hardcode it.
		type(two, R.id.r_code, StandInServer.smsCode(NEW_PHONE));
		type(two, R.id.p1, "qwe789");
		type(two, R.id.p2, "qwe789");
		two.findViewById(R.id.submit_register).performClick();
		TestSupport.waitUntil("login after register", two::isFinishing);
		// The password the server stores must equal StringUtils.md5 of the typed one.
		assertEquals(StringUtils.md5("qwe789"), StandInServer.passwordMd5(NEW_PHONE));
		PreferenceDao prefs = PreferenceDao.getInstans(two);
		assertEquals("1", prefs.getStringValue(PreferenceKey.IS_LOGIN));
		assertEquals(StandInServer.user(NEW_PHONE).get("id"), prefs.getStringValue(PreferenceKey.id));
		assertEquals(NEW_PHONE, prefs.getStringValue(PreferenceKey.phone));
		// The default nickname is built from the phone's last four digits.
		assertEquals("用户0007", prefs.getStringValue(PreferenceKey.name));
	}

	@Test
	public void registerRefusesABadNumberATakenPhoneAndNoAgreement() {
		RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ten digits, one short of a valid number.
		type(one, R.id.phone_num, "1380000000");
		one.findViewById(R.id.go_next).performClick();
		toast("您输入的手机格式不对");
		// A seed user's number, so the server reports it as already registered.
		type(one, R.id.phone_num, "13800000001");
		one.findViewById(R.id.go_next).performClick();
		toast("该手机号已被注册");
		type(one, R.id.phone_num, NEW_PHONE);
		// Tapping the agreement image turns consent off, which shows that it starts on.
		one.findViewById(R.id.isagree_img).performClick();
		one.findViewById(R.id.go_next).performClick();
		toast("您未同意用户协议");
		// None of the three refusals moves on, so the first screen stays open.
		assertFalse(one.isFinishing());
		one.findViewById(R.id.u_agreement).performClick();
		TestSupport.waitForStart(AgreementActivity.class);
	}

	@Test
	public void registerTwoRefusesDifferingPasswordsAWrongCodeAndAWrongPassword() {
		RegisterTwoActivity two = registerTwo(NEW_PHONE);
		String code = StandInServer.smsCode(NEW_PHONE);
		type(two, R.id.r_code, code);
		two.findViewById(R.id.submit_register).performClick();
		toast("密码不能为空");
		type(two, R.id.p1, "qwe789");
		type(two, R.id.p2, "qwe788");
		two.findViewById(R.id.submit_register).performClick();
		toast("两次密码输入不正确");
		// Picks a six-digit code that is sure to differ from the real one, whatever the server
		// issued.
		type(two, R.id.r_code, code.equals("000000") ? "111111" : "000000");
		type(two, R.id.p2, "qwe789");
		two.findViewById(R.id.submit_register).performClick();
		toast("用户名或密码错误");
		// The failed attempts left no server record for the new phone.
		assertNull(StandInServer.user(NEW_PHONE));

		// A seed phone: even with a valid code, registration is refused because the user already
		// exists.
		RegisterTwoActivity taken = registerTwo("13800000002");
		type(taken, R.id.r_code, StandInServer.smsCode("13800000002"));
		type(taken, R.id.p1, "abc124");
		type(taken, R.id.p2, "abc124");
		taken.findViewById(R.id.submit_register).performClick();
		toast("用户名或密码错误");
		assertFalse(two.isFinishing() || taken.isFinishing());
		// Nothing was logged in, so IS_LOGIN keeps its empty default.
		assertEquals("", PreferenceDao.getInstans(two).getStringValue(PreferenceKey.IS_LOGIN));
	}

	@Test
	public void lostPasswordSetsANewPasswordWithTheSmsCode() {
		LosePwdActivity lose = losePwdFromRegister();
		lose.findViewById(R.id.sending).performClick();
		// The checks run in order before any code is sent: first an empty phone, then a bad
		// format.
		toast("手机号不能为空");
		type(lose, R.id.u_phone, "139000000");
		lose.findViewById(R.id.sending).performClick();
		toast("您输入的手机格式不对");
		type(lose, R.id.u_phone, "13900000003");
		lose.findViewById(R.id.sending).performClick();
		toast("发送成功");
		assertTrue(((Button) lose.findViewById(R.id.sending)).getText().toString().matches("重新发送\\d+秒"));
		type(lose, R.id.r_code, StandInServer.smsCode("13900000003"));
		type(lose, R.id.p1, "newpass1");
		type(lose, R.id.p2, "newpass1");
		lose.findViewById(R.id.submit_change_pwd).performClick();
		toast("修改成功,请重新登录");
		assertTrue(lose.isFinishing());
		assertEquals(StringUtils.md5("newpass1"), StandInServer.passwordMd5("13900000003"));
	}

	@Test
	public void lostPasswordRefusesAWrongCode() {
		LosePwdActivity lose = losePwdFromRegister();
		type(lose, R.id.u_phone, "13900000003");
		lose.findViewById(R.id.sending).performClick();
		toast("发送成功");
		String code = StandInServer.smsCode("13900000003");
		type(lose, R.id.r_code, code.equals("000000") ? "111111" : "000000");
		type(lose, R.id.p1, "newpass1");
		type(lose, R.id.p2, "newpass1");
		lose.findViewById(R.id.submit_change_pwd).performClick();
		toast("修改失败");
		// The progress dialog is dismissed even when the change fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(lose.isFinishing());
		// The user's seed password is unchanged after the refused change.
		assertEquals(StringUtils.md5("pass8888"), StandInServer.passwordMd5("13900000003"));
	}

	/** The lost password screen, opened from the register screen's link. */
	private static LosePwdActivity losePwdFromRegister() {
		RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		one.findViewById(R.id.lose_pwd).performClick();
		return TestSupport.launch(LosePwdActivity.class, TestSupport.waitForStart(LosePwdActivity.class));
	}

	/** The second register screen for a phone, with an SMS code sent. */
	private static RegisterTwoActivity registerTwo(String phone) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterTwoActivity.class).putExtra("phone", phone);
		RegisterTwoActivity two = TestSupport.launch(RegisterTwoActivity.class, intent);
		// Sending the code here lets callers read smsCode right away.
		two.findViewById(R.id.sending).performClick();
		toast("发送成功");
		return two;
	}
}
