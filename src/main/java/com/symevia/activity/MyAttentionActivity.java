/*
 * Shows the signed-in user's collected news items in a list backed by AttentionListAdapter, loaded
 * by the user id stored in preferences. HttpCoreClient reports back to this activity, so results
 * arrive in the getAttentionList and checkphone callbacks. The adapter's static newsList is what
 * the item-click handler reads, so it is replaced whenever data arrives or a row is removed. The
 * two text toggles switch adapter.flag between 1 and 0. A delete in the adapter sends a removal
 * request, and its success drops the recorded row locally.
 */
package com.symevia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.bean.NewsBean;
import com.symevia.bean.User;
import com.symevia.ctheadlines.R;
import com.symevia.http.HttpCoreClient;
import com.symevia.inter.AttentionItemClick;
import com.symevia.preferences.PreferenceDao;
import com.symevia.preferences.PreferenceKey;
import com.symevia.view.main.adapter.AttentionListAdapter;
import com.symevia.view.news.NewsActivityUpdate;

import java.util.List;

public class MyAttentionActivity extends BaseActivity {
	private RelativeLayout go_exit;
	private ListView mlist;
	private AttentionListAdapter adapter;
	Context mContext;
	User user;
	private TextView showdd , disdd ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention);
		mContext =this ;
		initView();
		getAttention();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user returns from another screen, such as an opened item, and resets
		// the toggle so showdd is visible.
		getAttention();
		showdd.setVisibility(View.VISIBLE);
		disdd.setVisibility(View.GONE);
	}
	private RelativeLayout no_att;
	private void initView(){
		showdd = (TextView) findViewById(R.id.showdd);
		disdd =(TextView) findViewById(R.id.disdd);
		no_att =(RelativeLayout) findViewById(R.id.no_att);
		showdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				disdd.setVisibility(View.VISIBLE);
				showdd.setVisibility(View.GONE);
				// showdd sets flag to 1 and disdd sets it back to 0; notifyDataSetChanged makes
				// the adapter redraw its rows with the new value.
				adapter.flag=1;
				adapter.notifyDataSetChanged();
			}
		});
		disdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showdd.setVisibility(View.VISIBLE);
				disdd.setVisibility(View.GONE);
				adapter.flag=0;
				adapter.notifyDataSetChanged();
			}
		});
		
		go_exit=(RelativeLayout) findViewById(R.id.go_exit);
		go_exit.setOnClickListener(this);
		mlist = (ListView) findViewById(R.id.mlist);
		adapter = new AttentionListAdapter(mContext);
		mlist.setAdapter(adapter);
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent =new Intent();
				intent.setClass(mContext, NewsActivityUpdate.class);
				// The position indexes the static AttentionListAdapter.newsList, which
				// getAttentionList and checkphone assign, so that list must match what the adapter
				// shows.
				intent.putExtra("news", AttentionListAdapter.newsList.get(position));
				startActivity(intent);
			}
		});
		adapter.setItemOnclickLisener(new AttentionItemClick() {
			
			@Override
			public void deleteAttention(String id,int pos) {
				delAttention(id);
				// The row index is kept in the position field so checkphone can remove that entry
				// once the server answers.
				position=pos;
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.go_exit:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void getAttention(){
		HttpCoreClient client = new HttpCoreClient();
		client.listener=this;//设置Http访问类的回调对象
		String url = "http://headlines-api.example:8088/TechHeadLines/headline/queryCollect?userId="+
				PreferenceDao.getInstans(this).getStringValue(PreferenceKey.id);
		client.post(this, url,26, 
				url);
		System.out.println("aaaaaaa+="+url);
	}
	
	
	
	List<NewsBean>attentionList;
	@Override
	public void getAttentionList(List<NewsBean> news) {
		super.getAttentionList(news);
		dismiss();
		// An empty result hides the list and shows no_att instead; attentionList and the adapter
		// data stay as they were.
		if (news.size() != 0) {
			no_att.setVisibility(View.GONE);
			mlist.setVisibility(View.VISIBLE);
			attentionList = news ;
			AttentionListAdapter.newsList=attentionList ;
			// flag is reset to 0 on every non-empty load, matching the adapter to the initial
			// toggle state.
			adapter.flag=0;
			adapter.notifyDataSetChanged();
		} else {
			mlist.setVisibility(View.GONE);
			no_att.setVisibility(View.VISIBLE);
		}
	}
	
	private void delAttention(String id){
		HttpCoreClient client = new HttpCoreClient();
		client.listener=this;//设置Http访问类的回调对象
		String url = "http://headlines-api.example:8088/TechHeadLines/headline/deCollect?userId="+PreferenceDao.getInstans(this).getStringValue(PreferenceKey.id)+
				"&newsId="+id;
		// Unlike getAttention, this passes an empty string as the second argument and the full URL
		// only as the last.
		client.post(this, "",25, url);
	}
	private int position ;
	@Override
	public void checkphone(String result) {
		super.checkphone(result);
		if (result.equals("a")) {
			// Only "a" removes the row at the stored position; for any other reply the list stays
			// unchanged and a failure toast appears.
			attentionList.remove(position);
			AttentionListAdapter.newsList=attentionList;
			adapter.notifyDataSetChanged();
		} else {
			showToast("取消收藏失败");
		}
	}
}
