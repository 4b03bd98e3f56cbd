/*
 * Saves a Bitmap as a JPEG file in app-specific storage and returns its path.
 */
package com.symevia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存工具
 */
public class FileUtil {

	/**
	 * 把 bitmap 按 JPEG 存到应用的外部文件目录（不可用时存到 files 目录），
	 * 返回文件的绝对路径，失败返回 null
	 */
	public static String saveFile(Context context, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// getExternalFilesDir returns null when external storage is unavailable.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// An existing file with the same name is overwritten.
		File file = new File(dir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// JPEG keeps no alpha channel, so transparency is not preserved.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e("FileUtil", "save " + fileName + " is err");
			return null;
		} finally {
			// A failure to close is ignored; the result was already decided in the try block.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
