/*
 * Converts between Bitmap objects and encoded image bytes, writing PNG.
 */
package com.symevia.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap 与 byte[] 互转
 */
public class BitmapTools {

	/**
	 * byte[] 解码为 Bitmap，不是图片数据时返回 null
	 */
	public static Bitmap Bytes2Bitmap(byte[] b) {
		// A null array throws a NullPointerException, because b.length is read before decoding.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * Bitmap 按 PNG 压缩为 byte[]
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality argument of 100.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
