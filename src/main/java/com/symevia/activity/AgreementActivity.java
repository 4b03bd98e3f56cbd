package com.symevia.activity;

import android.os.Bundle;

import com.symevia.utils.Collection;
import com.symevia.view.news.CommentWebActivity;

/**
 * 用户协议: the server's agreement page.
 */
public class AgreementActivity extends CommentWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("weblink", Collection.message.loadBaseip + "agreement.html");
		super.onCreate(savedInstanceState);
	}
}
