/*
 * Converts dp to px using the display density.
 */
package com.symevia.tools;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityTools {

	/**
	 * dp 转 px（四舍五入）
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
