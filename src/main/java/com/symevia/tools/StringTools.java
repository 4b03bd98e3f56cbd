/*
 * Emptiness checks for plain strings and for values taken from JSON.
 */
package com.symevia.tools;

import org.json.JSONObject;

/**
 * 字符串判空工具
 */
public class StringTools {

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 网络返回值判空：null、JSONObject.NULL，或文本为空白、"null" 时为 true
	 */
	public static boolean httpIsNull(Object obj) {
		if (obj == null || obj == JSONObject.NULL) {
			return true;
		}
		// Any other object is judged by its text, so the string " null " also counts as empty.
		String str = String.valueOf(obj).trim();
		return str.length() == 0 || str.equals("null");
	}
}
