package com.symevia.widget.img;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.symevia.http.HttpTools;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * 异步加载网络图片，用软引用缓存已加载的 Drawable。
 */
public class AsyncImageLoader {

	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 缓存中有则直接返回；否则返回 null，在新线程中加载，成功后在主线程回调 callback
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		SoftReference<Drawable> softReference = imageCache.get(imageUrl);
		if (softReference != null && softReference.get() != null) {
			return softReference.get();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}).start();
		return null;
	}

	// 下载图片，失败返回 null
	private static Drawable loadImageFromUrl(String url) {
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(HttpTools.ConnectOutTime);
			conn.setReadTimeout(HttpTools.ReadOutTime);
			InputStream is = conn.getInputStream();
			try {
				return Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e("AsyncImageLoader", "load " + url + " is err");
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
