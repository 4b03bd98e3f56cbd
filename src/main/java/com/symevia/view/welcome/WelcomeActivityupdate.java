/*
 * Shows a splash screen, checks a server for a newer app version and turns the download progress
 * of UpdateService into an on-screen overlay. onCreate shows the splash and moves on to
 * MainActivity after one second. In setAction, the installed and server version names are compared
 * part by part. When no newer version is found, goMainWhat is posted and MainActivity opens two
 * seconds later; otherwise a RemindDialog is shown, and its confirm button starts UpdateService
 * with the download URL. Listener callbacks from UpdateService post start, progress and end
 * messages to mHandler, which updates the overlay on the main thread. isUpdate and updateType
 * together decide what Back and a download error do.
 */
package com.symevia.view.welcome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
public class WelcomeActivityupdate extends Activity {
	private ImageView mDownImageView;
	private ImageView mCenterImageView;
	/**
	 * Public, and not assigned anywhere in this class.
	 */
	public SlidingMenu mSlidingMenu;
	private Context mContext;
	/**
	 * Filled in by initBase from the display metrics and zero until then; setData sizes the images
	 * from mScreenWidth.
	 */
	public int mScreenWidth = 0;
	public int mScreenHight = 0;
	private ProgressBar mProgressBar;
	private TextView TitleText;
	/**
	 * Shared by goMainWhat, which schedules task on it, and by the splash thread and onKeyDown,
	 * which cancel it.
	 */
	private Timer timer = new Timer();
	private RelativeLayout DlLayout;
	private View BgView;
	/**
	 * Kept in a field so the dialog's own button callbacks can dismiss it; each update branch
	 * overwrites it before calling show.
	 */
	private RemindDialog dialog;
	/**
	 * Values of Message.what understood by mHandler; these four must stay distinct because they
	 * are switch cases.
	 */
	private final int goMainWhat = 0;
	private final int startWhat = 1;
	private final int nowWhat = 2;
	private final int endWhat = 3;
	/**
	 * Set to true by startWhat and nowWhat; set back to false by goMainWhat, endWhat, or Back or
	 * an error during a download.
	 */
	private boolean isUpdate = false;// 是否在更新
	private final int UPDATE_BIG_TYPE = 0;
	private final int UPDATE_SMALL_TYPE = 1;
	/**
	 * Set by the dialog's confirm button; -1 means no download was chosen, so Back and onErr pick
	 * neither case.
	 */
	private int updateType = -1;
	// 任务
	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case goMainWhat:
				isUpdate = false;
				// Goes on to MainActivity two seconds later through task, giving the splash time
				// to stay visible.
				timer.schedule(task, 2000);
				break;
			case startWhat:
				isUpdate = true;
				BgView.setVisibility(View.VISIBLE);
				DlLayout.setVisibility(View.VISIBLE);
				break;
			case nowWhat:
				isUpdate = true;
				// The listener boxes the int into msg.obj, so String.valueOf then parseInt
				// recovers it: onDownLoad(42) gives "42", then 42, shown as 42% on a bar whose max
				// setData sets to 100.
				int proportion = Integer.parseInt(String.valueOf(msg.obj));
				TitleText.setText("下载中(" + proportion + "%)");
				mProgressBar.setProgress(proportion);
				break;
			case endWhat:
				isUpdate = false;
				BgView.setVisibility(View.GONE);
				DlLayout.setVisibility(View.GONE);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(true);//所有其他设置，都必须在开头进行
		MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计。
		MobclickAgent.updateOnlineConfig(this);//检查在线参数
		// initBase replaces this content view with a different layout if it is called.
		setContentView(R.layout.activity_welcome_update);
		mContext = this;
		// The sleep runs on a worker thread so the main thread stays free to draw the splash.
		// After 1000 ms, unless Back has already closed the splash, it opens MainActivity,
		// finishes and cancels the unused timer, calling all three from that worker thread.
		// If the sleep is interrupted, only the stack trace is printed and the splash stays open.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					if (!isFinishing()) {
						Intent intent = new Intent(WelcomeActivityupdate.this,MainActivity.class);
						startActivity(intent);
						finish();
						timer.cancel();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * One name is used for both onPageStart and onPageEnd so the analytics start and end of each
	 * visit pair up.
	 */
	private final String mPageName = "WelcomeActivity";
	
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!isUpdate) {
				// Both fields are assigned at construction, so this check passes unless they are
				// cleared elsewhere; cancelling both keeps task from starting a second
				// MainActivity.
				if (timer != null && task != null) {
					timer.cancel();
					task.cancel();
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				// Stopping the service ends the download whichever update type is in progress.
				Intent stop = new Intent();
				stop.setClass(this, UpdateService.class);
				stopService(stop);
				// When updateType is still -1, neither case matches and only the service stop and
				// the flag reset take effect.
				switch (updateType) {
				case UPDATE_BIG_TYPE:
					finish();
					// A first- or second-part update is treated as required, so leaving it ends
					// the whole process instead of opening MainActivity.
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				case UPDATE_SMALL_TYPE:
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				}
				updateType = -1;
				isUpdate = false;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Screen size must be read here before setData runs, and the overlay views must be looked up
	 * before mHandler can show or hide them.
	 */
	private void initBase() {
		setContentView(R.layout.activity_welcome);
		mContext = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHight = dm.heightPixels;
		BgView = findViewById(R.id.bgView);
		DlLayout = (RelativeLayout) findViewById(R.id.dlmain);
		TitleText = (TextView) findViewById(R.id.title);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initView() {
		mCenterImageView = (ImageView) findViewById(R.id.centerImg);
		mDownImageView = (ImageView) findViewById(R.id.downImg);
	}

	/**
	 * For a 1080-pixel-wide screen, the centre image becomes 675 by 675 (1080*5/8) and the bottom
	 * image 810 by 108 (1080*3/4 and 1080/10). Needs initBase and initView first, or the width is
	 * 0 and the image views are null.
	 */
	private void setData() {
		int imgW = mScreenWidth * 5 / 8;
		ViewGroup.LayoutParams centerLp = mCenterImageView.getLayoutParams();
		centerLp.width = imgW;
		centerLp.height = imgW;
		mCenterImageView.setLayoutParams(centerLp);

		ViewGroup.LayoutParams downLp = mDownImageView.getLayoutParams();
		downLp.width = mScreenWidth * 3 / 4;
		downLp.height = mScreenWidth / 10;
		mDownImageView.setLayoutParams(downLp);
		mProgressBar.setMax(100);
	}

	private void setAction() {
		// Registers a listener through a static method of UpdateService, so a later registration
		// replaces this one.
		UpdateService.setOnDownLoadListenner(new DownLoadListenner() {

			@Override
			public void startDownLoad() {
				Message message = new Message();
				message.what = startWhat;
				mHandler.sendMessage(message);
				return;
			}

			@Override
			public void onDownLoad(int proportion) {
				Message message = new Message();
				message.what = nowWhat;
				message.obj = proportion;
				mHandler.sendMessage(message);
				return;
			}

			@Override
			public void endDownLoad() {
				Message message = new Message();
				message.what = endWhat;
				mHandler.sendMessage(message);
			}

			@Override
			public void onErr() {
				Toast.makeText(mContext, "下载失败！", Toast.LENGTH_SHORT).show();
				if (isUpdate) {
					switch (updateType) {
					case UPDATE_BIG_TYPE:
						android.os.Process.killProcess(android.os.Process
								.myPid());
						break;
					case UPDATE_SMALL_TYPE:
						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
						break;
					}
					finish();
					updateType = -1;
					isUpdate = false;
				}

			}
		});
		// A false result means the request was not sent, so neither callback will post a message;
		// the block after the call then moves on to MainActivity itself.
		boolean state = SendCommand.UpdateCommand(mContext,
				new RequestCallBack() {

					@Override
					public void onSuccess(String response) {
						// 检测版本更新信息
						try {
							JSONObject mainObj = new JSONObject(response);
							// opt returns null for a missing key, and String.valueOf turns that
							// null into the text "null" rather than throwing.
							String serverVersion = String.valueOf(
									mainObj.opt("version")).trim();// 版本
							final String apkUrl = String.valueOf(
									mainObj.opt("url")).trim();// url
							String updateMessage = String.valueOf(
									mainObj.opt("updatemessage")).trim();
							String localVersion = AppTools.getVersionName(
									mContext).trim();
							if (StringTools.isNull(serverVersion)
									|| StringTools.isNull(localVersion)) {
								Message message = new Message();
								message.what = goMainWhat;
								mHandler.sendMessage(message);
							} else {
								// Exact string equality is checked first, so identical versions
								// skip parsing entirely.
								if (serverVersion.equals(localVersion)) {
									Message message = new Message();
									message.what = goMainWhat;
									mHandler.sendMessage(message);
								} else {
									// Each version must have at least three dot-separated numeric
									// parts. Fewer parts or a non-number throw, and the catch
									// below then continues to MainActivity.
									int serverBigVCode = Integer
											.parseInt(serverVersion.split("\\.")[0]);
									int serverCenterCode = Integer
											.parseInt(serverVersion.split("\\.")[1]);
									int serverLastCode = Integer
											.parseInt(serverVersion.split("\\.")[2]);
									int localBigVCode = Integer
											.parseInt(localVersion.split("\\.")[0]);
									int localCenterCode = Integer
											.parseInt(localVersion.split("\\.")[1]);
									int localLastCode = Integer
											.parseInt(localVersion.split("\\.")[2]);
									// Local 1.2.3 against server 2.0.0 takes this branch; against
									// 1.3.0 it takes the next; against 1.2.5 it takes the
									// third-part branch; against 1.2.1, or 0.9.9, none match and
									// the app continues.
									if (localBigVCode < serverBigVCode) {// 大更新
										dialog = new RemindDialog(mContext,
												updateMessage);
										dialog.setListenner(new DialogClickListenner() {

											@Override
											public void onSureButtonListenner() {
												// updateType is set before the service starts, so
												// Back and onErr already know the type when the
												// first progress callback arrives.
												updateType = UPDATE_BIG_TYPE;
												dialog.dismiss();
												// 进入下载
												Intent intent = new Intent();
												intent.putExtra("url", apkUrl);
												intent.setClass(
														WelcomeActivityupdate.this,
														UpdateService.class);
												startService(intent);
											}

											@Override
											public void onCancleButtonListenner() {
												// Declining a first-part update ends the process
												// rather than continuing with the old version.
												updateType = -1;
												dialog.dismiss();
												finish();
												android.os.Process
														.killProcess(android.os.Process
																.myPid());
											}

											@Override
											public void onBackButtonListenner() {
												updateType = -1;
												dialog.dismiss();
												finish();
												android.os.Process
														.killProcess(android.os.Process
																.myPid());
											}
										});
										// With outside touches disabled, only the dialog's buttons
										// and Back can close it, and each of those paths decides
										// whether the app continues.
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
									} else if (localBigVCode == serverBigVCode
											&& localCenterCode < serverCenterCode) {// 大更新
										dialog = new RemindDialog(mContext,
												updateMessage);
										dialog.setListenner(new DialogClickListenner() {

											@Override
											public void onSureButtonListenner() {
												updateType = UPDATE_BIG_TYPE;
												dialog.dismiss();
												// 进入下载
												Intent intent = new Intent();
												intent.putExtra("url", apkUrl);
												intent.setClass(
														WelcomeActivityupdate.this,
														UpdateService.class);
												startService(intent);
											}

											@Override
											public void onCancleButtonListenner() {
												updateType = -1;
												dialog.dismiss();
												finish();
												android.os.Process
														.killProcess(android.os.Process
																.myPid());
											}

											@Override
											public void onBackButtonListenner() {
												updateType = -1;
												dialog.dismiss();
												finish();
												android.os.Process
														.killProcess(android.os.Process
																.myPid());
											}
										});
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
									} else if (localBigVCode == serverBigVCode
											&& localCenterCode == serverCenterCode
											&& localLastCode < serverLastCode) {// 小更新
										// Only the third part differs here, so declining opens
										// MainActivity instead of ending the process.
										dialog = new RemindDialog(mContext,
												updateMessage);
										dialog.setListenner(new DialogClickListenner() {

											@Override
											public void onSureButtonListenner() {
												// Marks the download as a third-part update so that
												// Back or a download error opens MainActivity rather
												// than ending the process.
												updateType = UPDATE_SMALL_TYPE;
												dialog.dismiss();
												// 后台进行更新
												Intent intent = new Intent();
												intent.putExtra("url", apkUrl);
												intent.setClass(
														WelcomeActivityupdate.this,
														UpdateService.class);
												startService(intent);
											}

											@Override
											public void onCancleButtonListenner() {
												updateType = -1;
												dialog.dismiss();
												finish();
												Intent intent = new Intent(
														mContext, MainActivity.class);
												startActivity(intent);
											}

											@Override
											public void onBackButtonListenner() {
												updateType = -1;
												dialog.dismiss();
												finish();
												Intent intent = new Intent(
														mContext, MainActivity.class);
												startActivity(intent);
											}
										});
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
									} else {// 无更新
										Message message = new Message();
										message.what = goMainWhat;
										mHandler.sendMessage(message);
									}
								}
							}
						} catch (Exception e) {
							// Any parse failure, including a malformed version or non-JSON text,
							// falls back to the same delayed move to MainActivity.
							Message message = new Message();
							message.what = goMainWhat;
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onFailure() {
						// A failed request is treated like finding no newer version.
						Message message = new Message();
						message.what = goMainWhat;
						mHandler.sendMessage(message);
					}
				});
		// The toast and goMainWhat make sure the splash still moves on when the request could not
		// be sent.
		if (!state) {
			Toast.makeText(mContext, "网络没有连接", Toast.LENGTH_SHORT).show();
			Message message = new Message();
			message.what = goMainWhat;
			mHandler.sendMessage(message);
		}
	}
}
