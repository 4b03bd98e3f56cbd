/*
 * MyApplication.getUserBean is expected to build a User from the "SETTING_Infos" preferences only
 * once the boolean "a" is true. It then keeps that instance, returning it even after the flag goes
 * false, until setUser(null) clears it.
 */
package com.symevia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;

import com.symevia.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application gives the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void givesTheCachedElseTheStoredUserOnlyWhenLoggedIn() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		SharedPreferences sp = app.getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
		sp.edit().putString("id", "1").putString("name", "小明").putString("phone", "13800000001")
				.putString("DESCRIPTION", "签名").putString("gender", "男").putString("headurl", "h.jpg").commit();
		// The stored fields alone are not enough: with "a" unset, no user is given.
		assertNull(app.getUserBean());
		app.setBooleanValue("a", true);
		User user = app.getUserBean();
		// All six stored fields must reach the User, joined here in a fixed order to compare them
		// at once.
		assertEquals("1 小明 13800000001 签名 男 h.jpg", user.getId() + " " + user.getName() + " " + user.getPhone()
				+ " " + user.getDescription() + " " + user.getGender() + " " + user.getHeadUrl());
		app.setBooleanValue("a", false);
		// assertSame proves the cached instance is returned, not a fresh one read again from the
		// preferences.
		assertSame(user, app.getUserBean());
		app.setUser(null);
		assertNull(app.getUserBean());
	}
}
