/*
 * Shows one pager page per news channel. onCreate starts sendChannelCommand, whose network
 * callback parses the reply and posts a success or failure message to mHandler. The handler then
 * picks which list to show: the fresh server list, else the list kept in ChannelDao, else the one
 * parsed from Utils.CHANNEL_JSON. showChannels hides the loading bar and gives the pager a new
 * ChannelPagerAdapter built on that list. A successful reply also replaces the stored channels, so
 * a later start with no network still has them.
 */
package com.symevia.view.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ProgressBar;

import com.symevia.activity.NewAboutUsActivity;
import com.symevia.bean.ChannelBean;
import com.symevia.ctheadlines.R;
import com.symevia.data.channel.ChannelDao;
import com.symevia.http.RequestCallBack;
import com.symevia.http.command.SendCommand;
import com.symevia.utils.OldKingViewPager;
import com.symevia.utils.Utils;
import com.symevia.view.main.fragment.NewsListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：每个频道一页 NewsListFragment。频道来自服务器并保存在 ChannelDao；
 * 服务器没有返回时显示已保存的频道，没有保存的频道时用 Utils.CHANNEL_JSON。
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity {
	private Context mContext;
	private OldKingViewPager mViewPager;
	private ProgressBar mLoadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// mContext is read by the click listener and by the request callbacks, so it must be set
		// before sendChannelCommand runs.
		mContext = this;
		mViewPager = (OldKingViewPager) findViewById(R.id.viewpager);
		mLoadingBar = (ProgressBar) findViewById(R.id.loading);
		findViewById(R.id.user_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, NewAboutUsActivity.class));
			}
		});
		sendChannelCommand();
	}

	/**
	 * 获取频道列表
	 */
	private void sendChannelCommand() {
		startLoading();
		boolean state = SendCommand.ChannelCommand(mContext, new RequestCallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					List<ChannelBean> channels = parseChannels(response);
					// An empty channel list counts as a failure, so a reply with no channels never
					// wipes the stored ones.
					if (channels.isEmpty()) {
						mHandler.sendEmptyMessage(Utils.ChannelFailureWhat);
						return;
					}
					// The stored channels are cleared before the new ones are inserted, so the new
					// list replaces the old one instead of adding to it.
					ChannelDao.getInstans().clearChannel(mContext);
					ChannelDao.getInstans().insertChannel(mContext, channels);
					Message message = new Message();
					message.what = Utils.ChannelSuccessWhat;
					message.obj = channels;
					// Sending through mHandler moves the pager update onto the main thread that
					// created the handler, whichever thread calls onSuccess.
					mHandler.sendMessage(message);
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(Utils.ChannelFailureWhat);
				}
			}

			@Override
			public void onFailure() {
				mHandler.sendEmptyMessage(Utils.ChannelFailureWhat);
			}
		});
		// A false return means the request was not sent, so the code takes the same failure path
		// as a failed request.
		if (!state) {
			mHandler.sendEmptyMessage(Utils.ChannelFailureWhat);
		}
	}

	private List<ChannelBean> parseChannels(String json) throws JSONException {
		// A reply without a channels array, or with an entry that is not an object, throws
		// JSONException and so falls back to the failure path. channelId goes through opt and
		// String.valueOf, so a number such as 5 becomes "5" and a missing key becomes "null". A
		// missing channelName becomes an empty string.
		JSONArray channelArr = new JSONObject(json).getJSONArray("channels");
		List<ChannelBean> channels = new ArrayList<ChannelBean>();
		for (int i = 0; i < channelArr.length(); i++) {
			JSONObject channelObj = channelArr.getJSONObject(i);
			ChannelBean bean = new ChannelBean();
			bean.setChannelId(String.valueOf(channelObj.opt("channelId")));
			bean.setChannelName(channelObj.optString("channelName"));
			channels.add(bean);
		}
		return channels;
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Utils.ChannelSuccessWhat:
				showChannels((List<ChannelBean>) msg.obj);
				break;
			case Utils.ChannelFailureWhat:
				// 服务端没有返回频道时使用本地保存的频道
				List<ChannelBean> localChannels = ChannelDao.getInstans().queryChannel(mContext);
				if (localChannels != null && localChannels.size() > 0) {
					showChannels(localChannels);
				} else {
					// The handler posts this message instead of falling through, so the built-in
					// list is parsed in a later pass of the handler.
					sendEmptyMessage(Utils.LoadLocalWhat);
				}
				break;
			case Utils.LoadLocalWhat:
				try {
					showChannels(parseChannels(Utils.CHANNEL_JSON));
				} catch (JSONException e) {
					// If even the built-in JSON cannot be parsed, only the loading bar is hidden
					// and the pager keeps no adapter.
					endLoading();
				}
				break;
			default:
				break;
			}
		}
	};

	private void showChannels(List<ChannelBean> channels) {
		endLoading();
		// Each call builds a new adapter, so whichever list arrives last decides the pages.
		mViewPager.setAdapter(new ChannelPagerAdapter(getSupportFragmentManager(), channels));
	}

	public void startLoading() {
		mLoadingBar.setVisibility(View.VISIBLE);
	}

	public void endLoading() {
		mLoadingBar.setVisibility(View.GONE);
	}

	/**
	 * 每个频道一页新闻列表，页标题为频道名
	 */
	private class ChannelPagerAdapter extends FragmentPagerAdapter {
		private List<ChannelBean> channels;

		public ChannelPagerAdapter(FragmentManager fm, List<ChannelBean> channels) {
			super(fm);
			this.channels = channels;
		}

		@Override
		public Fragment getItem(int position) {
			NewsListFragment fragment = new NewsListFragment();
			fragment.setChannel(channels.get(position));
			return fragment;
		}

		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return channels.get(position).getChannelName();
		}
	}
}
