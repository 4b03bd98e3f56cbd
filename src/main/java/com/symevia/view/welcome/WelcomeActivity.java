/*
 * Runs the splash screen. It sizes the logo images from the screen width, then asks the server for
 * the latest version. It either opens MainActivity after a two-second delay or offers an update in
 * a RemindDialog. Network and download callbacks never touch views directly: they post messages to
 * mHandler, which toggles the download overlay, updates the progress bar and schedules the timer
 * task that launches MainActivity. isUpdate and updateType are shared by the handler, the dialog
 * listeners, onErr and onKeyDown, which use them to decide whether back or a failure exits the app
 * or continues to MainActivity.
 */
package com.symevia.view.welcome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symevia.ctheadlines.R;
import com.symevia.http.RequestCallBack;
import com.symevia.http.command.SendCommand;
import com.symevia.service.DownLoadListenner;
import com.symevia.service.UpdateService;
import com.symevia.tools.AppTools;
import com.symevia.tools.StringTools;
import com.symevia.view.main.MainActivity;
import com.symevia.widget.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends Activity {
	private Context mContext;
	//启动页面图片源
	private ImageView mCenterImageView,mDownImageView;
	public int mScreenWidth=0,mScreenHight=0;
	//当更新下载时显示的相关组件
	private View BgView;
	private RelativeLayout DlLayout;
	private TextView TitleText;
	private ProgressBar mProgressBar;
	private Timer timer=new Timer();
	/**
	 * One-shot task that runs on the Timer's own thread. It opens MainActivity, finishes this
	 * screen and cancels the timer so no further tasks run.
	 */
	private TimerTask task=new TimerTask(){
		@Override
		public void run() {
			Intent intent=new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
			timer.cancel();
		}};
	
	public SlidingMenu mSlidingMenu;
	//更新提示对话框
	private RemindDialog dialog;

	/**
	 * Message codes for mHandler: go to main after the delay, download started, progress update,
	 * download finished.
	 */
	private final int goMainWhat = 0, startWhat = 1, nowWhat = 2, endWhat = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initBase must run first, because it sets the content view and reads the screen size that
		// setData uses for image sizes. setAction runs last because its callbacks post to mHandler
		// and touch the views.
		initBase();
		// 初始化界面视图
		initView();
		// 初始化界面数据
		setData();
		// 初始化事件
		setAction();

		// 测试时可开启 mobclickagent日志输出,上线时需要关闭
		MobclickAgent.setDebugMode(true);
		// 关闭默认的Activity时长统计，改为手动统计页面
		MobclickAgent.openActivityDurationTrack(false);
		// 获取友盟在线参数配置
		MobclickAgent.updateOnlineConfig(this);

		Intent intent = getIntent();
		String action = intent.getAction();

		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				String name = uri.getQueryParameter("name");
				String age = uri.getQueryParameter("age");
			}
		}
	}
	
	/**
	 * Automatic activity duration tracking is turned off in onCreate, so onResume and onPause
	 * report this page name to MobclickAgent by hand.
	 */
	private final String mPageName="WelcomeActivity"; 
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); 
        MobclickAgent.onResume(mContext);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); 
        MobclickAgent.onPause(mContext);
    }
	
    /**
     * True while a download is running, as reported through mHandler. It decides whether back
     * skips the splash delay or cancels the update.
     */
    private boolean isUpdate=false;
    
    private final int UPDATE_BIG_TYPE=0,UPDATE_SMALL_TYPE=1;
    /**
     * -1 means no update was accepted. UPDATE_BIG_TYPE is used for major or minor jumps, where
     * leaving the update exits the app. UPDATE_SMALL_TYPE is used for patch jumps, where leaving
     * continues to MainActivity.
     */
    private int updateType=-1;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result=false;
    	
		// With no download running, back cancels the pending timer task and opens MainActivity at
		// once instead of waiting out the two seconds.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			if(!isUpdate){
				if(timer!=null&&task!=null){
					timer.cancel();
					task.cancel();
					Intent intent=new Intent(mContext, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}else{
				// During a download, back stops UpdateService. A big update then exits the
				// process, a small one continues to MainActivity, and the update state is reset.
				Intent stop = new Intent();
				stop.setClass(this, UpdateService.class);
				stopService(stop);
				
				switch (updateType) {
				case UPDATE_BIG_TYPE:
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				case UPDATE_SMALL_TYPE:
					Intent intent=new Intent(mContext, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				}
				updateType=-1;
				isUpdate=false;
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		// Returns false for a handled back press; other keys get the default result.
		return result;
	}

	private void initBase() {
		setContentView(R.layout.activity_welcome);
		mContext = this;
		
		// 获得屏幕宽高
	    DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);    
	    mScreenWidth = dm.widthPixels;  
	    mScreenHight = dm.heightPixels;
	    
	    BgView=findViewById(R.id.bgView);
		DlLayout=(RelativeLayout) findViewById(R.id.dlmain);
		TitleText=(TextView)findViewById(R.id.title);
		mProgressBar=(ProgressBar)findViewById(R.id.progressBar);
	}

	private void initView() {
		mCenterImageView = (ImageView) findViewById(R.id.centerImg);
		mDownImageView = (ImageView) findViewById(R.id.downImg);
	}
	
	private void setData() {
		//设置中心图片大小
		int imgW = mScreenWidth*5/8;
		
		// The center image is a square of 5/8 of the screen width, truncated by integer division.
		// On a 1080 px screen it is 675 x 675, and the bottom image below is 810 x 108.
		ViewGroup.LayoutParams centerLp = mCenterImageView.getLayoutParams();
		centerLp.width = imgW;
		centerLp.height = imgW;
		mCenterImageView.setLayoutParams(centerLp);
		
		//设置底部图片大小
		ViewGroup.LayoutParams downLp = mDownImageView.getLayoutParams();
		downLp.width=mScreenWidth*3/4;
		downLp.height=mScreenWidth/10;
		mDownImageView.setLayoutParams(downLp);
		
		//设置进度条最大值
		mProgressBar.setMax(100);
	}
	
	/**
	 * Registers the download listener with UpdateService before the version request, so progress
	 * from an accepted update reaches mHandler.
	 */
	private void setAction(){
		//设置下载监听器，根据下载检测情况，将进度条相关组件显示或隐藏
		UpdateService.setOnDownLoadListenner(new DownLoadListenner() {
			@Override
			public void startDownLoad() {
				// The callbacks only build messages; the UI work happens on the thread that
				// created mHandler.
				Message message=new Message();
				message.what=startWhat;
				mHandler.sendMessage(message);
			}
			
			@Override
			public void onDownLoad(int proportion) {
				Message message=new Message();
				message.what=nowWhat;
				// The percentage travels boxed in obj and is read back in handleMessage.
				message.obj=proportion;
				mHandler.sendMessage(message);
			}

			@Override
			public void endDownLoad() {
				Message message=new Message();
				message.what=endWhat;
				mHandler.sendMessage(message);
			}

			@Override
			public void onErr() {
				Toast.makeText(mContext, "下载失败！", Toast.LENGTH_SHORT).show();
				// A failed download during an update kills the process for a big update or opens
				// MainActivity for a small one. Outside an update, only the toast is shown.
				if(isUpdate){
					switch (updateType) {
					case UPDATE_BIG_TYPE:
						android.os.Process.killProcess(android.os.Process.myPid());
						break;
					case UPDATE_SMALL_TYPE:
						Intent intent=new Intent(mContext, MainActivity.class);
						startActivity(intent);
						break;
					}
					finish();
					updateType=-1;
					isUpdate=false;
				}
			}
		});
		
		// The callback receives either the server response or a failure; every failure path falls
		// through to the delayed launch of MainActivity.
		boolean state = SendCommand.UpdateCommand(mContext, new RequestCallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					//使用JSONObject解析JSON文件；
					final JSONObject mainObj = new JSONObject(response);
					// opt returns null for a missing key, and String.valueOf turns that into the
					// text "null". If that text reaches parseInt below, the exception is caught
					// and the app goes on to MainActivity.
					String serverVersion=String.valueOf(mainObj.opt("version")).trim();
					final String apkUrl=String.valueOf(mainObj.opt("url")).trim();
					String updateMessage = String.valueOf(mainObj.opt("updatemessage")).trim();
					
					String localVersion=AppTools.getVersionName(mContext).trim();
					if(StringTools.isNull(serverVersion)||StringTools.isNull(localVersion)){
						Message message=new Message();
						message.what=goMainWhat;
						mHandler.sendMessage(message);
					}else{
						// Equal strings skip the numeric comparison. Otherwise both versions need
						// at least three dot-separated integer parts, or parsing throws and the
						// catch goes to MainActivity.
						if(serverVersion.equals(localVersion)){
							Message message=new Message();
							message.what=goMainWhat;
							mHandler.sendMessage(message);
						}else{
							// Versions are compared part by part. Local 1.2.3 against server 1.3.0
							// hits the minor branch, and against 1.2.4 the patch branch. Local
							// 2.0.0 against 1.9.9 falls to the final else. 1.2.3 and 1.2.03 differ
							// as text but parse equal, so they also reach the else.
							int serverBigVCode=Integer.parseInt(serverVersion.split("\\.")[0]);
							int serverCenterCode=Integer.parseInt(serverVersion.split("\\.")[1]);
							int serverLastCode=Integer.parseInt(serverVersion.split("\\.")[2]);

							int localBigVCode=Integer.parseInt(localVersion.split("\\.")[0]);
							int localCenterCode=Integer.parseInt(localVersion.split("\\.")[1]);
							int localLastCode=Integer.parseInt(localVersion.split("\\.")[2]);
							
							// For a newer major version, confirming starts UpdateService with the
							// apk url as a big update. Cancel or back closes the screen and kills
							// the process, so the app cannot continue on the old version.
							if(localBigVCode<serverBigVCode){
								dialog=new RemindDialog(mContext, updateMessage);
								dialog.setListenner(new DialogClickListenner() {
									@Override
									public void onSureButtonListenner() {
										updateType=UPDATE_BIG_TYPE;
										dialog.dismiss();
										Intent intent=new Intent();  
										intent.putExtra("url", apkUrl);
										intent.setClass(WelcomeActivity.this, UpdateService.class);  
										startService(intent);
									}
									
									@Override
									public void onCancleButtonListenner() {
										updateType=-1;
										dialog.dismiss();
										finish();
										android.os.Process.killProcess(android.os.Process.myPid());
									}

									@Override
									public void onBackButtonListenner() {
										updateType=-1;
										dialog.dismiss();
										finish();
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								});
								// Outside touches must not close the dialog, because only its
								// listener paths lead to an update, to MainActivity or to exit.
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}else if(localBigVCode==serverBigVCode&&localCenterCode<serverCenterCode){
								dialog=new RemindDialog(mContext, updateMessage);
								dialog.setListenner(new DialogClickListenner() {
									@Override
									public void onSureButtonListenner() {
										updateType=UPDATE_BIG_TYPE;
										dialog.dismiss();
										Intent intent=new Intent();  
										intent.putExtra("url", apkUrl);
										intent.setClass(WelcomeActivity.this, UpdateService.class);  
										startService(intent);
									}
									
									@Override
									public void onCancleButtonListenner() {
										updateType=-1;
										dialog.dismiss();
										finish();
										android.os.Process.killProcess(android.os.Process.myPid());
									}

									@Override
									public void onBackButtonListenner() {
										updateType=-1;
										dialog.dismiss();
										finish();
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								});
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}else if(localBigVCode==serverBigVCode&&localCenterCode==serverCenterCode&&localLastCode<serverLastCode){
								dialog=new RemindDialog(mContext, updateMessage);
								dialog.setListenner(new DialogClickListenner() {
									@Override
									public void onSureButtonListenner() {
										updateType=UPDATE_SMALL_TYPE;
										dialog.dismiss();
										Intent intent=new Intent();  
										intent.putExtra("url", apkUrl);
										intent.setClass(WelcomeActivity.this, UpdateService.class);  
										startService(intent);
									}
									
									@Override
									public void onCancleButtonListenner() {
										updateType=-1;
										dialog.dismiss();
										finish();
										Intent intent=new Intent(mContext, MainActivity.class);
										startActivity(intent);
									}

									@Override
									public void onBackButtonListenner() {
										updateType=-1;
										dialog.dismiss();
										finish();
										Intent intent=new Intent(mContext, MainActivity.class);
										startActivity(intent);
									}
								});
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}else{
								Message message=new Message();
								message.what=goMainWhat;
								mHandler.sendMessage(message);
							}
						}
					}
				} catch (Exception e) {
					Message message=new Message();
					message.what=goMainWhat;
					mHandler.sendMessage(message);
				}
			}
			
			@Override
			public void onFailure() {
				Message message=new Message();
				message.what=goMainWhat;
				mHandler.sendMessage(message);
			}
		});
		// A false result shows a toast and schedules the delayed launch directly.
		if(!state){
			Toast.makeText(mContext, "网络没有连接", Toast.LENGTH_SHORT).show();
			
			Message message=new Message();
			message.what=goMainWhat;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Created during construction on the main thread, so its messages run there and may touch
	 * views.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case goMainWhat:
				isUpdate=false;
				// isFinishing stops the launch from being scheduled after the user has already
				// left through back or a dialog exit.
				if(!isFinishing()){
					timer.schedule(task, 2000);
				}
				break;
			case startWhat:
				// Showing the overlay marks an update in progress, so back and onErr take the
				// update paths.
				isUpdate=true;
				BgView.setVisibility(View.VISIBLE);
				DlLayout.setVisibility(View.VISIBLE);
				break;
			case nowWhat:
				isUpdate=true;
				// obj holds the percentage from onDownLoad, expected to be 0 to 100 against the
				// maximum of 100 set in setData. A value of 42 goes into the title text and sets
				// the bar to 42.
				int proportion=Integer.parseInt(String.valueOf(msg.obj));
				TitleText.setText("下载中("+proportion+"%)");
				mProgressBar.setProgress(proportion);
				break;
			case endWhat:
				// Finishing hides the overlay and clears isUpdate, so back again follows the
				// non-update path.
				isUpdate=false;
				BgView.setVisibility(View.GONE);
				DlLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

}
