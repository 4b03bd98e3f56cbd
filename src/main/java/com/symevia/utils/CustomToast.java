/*
 * Shows a Toast and cancels it after a chosen number of milliseconds.
 */
package com.symevia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长（毫秒）的 Toast。
 */
public class CustomToast {

	/**
	 * 显示 text，约 duration 毫秒后取消
	 */
	public static void showToast(Context context, String text, int duration) {
		// Android toasts have only two lengths, so the longer one is chosen above 2000 ms and the
		// delayed cancel below trims it.
		final Toast toast = Toast.makeText(context, text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
		// Posted to the main looper, so the cancel runs on the UI thread whatever thread called.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
