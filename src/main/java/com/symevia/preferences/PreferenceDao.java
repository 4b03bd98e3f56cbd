/*
 * Thin wrapper around one private SharedPreferences file. getInstans builds a new wrapper on each
 * call. Reads return "" or false when a key was never written.
 */
package com.symevia.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息等的存取，保存在单独的 SharedPreferences 文件中。
 */
public class PreferenceDao {

	private static final String PREFERENCE_NAME = "ctheadlines_preference";
	private SharedPreferences mPreferences;

	private PreferenceDao(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 每次按传入的 context 取同一个文件，系统会缓存 SharedPreferences
	 */
	public static PreferenceDao getInstans(Context context) {
		return new PreferenceDao(context);
	}

	/**
	 * 没有保存过时返回 ""
	 */
	public String getStringValue(String key) {
		return mPreferences.getString(key, "");
	}

	public void putStringValue(String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回 false
	 */
	public boolean getBooleanValue(String key) {
		return mPreferences.getBoolean(key, false);
	}
}
