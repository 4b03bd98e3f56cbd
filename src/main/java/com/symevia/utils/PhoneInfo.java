/*
 * Reads the device's line-1 phone number from TelephonyManager.
 */
package com.symevia.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取本机 SIM 卡信息
 */
public class PhoneInfo {

	private TelephonyManager telephonyManager;

	public PhoneInfo(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 本机号码（TelephonyManager 给出的第一条线路的号码），可能为 null 或空
	 */
	public String getNativePhoneNumber() {
		// Requires the phone-state permission. Many SIMs do not store the number, so expect null
		// or "".
		return telephonyManager.getLine1Number();
	}
}
