/*
 * Checks and locates shared external storage.
 */
package com.symevia.tools;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具
 */
public class SDCardTools {

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isSDCardEnable() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * SD卡根目录，以 File.separator 结尾，可直接拼接文件夹名
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;
	}
}
