/*
 * Treats a rightward fling as a back gesture.
 */
package com.symevia.view.news;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 右滑返回：向右的快速滑动，水平距离超过 FLING_MIN_DISTANCE 且明显大于竖直距离
 * （超过两倍）时 onFling 返回 true，其余手势都返回 false。
 */
public class BackGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int FLING_MIN_DISTANCE = 100;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float distanceX = e2.getX() - e1.getX();
		float distanceY = Math.abs(e2.getY() - e1.getY());
		// For example, a move from x=50 to x=220 with 60 px of vertical drift gives 170 > 100 and
		// 170 > 120, so it counts. A leftward move makes distanceX negative and never passes.
		return distanceX > FLING_MIN_DISTANCE && distanceX > distanceY * 2;
	}
}
