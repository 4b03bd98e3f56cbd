/*
 * Binds comment-detail beans to list rows, one row per position. Callers supply data with setData
 * and a DetailItemClick listener with setItemOnclickLisener. getView then fills each row's name,
 * time, description, praise state, body and avatar, and routes taps back through that listener.
 * The viewer id given to the constructor decides whether tapping a row asks to delete it or to
 * reply to it.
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

import com.symevia.bean.CommentDetailBean;
import com.symevia.ctheadlines.R;
import com.symevia.inter.DetailItemClick;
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
public class CommentDetailAdapter extends BaseAdapter {

	/**
	 * Backing rows, filled in place, so getCount and getItem always read its current contents.
	 */
	public List<CommentDetailBean> mlist = new ArrayList<CommentDetailBean>();
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * Viewer id compared with each row's user id; equals is called on it, so it must not be null.
	 */
	private String id;
	/**
	 * Every tap handler calls this without a null check, so it has to be set before rows are
	 * tapped.
	 */
	private DetailItemClick listener;
	protected ImageLoader imageLoader;

	public CommentDetailAdapter(Context context,String id) {
		mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.id = id;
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
	 * A null list keeps the old rows; otherwise the contents are replaced. Nothing redraws here,
	 * so callers need notifyDataSetChanged afterwards.
	 */
	public void setData(List<CommentDetailBean> list) {
		if (list == null)
			return;
		this.mlist.clear();
		this.mlist.addAll(list);
	}

	public void setItemOnclickLisener(DetailItemClick l) {
		this.listener = l;
	}

	@SuppressLint("SimpleDateFormat")
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.adapter_comment_detail,
					null);
		}
		final ViewHolder holder = new ViewHolder();
		

		holder.u_name = (TextView) convertView.findViewById(R.id.u_name);
		holder.praise_img = (ImageView) convertView
				.findViewById(R.id.praise_img);
		holder.praise_text = (TextView) convertView
				.findViewById(R.id.praise_text);
		holder.u_time = (TextView) convertView.findViewById(R.id.u_time);
		// The date must match "yyyy-MM-dd HH:mm:ss"; its epoch milliseconds go to
		// StringUtils.getStrTime as a decimal string. On a parse failure the trace is printed and
		// the time text is left untouched.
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
		holder.des_link = (TextView) convertView.findViewById(R.id.des_link);
		String link = mlist.get(position).getLink();
		// Without a link the description is drawn in b_black; with one in link_blue, the layout's
		// colour.
		if(link==null||link.equals("")){
			holder.des_link.setText(mlist.get(position).getUserDescription());
			holder.des_link.setTextColor(mContext.getResources().getColor(R.color.b_black));
		}else{
			holder.des_link.setText(mlist.get(position).getUserDescription());
			holder.des_link.setTextColor(mContext.getResources().getColor(R.color.link_blue));
		}
		holder.des_link.setOnClickListener(new OnClickListener() {
			
			// Read once at bind time, so the tap handler tests the link as it was when the row was
			// drawn.
			String link = mlist.get(position).getLink();
			
			@Override
			public void onClick(View arg0) {
				if(link==null||link.equals("")){
					return;
				}else{
					holder.des_link.setText(mlist.get(position).getUserDescription());
					listener.onLinkClick(mlist.get(position).getLink());
				}
			}
		});
		// A row written by the viewer deletes by its reply-comment id on tap; any other row hands
		// the whole bean to the reply handler.
		if (id.equals(mlist.get(position).getUserId())) {
			holder.layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					listener.DelComment(mlist.get(position).getReplyCommentId());
				}
			});
		} else {
			holder.layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					listener.onReplayClick(mlist.get(position));
				}
			});
		}
		holder.praise_text.setText(mlist.get(position).getPraiseCount());
		// Praise is a numeric string: 0 means not yet praised, so both praise views get handlers;
		// any other value shows the filled icon and disables taps.
		int i = Integer.parseInt(mlist.get(position).getPraise());
		if (i == 0) {
			holder.praise_img.setImageResource(R.drawable.praise);
			holder.praise_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The listener is told first; then the row shows the count plus one, e.g. "12"
					// becomes "13", and both views stop taking taps. The bean keeps its old count
					// and flag.
					listener.onItemDetailClick(position, mlist.get(position), arg0);
					int praiseCount = Integer.parseInt(mlist.get(position)
							.getPraiseCount()) + 1;
					holder.praise_text.setText(praiseCount + "");
					holder.praise_text.setClickable(false);
					holder.praise_img.setClickable(false);
					holder.praise_img.setImageResource(R.drawable.praise_click);
				}
			});
			holder.praise_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					listener.onItemDetailClick(position, mlist.get(position), arg0);
					int praiseCount = Integer.parseInt(mlist.get(position)
							.getPraiseCount()) + 1;
					holder.praise_text.setText(praiseCount + "");
					holder.praise_text.setClickable(false);
					holder.praise_img.setClickable(false);
					holder.praise_img.setImageResource(R.drawable.praise_click);
				}
			});

		} else {
			holder.praise_text.setClickable(false);
			holder.praise_img.setClickable(false);
			holder.praise_img.setImageResource(R.drawable.praise_click);
		}
		holder.des = (TextView) convertView.findViewById(R.id.des);
		holder.head_img = (CircleImageView) convertView
				.findViewById(R.id.head_img);

		// Names over six characters are cut to five plus an ellipsis, e.g. "abcdefgh" shows
		// "abcde...".
		if (mlist.get(position).getUserName().length() > 6) {
			String userName = mlist.get(position).getUserName();
			holder.u_name.setText(userName.substring(0, 5) + "...");
		} else {
			holder.u_name.setText(mlist.get(position).getUserName());
		}
		holder.praise_text.setText(mlist.get(position).getPraiseCount());
		holder.des.setText(mlist.get(position).getContent());
		imageLoader.displayImage(mlist.get(position).getHeadUrl().toString(),
				holder.head_img, Collection.optionsCacheInDisc());
		return convertView;
	}

	class ViewHolder {
		TextView u_name, u_time, des, praise_text, comment_text,des_link;
		CircleImageView head_img;
		ImageView praise_img, comment_img;
		LinearLayout layout;
	}

}
