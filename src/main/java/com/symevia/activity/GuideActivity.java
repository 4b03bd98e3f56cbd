/*
 * Guide page that closes on its start button and records in preferences that it has been seen.
 */
package com.symevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.symevia.ctheadlines.R;
import com.symevia.preferences.PreferenceDao;
import com.symevia.utils.Collection;

/**
 * 首次进入用户中心时的引导页，离开后不再显示。
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Written on every pause rather than in the button handler, so leaving by Back or Home
		// also marks the guide as seen.
		PreferenceDao.getInstans(this).putStringValue(Collection.SPHELP.FristGuide, "1");
	}
}
