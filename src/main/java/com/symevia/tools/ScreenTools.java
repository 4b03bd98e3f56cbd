/*
 * Reads the screen width in pixels from the display metrics of the context's resources, which
 * follow the current orientation.
 */
package com.symevia.tools;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenTools {

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
