/*
 * Binds followed news items to rows of an Android list. A static list of NewsBean items is filled
 * through setData, addData, addForHeadData or clearData, and getView turns each item into a newly
 * inflated row. Each row shows a shortened title, the source with its marker word stripped, a read
 * count capped at 100000+, the publish time as HH:mm, and zero, one or three thumbnails sized from
 * the screen width in the constructor. The public flag decides whether the delete button shows,
 * and a delete tap goes to the AttentionItemClick set through setItemOnclickLisener.
 */
package com.symevia.view.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.bean.NewsBean;
import com.symevia.ctheadlines.R;
import com.symevia.inter.AttentionItemClick;
import com.symevia.preferences.PreferenceDao;
import com.symevia.tools.DensityTools;
import com.symevia.tools.ScreenTools;
import com.symevia.utils.Collection;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttentionListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * A value of 0 hides the delete button and any other value shows it; it is read only when a
	 * row is built, so rows already on screen keep their state.
	 */
	public int flag;
	/**
	 * Thumbnail width and height in pixels, worked out once in the constructor.
	 */
	private int mImageViewWidth = 0;
	private int mImageViewHight = 0;
	/**
	 * Receives delete taps; it stays null until setItemOnclickLisener is called, so it must be set
	 * before any delete button is tapped.
	 */
	AttentionItemClick listener;
	/**
	 * Replaces the shared list's contents in place; null leaves the current items untouched, and
	 * nothing here asks the list to redraw.
	 */
	public void setData(List<NewsBean> list) {
		if (list != null) {
			newsList.clear();
			newsList.addAll(list);
		}
	}

	/**
	 * Appends after the existing items, so their positions stay the same; null is ignored.
	 */
	public void addData(List<NewsBean> list) {
		if (list != null) {
			newsList.addAll(list);
		}
	}

	public void setItemOnclickLisener(AttentionItemClick l) {
		listener = l;
	}

	/**
	 * Unlike setData, this empties the current list object and then makes newsList the caller's
	 * own list, so later changes to either show up in every adapter.
	 */
	public void addForHeadData( List<NewsBean>list){
		if (list!=null) {
			newsList.clear();
			newsList=list;
		}
	}
	
	public void clearData() {
		newsList.clear();
	}

	protected ImageLoader imageLoader;
	/**
	 * Static, so every AttentionListAdapter instance reads and writes this same list.
	 */
	public static List<NewsBean> newsList = new ArrayList<NewsBean>();

	public AttentionListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Three thumbnails share the screen width minus 40dp. For example, a 1080px screen where
		// 40dp comes to 120px gives (1080 - 120) / 3 = 320px.
		mImageViewWidth = (int) ((ScreenTools.getScreenWidth(mContext) - DensityTools
				.dp2px(mContext, 40)) / 3.0);
		// Keeps a 36:25 width-to-height ratio with integer division, so 320 * 25 / 36 gives 222px.
		mImageViewHight = mImageViewWidth * 25 / 36;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(Collection.initImageLoader(mContext));
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts when items are inserted or removed ahead of it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates and wires a new row, so nothing from an earlier row carries over.
		NewsBean newsBean = newsList.get(position);
		View view = inflater.inflate(R.layout.adapter_attention_list, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mNewsTitleTextView = (TextView) view.findViewById(R.id.newsTitle);
		viewHolder.mRightImageView = (ImageView) view.findViewById(R.id.rightImg);
		viewHolder.mImageViewLayout = (LinearLayout) view.findViewById(R.id.imgLayout);
		viewHolder.mFirstImageView = (ImageView) view.findViewById(R.id.firstImg);
		viewHolder.mSecondImageView = (ImageView) view.findViewById(R.id.secondImg);
		viewHolder.mThirdImageView = (ImageView) view.findViewById(R.id.thirdImg);
		viewHolder.mNewsSourceTextView = (TextView) view.findViewById(R.id.newsSource);
		viewHolder.weixinglogo = (ImageView) view.findViewById(R.id.weixing_logo);
		viewHolder.delete_attention = (TextView) view.findViewById(R.id.delete_attention);
		if(flag==0){
			viewHolder.delete_attention.setVisibility(View.GONE);
		}
		else{
			viewHolder.delete_attention.setVisibility(View.VISIBLE);
		}
		// The tap looks the item up again by the captured position, so the list must still hold an
		// item there. The listener gets that item's news id and the position.
		viewHolder.delete_attention.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				listener.deleteAttention(newsList.get(position).getNewId(),position);
				
			}
			
		});
		viewHolder.new_time = (TextView) view.findViewById(R.id.new_time);
		viewHolder.new_comefrom = (TextView) view.findViewById(R.id.new_comefrom);
		viewHolder.weixing = (ImageView) view.findViewById(R.id.weixing);
		viewHolder.more_view = (RelativeLayout) view.findViewById(R.id.more_view);
		viewHolder.one_view = (RelativeLayout) view.findViewById(R.id.one_view);
		viewHolder.al_layout = (RelativeLayout) view.findViewById(R.id.al_layout);
		viewHolder.newsread = (TextView) view.findViewById(R.id.newsread);
		viewHolder.new_read = (TextView) view.findViewById(R.id.new_read);
		viewHolder.mNewsTimeTextView = (TextView) view.findViewById(R.id.newsTime);
		// Both thumbnail areas start hidden, and the thumbnail-count branches below show whichever
		// one fits.
		viewHolder.mRightImageView.setVisibility(View.GONE);
		viewHolder.mImageViewLayout.setVisibility(View.GONE);
		view.setTag(viewHolder);
		String title = newsBean.getTitle().toString().trim();
		// Titles over 25 characters are cut to their first 20 plus "...". A 30-character title
		// becomes 23 characters, while a 22-character one is shown whole.
		if (title.length() > 25) {
			title = title.substring(0, 20) + "...";
			viewHolder.mNewsTitleTextView.setText(title);
		} else {
			viewHolder.mNewsTitleTextView.setText(newsBean.getTitle().toString().trim());
		}

		PreferenceDao.getInstans(mContext).getBooleanValue(newsBean.getNewId());
		String source =newsBean.getSource().toString().trim();
		String weiXin = "微信公众号";
		// indexOf gives -1 when the marker is absent and 0 when the source starts with it. The
		// tests below need an index above 0, so a marker at the very start falls to the last
		// branch.
		int weiXinIndex = source.indexOf(weiXin);
		String weiZhan = "网站";
		int weiZhanIndex = source.indexOf(weiZhan);
		//有微信
		if(weiXinIndex>0){
			
			// The weiXin marker is removed wherever it occurs, both logo views are made visible,
			// and the bean's flag is set to 1; the other branches set it to 0.
			source=source.replace(weiXin, "");
			viewHolder.mNewsSourceTextView.setText(source);
			viewHolder.weixinglogo.setVisibility(View.VISIBLE);
			newsBean.setFlag(1);
			viewHolder.new_comefrom.setText(source);
			// hits must be a decimal integer string, since parseInt throws NumberFormatException
			// otherwise. Only counts above 100000 show as 100000+, so exactly 100000 is shown as
			// is.
			int hits = Integer.parseInt(newsBean.getHits());
			if(hits>100000){
				viewHolder.newsread.setText("阅读 100000+");
				viewHolder.new_read.setText("阅读 100000+");
			}
			else{
				viewHolder.newsread.setText("阅读 "+newsBean.getHits());
				viewHolder.new_read.setText("阅读 "+newsBean.getHits());
			}
			viewHolder.weixing.setVisibility(View.VISIBLE);
		}
		//有网站
		else if(weiZhanIndex>0){
			// Both logo views switch to the web2 image here; their visibility is not touched, so
			// they keep the layout's default.
			source=source.replace(weiZhan, "");
			newsBean.setFlag(0);
			viewHolder.mNewsSourceTextView.setText(source);
			viewHolder.weixinglogo.setImageResource(R.drawable.web2);
			viewHolder.new_comefrom.setText(source);
			int hits = Integer.parseInt(newsBean.getHits());
			if(hits>100000){
				viewHolder.newsread.setText("阅读 100000+");
				viewHolder.new_read.setText("阅读 100000+");
			}
			else{
			viewHolder.newsread.setText("阅读 "+newsBean.getHits());
			viewHolder.new_read.setText("阅读 "+newsBean.getHits());
			}viewHolder.weixing.setImageResource(R.drawable.web2);
		}
		else{
			// No marker was found at an index above 0, so the trimmed source is shown unchanged.
			viewHolder.mNewsSourceTextView.setText(newsBean.getSource().toString().trim());
				int hits = Integer.parseInt(newsBean.getHits());
			if(hits>100000){
				viewHolder.newsread.setText("阅读 100000+");
				viewHolder.new_read.setText("阅读 100000+");
			}
			else{
				viewHolder.newsread.setText("阅读 "+newsBean.getHits());
				viewHolder.new_read.setText("阅读 "+newsBean.getHits());
			}
			viewHolder.weixinglogo.setImageResource(R.drawable.web2);
				newsBean.setFlag(0);
				viewHolder.new_comefrom.setText(newsBean.getSource().toString().trim());
				viewHolder.weixing.setImageResource(R.drawable.web2);
			}
		
		
		
		
		
		try {
			// parse reads from the start and ignores trailing text, so a value with seconds still
			// parses. Only the hour and minute are shown, so a time of 14:05:30 shows as 14:05.
			String date = newsBean.getPubDate().toString().trim();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d=sdf.parse(date);
			SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm"); 
			String timeStr=timeFormat.format(d);
			viewHolder.mNewsTimeTextView.setText(timeStr);
			viewHolder.new_time.setText(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			// Only mNewsTimeTextView is hidden on failure; new_time keeps its layout text.
			viewHolder.mNewsTimeTextView.setVisibility(View.GONE);
		}
		// With no thumbnails al_layout wraps its content. One or two put only the first URL in the
		// right-hand image, and three or more show the first three in a row and ignore the rest.
		if (newsBean.getThumbnailUrlList().size() == 0) {
			ViewGroup.LayoutParams params = viewHolder.al_layout
					.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			viewHolder.al_layout.setLayoutParams(params);
		} else if (newsBean.getThumbnailUrlList().size() == 1|| newsBean.getThumbnailUrlList().size() == 2) {
			viewHolder.mRightImageView.setVisibility(View.VISIBLE);
			viewHolder.mImageViewLayout.setVisibility(View.GONE);
			imageLoader.displayImage(newsBean.getThumbnailUrlList().get(0).toString().trim(), viewHolder.mRightImageView,
					Collection.optionsCacheInDisc());
			ViewGroup.LayoutParams params = viewHolder.mRightImageView
					.getLayoutParams();
			params.width = mImageViewWidth;
			params.height = mImageViewHight;
			viewHolder.mRightImageView.setLayoutParams(params);
			// one_view and more_view are the single-image and multi-image variants, and each
			// branch shows just one of them.
			viewHolder.one_view.setVisibility(View.VISIBLE);
			viewHolder.more_view.setVisibility(View.GONE);
		} else if (newsBean.getThumbnailUrlList().size() > 2) {
			viewHolder.mRightImageView.setVisibility(View.GONE);
			viewHolder.mImageViewLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams paramsFirst = viewHolder.mFirstImageView
					.getLayoutParams();
			paramsFirst.width = mImageViewWidth;
			paramsFirst.height = mImageViewHight;
			viewHolder.mFirstImageView.setLayoutParams(paramsFirst);
			ViewGroup.LayoutParams paramsSecond = viewHolder.mSecondImageView
					.getLayoutParams();
			paramsSecond.width = mImageViewWidth;
			paramsSecond.height = mImageViewHight;
			viewHolder.mSecondImageView.setLayoutParams(paramsSecond);
			ViewGroup.LayoutParams paramsThird = viewHolder.mThirdImageView
					.getLayoutParams();
			paramsThird.width = mImageViewWidth;
			paramsThird.height = mImageViewHight;
			viewHolder.mThirdImageView.setLayoutParams(paramsThird);
			viewHolder.one_view.setVisibility(View.GONE);
			ViewGroup.LayoutParams params = viewHolder.al_layout
					.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			viewHolder.al_layout.setLayoutParams(params);
			viewHolder.more_view.setVisibility(View.VISIBLE);
			// Indexes 0 to 2 always exist here, because this branch needs more than two URLs.
			imageLoader.displayImage(newsBean.getThumbnailUrlList().get(0).toString().trim(), viewHolder.mFirstImageView,Collection.optionsCacheInDisc());
			imageLoader.displayImage(newsBean.getThumbnailUrlList().get(1).toString().trim(), viewHolder.mSecondImageView,Collection.optionsCacheInDisc());
			imageLoader.displayImage(newsBean.getThumbnailUrlList().get(2).toString().trim(), viewHolder.mThirdImageView,Collection.optionsCacheInDisc());
		}
		
	
		return view;
	}

	/**
	 * Holds one row's views and is stored as that row's tag.
	 */
	class ViewHolder {
		TextView mNewsTitleTextView;
		ImageView mRightImageView;
		LinearLayout mImageViewLayout;
		ImageView mFirstImageView;
		ImageView mSecondImageView;
		ImageView mThirdImageView;
		TextView mNewsSourceTextView;
		TextView mNewsTimeTextView;
		ImageView weixing;
		RelativeLayout more_view;
		RelativeLayout one_view;
		RelativeLayout al_layout;
		TextView newsread;
		TextView new_read;
		TextView new_time;
		TextView new_comefrom;
		TextView delete_attention;
		ImageView weixinglogo;
	}

}
