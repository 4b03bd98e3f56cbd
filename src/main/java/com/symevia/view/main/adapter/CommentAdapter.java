/*
 * Binds CommentUpdate items to comment rows. setData or ChangeList fills mlist, and getView fills
 * a row with the commenter's shortened name, a relative time, the avatar, praise and reply counts,
 * the description and up to 150 characters of content. Taps on the row, on praise and on the
 * description link go to the ItemClick set through setItemOnclickLisener, which must be set before
 * any tap. A praise tap also changes the bean, so the row later redraws as already praised.
 */
package com.symevia.view.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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
public class CommentAdapter extends BaseAdapter {
	/**
	 * Belongs to this adapter instance. setData and ChangeList both empty it and copy the given
	 * items in, and both ignore null.
	 */
	public List<CommentUpdate> mlist = new ArrayList<CommentUpdate>();
	private ItemClick listener;
	private Context mContext;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader;

	public CommentAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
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
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(List<CommentUpdate> list) {
		if (list != null) {
			mlist.clear();
			mlist.addAll(list);
		}
	}
	public void setItemOnclickLisener(ItemClick l){
		listener = l;
	}
	public void ChangeList(List<CommentUpdate> list){
		if (list!=null) {
			mlist.clear();
			mlist.addAll(list);
		}
	}
	
	
		@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// A recycled convertView is reused, but every call builds a new holder and looks up all
		// the views again.
		final ViewHolder holder=new ViewHolder();
		final CommentUpdate CUbean=mlist.get(position);
		if(convertView==null){
			convertView = inflater.inflate(R.layout.adapter_comment, null);
		}
		holder.u_name=(TextView) convertView.findViewById(R.id.u_name);
		holder.praise_img=(ImageView) convertView.findViewById(R.id.praise_img);
		holder.praise_text=(TextView) convertView.findViewById(R.id.praise_text);
		holder.u_time=(TextView) convertView.findViewById(R.id.u_time);
		String strDate=mlist.get(position).getCreateDate();
		// Expects yyyy-MM-dd HH:mm:ss, and the parsed time goes to StringUtils.getStrTime as a
		// string of epoch milliseconds. If parsing fails, u_time keeps its current text, which on
		// a recycled row belongs to the earlier item.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = sdf.parse(strDate);
			holder.u_time.setText(StringUtils.getStrTime(date.getTime()+""));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.layout=(LinearLayout) convertView.findViewById(R.id.layout);
		holder.comment_text=(TextView) convertView.findViewById(R.id.comment_text);
		holder.des=(TextView) convertView.findViewById(R.id.des);
		holder.head_img=(CircleImageView) convertView.findViewById(R.id.head_img);
		holder.des_link=(TextView)  convertView.findViewById(R.id.des_link);
		convertView.setTag(holder);
		// CUbean is captured when the row is bound, so the tap reports this row's item even if
		// mlist changes later.
		holder.layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				listener.onNewActivityClick(CUbean);
			}
		});
		// Praise is a numeric string where 0 means not yet praised and any other number means
		// praised; parseInt throws on anything that is not a number.
		int j=Integer.parseInt(CUbean.getPraise());
		if(j==0){
			holder.praise_img.setImageResource(R.drawable.praise);
			// setOnClickListener also makes the view clickable again, which undoes a
			// setClickable(false) left on a recycled row.
			holder.praise_text.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The text and the image handle a tap the same way. The count goes up by one
					// (7 becomes 8), both views are disabled so a second tap cannot count again,
					// and the bean is marked praised so a later rebind takes the other branch.
					int praiseCount=Integer.parseInt(CUbean.getPraiseCount())+1;
					holder.praise_text.setText(""+praiseCount);
					holder.praise_text.setClickable(false);
					holder.praise_img.setClickable(false);
					CUbean.setPraise("1");
					CUbean.setPraiseCount(""+praiseCount);
					holder.praise_img.setImageResource(R.drawable.praise_click);
					listener.onItemClick(position, CUbean,v);
				}});
			holder.praise_img.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					int praiseCount=Integer.parseInt(CUbean.getPraiseCount())+1;
					holder.praise_text.setText(""+praiseCount);
					holder.praise_text.setClickable(false);
					holder.praise_img.setClickable(false);
					CUbean.setPraise("1");
					CUbean.setPraiseCount(""+praiseCount);
					holder.praise_img.setImageResource(R.drawable.praise_click);
					listener.onItemClick(position, CUbean,v);
				}
			});
			
			
		}
		else{
			// Already praised, so taps are turned off and the highlighted image is shown.
			holder.praise_text.setClickable(false);
			holder.praise_img.setClickable(false);
			holder.praise_img.setImageResource(R.drawable.praise_click);
		}
		
		// Names over 6 characters keep their first 5 plus "..." (a 9-character name shows as 8
		// characters), while a 6-character name stays whole.
		if(CUbean.getUserName().length()>6){
			String userName=CUbean.getUserName();
			holder.u_name.setText(userName.substring(0, 5)+"...");
		}
		else{
			holder.u_name.setText(CUbean.getUserName());
		}
		
		holder.praise_text.setText(CUbean.getPraiseCount());
		holder.comment_text.setText(CUbean.getReplyCommentCount());
		String link=CUbean.getLink();
		// With no link the text is drawn black; with a link, link_blue, the layout's color.
		if(link==null||link.equals("")){
			holder.des_link.setText(CUbean.getUserDescription());
			holder.des_link.setTextColor(mContext.getResources().getColor(R.color.b_black));
		}
		else{
			holder.des_link.setText(CUbean.getUserDescription());
			holder.des_link.setTextColor(mContext.getResources().getColor(R.color.link_blue));
		}
		// Content over 150 characters is cut to exactly 150, with no ellipsis added.
		if(CUbean.getContent().length()>150){
			String s=CUbean.getContent().substring(0, 150);
			holder.des.setText(s);
		}
		else{
			holder.des.setText(CUbean.getContent());
		}
		holder.des_link.setOnClickListener(new View.OnClickListener(){
			// The link is read when the row is bound and kept in the listener. A tap does nothing
			// when it is null or empty; otherwise it passes the bean's current link to
			// onLinkClick.
			String link=CUbean.getLink();
			@Override
			public void onClick(View v) {
				if(link!=null&&!link.equals("")){
					holder.des_link.setText(CUbean.getUserDescription());
				listener.onLinkClick(CUbean.getLink());
				}
			}});
		imageLoader.displayImage(CUbean.getHeadUrl().toString(), holder.head_img,
				Collection.optionsCacheInDisc());
		return convertView;
	}
	
	/**
	 * Holds one row's views, filled on every getView call and stored as the row's tag.
	 */
	class ViewHolder{
		TextView u_name;
		ImageView praise_img;
		TextView praise_text;
		TextView comment_text;
		TextView u_time;
		CircleImageView head_img;
		LinearLayout layout;
		TextView des;
		ImageView comment_img;
		TextView des_link;
	}
	

}
