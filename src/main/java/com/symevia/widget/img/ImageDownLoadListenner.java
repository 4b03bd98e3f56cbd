/*
 * Callback pair: one receives a downloaded bitmap, the other signals a failed download.
 */
package com.symevia.widget.img;

import android.graphics.Bitmap;

public interface ImageDownLoadListenner {
	public void OnImageDownLoadSuccessListenner(Bitmap bitmap);
	public void OnImageDownLoadFailureListenner();
}
