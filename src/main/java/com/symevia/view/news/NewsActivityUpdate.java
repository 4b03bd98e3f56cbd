/*
 * Shows one news item. NewsDetailsTask fetches the body off the main thread and loads it into the
 * WebView. Comments, praise and collect state are requested through post with request codes, and
 * their answers come back through the BaseActivity callbacks overridden here. isCollected is
 * changed only through setCollected, and it decides which collect request a tap sends. The "news"
 * extra must be present, since onCreate and nearly every handler read news.
 */
package com.symevia.view.news;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.symevia.activity.BaseActivity;
import com.symevia.bean.CommentBean;
import com.symevia.bean.CommentUpdate;
import com.symevia.bean.NewsBean;
import com.symevia.ctheadlines.R;
import com.symevia.http.HttpCoreClient;
import com.symevia.http.RequestCallBack;
import com.symevia.http.command.SendCommand;
import com.symevia.inter.ItemClick;
import com.symevia.preferences.PreferenceDao;
import com.symevia.preferences.PreferenceKey;
import com.symevia.utils.InnerListView;
import com.symevia.view.main.adapter.CommentAdapter;
import com.symevia.view.main.adapter.HotCommentAdapter;
import com.symevia.view.news.dialog.ReplayDialog;
import com.symevia.view.news.dialog.ShareDialog;
import com.symevia.view.news.dialog.ShareItemClickListenner;
import com.symevia.view.news.dialog.ShareUtil;
import com.symevia.view.news.dialog.replayDialogListener;
import com.symevia.view.webview.CTWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情：正文（extra "news"，一个 NewsBean）、热门评论与最新评论、写评论、收藏和分享。
 */
public class NewsActivityUpdate extends BaseActivity {
	/**
	 * Every request URL is this prefix plus an action name and query parameters joined by plain
	 * string concatenation.
	 */
	private static final String BASE_URL = "http://headlines.example:8088/TechHeadLines/headline/";
	private NewsBean news;
	/**
	 * userId is read once in onCreate, and every later request reuses that value.
	 */
	private String userId;
	private WebView mWebView;
	private TextView hot_title, latest_title, collect;
	private InnerListView hot_list, comment_list;
	private HotCommentAdapter hotAdapter;
	private CommentAdapter commentAdapter;
	private ReplayDialog replayDialog;
	private ShareDialog shareDialog;
	/**
	 * The flag stays false until the check answer arrives, so a tap before then sends
	 * insertCollect.
	 */
	private boolean isCollected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		news = (NewsBean) getIntent().getSerializableExtra("news");
		userId = PreferenceDao.getInstans(this).getStringValue(PreferenceKey.id);
		// initView must run before the requests start, because their result handlers use the views
		// and adapters it creates.
		initView();
		new NewsDetailsTask().execute();
		getComments();
		// Request code 24 asks whether this user has collected this news; ChangeMessage applies
		// the answer.
		post(BASE_URL + "checkCollect?userId=" + userId + "&newsId=" + news.getNewId(), 24);
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.news_web);
		hot_title = (TextView) findViewById(R.id.hot_title);
		latest_title = (TextView) findViewById(R.id.latest_title);
		hot_list = (InnerListView) findViewById(R.id.hot_list);
		comment_list = (InnerListView) findViewById(R.id.comment_list);
		collect = (TextView) findViewById(R.id.collect);
		hotAdapter = new HotCommentAdapter(this);
		// Both lists share itemClick, so praise, link and detail taps act the same in either list.
		hotAdapter.setItemOnclickLisener(itemClick);
		hot_list.setAdapter(hotAdapter);
		commentAdapter = new CommentAdapter(this);
		commentAdapter.setItemOnclickLisener(itemClick);
		comment_list.setAdapter(commentAdapter);
		// The activity itself is the listener; onClick tells the taps apart by view id.
		findViewById(R.id.go_back).setOnClickListener(this);
		findViewById(R.id.write_comment).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		collect.setOnClickListener(this);
	}

	/**
	 * 后台抓取正文，失败时在CTWebView中打开原网页
	 */
	private class NewsDetailsTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs on a background thread and returns either the page HTML or
			// NewsDetailsTools.errStr.
			return NewsDetailsTools.getNewsDetails(news.getLink(), news.getTitle(), news.getSource(),
					news.getPubDate());
		}

		@Override
		protected void onPostExecute(String result) {
			if (NewsDetailsTools.errStr.equals(result)) {
				// CTWebView is started on top of this screen, which is not finished, so going back
				// returns here.
				Intent intent = new Intent(NewsActivityUpdate.this, CTWebView.class);
				intent.putExtra("url", news.getLink());
				startActivity(intent);
			} else {
				// Using the article link as base URL makes relative links and images in the
				// fetched HTML resolve against the source page.
				mWebView.loadDataWithBaseURL(news.getLink(), result, "text/html", "utf-8", null);
			}
		}
	}

	private void post(String url, int requestCode) {
		// A new client is made per request; setting listener to this routes its answers to this
		// activity's callbacks.
		HttpCoreClient client = new HttpCoreClient();
		client.listener = this;
		client.post(this, url, requestCode, url);
	}

	private void getComments() {
		// Also called after a comment is sent, to reload both lists.
		post(BASE_URL + "queryComment?newsId=" + news.getNewId() + "&userId=" + userId, 14);
	}

	@Override
	public void GetCommentSuccess(CommentBean bean) {
		super.GetCommentSuccess(bean);
		// Each section's title and list are hidden when its list is null or empty. For example, 0
		// hot and 3 latest comments shows only the latest section.
		boolean hasHot = bean.getHotList() != null && bean.getHotList().size() > 0;
		hotAdapter.setData(bean.getHotList());
		hotAdapter.notifyDataSetChanged();
		hot_title.setVisibility(hasHot ? View.VISIBLE : View.GONE);
		hot_list.setVisibility(hasHot ? View.VISIBLE : View.GONE);
		boolean hasLatest = bean.getList() != null && bean.getList().size() > 0;
		commentAdapter.setData(bean.getList());
		commentAdapter.notifyDataSetChanged();
		latest_title.setVisibility(hasLatest ? View.VISIBLE : View.GONE);
		comment_list.setVisibility(hasLatest ? View.VISIBLE : View.GONE);
	}

	@Override
	public void GetCommentFailed(String msg) {
		super.GetCommentFailed(msg);
		// When loading fails, both sections are hidden instead of keeping old rows.
		hot_title.setVisibility(View.GONE);
		hot_list.setVisibility(View.GONE);
		latest_title.setVisibility(View.GONE);
		comment_list.setVisibility(View.GONE);
	}

	private ItemClick itemClick = new ItemClick() {
		@Override
		public void onItemClick(int mode, CommentUpdate bean, View view) {
			// Any tap that reaches onItemClick sends a praise request (code 15) for that comment,
			// whatever mode is.
			post(BASE_URL + "insertCommentPraise?commentId=" + bean.getCommentId() + "&userId=" + userId, 15);
		}

		@Override
		public void onLinkClick(String url) {
			Intent intent = new Intent(NewsActivityUpdate.this, CommentWebActivity.class);
			intent.putExtra("weblink", url);
			startActivity(intent);
		}

		@Override
		public void onNewActivityClick(CommentUpdate commentUpdate) {
			Intent intent = new Intent(NewsActivityUpdate.this, CommentDetailActivity.class);
			// The detail screen gets the comment under "newsss" and the whole NewsBean under
			// "title".
			intent.putExtra("newsss", commentUpdate);
			intent.putExtra("title", news);
			startActivity(intent);
		}
	};

	@Override
	public void SetParise(String msg) {
		super.SetParise(msg);
		showToast(msg);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so BaseActivity's own click handling still applies.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.write_comment:
			// A new dialog is made on each tap and kept in the field so that a successful send can
			// dismiss it.
			replayDialog = new ReplayDialog(this, new replayDialogListener() {
				@Override
				public void sendClick(String text) {
					sendNewsComment(text);
				}
			});
			replayDialog.show();
			break;
		case R.id.collect:
			// Code 25 removes the collect and code 23 adds it; their answers reach checkphone and
			// getidea.
			if (isCollected) {
				post(BASE_URL + "deCollect?userId=" + userId + "&newsId=" + news.getNewId(), 25);
			} else {
				post(BASE_URL + "insertCollect?userId=" + userId + "&newsId=" + news.getNewId(), 23);
			}
			break;
		case R.id.share:
			// Kept in the field so share can dismiss it after any choice.
			shareDialog = new ShareDialog(this, new ShareItemClickListenner() {
				@Override
				public void OnShareItemClick(int shareId) {
					share(shareId);
				}
			});
			shareDialog.show();
			break;
		default:
			break;
		}
	}

	private void sendNewsComment(String text) {
		SendCommand.SendComment(this, new RequestCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					// Only a result_code of the string "1" counts as success. Unparsable JSON, any
					// other code and onFailure all show the failure toast and leave the dialog
					// open with its text.
					if (new JSONObject(result).optString("result_code").equals("1")) {
						showToast("评论成功");
						replayDialog.dismiss();
						getComments();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showToast("评论失败");
			}

			@Override
			public void onFailure() {
				showToast("评论失败");
			}
		}, news.getNewId(), userId, text);
	}

	/**
	 * 收藏状态：请求码 24 的结果，tag 为 1，msg 为服务器的检查结果
	 */
	@Override
	public void ChangeMessage(String msg, int tag) {
		super.ChangeMessage(msg, tag);
		if (tag == 1) {
			// A msg of "1" marks the news as collected; any other msg marks it as not collected.
			setCollected(msg.equals("1"));
		}
	}

	/**
	 * 收藏结果（请求码 23）
	 */
	@Override
	public void getidea(String msg) {
		super.getidea(msg);
		// Only the reply "a" counts as success; anything else leaves the collect state unchanged.
		if (msg.equals("a")) {
			setCollected(true);
			showToast("收藏成功");
		} else {
			showToast("收藏失败");
		}
	}

	/**
	 * 取消收藏结果（请求码 25）
	 */
	@Override
	public void checkphone(String msg) {
		super.checkphone(msg);
		if (msg.equals("a")) {
			setCollected(false);
			showToast("已取消收藏");
		} else {
			showToast("取消收藏失败");
		}
	}

	/**
	 * Keeps the flag, the view's selected state and its label in step.
	 */
	private void setCollected(boolean collected) {
		isCollected = collected;
		collect.setSelected(collected);
		collect.setText(collected ? "已收藏" : "收藏");
	}

	private void share(int shareId) {
		// The title and link, joined by a space, go to SMS and to the generic send; copying puts
		// only the link on the clipboard.
		String text = news.getTitle() + " " + news.getLink();
		switch (shareId) {
		case ShareUtil.LINK_ID:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("link", news.getLink()));
			showToast("复制成功");
			break;
		case ShareUtil.DX_ID:
			// ACTION_SENDTO with "smsto:" and no number opens an SMS app with sms_body filled in.
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			sms.putExtra("sms_body", text);
			startActivity(sms);
			break;
		default:
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, news.getTitle());
			send.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(send, "分享到"));
			break;
		}
		// share is reached only from the share dialog's callback, so shareDialog is set here.
		shareDialog.dismiss();
	}
}
