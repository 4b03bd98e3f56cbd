/*
 * Binds hot-comment beans to list rows, filling each row's name, time, description link, praise
 * state, reply count, body and avatar. Data arrives through setData or ChangeList, and taps leave
 * through the ItemClick listener set with setItemOnclickLisener. A praise tap writes the new flag
 * and count back into the bean before notifying the listener, so a later redraw of that position
 * shows it as praised.
 */
package com.symevia.view.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevia.bean.CommentUpdate;
import com.symevia.ctheadlines.R;
import com.symevia.inter.ItemClick;
import com.symevia.utils.CircleImageView;
import com.symevia.utils.Collection;
import com.symevia.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HotCommentAdapter extends BaseAdapter {

	public List<CommentUpdate> mlist = new ArrayList<CommentUpdate>();
	private Context mContext;
	private LayoutInflater inflater;

	protected ImageLoader imageLoader;
	/**
	 * Every tap handler calls this without a null check, so it must be set before rows are tapped.
	 */
	private ItemClick listener;

	public HotCommentAdapter(Context context) {
		mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(Collection.initImageLoader(mContext));
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int pos) {
		return mlist.get(pos);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	/**
	 * A null list keeps the old rows; otherwise the contents are replaced. Callers need
	 * notifyDataSetChanged for the view to redraw.
	 */
	public void setData(List<CommentUpdate> list) {
		if (list == null)
			return;
		this.mlist.clear();
		this.mlist.addAll(list);
	}
	
	public void setItemOnclickLisener(ItemClick l) {
		this.listener = l;
	}
	
	/**
	 * Replaces the rows with the given list; the argument must not be null, since addAll is called
	 * on it.
	 */
	public void ChangeList(List<CommentUpdate> list){
		if(mlist!=null){
			this.mlist.clear();
			this.mlist.addAll(list);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		// Captured once, so every handler created below reads and updates this same bean object.
		final CommentUpdate CUbean = mlist.get(position);
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.adapter_comment, null);

		}
		holder.u_name = (TextView) convertView.findViewById(R.id.u_name);
		holder.praise_img = (ImageView) convertView
				.findViewById(R.id.praise_img);
		holder.praise_text = (TextView) convertView
				.findViewById(R.id.praise_text);
		holder.u_time = (TextView) convertView.findViewById(R.id.u_time);
		// The date must match "yyyy-MM-dd HH:mm:ss"; its epoch milliseconds go to
		// StringUtils.getStrTime as a decimal string. On a parse failure the trace is printed and
		// the time text is not set.
		String strDate = mlist.get(position).getCreateDate();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(strDate);
			holder.u_time.setText(StringUtils.getStrTime(d.getTime() + ""));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
		holder.comment_text = (TextView) convertView
				.findViewById(R.id.comment_text);
		holder.des = (TextView) convertView.findViewById(R.id.des);
		holder.head_img = (CircleImageView) convertView
				.findViewById(R.id.head_img);
		holder.des_link = (TextView) convertView.findViewById(R.id.des_link);
		convertView.setTag(holder);
		holder.layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onNewActivityClick(CUbean);
			}
		});
		
		// 0 means not yet praised, so both praise views get handlers; any other value shows the
		// filled icon and disables taps.
		int i = Integer.parseInt(CUbean.getPraise());
		if (i == 0) {
			holder.praise_img.setImageResource(R.drawable.praise);
			holder.praise_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// With a count of "12", the row shows "13", the bean gets praise "1" and count
					// "13", and only then is the listener called with the updated bean.
					int praiseCount = Integer.parseInt(CUbean.getPraiseCount()) + 1;
					holder.praise_text.setText(praiseCount + "");
					holder.praise_text.setClickable(false);
					holder.praise_img.setClickable(false);
					CUbean.setPraise("1");
					CUbean.setPraiseCount(praiseCount + "");
					holder.praise_img.setImageResource(R.drawable.praise_click);
					listener.onItemClick(position,CUbean, arg0);
				}
			});
			holder.praise_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int praiseCount = Integer.parseInt(CUbean.getPraiseCount()) + 1;
					holder.praise_text.setText(praiseCount + "");
					holder.praise_text.setClickable(false);
					holder.praise_img.setClickable(false);
					CUbean.setPraise("1");
					CUbean.setPraiseCount(praiseCount + "");
					holder.praise_img.setImageResource(R.drawable.praise_click);
					listener.onItemClick(position,CUbean, arg0);
				}
			});

		} else {
			holder.praise_text.setClickable(false);
			holder.praise_img.setClickable(false);
			holder.praise_img.setImageResource(R.drawable.praise_click);
		}

		// Names over six characters become their first five plus an ellipsis, e.g. "abcdefgh"
		// shows "abcde...".
		if (CUbean.getUserName().length() > 6) {
			String userName = CUbean.getUserName();
			holder.u_name.setText(userName.substring(0, 5) + "...");
		} else {
			holder.u_name.setText(CUbean.getUserName());
		}
		holder.praise_text.setText(CUbean.getPraiseCount());
		holder.comment_text.setText(CUbean.getReplyCommentCount());
		
		String link = CUbean.getLink();
		if(link==null||link.equals("")){
			holder.des_link.setText(CUbean.getUserDescription());
			holder.des_link.setTextColor(mContext.getResources().getColor(R.color.b_black));
		}else{
			holder.des_link.setText(CUbean.getUserDescription());
			holder.des_link.setTextColor(mContext.getResources().getColor(R.color.link_blue));
		}
		
		// Bodies over 150 characters show only their first 150; a 200-character body loses its
		// last 50.
		if(CUbean.getContent().length()>150){
			String content = CUbean.getContent().substring(0, 150);
			holder.des.setText(content);
		}else{
			holder.des.setText(CUbean.getContent());
		}
		holder.des_link.setOnClickListener(new OnClickListener() {
			
			// Read at bind time, so the handler tests the link as it was when the row was drawn.
			String link = CUbean.getLink();
			
			@Override
			public void onClick(View arg0) {
				if(link==null||link.equals("")){
					return;
				}else{
					holder.des_link.setText(CUbean.getUserDescription());
					listener.onLinkClick(CUbean.getLink());
				}
			}
		});

		// The avatar loads with the disc-caching options from Collection.optionsCacheInDisc.
		imageLoader.displayImage(CUbean.getHeadUrl().toString(),
				holder.head_img, Collection.optionsCacheInDisc());
		return convertView;
	}

	class ViewHolder {
		TextView u_name, u_time, des, praise_text, comment_text, des_link;
		CircleImageView head_img;
		ImageView praise_img, comment_img;
		LinearLayout layout;
	}

}
