/*
 * String helpers used across the app: comment time formatting, mainland mobile-number checks, the
 * md5 hex that ChangePwdActivity sends in place of passwords, and getuser, which rebuilds a User
 * from the keys saved in PreferenceDao.
 */
package com.symevia.utils;

import android.content.Context;

import com.symevia.bean.User;
import com.symevia.preferences.PreferenceDao;
import com.symevia.preferences.PreferenceKey;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串相关工具
 */
public class StringUtils {

	// 大陆手机号：1 开头的 11 位数字
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * 毫秒时间转为 MM-dd HH:mm，用于评论时间
	 */
	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// cc_time must be epoch milliseconds as text, and non-numeric text throws
		// NumberFormatException. For example, "0" gives "01-01 08:00" on a UTC+8 device.
		return sdf.format(new Date(Long.valueOf(cc_time)));
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNumber(String mobiles) {
		// Null gives false. "12345678901" matches, while a number with a "+86" prefix or spaces
		// does not.
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 手机号是否有效，规则同 isMobileNumber
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return isMobileNumber(phoneNumber);
	}

	/**
	 * 32 位小写 md5
	 */
	public static String md5(String string) {
		try {
			// A null string throws here.
			byte[] hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Bytes below 0x10 are padded with a zero so each byte gives two hex digits; e.g.
				// 0x0a becomes "0a", not "a".
				if ((b & 0xFF) < 0x10) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 由登录时保存的信息组成当前用户
	 */
	public static User getuser(Context context) {
		PreferenceDao dao = PreferenceDao.getInstans(context);
		// Keys that were never saved come back as "", so a logged-out user yields a User whose
		// fields are empty strings.
		User user = new User();
		user.setId(dao.getStringValue(PreferenceKey.id));
		user.setName(dao.getStringValue(PreferenceKey.name));
		user.setPhone(dao.getStringValue(PreferenceKey.phone));
		user.setLogin(dao.getStringValue(PreferenceKey.login));
		user.setDescription(dao.getStringValue(PreferenceKey.description));
		user.setGender(dao.getStringValue(PreferenceKey.gender));
		user.setHeadUrl(dao.getStringValue(PreferenceKey.headUrl));
		user.setLink(dao.getStringValue(PreferenceKey.link));
		return user;
	}
}
