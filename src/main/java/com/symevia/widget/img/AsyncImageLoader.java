/*
 * Downloads an image on a new thread for each call and hands the Drawable to ImageCallback on the
 * main thread, through a Handler bound to the main looper. On any failure no callback is made, so
 * callers get no signal.
 */
package com.symevia.widget.img;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.symevia.http.HttpTools;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 异步加载网络图片。
 */
public class AsyncImageLoader {

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 在新线程中加载，成功后在主线程回调 callback
	 */
	public void loadDrawable(final String imageUrl, final ImageCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// null means the download or decoding failed, so the callback is skipped.
				if (drawable == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}).start();
	}

	// 下载图片，失败返回 null
	private static Drawable loadImageFromUrl(String url) {
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(HttpTools.ConnectOutTime);
			conn.setReadTimeout(HttpTools.ReadOutTime);
			InputStream is = conn.getInputStream();
			try {
				// createFromStream returns null for data it cannot decode. The stream is closed in
				// finally even when decoding throws.
				return Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// Any exception, including a bad URL or a timeout, ends in null.
			Log.e("AsyncImageLoader", "load " + url + " is err");
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
