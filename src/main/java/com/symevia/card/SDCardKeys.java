/*
 * Saves, finds, reads and deletes PNG images in a "symevia" folder under the card path from
 * SDCardTools. Methods ending in Name build the path as card path + folder + name + ".png", while
 * the Url methods take a full file path. Every method first checks isSDCardEnable and otherwise
 * does nothing or returns false, null or "". All methods except makeFolder call it, so the folder
 * exists before any file is touched. saveImage uses hasImage and deleteImageBySaveName to replace
 * an earlier file of the same name before writing.
 */
package com.symevia.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.symevia.tools.SDCardTools;
import com.symevia.tools.StringTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 
 * sdcard 关键方法
 * 
 */
public class SDCardKeys implements Serializable {

	/**
	 * Ends with a separator so a name can be appended directly: card path + "symevia/" + name +
	 * ".png".
	 */
	public static final String FOLDERNAME = "symevia" + File.separator;

	/**
	 * 检验文件夹是否存在，如果未存在则创建
	 */
	public static void makeFolder() {
		if (SDCardTools.isSDCardEnable()) {
			String folderPath = SDCardTools.getSDCardPath() + FOLDERNAME;
			File file = new File(folderPath);
			if (!file.exists()) {
				// File.mkdir creates only the last folder level, so this relies on the card path
				// already existing.
				file.mkdir();
			}
		}
	}

	/**
	 * 判断某个图片是否存在,根据保存的图片名称
	 */
	public static boolean hasImage(String imageName) {
		boolean result = false;
		if (SDCardTools.isSDCardEnable()) {
			// A name that StringTools.isNull rejects gives false; the name a1 is looked up as card
			// path + "symevia/a1.png".
			if (!StringTools.isNull(imageName)) {
				makeFolder();
				String imagePath = SDCardTools.getSDCardPath() + FOLDERNAME
						+ imageName + ".png";
				File file = new File(imagePath);
				if (file.exists()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 判断某个图片是否存在,根据保存的图片路径
	 */
	public static boolean hasImageBySaveUrl(String imagePath) {
		// Takes a full path, so the file may lie outside the symevia folder.
		boolean result = false;
		if (SDCardTools.isSDCardEnable()) {
			if (!StringTools.isNull(imagePath)) {
				makeFolder();
				File file = new File(imagePath);
				if (file.exists()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 删除某个保存在sdcard的图片，根据保存的图片名称
	 */
	public static void deleteImageBySaveName(String imageName) {
		if (SDCardTools.isSDCardEnable()) {
			if (!StringTools.isNull(imageName)) {
				makeFolder();
				String imagePath = SDCardTools.getSDCardPath() + FOLDERNAME
						+ imageName + ".png";
				File file = new File(imagePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 删除某个保存在sdcard的图片，根据保存的图片路径
	 */
	public static void deleteImageBySaveUrl(String imagePath) {
		if (SDCardTools.isSDCardEnable()) {
			if (!StringTools.isNull(imagePath)) {
				makeFolder();
				File file = new File(imagePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 保存一个图片到sdcard
	 */
	public static String saveImage(String imageName, Bitmap image) {
		String imagePath = "";
		if (SDCardTools.isSDCardEnable()) {
			if (!StringTools.isNull(imageName) && image != null) {
				makeFolder();
				// Removes any earlier file so the new image fully replaces it.
				if (hasImage(imageName)) {
					deleteImageBySaveName(imageName);
				}
				imagePath = SDCardTools.getSDCardPath() + FOLDERNAME
						+ imageName + ".png";
				File file = new File(imagePath);
				try {
					// A failure here is only logged; opening the stream below is the step that
					// decides whether saving goes on.
					file.createNewFile();
				} catch (IOException e) {
					Log.e("SDCardKeys", "saveImage==>createNewFile is err");
				}
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					Log.e("SDCardKeys", "saveImage==>FileOutputStream is err");
					return "";
				}
				// PNG is lossless, so the quality value 100 has no effect on the output.
				image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					Log.e("SDCardKeys", "saveImage==>flush or close is err");
				}
				// The bitmap is recycled after writing, so the caller must not draw or reuse the
				// passed image afterwards.
				image.recycle();
			}
		}
		// Returns "" when there is no card, the name is empty, the image is null or the file can't
		// be opened.
		return imagePath;
	}

	/**
	 * 从SDCARD里查询图片,根据保存的图片名称
	 */
	public static Bitmap queryImageFromSDCardSaveName(String imageName) {
		Bitmap bitmap = null;
		if (SDCardTools.isSDCardEnable()) {
			if (!StringTools.isNull(imageName)) {
				makeFolder();
				String imagePath = SDCardTools.getSDCardPath() + FOLDERNAME
						+ imageName + ".png";
				File mfile = new File(imagePath);
				if (mfile.exists()) {
					// decodeFile returns null when the file exists but can't be decoded, so
					// callers get null in that case too.
					bitmap = BitmapFactory.decodeFile(imagePath);
				}
			}
		}
		return bitmap;
	}

	/**
	 * 从SDCARD里查询图片,根据保存的图片路径
	 */
	public static Bitmap queryImageFromSDCardSaveUrl(String imagePath) {
		Bitmap bitmap = null;
		if (SDCardTools.isSDCardEnable()) {
			if (!StringTools.isNull(imagePath)) {
				makeFolder();
				File mfile = new File(imagePath);
				if (mfile.exists()) {
					bitmap = BitmapFactory.decodeFile(imagePath);
				}
			}
		}
		return bitmap;
	}

	/**
	 * 清空文件夹
	 */
	public static void clearFolder() {
		if (SDCardTools.isSDCardEnable()) {
			// Ensures the folder exists before it is listed.
			makeFolder();
			String folderPath = SDCardTools.getSDCardPath() + FOLDERNAME;
			File folder = new File(folderPath);
			if (folder.exists() && folder.isDirectory()) {
				File[] files = folder.listFiles();
				for (File file : files) {
					// Only entries directly inside the folder are deleted; a subfolder that still
					// holds files stays, because File.delete removes only empty directories.
					file.delete();
				}
			}
		}
	}

}
