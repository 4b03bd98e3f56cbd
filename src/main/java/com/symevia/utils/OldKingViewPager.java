/*
 * Plain ViewPager subclass with only the layout-inflation constructor, so it is created from XML.
 */
package com.symevia.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页频道的 ViewPager。
 */
public class OldKingViewPager extends ViewPager {

	public OldKingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
