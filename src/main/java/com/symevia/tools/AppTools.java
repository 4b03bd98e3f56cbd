/*
 * Reads the installed app's version name from the package manager.
 */
package com.symevia.tools;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用信息相关工具
 */
public class AppTools {

	/**
	 * 当前应用的版本名，获取失败时返回 ""
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// The manifest may leave versionName unset, so null maps to "".
			if (info.versionName != null) {
				versionName = info.versionName;
			}
		} catch (Exception e) {
			versionName = "";
		}
		return versionName;
	}
}
