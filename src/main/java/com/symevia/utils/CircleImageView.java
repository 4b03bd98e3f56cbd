/*
 * ImageView that clips drawing to the circle inscribed in its padded content area.
 */
package com.symevia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按内容区的内切圆裁剪后再绘制图片。
 */
public class CircleImageView extends ImageView {

	private final Path mClipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Rebuilt on every draw because the size or padding may have changed.
		mClipPath.reset();
		// For example, a 100x80 view with no padding clips to a circle centred at (50, 40) with
		// radius 40.
		mClipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop()
				+ height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// Saving before clipping and restoring after keeps the clip from affecting later drawing
		// on the same canvas.
		int count = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
	}
}
