/*
 * Shows the server's brief page by putting its address into the intent under "weblink" before the
 * parent web screen's onCreate runs.
 */
package com.symevia.activity;

import android.os.Bundle;

import com.symevia.utils.Collection;
import com.symevia.view.news.CommentWebActivity;

/**
 * 简介：打开服务器上的简介页面。
 */
public class briefActivity extends CommentWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("weblink", Collection.message.loadBaseip + "brief.html");
		super.onCreate(savedInstanceState);
	}
}
