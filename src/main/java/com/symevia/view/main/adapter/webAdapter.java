/*
 * Feeds a list with two kinds of rows: position 0 is a web page row, and every later position is a
 * comment row bound from mList's bean at that position. The web row is configured and loaded only
 * when it is first inflated. Comment rows are inflated and bound on every call, showing name,
 * time, praise and reply counts, description and avatar. Clicks on a comment row go to the
 * ItemClick listener, which must be set before any click. Praise clicks also update the bean in
 * place and pass back position minus one, counting comments from zero after the web row.
 */
package com.symevia.view.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symevia.bean.WebBean;
import com.symevia.ctheadlines.R;
import com.symevia.inter.ItemClick;
import com.symevia.utils.CircleImageView;
import com.symevia.utils.Collection;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class webAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Index 0 stands for the web row and its bean is never read here; comments start at index 1.
	 */
	public List<WebBean> mList = new ArrayList<WebBean>();
	private LayoutInflater inflater;
	
	/**
	 * Every click handler calls this without a null check.
	 */
	private ItemClick listener;
	protected ImageLoader imageLoader;
	
	public webAdapter(Context mContext){
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(Collection.initImageLoader(mContext));
	}

	 @Override
	    public int getViewTypeCount() {
	        // Must cover every value getItemViewType returns, 0 and 1 here.
	        return 2; // 返回ViewType的种类
	    }

	    @Override
	    public int getItemViewType(int position) {
	        // Only the first position gets type 0, the web row.
	        return position == 0 ? 0 : 1;
	    }
	
	public void addlist(List<WebBean> mlist){
		// Only appends and triggers no refresh; a null list makes addAll throw
		// NullPointerException.
		this.mList.addAll(mlist);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setItemOnclickLisener(ItemClick listener){
		this.listener = listener;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
	    int  type = getItemViewType(position);
	    
	    if(type==0){
	    	
	    	// A recycled web row is returned untouched, so the page is set up and loaded once per
	    	// inflated view, not on every bind.
	    	if(convertView==null){
				convertView = inflater.inflate(R.layout.adapter_webview, null);
				
				WebView mWebView = (WebView)convertView.findViewById(R.id.wb_details);

				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 适应屏幕
				mWebView.getSettings().setSupportZoom(false); // 禁止缩放

				mWebView.getSettings().setBuiltInZoomControls(false); // 移除按钮
				mWebView.getSettings().setDomStorageEnabled(true);

				mWebView.requestFocus(); // 聚焦
				mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条覆盖内容窗口
				// The inner WebViewClient keeps link navigation inside this view.
				mWebView.setWebViewClient(new WebViewClient());
				mWebView.setWebChromeClient(new WebChromeClient());
	    		mWebView.loadUrl("http://portal.example");
	    	}
	    	
	    }else if(type==1){
	    	// Comment rows ignore convertView and inflate anew, so no listener or colour from an
	    	// earlier bind carries over.
	    	convertView = inflater.inflate(R.layout.adapter_comment, null);
	    	final TextView name = (TextView) convertView.findViewById(R.id.u_name);
	    	final ImageView  praise_img= (ImageView) convertView.findViewById(R.id.praise_img);//点赞
	    	final TextView praise_text = (TextView) convertView.findViewById(R.id.praise_text);//点赞数
	    	TextView u_time = (TextView) convertView.findViewById(R.id.u_time);//时间
	    	u_time.setText(mList.get(position).getCbean().getCreateDate());
	    	LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);
	    	layout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					listener.onNewActivityClick(mList.get(position).getCbean());
				}
	    		
	    	});
	    	
	    	// getPraise must parse as an integer; 0 means not yet praised and wires both the text
	    	// and the icon to the same praise action.
	    	if(Integer.parseInt(mList.get(position).getCbean().getPraise())==0){
	    		praise_img.setImageResource(R.drawable.praise);
	    		//点击文字
		    	praise_text.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Adds one to the stored count, e.g. "7" becomes 8. It writes "1" and the
						// new count into the bean so a later bind shows the praised state,
						// disables both views so praise counts only once, then reports the index
						// position - 1.
						int praiseCount = Integer.parseInt(mList.get(position).getCbean().getPraiseCount())+1;
						praise_text.setText(praiseCount+"");
						praise_text.setClickable(false);
				    	praise_img.setClickable(false);
				    	mList.get(position).getCbean().setPraise("1");
				    	mList.get(position).getCbean().setPraiseCount(praiseCount+"");
				    	praise_img.setImageResource(R.drawable.praise_click);
						listener.onItemClick(position-1, mList.get(position).getCbean(),v);
					}
		    	
		    	});
		    	
		    	//点击图片
		    	praise_img.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
							// Same steps as the text handler, so whichever view is tapped first
							// praises once and disables both.
							int praiseCount = Integer.parseInt(mList.get(position).getCbean().getPraiseCount())+1;
							praise_text.setText(praiseCount+"");
							praise_text.setClickable(false);
					    	praise_img.setClickable(false);
					    	mList.get(position).getCbean().setPraise("1");
					    	mList.get(position).getCbean().setPraiseCount(praiseCount+"");
					    	praise_img.setImageResource(R.drawable.praise_click);
							listener.onItemClick(position-1, mList.get(position).getCbean(),v);
					}
		    	});
	    	}else{
	    		// Already praised: both views are unclickable and show the pressed icon.
	    		praise_text.setClickable(false);
		    	praise_img.setClickable(false);
	    		praise_img.setImageResource(R.drawable.praise_click);
	    	}
	    	
	    	
	    	TextView comment_text = (TextView) convertView.findViewById(R.id.comment_text);//回复数
	    	TextView des = (TextView) convertView.findViewById(R.id.des);//内容
	    	CircleImageView head_img = (CircleImageView) convertView.findViewById(R.id.head_img);
	    	final TextView des_link = (TextView)convertView.findViewById(R.id.des_link);//描述
	    	
	    	// Names over 6 characters are cut to 5 plus "...": an 8-character name shows 5
	    	// characters and the ellipsis, while a 6-character one shows whole.
	    	if(mList.get(position).getCbean().getUserName().length()>6){
	    		String userName = mList.get(position).getCbean().getUserName();
	    		name.setText(userName.substring(0, 5)+"...");
	    	}else{
	    		name.setText(mList.get(position).getCbean().getUserName());
	    	}
	    	
	    	//点赞数量
	    	praise_text.setText(mList.get(position).getCbean().getPraiseCount());
	    	//回复数量
	    	comment_text.setText(mList.get(position).getCbean().getReplyCommentCount());
	    	
	    	String link = mList.get(position).getCbean().getLink();
	    	
	    	// Only a null or empty link switches the description to the b_black colour; with a
	    	// link the layout's colour stays.
	    	if(link==null||link.equals("")){	
	    		des_link.setText(mList.get(position).getCbean().getUserDescription());
	    		des_link.setTextColor(mContext.getResources().getColor(R.color.b_black));
	    	}else{
	    		des_link.setText(mList.get(position).getCbean().getUserDescription());
	    	}
	    	
	    	//内容
	    	if(mList.get(position).getCbean().getContent().length()>150){
	    		
	    		// Content over 150 characters is cut to the first 150 with no ellipsis added.
	    		String contwnt = mList.get(position).getCbean().getContent().substring(0, 150);
	    		des.setText(contwnt);
	    		
	    	}else{
	    		des.setText(mList.get(position).getCbean().getContent());
	    	}
	    	
	    	//点击描述
	    	des_link.setOnClickListener(new View.OnClickListener(){

				// The link is captured when the row is bound; a null or empty value makes the
				// click do nothing.
				String link = mList.get(position).getCbean().getLink();
	    		@Override
				public void onClick(View v) {
					if(link==null||link.equals("")){
						
					}else{
						des_link.setText(mList.get(position).getCbean().getUserDescription());
						// Passes the bean's link as read again at click time.
						listener.onLinkClick(mList.get(position).getCbean().getLink());
					}
					
				}
	    		
	    	});
	    	
	    	// The avatar loads through the shared loader with the disc-cache options; getHeadUrl
	    	// must not be null, since toString is called on it.
	    	imageLoader.displayImage(mList.get(position).getCbean().getHeadUrl().toString(),head_img,Collection.optionsCacheInDisc());
	    }
		
	    return convertView;
	}
	
	/**
	 * Empty subclass attached to the web row, so page events get the platform's default handling.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {
	}
	
	/**
	 * Anonymous variant that only forwards progress changes to the base class.
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
		}
	};
	
	public class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every requested URL in this same view and returns true, so links open inside
			// the row rather than in another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
		}

		/**
		 * Load errors are ignored, without calling the base class.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

		}
	}
	
	/**
	 * Variant that turns JavaScript on at page start and finish and shows a short failure toast
	 * through mContext on load errors.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(mContext, "加载失败！", Toast.LENGTH_SHORT).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};
}
