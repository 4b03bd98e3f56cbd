/*
 * Downloads params[0] on a background thread and decodes it to a Bitmap. onPostExecute then runs
 * on the main thread and calls the success or failure callback. A status other than 200, any
 * exception and undecodable data all end in the failure callback.
 */
package com.symevia.widget.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.symevia.http.HttpTools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台下载并解码一张图片，结果在主线程交给 ImageDownLoadListenner。
 */
public class ImageLoader extends AsyncTask<String, Integer, Bitmap> {

	private ImageDownLoadListenner listenner;

	public ImageLoader(ImageDownLoadListenner listenner) {
		this.listenner = listenner;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			// Only the first URL given to execute is used.
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(HttpTools.ConnectOutTime);
			conn.setReadTimeout(HttpTools.ReadOutTime);
			conn.setDoInput(true);
			// A status other than 200 leaves bitmap null without reading the body.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			Log.e("ImageLoader", "down image is err");
			bitmap = null;
		} finally {
			// The connection is released in every case, after the stream is closed.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// With no listener the result is dropped.
		if (listenner != null) {
			if (result != null) {
				listenner.OnImageDownLoadSuccessListenner(result);
			} else {
				listenner.OnImageDownLoadFailureListenner();
			}
		}
	}
}
