package com.symevia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.symevia.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PLAN job 23: the manifest's application keeps settings and the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void keepsSettingsAndGivesTheCachedElseTheStoredUserOnlyWhenLoggedIn() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MyApplication.getInstance());
		assertFalse(app.getBoolValue("push"));
		assertEquals("", app.getStringValue("city"));
		assertEquals(0, app.getIntValue("size"));
		app.setBooleanValue("push", true);
		app.setStringValue("city", "深圳");
		app.setIntValue("size", 3);
		SharedPreferences sp = app.getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
		assertTrue(sp.getBoolean("push", false));
		assertEquals("深圳", app.getStringValue("city"));
		assertEquals(3, app.getIntValue("size"));

		sp.edit().putString("id", "1").putString("name", "小明").putString("phone", "13800000001")
				.putString("DESCRIPTION", "签名").putString("gender", "男").putString("headurl", "h.jpg").commit();
		assertNull(app.getUser_2());
		app.setBooleanValue("a", true);
		User user = app.getUser_2();
		assertEquals("1 小明 13800000001 签名 男 h.jpg", user.getId() + " " + user.getName() + " " + user.getPhone()
				+ " " + user.getDescription() + " " + user.getGender() + " " + user.getHeadUrl());
		app.setBooleanValue("a", false);
		assertSame(user, app.getUser_2());
		app.setUser(null);
		assertNull(app.getUser_2());
	}
}
