/*
 * Displays the page given in the "weblink" extra in a WebView with JavaScript enabled. The custom
 * WebViewClient keeps every followed link inside this WebView and loads a fixed error page when a
 * load fails. The WebChromeClient copies the page title, capped at ten characters, into the
 * header. The back button finishes the activity, and onDestroy releases the WebView.
 */
package com.symevia.view.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.activity.BaseActivity;
import com.symevia.ctheadlines.R;

public class CommentWebActivity extends BaseActivity{
	private RelativeLayout backButton;
	private WebView web_view;
	private TextView webview_title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_web);
		initView();
	}
	
	/**
	 * 初始化ui
	 */
	private void initView() {
		backButton = (RelativeLayout)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommentWebActivity.this.finish();
			}
		});
		web_view=(WebView)findViewById(R.id.web_view);
		webview_title=(TextView)findViewById(R.id.webview_title);
		Intent intent=getIntent();
		String weblink=intent.getStringExtra("weblink");
		web_view.loadUrl(weblink);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroy releases the WebView after the base class has torn down.
		web_view.destroy();
		finish();
	}
	
	public class WebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps navigation inside this view instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// the error page itself failing is not loaded again
			if(!"http://headlines.example:8088/TechHeadLines/error.jsp".equals(failingUrl)){
				web_view.loadUrl("http://headlines.example:8088/TechHeadLines/error.jsp");
			}
			// The toast appears on every failed load, including a failure of the error page
			// itself.
			showToast("加载失败");
		}
		
		
	}
	
	public class WebChromeClient extends android.webkit.WebChromeClient{

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Titles longer than ten characters show only their first ten; for example, a
			// 15-character title loses its last five.
			if(title.length()>10){
				webview_title.setText(title.substring(0, 10));
			}else{
				webview_title.setText(title);
			}
			
		}
		
	}
	
	

}
