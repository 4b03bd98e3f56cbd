/*
 * Shows one comment with its replies, its praise state and the avatars of users who praised it,
 * and lets the user reply to it, praise it, or delete replies. onCreate reads the comment and its
 * news item from the intent, fills the header, then requests the reply list. Each network call
 * registers this activity as listener, and the overridden base callbacks update the screen and
 * usually reload the list. Reply dialogs go through showDialogs, which uses mHandler and the flag
 * field to focus the input and toggle the keyboard. The replyPraise field records which kind of
 * praise request was sent last, so SetParise can tell the two apart.
 */
package com.symevia.view.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symevia.activity.BaseActivity;
import com.symevia.bean.CommentDetailBean;
import com.symevia.bean.CommentDetailList;
import com.symevia.bean.CommentUpdate;
import com.symevia.bean.NewsBean;
import com.symevia.bean.User;
import com.symevia.ctheadlines.R;
import com.symevia.http.HttpCoreClient;
import com.symevia.http.RequestCallBack;
import com.symevia.http.command.SendCommand;
import com.symevia.inter.DetailItemClick;
import com.symevia.preferences.PreferenceDao;
import com.symevia.preferences.PreferenceKey;
import com.symevia.utils.CircleImageView;
import com.symevia.utils.Collection;
import com.symevia.utils.InnerListView;
import com.symevia.utils.StringUtils;
import com.symevia.view.main.adapter.CommentDetailAdapter;
import com.symevia.view.news.dialog.DeleteCommentDialog;
import com.symevia.view.news.dialog.DeleteCommentListener;
import com.symevia.view.news.dialog.ReplayDialog;
import com.symevia.view.news.dialog.replayDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class CommentDetailActivity extends BaseActivity {

	private LinearLayout show_replay;
	private RelativeLayout go_exit;
	RelativeLayout praise_layout;
	private RelativeLayout al_layout;
	/**
	 * The comment shown on this page, taken from the "newsss" extra; its commentId keys the list,
	 * praise and reply requests.
	 */
	CommentUpdate bean;
	List<String> headurl;
	TextView praise_text;
	private TextView praise_num;
	TextView comment_text;
	TextView u_name, des, new_title;
	private ImageView comment_img, praise_img;
	private User userBean;
	private Context mContext;
	protected ImageLoader imageLoader;
	private ImageView rightImg;
	private NewsBean news;
	private TextView des_link;
	private InnerListView mlistview;
	private ScrollView scrollView;
	/**
	 * Reply picked through a row's reply action; sentComment reads its userId when the type is
	 * "1", so it must be set before such a dialog sends.
	 */
	CommentDetailBean mBean;
	CommentDetailAdapter adapter;
	private String replyType; 
	/**
	 * Stays 0 while the user may still close the reply dialog, and is set to 1 by
	 * dismissReplyDialog after a send; the dismiss listener toggles the keyboard only when it is
	 * 0, and the handler resets it to 0.
	 */
	private int flag;
	/**
	 * True after setpraise (a reply row) and false after setpraises (the comment itself); it holds
	 * only the latest request, and SetParise reads it to decide whether to mark the header as
	 * praised.
	 */
	private boolean replyPraise;
	private TextView newsTitle;
	List<CommentDetailBean> mList;
	private CircleImageView p1, p2, p3, p4, p5, head_img;
	
	/**
	 * Latest reply dialog; the handler reads it when the delayed message arrives, so showDialogs
	 * must have created it before any message 73 is sent.
	 */
	ReplayDialog dialog = null;
	
	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and may
	 * touch views; the worker threads in showDialogs post to it after their delay.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 73:
				dialog.replay_text.setFocusable(true);
				dialog.replay_text.setFocusableInTouchMode(true);
				dialog.replay_text.requestFocus();
				//调用系统输入法   
				InputMethodManager inputManager =
                    (InputMethodManager)CommentDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE); 
               // toggleSoftInput flips the keyboard's current state rather than forcing it open;
               // the dismiss path in showDialogs sends the same message to flip it again.
               inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
               // Reset so that a later user dismissal of the dialog toggles the keyboard again.
               flag=0;
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);
		userBean = StringUtils.getuser(this);
		mContext = this;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(Collection.initImageLoader(mContext));
		// initView must run first because it reads the intent extras into bean and news, which
		// init and getAllList dereference; userBean is loaded before it for getAllList's userId.
		initView();
		init();
		getAllList();
		flag = 0;
	}

	/**
	 * 初始化ui
	 */
	private void initView() {
		praise_num=(TextView)findViewById(R.id.praise_num);
		// Both extras are required, since bean and news are dereferenced below without null
		// checks.
		Intent intent = getIntent();
		bean = (CommentUpdate) intent.getSerializableExtra("newsss");
		news = (NewsBean) intent.getSerializableExtra("title");
		praise_num.setText(bean.getPraiseCount()+"个赞");
		show_replay = (LinearLayout) findViewById(R.id.show_replay);
		show_replay.setOnClickListener(this);
		go_exit = (RelativeLayout) findViewById(R.id.go_exit);
		go_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentDetailActivity.this.finish();
			}
		});
		new_title = (TextView) findViewById(R.id.new_title);
		// The adapter receives the stored user id from preferences, read once when the screen is
		// built.
		adapter = new CommentDetailAdapter(CommentDetailActivity.this, PreferenceDao.getInstans(CommentDetailActivity.this).getStringValue(PreferenceKey.id));
		mlistview=(InnerListView) findViewById(R.id.mlistview);
		mlistview.setAdapter(adapter);
		adapter.setItemOnclickLisener(new DetailItemClick() {
			
			@Override
			public void onReplayClick(CommentDetailBean bean) {
				// mBean is stored before the dialog opens so that sendClick can address the
				// reply's author.
				mBean = bean;
				showDialogs("1");
				replyType = "1";
			}
			
			@Override
			public void onItemDetailClick(int position, CommentDetailBean bean, View v) {
				// Row praise goes through setpraise, which sets replyPraise so that the header
				// count is left alone.
				setpraise(bean);
			}

			@Override
			public void DelComment(final String replyCommentId) {
				// The field lets the cancel callback and checkphone dismiss this dialog later;
				// checkphone assumes it is non-null.
				deleteDialog = new DeleteCommentDialog(mContext, new DeleteCommentListener() {
					
					@Override
					public void onCancel() {
						deleteDialog.dismiss();
					}
					
					@Override
					public void deleteComment() {
						// The dialog stays open until checkphone handles the server's answer.
						deleteMyComment(replyCommentId);
					}
				});
				deleteDialog.show();
			}

			@Override
			public void onLinkClick(String link) {
				Intent intent = new Intent();
				intent.putExtra("weblink", link);
				intent.setClass(CommentDetailActivity.this, CommentWebActivity.class);
				startActivity(intent);
			}
		});
		u_name = (TextView) findViewById(R.id.u_name);
		des = (TextView) findViewById(R.id.des);
		praise_text = (TextView) findViewById(R.id.praise_text);
		comment_text = (TextView) findViewById(R.id.comment_text);
		comment_img = (ImageView) findViewById(R.id.comment_img);
		praise_img = (ImageView) findViewById(R.id.praise_img);
		praise_text.setOnClickListener(this);
		praise_img.setOnClickListener(this);
		comment_img.setOnClickListener(this);
		praise_layout = (RelativeLayout) findViewById(R.id.praise_layout);
		head_img = (CircleImageView) findViewById(R.id.head_img);
		al_layout=(RelativeLayout)findViewById(R.id.al_layout);
		al_layout.setOnClickListener(this);
		p1 = (CircleImageView) findViewById(R.id.p1);
		p2 = (CircleImageView) findViewById(R.id.p2);
		p3 = (CircleImageView) findViewById(R.id.p3);
		p4 = (CircleImageView) findViewById(R.id.p4);
		p5 = (CircleImageView) findViewById(R.id.p5);
		rightImg = (ImageView) findViewById(R.id.rightImg);
		newsTitle = (TextView) findViewById(R.id.newsTitle);
		newsTitle.setText(news.getTitle());

		// getPraise must hold an integer string, or parseInt throws NumberFormatException. Any
		// non-zero value shows the pressed icon and disables both praise views.
		int i = Integer.parseInt(bean.getPraise());
		
		if (i != 0) {
			praise_img.setImageResource(R.drawable.praise_click);
			praise_img.setClickable(false);
			praise_text.setClickable(false);
		}
		// Names longer than six characters show their first five characters plus "...", so a
		// seven-letter name shows five letters and the ellipsis.
		if (bean.getUserName().length() > 6) {
			String userName = bean.getUserName();
			u_name.setText(userName.substring(0, 5) + "...");
		} else {
			u_name.setText(bean.getUserName());
		}

		des_link = (TextView) findViewById(R.id.des_link);
		// If the description has a non-empty link, it opens that link in CommentWebActivity.
		// Without a link, it is recolored as plain text. With no description, the view is hidden.
		if (bean.getUserDescription() != null
				&& !bean.getUserDescription().equals("")) {
			des_link.setText(bean.getUserDescription());
			if (bean.getLink() != null && !bean.getLink().equals("")) {
				des_link.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("weblink", bean.getLink());
						intent.setClass(CommentDetailActivity.this, CommentWebActivity.class);
						startActivity(intent);
					}
				});
			} else {
				des_link.setTextColor(getResources().getColor(R.color.b_black));
			}
		} else {
			des_link.setVisibility(View.GONE);
		}
		// comment_text starts from the server's reply count and is replaced by the loaded list
		// size in GetCommentDetailSuccess.
		praise_text.setText(bean.getPraiseCount());
		comment_text.setText(bean.getReplyCommentCount());
		des.setText(bean.getContent());
		imageLoader.displayImage(bean.getHeadUrl().toString(), head_img,
				Collection.optionsCacheInDisc());
	}

	/**
	 * contentview设置，如果没有头图不显示
	 */
	private void init() {
		// Only the first thumbnail is shown; an empty list hides the image view.
		if(news.getThumbnailUrlList().size()!=0){
			imageLoader.displayImage(news.getThumbnailUrlList().get(0).toString(), rightImg,
					Collection.optionsCacheInDisc());
		}else{
			rightImg.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 获取所有的评论数据
	 */
	private void getAllList(){
		// The loading indicator is closed by GetCommentDetailSuccess or GetCommentDetailFailed.
		showLoad("评论加载中");
		HttpCoreClient hcc = new HttpCoreClient();
		// Registering this activity as listener routes the response to the overridden callbacks
		// below.
		hcc.listener = this;
		String url = "http://headlines.example:8088/TechHeadLines/" + "headline/queryReplyCommentById?commentId="
				+ bean.getCommentId()+ "&userId="
				+ userBean.getId();
		// The last argument is built from the same parts as url, so both carry identical text.
		hcc.post(
				this,
				url,
				17,
				"http://headlines.example:8088/TechHeadLines/"
				+"headline/queryReplyCommentById?commentId=" + bean.getCommentId()
						+ "&userId=" + userBean.getId());
	}
	
	/**
	 * 获取网络请求成功的数据  填充进mlist 
	 */
	@Override
	public void GetCommentDetailSuccess(CommentDetailList list) {
		super.GetCommentDetailSuccess(list);
		dismiss();
		mList = list.getList();
		// The reply count now comes from the loaded list; with zero replies the section title and
		// the list are hidden.
		comment_text.setText(mList.size()+"");
		if(mList.size() != 0){
			new_title.setVisibility(View.VISIBLE);
			mlistview.setVisibility(View.VISIBLE);
			adapter.mlist = mList;
			adapter.notifyDataSetChanged();
		}else{
			new_title.setVisibility(View.GONE);
			mlistview.setVisibility(View.GONE);
		}
		headurl = list.getHeadUrl();
		// Up to five avatars of praising users fill p1 to p5 in order, and the unused slots are
		// hidden. For example, three URLs fill p1 to p3 and hide p4 and p5. An empty list hides
		// the whole praise row.
		int sizes = headurl.size();
		if (sizes != 0) {
			praise_layout.setVisibility(View.VISIBLE);
			if (sizes == 1) {
				setUrl(p1, headurl.get(0));
				p2.setVisibility(View.GONE);
				p3.setVisibility(View.GONE);
				p4.setVisibility(View.GONE);
				p5.setVisibility(View.GONE);
			} else if (sizes == 2) {
				setUrl(p1, headurl.get(0));
				setUrl(p2, headurl.get(1));
				p3.setVisibility(View.GONE);
				p4.setVisibility(View.GONE);
				p5.setVisibility(View.GONE);
			} else if (sizes == 3) {
				setUrl(p1, headurl.get(0));
				setUrl(p2, headurl.get(1));
				setUrl(p3, headurl.get(2));
				p4.setVisibility(View.GONE);
				p5.setVisibility(View.GONE);
			} else if (sizes == 4) {
				setUrl(p1, headurl.get(0));
				setUrl(p2, headurl.get(1));
				setUrl(p3, headurl.get(2));
				setUrl(p4, headurl.get(3));
				p5.setVisibility(View.GONE);
			} else if (sizes == 5) {
				setUrl(p1, headurl.get(0));
				setUrl(p2, headurl.get(1));
				setUrl(p3, headurl.get(2));
				setUrl(p4, headurl.get(3));
				setUrl(p5, headurl.get(4));
			}

		} else {
			praise_layout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void GetCommentDetailFailed(String message) {
		super.GetCommentDetailFailed(message);
		// Closes the loader opened by getAllList and shows the failure message.
		dismiss();
		showToast(message);
	}

	/**
	 * 设置点赞 用户的头像
	 * 
	 * @param p
	 * @param url
	 */
	private void setUrl(ImageView p, String url) {
		imageLoader.displayImage(url, p, Collection.optionsCacheInDisc());
	}

	/**
	 * 按钮事件集合
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// comment_img is registered as a listener but has no case here, so its taps fall through
		// to default.
		switch (v.getId()) {
		case R.id.show_replay:
			// Type "0" replies to the comment itself, and sentComment addresses it to bean's
			// author.
			showDialogs("0");
			replyType = "0";
			break;
		case R.id.praise_img:
			// Both the icon and its count text praise the comment itself through setpraises.
			setpraises(bean);
			break;
		case R.id.praise_text:
			setpraises(bean);
			break;
			case R.id.al_layout:
				finish();
				break;
		default:
			break;
		}
	}

	/**
	 * 输入回复的dialog
	 */
	private void showDialogs(final String type){
	    // type is captured here, so every send from this dialog uses it.
	    dialog = new ReplayDialog(this,new replayDialogListener() {
			
			@Override
			public void sendClick(String text) {
				sentComment(text,type);
			}
		});
	    dialog.show();
			 // The worker sleeps 100 ms so that the handler runs after show() has returned. The
			 // handler then focuses the input and toggles the keyboard on the main thread.
			 new Thread(new Runnable() {
		           public void run() {
		               try {
		                   Thread.sleep(100);
		                   Message msg = new Message();
		                   msg.what = 73;
		                   mHandler.sendMessage(msg);
		               } catch (InterruptedException e) {
		                   e.printStackTrace();
		               }
		           }
		           }).start();
			 // A dismissal while flag is still 0, meaning no send has closed the dialog, posts the
			 // same delayed message.
			 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
						if(flag==0){
							 new Thread(new Runnable() {
						           public void run() {
						               try {
						                   Thread.sleep(100);
						                   Message msg = new Message();
						                   msg.what = 73;
						                   mHandler.sendMessage(msg);
						               } catch (InterruptedException e) {
						                   e.printStackTrace();
						               }
						           }
						           }).start();
						}
				}
			});
			
	}
	private void dismissReplyDialog(){
		// Set before dismissing so that the dismiss listener skips its keyboard toggle.
		flag=1;
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}
	/**
	 * 发送评论
	 * @param info
	 * @param type
	 */
	private void sentComment(String info,String type){
		// The loader opens before the length check, so the rejecting branch has to close it
		// itself.
		showLoad("评论上传中");
		// Text over 450 characters, for example 451, is refused locally without any request, and
		// the dialog stays open.
		if(info.length()>450){
			dismiss();
			showToast("字数过长");
		}else{
		SendCommand.SendCommentforCC(this, new RequestCallBack() {
			
			@Override
			public void onSuccess(String result) {
				dismiss();
				try {
					JSONObject jobj = new JSONObject(result);
					// Both outcomes reload the list and close the dialog; only the toast differs.
					// A JSONException leaves the dialog open.
					if (jobj.optString("result_code").equals("1")) {
						dismiss();
						showToast("评论成功");
						getAllList();
						dismissReplyDialog();
					    
					} else {
						dismiss();
						showToast("评论失败");
						getAllList();
						dismissReplyDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				// On a network failure only the loader is closed; the dialog remains open.
				dismiss();
			}
		}, bean.getCommentId(), userBean.getId(), type, type.equals("1") ? mBean.getUserId() : bean.getUserId(), info);
		}
	}
	
	/**
	 * 服务器返回评论成功状态
	 */
	@Override
	public void SetCommentForCC(String message) {
		super.SetCommentForCC(message);
		dismiss();
		showToast(message);
		// Reloads so that the reply list and count match the server.
		getAllList();
		
	}
	
	/**
	 * 对某一条评论从新页面点赞
	 * @param reply
	 */
	private void setpraise(CommentDetailBean reply) {
		// Set before the request because the response comes back through the shared SetParise
		// callback.
		replyPraise = true;
		HttpCoreClient hcc = new HttpCoreClient();
		hcc.listener = this;
		String url = "http://headlines.example:8088/TechHeadLines/"
				+ "headline/insertReplyCommentPraise?replyCommentId="
				+ reply.getReplyCommentId() + "&userId=" + userBean.getId();
		// Both praise requests use request code 15, so only replyPraise tells their responses
		// apart.
		hcc.post(
				this,
				url,
				15,
				"http://headlines.example:8088/TechHeadLines/"
				+ "headline/insertReplyCommentPraise?replyCommentId="
				+ reply.getReplyCommentId() + "&userId=" + userBean.getId());

	}
	/**
	 * 对当前评论点赞
	 * @param bean
	 */
	private void setpraises(CommentUpdate bean){
		// False so that a successful response marks the header as praised.
		replyPraise = false;
		HttpCoreClient hcc = new HttpCoreClient();
		hcc.listener = this;
		String url = "http://headlines.example:8088/TechHeadLines/"
				+ "headline/insertCommentPraise?commentId="
				+ bean.getCommentId() + "&userId=" + userBean.getId();
		hcc.post(
				this,
				url,
				15,
				"http://headlines.example:8088/TechHeadLines/"
				+ "headline/insertCommentPraise?commentId="
				+ bean.getCommentId() + "&userId=" + userBean.getId());
		
	}

	/**
	 * 点赞成功
	 */
	@Override
	public void SetParise(String result) {
		super.SetParise(result);
		// A reply's praise is shown by its own row; only the comment's own praise marks it here.
		if(result.equals("点赞成功") && !replyPraise){
			showToast(result);
			praise_img.setImageResource(R.drawable.praise_click);
			praise_img.setClickable(false);
			praise_text.setClickable(false);
			// The count comes from bean as received in the intent. For example, "4" is shown as
			// "5".
			int i= Integer.parseInt(bean.getPraiseCount());
			i++;
			praise_text.setText(i+"");
		}else{
			showToast(result);
		}
		
	}
	
	private DeleteCommentDialog deleteDialog;
	
	/**
	 * The deletion is identified by replyCommentId alone; the answer is handled in checkphone.
	 */
	private void deleteMyComment(String replyCommentId){
		HttpCoreClient hcc = new HttpCoreClient();
		hcc.listener = this;
		String url = "http://headlines.example:8088/TechHeadLines/"
				+ "headline/deReplyComment?replyCommentId="
				+replyCommentId;
		hcc.post(
				this,
				url,
				27,
				"http://headlines.example:8088/TechHeadLines/"
				+ "headline/deReplyComment?replyCommentId="
				+replyCommentId);
		
	}
	
	/**
	 * 删除评论成功通知
	 */
	@Override
	public void checkphone(String result) {
		super.checkphone(result);
		// Only the exact result "a" counts as deleted and reloads the list; any other string shows
		// the failure toast.
		if(result.equals("a")){
			showToast("删除成功");
			getAllList();
		}else{
			showToast("删除失败");
		}
		// The delete dialog is closed in both outcomes.
		if (deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
	}
	
	
}
