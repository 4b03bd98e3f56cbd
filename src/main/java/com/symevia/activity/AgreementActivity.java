/*
 * Shows the server's agreement page by putting its address into the intent under "weblink" before
 * the parent web screen's onCreate runs.
 */
package com.symevia.activity;

import android.os.Bundle;

import com.symevia.utils.Collection;
import com.symevia.view.news.CommentWebActivity;

/**
 * 用户协议：打开服务器上的协议页面。
 */
public class AgreementActivity extends CommentWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("weblink", Collection.message.loadBaseip + "agreement.html");
		super.onCreate(savedInstanceState);
	}
}
