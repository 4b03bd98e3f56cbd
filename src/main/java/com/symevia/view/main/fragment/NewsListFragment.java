/*
 * Shows one channel's news in a list with pull-down refresh and pull-up load-more. SendCommand
 * requests run with callbacks that parse the JSON reply into NewsBean lists and post them to
 * mHandler. mHandler's handleMessage then updates newsList, the paging cursors lastPubDate and
 * otherDate, and the adapter on the Looper of the thread that built the fragment. setChannel must
 * be called before onCreateView, because the channel id is read there and in every request. The
 * first page is fetched when the fragment becomes visible with an empty list. Clicking a row marks
 * it read, stores that, raises its hit count and opens the detail screen.
 */
package com.symevia.view.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.symevia.bean.ChannelBean;
import com.symevia.bean.IsReadBean;
import com.symevia.bean.NewsBean;
import com.symevia.ctheadlines.R;
import com.symevia.data.channel.IsReadDataDao;
import com.symevia.http.RequestCallBack;
import com.symevia.http.command.SendCommand;
import com.symevia.tools.StringTools;
import com.symevia.utils.OldKingViewPager;
import com.symevia.utils.Utils;
import com.symevia.view.main.MainActivity;
import com.symevia.view.main.adapter.NewsListAdapter;
import com.symevia.view.news.NewsActivityUpdate;
import com.symevia.widget.refresh.AutoListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 新闻列表Fragment
 */
@SuppressLint("HandlerLeak")
public class NewsListFragment extends Fragment{
	

	/**
	 * Set through setChannel. Its id chooses the endpoint (id "0" uses the news_recommend_hits
	 * URL, any other id uses news_recommend) and is sent with every request.
	 */
	private ChannelBean mChannelBean;
	/**
	 * The host activity. It is cast to MainActivity for startLoading/endLoading in every request
	 * path, so the fragment only works inside a MainActivity.
	 */
	private Context mContext;	

	private NewsListAdapter adapter;
	private AutoListView listView;
	/**
	 * Items currently held for this channel. Messages 8898 and RefreshSuccessWhat refill this
	 * object in place, while 7899 replaces the reference with the merged batch list.
	 */
	private List<NewsBean> newsList = new ArrayList<>();
	private List<NewsBean> mergedNews = new ArrayList<>();
	private List<NewsBean> refreshedNews = new ArrayList<>();  //保存所有下拉刷新后得到的新闻
	private List<NewsBean> displayedNews = new ArrayList<>();
	/**
	 * pubDate of the last item of the most recently shown batch. It is sent as a cursor with each
	 * NewsMoreDataCommand.
	 */
	private String lastPubDate;
	/**
	 * pubDate of the third item (index 2) of the most recently shown batch, also sent with
	 * NewsMoreDataCommand. It stays null until some batch has at least three items.
	 */
	private String otherDate;
	private IsReadDataDao dbDao;
	private OldKingViewPager viewpager;
	long times;
	/**
	 * Page name passed to MobclickAgent, with onPageStart in onResume paired with onPageEnd in
	 * onPause.
	 */
	private final String mPageName = "MainActivity";
	private String sourceTag = "a";


	/**
	 * @Description 判断是否是用户可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the visible transition triggers a load. The empty-list check is posted through
		// mHandler so it runs on the handler's thread after this call returns, and message 7 is
		// sent only while nothing has been loaded yet.
		if(isVisibleToUser){
			mHandler.postDelayed(new Runnable() {					
				@Override
				public void run() {
					if(newsList.size() == 0){
						Message message = new Message();
						message.what = 7;
						mHandler.sendMessage(message);
					}
				}
			}, 1);		
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_newslist, container, false);
		// getActivity() is stored once here and reused by callbacks and the handler, so it must be
		// the MainActivity hosting this fragment.
		mContext = getActivity();	
		viewpager = (OldKingViewPager) getActivity().findViewById(R.id.viewpager);

		listView = (AutoListView) rootView.findViewById(R.id.list_view);
		// mChannelBean must already be set by setChannel, or this line throws.
		adapter = new NewsListAdapter(mContext, mChannelBean.getChannelId());
		displayedNews = newsList;
		adapter.setData(newsList);
		listView.setAdapter(adapter);
		// Read-state store. Clicked news ids are inserted here by the item click handler.
		dbDao=new IsReadDataDao(mContext);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				TextView title=(TextView)view.findViewById(R.id.newsTitle);
				// The title is recolored right away. The bean's isread flag and the database entry
				// below record the same state for later use.
				title.setTextColor(mContext.getResources().getColor(R.color.newsTitleReadColor));
				if(adapter.newsList.size()>0 && adapter.newsList != null){
					adapter.newsList.get(position-1).setIsread(1);
				}
				Intent intent = new Intent();
				IsReadBean bean=new IsReadBean();
				bean.setNewsId(adapter.newsList.get(position-1).getNewId());
				// Persists the read mark by news id only.
				dbDao.Insert(bean);

				/**
				 *新闻阅读数增加
				 */
				addHits(adapter.newsList.get(position -1).getNewId());
				// hits is stored as a string, so a non-numeric value throws here before the detail
				// screen opens.
				int hit = Integer.parseInt(adapter.newsList.get(position-1).getHits());
				TextView newRead=(TextView)view.findViewById(R.id.new_read);
				TextView newsRead = (TextView)view.findViewById(R.id.newsread);
				// The local count is raised only while the result stays at or below 100000. For
				// example, "99999" becomes 100000 on the bean and on both TextViews, while
				// "100000" is left unchanged.
				if (hit+1 <= 100000) {
					adapter.newsList.get(position-1).setHits(String.valueOf(hit+1));
					newRead.setText("阅读   "+(hit+1));
					newsRead.setText("阅读   "+(hit+1));
				}

				intent.setClass(mContext, NewsActivityUpdate.class);
				// Passes the whole bean as an extra, so NewsBean must be Serializable or
				// Parcelable for this putExtra overload to compile.
				intent.putExtra("news", adapter.newsList.get(position-1));
				startActivity(intent);
			}
		});
		// Pull-down goes through getmore, whose result is posted as message 7899 and prepended to
		// the list.
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {			//下拉刷新
			@Override 
			public void onRefresh() {
				if(mChannelBean.getChannelId().equals("0")){
					getmore("http://headlines.example:8088/TechHeadLines/headline/news_recommend_hits");
				}else{		
					getmore("http://headlines.example:8088/TechHeadLines/headline/news_recommend");
				}		

			}
		});		
		// Pull-up goes through sendLoadCommand, whose result is posted as ReLoadSuccessWhat and
		// appended to the adapter.
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {				//上拉加载更多
			@Override
			public void onLoad() {												
				if(mChannelBean.getChannelId().equals("0")){
					sendLoadCommand("http://headlines.example:8088/TechHeadLines/headline/news_recommend_hits");
				}else{		
					sendLoadCommand("http://headlines.example:8088/TechHeadLines/headline/news_recommend");	
				}				
			}
		});
		return rootView;
	}

	/**
	 * Fire-and-forget: both callbacks are empty, so a failed request leaves the locally raised
	 * count as it is.
	 */
	private void addHits(String id){
		SendCommand.AddHits(mContext, new RequestCallBack() {						
			@Override
			public void onSuccess(String request) {
			}
			@Override
			public void onFailure() {
			}
		}, id);
	}

	private void deleteDatabase(String mDBName){
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);			
	}

	/**
	 * Must run before the fragment's view is created, since onCreateView and every request read
	 * mChannelBean.
	 */
	public void setChannel(ChannelBean channel){
		this.mChannelBean = channel;
	}

	@Override	
	public void onStop() {
		super.onStop();	
	}

	/**							
	 * @Description 获取新闻列表数据
	 */
	private void sendRefushCommandfornew(String url){
		// Fetches the first page. With result_code 1, each item is tagged with the channel id,
		// lastPubDate is set from the last item, and the list is posted as 8898. Any other code, a
		// parse error or a transport failure posts RefreshFailureWhat.
		times=new Date().getTime();
		((MainActivity)mContext).startLoading();
		times=new Date().getTime();
		// When NewsRefreshCommand returns false, the loading indicator and refresh header are
		// closed directly after the call.
		boolean state = SendCommand.NewsRefreshCommand(mChannelBean.getChannelId(), mContext, new RequestCallBack() {			
			@Override
			public void onSuccess(String request) {
				try {
					JSONObject mainObj = new JSONObject(request);
					// opt gives null for a missing key, String.valueOf turns that into "null", and
					// parseInt then throws into the catch below, which posts a failure.
					int code = Integer.parseInt(String.valueOf(mainObj.opt("result_code")));
					if (code == 1) {
						System.out.println();


						// A data value that StringTools.httpIsNull accepts is parsed as "[]",
						// giving an empty batch.
						JSONArray newsObjArr = new JSONArray(StringTools.httpIsNull(mainObj.get("data")) ? 
								"[]" : String.valueOf(mainObj.get("data")));

						List<NewsBean> refushBeans = new ArrayList<NewsBean>();
						for (int i = 0; i < newsObjArr.length(); i++) {
							NewsBean news = new NewsBean(newsObjArr.getJSONObject(i));
							news.setChannelId(Integer.parseInt(mChannelBean.getChannelId()));
							refushBeans.add(news);


						}
						// For an empty batch the index is -1. The exception goes to the catch, so
						// 8898 only ever receives a non-empty list.
						lastPubDate = refushBeans.get(refushBeans.size() - 1).getPubDate();
						Message message = new Message();

						message.what = 8898;

						message.obj = refushBeans;
						mHandler.sendMessage(message);
					} else {
						Toast.makeText(mContext, "服务端异常", Toast.LENGTH_SHORT).show();
						Message message = new Message();
						message.what = Utils.RefreshFailureWhat;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mChannelBean.getChannelName() + "频道的新闻解析失败", Toast.LENGTH_SHORT).show();
					Message message = new Message();
					message.what = Utils.RefreshFailureWhat;
					mHandler.sendMessage(message);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
				Message message = new Message();
				message.what = Utils.RefreshFailureWhat;
				mHandler.sendMessage(message);

			}
		},url);

		if (!state) {
			((MainActivity)mContext).endLoading();
			listView.onRefreshComplete();
		}	

	}
	
	private void sendRefushCommand(String url) {
		times=new Date().getTime();
		((MainActivity)mContext).startLoading();
		times=new Date().getTime();
		boolean state = SendCommand.NewsRefreshCommand(mChannelBean.getChannelId(), mContext, new RequestCallBack() {			
			@Override
			public void onSuccess(String request) {
				try {
					JSONObject mainObj = new JSONObject(request);
					int code = Integer.parseInt(String.valueOf(mainObj.opt("result_code")));
					if (code == 1) {
						System.out.println();


						JSONArray newsObjArr = new JSONArray(StringTools.httpIsNull(mainObj.get("data")) ? 
								"[]" : String.valueOf(mainObj.get("data")));
						List<NewsBean> refushBeans = new ArrayList<NewsBean>();
						for (int i = 0; i < newsObjArr.length(); i++) {
							NewsBean news = new NewsBean(newsObjArr.getJSONObject(i));
							news.setChannelId(Integer.parseInt(mChannelBean.getChannelId()));
							refushBeans.add(news);
						}
						if (!newsList.isEmpty()) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String newstime = refushBeans.get(4).getPubDate();
							String oldtime = newsList.get(4).getPubDate();
							Date ndate = sdf.parse(newstime);
							Date oldate = sdf.parse(oldtime);
							Date date2 = new Date();
							long d2 = date2.getTime();
							if (oldate.after(ndate)) {
								if (oldate.equals(ndate)) {
									//数据不需要更新
								}else{
									Message message = new Message();
									message.what = Utils.RefreshSuccessWhat;
									message.obj = refushBeans;
									mHandler.sendMessage(message);
								}	
							}else{
								if(mChannelBean.getChannelId().equals("0")){
									getmore("http://headlines.example:8088/TechHeadLines/headline/news_recommend_hits");
								}else{		
									getmore("http://headlines.example:8088/TechHeadLines/headline/news_recommend");
								}
							}
						}else{	
							Message message = new Message();
							message.what = Utils.RefreshSuccessWhat;
							message.obj = refushBeans;
							mHandler.sendMessage(message);
						}	
					} else {
						Toast.makeText(mContext, "服务端异常", Toast.LENGTH_SHORT).show();
						Message message = new Message();
						message.what = Utils.RefreshFailureWhat;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mChannelBean.getChannelName() + "频道的新闻解析失败", Toast.LENGTH_SHORT).show();
					Message message = new Message();
					message.what = Utils.RefreshFailureWhat;
					mHandler.sendMessage(message);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
				Message message = new Message();
				message.what = Utils.RefreshFailureWhat;
				mHandler.sendMessage(message);

			}
		},url);

		if (!state) {
			((MainActivity)mContext).endLoading();
			listView.onRefreshComplete();
		}	
	}
	/**
	 * @Description 获取更多的新闻列表数据
	 * @param url 请求指令
	 */
	private void sendLoadCommand(String url) {
		((MainActivity)mContext).startLoading();
		// Loads the next page using lastPubDate and otherDate as cursors. Unlike the first page,
		// items are not tagged with the channel id. An empty data array still posts
		// ReLoadSuccessWhat with an empty list.
		boolean state = SendCommand.NewsMoreDataCommand(mChannelBean.getChannelId(), mContext, new RequestCallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject mainObj = new JSONObject(response);
					int code = Integer.parseInt(String.valueOf(mainObj.opt("result_code")));
					if (code == 1) {
						JSONArray newsObjArr = new JSONArray(StringTools.httpIsNull(mainObj.get("data")) ? 
								"[]" : String.valueOf(mainObj.get("data")));
						List<NewsBean> moreBeans = new ArrayList<NewsBean>();
						for (int i = 0; i < newsObjArr.length(); i++) {
							NewsBean news = new NewsBean(newsObjArr.getJSONObject(i));
							moreBeans.add(news);
						}
						Message message = new Message();
						message.what = Utils.ReLoadSuccessWhat;
						message.obj = moreBeans;
						mHandler.sendMessage(message);
					} else {
						Toast.makeText(mContext, "服务端异常", Toast.LENGTH_SHORT).show();
						Message message = new Message();
						message.what = Utils.ReLoadFailureWhat;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mChannelBean.getChannelName() + "频道的新闻解析失败", Toast.LENGTH_SHORT).show();
					Message message = new Message();
					message.what = Utils.ReLoadFailureWhat;
					mHandler.sendMessage(message);
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure() {
				Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
				Message message = new Message();
				message.what = Utils.ReLoadFailureWhat;
				mHandler.sendMessage(message);
			}
		}, lastPubDate, otherDate, url);
		// A false return means the request was not sent, so the load-more footer is closed here
		// instead of in the handler.
		if (!state) {
			((MainActivity)mContext).endLoading();
			listView.onLoadComplete();
		}	
	}

	/**
	 * Same request and cursors as sendLoadCommand. Success is posted as 7899, so the batch is
	 * placed before the existing items, and failures post RefreshFailureWhat so the pull-down
	 * header closes.
	 */
	private void getmore(final String url){                    //下拉刷新读取返回数据的解析
		((MainActivity)mContext).startLoading();
		boolean state = SendCommand.NewsMoreDataCommand(mChannelBean.getChannelId(), mContext, new RequestCallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject mainObj = new JSONObject(response);
					int code = Integer.parseInt(String.valueOf(mainObj.opt("result_code")));
					if (code == 1) {
						JSONArray newsObjArr = new JSONArray(StringTools.httpIsNull(mainObj.get("data")) ? 
								"[]" : String.valueOf(mainObj.get("data")));
						List<NewsBean> moreBeans = new ArrayList<NewsBean>();
						for (int i = 0; i < newsObjArr.length(); i++) {
							NewsBean news = new NewsBean(newsObjArr.getJSONObject(i));
							moreBeans.add(news);
						}				
						Message message = new Message();
						message.what = 7899;
						message.obj = moreBeans;
						mHandler.sendMessage(message);
					} else {
						Toast.makeText(mContext, "服务端异常", Toast.LENGTH_SHORT).show();
						Message message = new Message();
						message.what = Utils.RefreshFailureWhat;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mChannelBean.getChannelName() + "频道的新闻解析失败", Toast.LENGTH_SHORT).show();
					Message message = new Message();
					message.what = Utils.RefreshFailureWhat;
					mHandler.sendMessage(message);
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure() {
				Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
				Message message = new Message();
				message.what = Utils.RefreshFailureWhat;
				mHandler.sendMessage(message);
			}
		}, lastPubDate, otherDate, url);
		if (!state) {
			((MainActivity)mContext).endLoading();
			listView.onRefreshComplete();
		}	
	}
	/**
	 * Called after a RefreshSuccessWhat refresh and after a 7899 pull-down merge.
	 */
	private void showT() {//Toast提醒
		Toast.makeText(getActivity(), "为您推荐8篇文章", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Receives every result from the request callbacks. Each success case first closes the
	 * matching indicator (refresh header or load footer), then updates the lists and cursors and
	 * refreshes the adapter.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {	

			case Utils.RefreshSuccessWhat:
				((MainActivity)mContext).endLoading();
				listView.onRefreshComplete();

				List<NewsBean> refushBeans = (List<NewsBean>) msg.obj;

				// newsList is refilled in place, so any other field that refers to this object
				// sees the new content.
				newsList.clear();
				newsList.addAll(refushBeans);
				// Handlers 0 and 7898 read index 2, so each needs a batch of at least three items.
				otherDate = refushBeans.get(2).getPubDate();

				// Passing through a LinkedHashSet drops items that NewsBean's equals/hashCode treat
				// as duplicates, and keeps the rest in the server's order.
				Set<NewsBean> reList00 = new LinkedHashSet<NewsBean>(newsList);
				reList00.addAll(newsList);
				newsList.clear();
				newsList.addAll(reList00);
				displayedNews = newsList;

				// Hands the whole refreshed list to the adapter as head data.
				adapter.addForHeadData(newsList);
				adapter.notifyDataSetChanged();

				changeSco();

				showT();
				break;
			case Utils.ReLoadSuccessWhat:                           //上拉加载更多
				((MainActivity)mContext).endLoading();
				listView.onLoadComplete();
				List<NewsBean> moreBeans = (List<NewsBean>) msg.obj;
				// lastPubDate (last item's pubDate) and otherDate (third item's pubDate) are the values sent
				// with the next NewsMoreDataCommand, so every handler that shows a new batch
				// resets them.
				if (!moreBeans.isEmpty()) {
					// An empty batch keeps the previous cursor, so the next load repeats the same
					// request.
					lastPubDate = moreBeans.get(moreBeans.size() - 1).getPubDate();
				}
				// A batch of one or two items updates lastPubDate only. For example, two items
				// move lastPubDate to the second item's date and leave otherDate unchanged.
				if (moreBeans.size() > 2) {
					otherDate = moreBeans.get(2).getPubDate();
				}

				// Duplicates are removed only within this batch. Items already shown are not
				// compared, and the batch is appended through addData.
				Set<NewsBean> reList0 = new LinkedHashSet<NewsBean>(moreBeans);
				reList0.addAll(moreBeans);
				moreBeans.clear();
				moreBeans.addAll(reList0);

				adapter.addData(moreBeans);
				adapter.notifyDataSetChanged();
				changeSco();
				break;			
			// Failure cases only close the indicators; lists, cursors and adapter stay as they
			// were.
			case Utils.RefreshFailureWhat:
				((MainActivity)mContext).endLoading();
				listView.onRefreshComplete();
				break;			
			case Utils.ReLoadFailureWhat:
				((MainActivity)mContext).endLoading();
				listView.onLoadComplete();
				break;
			// Starts the same pull-down fetch that onRefresh starts, with the same endpoint
			// choice.
			case Utils.SendCommandWhat:
				if(mChannelBean.getChannelId().equals("0")){
					getmore("http://headlines.example:8088/TechHeadLines/headline/news_recommend_hits");
				}else{		
					getmore("http://headlines.example:8088/TechHeadLines/headline/news_recommend");
				}		
				break;
			// Sent from setUserVisibleHint when the list is empty. It starts the first-page
			// request, whose success arrives as 8898.
			case 7:
				((MainActivity)mContext).startLoading();
				if(mChannelBean.getChannelId().equals("0")){
					sendRefushCommandfornew("http://headlines.example:8088/TechHeadLines/headline/news_recommend_hits");
				}else{		
					sendRefushCommandfornew("http://headlines.example:8088/TechHeadLines/headline/news_recommend");
				}
				// Clears the adapter's list so message 8898 will fill the adapter when the first page
				// arrives.
				adapter.newsList.clear();
				((MainActivity)mContext).endLoading();
				break;
				
			case 7898:
				Toast.makeText(mContext, "7898", Toast.LENGTH_SHORT).show();
				((MainActivity)mContext).endLoading();
				listView.onRefreshComplete();

				List<NewsBean> refushBea = (List<NewsBean>) msg.obj;
				lastPubDate = refushBea.get(refushBea.size() - 1).getPubDate();
				otherDate = refushBea.get(2).getPubDate();

				Set<NewsBean> reList = new LinkedHashSet<NewsBean>(refushBea);
				reList.addAll(refushBea);
				refushBea.clear();
				refushBea.addAll(reList);

				// New items go first, then the existing ones. The merged list becomes newsList,
				// mergedNews, refreshedNews and displayedNews.
				refushBea.addAll(newsList);
				newsList = refushBea;
				mergedNews = refushBea;
				refreshedNews = refushBea;
				displayedNews = newsList;
				adapter.addForHeadData(newsList);
				adapter.notifyDataSetChanged();
				changeSco();
				break;
			case 7899:
				((MainActivity)mContext).endLoading();
				listView.onRefreshComplete();

				List<NewsBean> refushBe = (List<NewsBean>) msg.obj;
				// Cursors follow the same rules as the load-more case: an empty batch keeps both,
				// and fewer than three items keeps otherDate.
				if (!refushBe.isEmpty()) {
					lastPubDate = refushBe.get(refushBe.size() - 1).getPubDate();
				}
				if (refushBe.size() > 2) {
					otherDate = refushBe.get(2).getPubDate();
				}

				// Duplicates are removed within the new batch only.
				Set<NewsBean> reL = new LinkedHashSet<NewsBean>(refushBe);
				reL.addAll(refushBe);
				refushBe.clear();
				refushBe.addAll(reL);

				// New items first, then the existing ones, with no check between the two groups.
				// For example, newsList [A, B] and batch [C, A] become [C, A, A, B].
				refushBe.addAll(newsList);
				// newsList now refers to the batch list object. The merged list also becomes
				// mergedNews, refreshedNews and displayedNews.
				newsList = refushBe;
				mergedNews = refushBe;
				refreshedNews = refushBe;
				displayedNews = newsList;
				adapter.addForHeadData(newsList);
				adapter.notifyDataSetChanged();
				changeSco();
				showT();
				break;
			case 8898:

				((MainActivity)mContext).endLoading();
				listView.onRefreshComplete();
				List<NewsBean> refushBean = (List<NewsBean>) msg.obj;
				newsList.clear();
				newsList.addAll(refushBean);
				// The list is never empty here, because sendRefushCommandfornew reads its last
				// element before posting.
				lastPubDate = refushBean.get(refushBean.size() - 1).getPubDate();
				// With fewer than three items, otherDate keeps its earlier value, which is null on
				// a first load.
				if (refushBean.size() > 2) {
					otherDate = refushBean.get(2).getPubDate();
				}
				displayedNews = newsList;
				Set<NewsBean> reList1 = new LinkedHashSet<NewsBean>(newsList);
				reList1.addAll(newsList);
				newsList.clear();
				newsList.addAll(reList1);

                    // This first page is handed to the adapter only when its list is still empty.
                    if(adapter.newsList.size()==0 ){
                		adapter.addForHeadData(newsList);
                		adapter.notifyDataSetChanged();
                		changeSco();
                    }

				break;
			}
		};
	};			

	/**
	 * Starts a background thread that sleeps 500 ms and then ends. The calling thread does not
	 * wait for it, and it touches no fields or views.
	 */
	private void changeSco(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}		
			}
		}).start();
	}
}
