/*
 * An Activity that shows one web page, with a progress bar, a load-failure layout and a popup menu
 * to reload the page, copy its address or open it in another app. The page address comes from the
 * "url" intent extra. onCreate runs getBaseData, initView, setData and setAction in that order,
 * because each step uses fields the earlier ones set. The chrome client drives the progress bar,
 * and the page client switches between the failure layout and the WebView. Pausing finishes the
 * activity, as do the back key, the back button and any gesture the detector reports as handled.
 */
package com.symevia.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.symevia.ctheadlines.R;
import com.symevia.tools.ScreenTools;
import com.symevia.view.news.BackGestureListener;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled") public class CTWebView extends Activity{

	private WebView mWebView;
	private String url="";
	private RelativeLayout mLoadLayout;
	private RelativeLayout mTitleLayout;
	private Context mContext;
	private View windowView;
	private Button mMenuButton;
	private Button mWindowRefushButton;
	private Button mWindowCopyButton;
	private Button mWindowOpenButton;
	private LayoutInflater mLayoutInflater;
	private PopupWindow window;
	private ProgressBar mProgressBar;
	private ImageView mBackButton;
	private GestureDetector mGestureDetector;
	/**
	 * This page name is passed to Umeng's manual page tracking in onResume and onPause; automatic
	 * activity duration tracking is turned off in onCreate.
	 */
	private final String mPageName = "CTWebView";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		getBaseData();
		initView();
		setData();
		setAction();
		
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
	}
	
	
	private void getBaseData() {
		mContext = this;
		// The field is never reassigned after this, so copy and open use this starting address,
		// not pages navigated to later; the url parameters in the page client are separate
		// variables.
		url = this.getIntent().getStringExtra("url");
	}
	private void initView() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		mBackButton = (ImageView) findViewById(R.id.backButton);
		mMenuButton = (Button) findViewById(R.id.rightButton);
		
		mWebView=(WebView)findViewById(R.id.webview);
		mLoadLayout = (RelativeLayout) findViewById(R.id.bgLayout);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mGestureDetector = new GestureDetector(getApplicationContext(), new BackGestureListener());
		WebSettings settings = mWebView.getSettings(); 
		settings.setJavaScriptEnabled(true); 
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		mWebView.setBackgroundResource(R.color.transparent);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
		// Cached resources are used when present, even if expired; otherwise the page is loaded
		// from the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK );
		
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		windowView = mLayoutInflater.inflate(R.layout.view_window_menu, null);
		mWindowRefushButton = (Button) windowView.findViewById(R.id.refushButton);
		mWindowCopyButton = (Button) windowView.findViewById(R.id.copyButton);
		mWindowOpenButton = (Button) windowView.findViewById(R.id.openButton);
		
		// The menu popup is one third of the screen wide; it takes no focus and closes on touches
		// outside it.
		window = new PopupWindow(windowView, ScreenTools.getScreenWidth(mContext) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(false);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.PopupAnimation);
	}
	private void setData() {
		// The load is posted to the main thread before the sleep, so the sleep only holds this
		// background thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// WebView calls belong on the main thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl(url);
							mWebView.reload();
						}
					});
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void setAction() {
		mBackButton.setOnClickListener(mOnClickListener);
		mMenuButton.setOnClickListener(mOnClickListener);
		mWindowRefushButton.setOnClickListener(mOnClickListener);
		mWindowCopyButton.setOnClickListener(mOnClickListener);
		mWindowOpenButton.setOnClickListener(mOnClickListener);
	}
	
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Values below 100 move the bar forward; the bar is hidden in onPageFinished or
			// onReceivedError, not here.
			if (newProgress != 100) {
				mProgressBar.setProgress(newProgress);
			} else {
				// the page client, attached in initView, is set again
				mWebView.setWebViewClient(mWebViewClient);
			}
		};
	};
	private WebViewClient mWebViewClient = new WebViewClient() {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On failure the bar and the WebView are hidden and the background layout is shown,
			// the reverse of what onPageFinished does.
			mProgressBar.setVisibility(View.GONE);
			mLoadLayout.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			Toast.makeText(mContext, "加载失败！", Toast.LENGTH_SHORT).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			mProgressBar.setVisibility(View.GONE);
			mLoadLayout.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backButton:
				finish();
				break;
			case R.id.refushButton:
				if(window.isShowing()){
					window.dismiss();
				}
				mWebView.reload();
				break;
			case R.id.rightButton:
				if(window!=null){
					if(window.isShowing()){
						window.dismiss();
					}else{
						// An offset of two thirds of the width puts the third-wide popup against
						// the right edge, e.g. a 1080 px screen gives a 360 px popup starting at x
						// 720 below the title bar.
						window.showAsDropDown(mTitleLayout, ScreenTools
								.getScreenWidth(mContext) * 2 / 3, 0);
					}
				}
				break;
			case R.id.copyButton:
				if(window.isShowing()){
					window.dismiss();
				}
				ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
				ClipData cd = ClipData.newPlainText("label",url);
				clipboardManager.setPrimaryClip(cd);
				Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
				break;
			case R.id.openButton:
				if(window.isShowing()){
					window.dismiss();
				}
				Intent intent=new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The address goes to whatever app handles ACTION_VIEW; startActivity throws
				// ActivityNotFoundException if no app does.
				Uri content_url=Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
				
				break;
			default:
				break;
			}

		}
	};

	
	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
		// Leaving the screen, e.g. for the app started by the open button, therefore ends this
		// activity.
		finish();
	}
	
	@Override  
	public boolean dispatchTouchEvent(MotionEvent ev) {  
	   // When the detector reports the event as handled, the popup closes and the activity
	   // finishes, but the event is still dispatched as usual.
	   if(mGestureDetector.onTouchEvent(ev))  {  
		   if(window!=null&&window.isShowing()){
			   window.dismiss();
		   }
		   finish();
		   return super.dispatchTouchEvent(ev);  
	   } else {  
	    return super.dispatchTouchEvent(ev);  
	   }          
	}

	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
	 // Only the first back event acts: it closes an open popup, or else finishes the activity;
	 // repeats from a held key go to default handling.
	 if (keyCode == KeyEvent.KEYCODE_BACK  
	     && event.getRepeatCount() == 0) {  
		 if(window!=null&&window.isShowing()){
			 window.dismiss();
		 }else{
			 finish();
		 }
	  return true;  
	 }  
	  return super.onKeyDown(keyCode, event);  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This releases the WebView's resources; it must not be used afterwards.
		mWebView.destroy();
	}
}
