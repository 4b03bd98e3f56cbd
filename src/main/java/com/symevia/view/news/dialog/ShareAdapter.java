/*
 * Fills the share panel's cells with an icon and a name. setShareBeans replaces the list and asks
 * the grid to redraw, and getView reuses recycled cells through a ViewHolder kept in the view's
 * tag.
 */
package com.symevia.view.news.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.ctheadlines.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的格子：图标加名称。position 与 setShareBeans 传入的列表一一对应。
 */
public class ShareAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ShareBean> shareBeans = new ArrayList<ShareBean>();

	public ShareAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setShareBeans(List<ShareBean> shareBeans) {
		// The caller's list itself is kept, so later changes to it show after the next refresh.
		this.shareBeans = shareBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shareBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return shareBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, since items have no other stable key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated only when there is no recycled view; otherwise the cached holder
		// saves the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_share, parent, false);
			holder = new ViewHolder();
			holder.share_img = (ImageView) convertView.findViewById(R.id.share_img);
			holder.share_name = (TextView) convertView.findViewById(R.id.share_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShareBean bean = shareBeans.get(position);
		holder.share_img.setImageResource(bean.getImageId());
		holder.share_name.setText(bean.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView share_img;
		TextView share_name;
	}
}
