/*
 * Activity for the logged-in user's profile page. It fills its views from values stored in
 * PreferenceDao. It lets the user rename, edit the advertisement text and link, replace the avatar
 * by camera or gallery plus crop and multipart upload, check the app version, log out, or swipe
 * back to MainActivity. Server replies arrive through the overridden getVerson, getVersonUP and
 * ChangeMessage callbacks. Pending values (upName, upSignature, upLink) are held until a reply
 * confirms them, and only then written to preferences. headPath and resultStr carry data between
 * the upload thread and mhandler, and replyFlag tells the version watchdog thread whether a reply
 * came.
 */
package com.symevia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symevia.bean.UpdateBean;
import com.symevia.bean.User;
import com.symevia.ctheadlines.R;
import com.symevia.dialog.AdvertisementClickListener;
import com.symevia.dialog.AdvertisementDialog;
import com.symevia.dialog.DialogClickLisener;
import com.symevia.dialog.UpdateNameDialog;
import com.symevia.http.HttpCoreClient;
import com.symevia.preferences.PreferenceDao;
import com.symevia.preferences.PreferenceKey;
import com.symevia.utils.CircleImageView;
import com.symevia.utils.Collection;
import com.symevia.utils.CustomToast;
import com.symevia.utils.FileUtil;
import com.symevia.utils.NetUtil;
import com.symevia.view.main.MainActivity;
import com.symevia.view.news.dialog.UpdateListener;
import com.symevia.view.news.dialog.UpdateVersionDialog;
import com.symevia.widget.img.AsyncImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every row and as the listener of each HttpCoreClient
 * it creates, so replies come back into the overridden callbacks below.
 */
public class NewAboutUsActivity extends BaseActivity {
	private SelectPicPopupWindow menuWindow;
	/**
	 * Static, so the dialog shown by setPicToView is reachable from mhandler, which dismisses it
	 * when the upload thread reports back with message 0.
	 */
	private static ProgressDialog pd;
	private RelativeLayout head_img_layout, nick_name, signature, my_attention,
			my_biref, set_idea, change_pwd, exit_login, Agreement, phone_num,
			go_update,go_exit;
	/**
	 * Holds the description sent by changeSignature; it is written to preferences and shown only
	 * when ChangeMessage gets flag 2 with result "a".
	 */
	private String upSignature = "";
	/**
	 * Holds whichever link changeSignature actually sent (stored or new), so a successful reply
	 * stores that same link.
	 */
	private String upLink = "";
	AdvertisementDialog Adialog;
	private CircleImageView head_img;
	/* 头像文件 */
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
	/* 请求码 */
	private static final int REQUESTCODE_PICK = 0;
	/**
	 * The three request codes are told apart in onActivityResult: pick and take both lead to the
	 * crop step, and cutting delivers the cropped bitmap.
	 */
	private static final int REQUESTCODE_TAKE = 1;
	private static final int REQUESTCODE_CUTTING = 2;
	private ImageView f_img;
	private TextView u_name, u_phone, u_des, f_text, f_nomal;
	private View v1, v2;
	protected ImageLoader imageLoader;
	private String u_id;
	private Context mContext;
	private String mPageName = "aboutUs";
	private UpdateVersionDialog versionDialog;
	/**
	 * Set by changeName before the request goes out; ChangeMessage copies it into preferences and
	 * u_name only on a successful flag 1 reply.
	 */
	private String upName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manager);
		mContext=this;
		// init must run first because it initialises the ImageLoader and binds the views that the
		// later callbacks touch.
		init();
		gestureDetector = new GestureDetector(this, onGestureListener);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		// Starts the loading indicator and the five-second watchdog; getVersonUP or the watchdog
		// message later dismisses the indicator.
		checkUpdate();//获取可以更新手机版本App
		// u_id is later passed to NetUtil.writeFileParams by the upload thread; it is read here,
		// before any upload can be started by the user.
		u_id = PreferenceDao.getInstans(mContext).getStringValue(
				PreferenceKey.id);

		// 获取当前版本号
		PackageManager manager = getPackageManager();
		PackageInfo info;
		String versionName = "";
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Opens GuideActivity on top of this page whenever the stored guide flag is anything other
		// than "1".
		if (!PreferenceDao.getInstans(this).getStringValue(Collection.SPHELP.FristGuide)
				.equals("1")) {
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; each request code moves the avatar flow one step forward,
		// from source image to crop to upload.
		switch (requestCode) {
		case REQUESTCODE_PICK:// 直接从相册获取
			// When the gallery returns no Intent, data is null and the NullPointerException is
			// caught, so nothing further happens.
			try {
				startPhotoZoom(data.getData());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;

		case REQUESTCODE_TAKE:// 调用相机拍照
			// This path must match the EXTRA_OUTPUT file given to the camera intent in
			// itemsOnClick, since the camera writes the photo there rather than returning it.
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/" + IMAGE_FILE_NAME);
			startPhotoZoom(Uri.fromFile(temp));
			break;

		case REQUESTCODE_CUTTING:// 取得裁剪后的图片
			// The crop step can come back without data, for example when it is cancelled; then
			// neither the view nor the upload is touched.
			if (data != null) {
				setPicToView(data);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the version request with code 3, then starts a watchdog thread. After 5000 ms, if
	 * replyFlag is still 0, the thread posts message 9987 to mhandler, which hides the loader and
	 * asks the user to check the network. For example, a reply at 2 s sets replyFlag to 2, so the
	 * watchdog sends nothing; a reply at 6 s arrives after the network toast has already shown.
	 */
	private void checkUpdate() {
		showLoad("加载中");
		HttpCoreClient client = new HttpCoreClient();
		client.listener = this;
		String url = "http://headlines.example:8088/TechHeadLines/headline/getVersion?isDouble=a";
		client.post(this, url, 3, url);
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			try {
				Thread.sleep(5000);
				if(replyFlag==0){
					Message msg = new Message();
					msg.what = 9987;
					mhandler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}).start();
	}


	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private String headPath;
	/**
	 * Shows the cropped bitmap at once and saves it as temphead.jpg, keeping the path in headPath.
	 * It then shows the progress dialog and starts uploadImageRunnable. The dialog is dismissed
	 * when that thread posts message 0, which it does whether or not the upload succeeded.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(null, photo);
			// headPath must be assigned before the upload thread starts, because the thread builds
			// the File to send from it.
			headPath = FileUtil.saveFile(mContext, "temphead.jpg", photo);
			head_img.setImageDrawable(drawable);
			pd = ProgressDialog.show(mContext, null, "正在上传图片，请稍候...");
			// 新线程后台上传服务端
			new Thread(uploadImageRunnable).start();
		}
	}

	/**
	 * The ImageLoader must be initialised before displayImage is called below. Rows that need it
	 * are registered with this activity's onClick, and each text view gets its stored value or a
	 * prompt when the value is empty.
	 */
	private void init() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(Collection.initImageLoader(mContext));
		my_attention = (RelativeLayout) findViewById(R.id.my_attention);
		my_attention.setOnClickListener(this);
		head_img_layout = (RelativeLayout) findViewById(R.id.head_img_layout);
		head_img_layout.setOnClickListener(this);
		phone_num = (RelativeLayout) findViewById(R.id.phone_num);
		signature = (RelativeLayout) findViewById(R.id.signature);
		signature.setOnClickListener(this);
		nick_name = (RelativeLayout) findViewById(R.id.nick_name);
		nick_name.setOnClickListener(this);
		change_pwd = (RelativeLayout) findViewById(R.id.change_pwd);
		change_pwd.setOnClickListener(this);
		my_biref = (RelativeLayout) findViewById(R.id.my_biref);
		my_biref.setOnClickListener(this);
		set_idea = (RelativeLayout) findViewById(R.id.set_idea);
		set_idea.setOnClickListener(this);
		f_img = (ImageView) findViewById(R.id.f_img);
		f_text = (TextView) findViewById(R.id.f_text);
		f_nomal = (TextView) findViewById(R.id.f_nomal);
		head_img = (CircleImageView) findViewById(R.id.head_img);
		u_name = (TextView) findViewById(R.id.u_name);
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		u_phone = (TextView) findViewById(R.id.u_phone);

		u_des = (TextView) findViewById(R.id.u_des);
		exit_login = (RelativeLayout) findViewById(R.id.exit_login);
		exit_login.setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);

		String name = PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.name);
		String description = PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.description);
		String phone = PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.phone);
		String head = PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.headUrl);
		if (head != null && !head.equals("")) {
			imageLoader.displayImage(head, head_img, Collection
					.optionsCacheInDisc());
			Log.e("imageloaders", "image2");
		}
		if (description != null && !description.equals("")) {
			// Texts over 15 characters show only their first 14 plus "...". A 20-character text
			// shows 14 characters, while one of exactly 15 is shown whole.
			if (description.length() > 15) {
				u_des.setText(description.substring(0, 14) + "...");
			} else {
				u_des.setText(description);
			}
		} else {
			u_des.setText("请设置您的专属广告吧!");
		}
		if (name != null && !name.equals("")) {
			u_name.setText(name);
		} else {
			u_name.setText("请设置一个名字吧");
		}
		// Masks the number by keeping the first four characters and everything from index 9, with
		// five asterisks in between; "12345678901" shows as "1234*****901". Without a stored
		// phone, the phone and change-password rows and both dividers are hidden.
		if (phone != null && !phone.equals("")) {
			String prefix = phone.substring(0, 4);
			String suffix = phone.substring(9, phone.length());
			u_phone.setText(prefix + "*****" + suffix);
		} else {
			phone_num.setVisibility(View.GONE);
			change_pwd.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
		}
		go_exit= (RelativeLayout) findViewById(R.id.go_exit);
		go_update = (RelativeLayout) findViewById(R.id.go_update);
		go_update.setOnClickListener(this);
		Agreement = (RelativeLayout) findViewById(R.id.Agreement);
		Agreement.setOnClickListener(this);
		go_exit.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				handled = super.dispatchKeyEvent(event);
				break;
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_exit:
			finish();
			break;
		case R.id.my_biref:
			Intent intent = new Intent(this, briefActivity.class);
			startActivity(intent);
			break;
		case R.id.go_update:
			// Debounce: a click counts only if more than 1000 ms have passed since the last
			// accepted one. After a click at t, a click at t+600 is ignored and one at t+1200
			// posts the version request with code 1.
			if (System.currentTimeMillis() - lastClick > 1000) {// 设置当前点击事件与上次大于1s，才能够触发点击事件。
				lastClick= System.currentTimeMillis();
				HttpCoreClient client = new HttpCoreClient();
				client.listener = this;
				String url = "http://headlines.example:8088/TechHeadLines/headline/getVersion?isDouble=a";
				client.post(this, url, 1, url);
			}
			break;
		case R.id.set_idea:
			Intent intent2 = new Intent(this, setIdeaActivity.class);
			startActivity(intent2);
			break;
		case R.id.Agreement:
			Intent intent3 = new Intent(this, AgreementActivity.class);
			startActivity(intent3);
			break;
		case R.id.login:
			Intent intent4 = new Intent(this, RegisterActivity.class);
			startActivity(intent4);
			break;
		case R.id.head_img_layout:
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(mContext, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) findViewById(R.id.mainLayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.nick_name:
			String name = PreferenceDao.getInstans(NewAboutUsActivity.this)
					.getStringValue(PreferenceKey.name);
			// The dialog is prefilled with the stored name and kept in the dialog field, which
			// ChangeMessage dismisses when the flag 1 reply arrives.
			dialog = new UpdateNameDialog(NewAboutUsActivity.this,
					new DialogClickLisener() {

						@Override
						public void onSureClick(String newName) {

							changeName(newName);
						}

						@Override
						public void onCancleClick() {

						}

					}, name);
			dialog.show();
			break;
		case R.id.signature:
			String currentDescription = PreferenceDao.getInstans(
					NewAboutUsActivity.this).getStringValue(
					PreferenceKey.description);
			String currentLink = PreferenceDao.getInstans(
					NewAboutUsActivity.this).getStringValue(PreferenceKey.link);
			Adialog = new AdvertisementDialog(NewAboutUsActivity.this,
					new AdvertisementClickListener() {
						@Override
						public void confirmClick(String description, String link) {
							// A link of exactly "<XML>" selects type 1, which resends the stored
							// link; any other value is sent as the new link with type 2.
							if (link.equals("<XML>")) {
								changeSignature(description, link, 1);
							} else {
								changeSignature(description, link, 2);
							}
						}

						@Override
						public void DismissClick() {
							Adialog.dismiss();
						}

						@Override
						public void CancelClick() {
							Adialog.dismiss();
						}

						@Override
						public void ErrClick(String message) {
							showToast(message);
						}
					}, currentDescription, currentLink);
			Adialog.show();
			break;
		case R.id.change_pwd:
			Intent intent5 = new Intent(this, ChangePwdActivity.class);
			startActivity(intent5);
			// This page is finished after opening the password screen, so going back from there
			// does not return here.
			finish();
			break;
		case R.id.my_attention:
			Intent intent6 = new Intent(this, MyAttentionActivity.class);
			startActivity(intent6);
			break;
		case R.id.exit_login:
			showToast("退出成功");
			// Logout only clears the stored profile keys to empty and sets IS_LOGIN to "0", then
			// closes the page.
			PreferenceDao.getInstans(this).putStringValue(PreferenceKey.IS_LOGIN, "0");
			PreferenceDao.getInstans(this).putStringValue(
					PreferenceKey.description, "");
			PreferenceDao.getInstans(this).putStringValue(PreferenceKey.gender,
					"");
			PreferenceDao.getInstans(this).putStringValue(PreferenceKey.headUrl,
					"");
			PreferenceDao.getInstans(this).putStringValue(PreferenceKey.id, "");
			PreferenceDao.getInstans(this).putStringValue(PreferenceKey.login,
					"");
			PreferenceDao.getInstans(this).putStringValue(PreferenceKey.name,
					"");
			PreferenceDao.getInstans(this).putStringValue(PreferenceKey.phone,
					"");
			finish();
			break;
		}

	}

	/**
	 * Starting at 1001 ms past the epoch makes the first debounce check in onClick always pass.
	 */
	long lastClick=1001;
	@Override
	public void getVerson(final UpdateBean bean) {
		super.getVerson(bean);
		try {
			String	ver = bean.getVersionName();
			PackageManager manager = getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			if (!ver.equals(version)) {
				versionDialog = new UpdateVersionDialog(NewAboutUsActivity.this, bean,
						new UpdateListener() {
					@Override
					public void onUpdate() {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(bean.getUrl()));
						startActivity(intent);
					}

					@Override
					public void onCancel() {
						versionDialog.dismiss();

					}
				});
				versionDialog = new UpdateVersionDialog(NewAboutUsActivity.this,
						bean, new UpdateListener() {
					@Override
					public void onUpdate() {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(bean.getUrl()));
						startActivity(intent);
					}

					@Override
					public void onCancel() {
						versionDialog.dismiss();
					}
				});
				// The dialog shown is the one last assigned to versionDialog; when the versions
				// match, nothing appears.
				versionDialog.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
/**
 * Stays 0 until getVersonUP sets it to 2; the watchdog thread from checkUpdate reads it after its
 * sleep to decide whether to report a network problem.
 */
int replyFlag=0;
	@Override
	public void getVersonUP(final UpdateBean bean) {
		super.getVersonUP(bean);
		dismiss();
		try {
			String ver = bean.getVersionName();
			PackageManager manager = getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			if (!ver.equals(version)) {
				// 调用Toast来显示提示信息
				showToast("版本有点久了,快更新吧!");
				replyFlag=2;
			}else{
				f_img.setVisibility(View.GONE);
				f_text.setVisibility(View.GONE);
				f_nomal.setVisibility(View.VISIBLE);
				replyFlag=2;

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/* ////////////////////////////////////////手势识别//////////////////////////////////////// */
	private GestureDetector gestureDetector;
	/**
	 * A fling counts only if its horizontal travel exceeds half the screen width. On a
	 * 1080-pixel-wide screen the threshold is 540, so 600 pixels right means RIGHT and 300 pixels
	 * means nothing. It returns true in every case.
	 */
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			float distanceX = e2.getX() - e1.getX();
			float distanceY = e2.getY() - e1.getY();
			DisplayMetrics dm = new DisplayMetrics();
			NewAboutUsActivity.this.getWindowManager().getDefaultDisplay()
			.getMetrics(dm);
			int width = dm.widthPixels;
			if (distanceX > width * 0.5) {
				doResult(RIGHT);
			} else if (distanceX < width * (-0.5)) {
				doResult(LEFT);
			}
			return true;
		}

	};

	/**
	 * Both directions currently lead to the same place: open MainActivity and finish this page.
	 */
	public void doResult(int action) {
		switch (action) {
		case RIGHT:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		case LEFT:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}

	}

	/* ////////////////////////////////////////手势识别//////////////////////////////////////// */
	final int RIGHT = 0;
	final int LEFT = 1;
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * Rebuilds the whole user record from stored values, replacing only the name, and sends it as
	 * the query string from toOtherString with code 20. The stored name changes only after a
	 * successful reply.
	 */
	private void changeName(final String name) {
		upName = name;
		User ub = new User();
		ub.setDescription(PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.description));
		ub.setGender(PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.gender));
		ub.setId(PreferenceDao.getInstans(this).getStringValue(PreferenceKey.id));
		ub.setLink(PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.link));
		ub.setLogin(PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.login));
		ub.setName(name);
		ub.setPhone(PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.phone));
		String requests = ub.toOtherString();
		HttpCoreClient client = new HttpCoreClient();
		client.listener = this;
		String url = "http://headlines.example:8088/TechHeadLines/headline/updateUser?" + requests;
		client.post(this, url, 20, url);
	}

	/**
	 * Builds the same full record as changeName, but replaces the description and, for type 2, the
	 * link. It then posts with code 21, and the values sent are remembered in upSignature and
	 * upLink.
	 */
	private void changeSignature(String description, final String link, int type) {
		User ub = new User();
		ub.setDescription(description);
		upSignature = description;
		ub.setGender(PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.gender));
		ub.setId(PreferenceDao.getInstans(this).getStringValue(PreferenceKey.id));
		if (type == 1) {
			upLink = PreferenceDao.getInstans(this).getStringValue(
					PreferenceKey.link);
			ub.setLink(upLink);
		} else {
			ub.setLink(link);
			upLink = link;
		}
		ub.setLogin(PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.login));
		ub.setName(PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.name));
		ub.setPhone(PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.phone));
		String requests = ub.toOtherString();
		HttpCoreClient client = new HttpCoreClient();
		client.listener = this;
		String url = "http://headlines.example:8088/TechHeadLines/headline/updateUser?" + requests;
		client.post(this, url, 21, url);
	}
	/**
	 * Created as a field initialiser while the activity is constructed, so it handles messages on
	 * that thread and lets the background threads reach the UI.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The progress dialog is dismissed before parsing, so it closes even when
				// resultStr is not valid JSON and the JSONException is caught.
				pd.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String status = jsonObject.optString("status");
					// Only a status of "1" stores the new avatar URL and reloads the avatar image.
					if (status.equals("1")) {
						changeHeadUrl();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						String url = jsonObject.optString("imageUrl");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Sent by the watchdog in checkUpdate when no version reply arrived within five
			// seconds.
			case 9987:
				dismiss();
				showToast("请检查您的网络");		
				break;
			default:
				break;
			}
		}
	};
	private AsyncImageLoader asyncImageLoader;

	UpdateNameDialog dialog;
	/**
	 * Shows the URL as a toast, then loads the drawable asynchronously and sets it on imageView if
	 * the view is not null.
	 */
	private void setUrl(final ImageView imageView, String url) {
		showToast(url);
		asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageView != null) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
	}
	/**
	 * Runs on its own thread. It POSTs a multipart body with no text fields and the saved avatar
	 * under the field "image", along with u_id, and uses a five-second connect timeout. On HTTP
	 * 200 it stores the response body in resultStr for mhandler.
	 */
	Runnable uploadImageRunnable = new Runnable() {
		@Override
		public void run() {
			if (TextUtils.isEmpty(imgUrl)) {
				Toast.makeText(mContext, "还没有设置上传服务器的路径！", Toast.LENGTH_SHORT).show();
				return;
			}
			HashMap<String, String> textParams = new HashMap<String, String>();
			try {
				URL url = new URL(imgUrl);
				HashMap<String, File> fileparams = new HashMap<String, File>();
				File file = new File(headPath);
				fileparams.put("image", file);
				// 创建一个URL连接
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000); // 设置超时时间
				conn.setDoOutput(true); // 是否输入参数
				conn.setRequestMethod("POST"); // 设置POST方式请求数据
				conn.setUseCaches(false);// 设置缓存
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("ser-Agent", "Fiddler");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=--my_boundary--");

				OutputStream outputSteam = conn.getOutputStream();

				DataOutputStream dos = new DataOutputStream(outputSteam);
				NetUtil.writeStringParams(textParams, dos);
				NetUtil.writeFileParams(fileparams, dos, u_id);// 发送文件数据
				NetUtil.paramsEnd(dos);
				// The request body is closed before getResponseCode, which then sends the request
				// and waits for the status.
				outputSteam.close();

				// 从返回的输入流读取响应信息
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream input = conn.getInputStream();
					resultStr = NetUtil.readString(input);
				} else {
					Toast.makeText(mContext, "请求URL失败！", Toast.LENGTH_SHORT)
					.show();
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			// Reached after success, a non-200 status or any caught exception, so mhandler always
			// closes the progress dialog.
			mhandler.sendEmptyMessage(0);
		}
	};

	@Override
	public void ChangeMessage(String result, int flag) {
		super.ChangeMessage(result, flag);
		if (flag == 1) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if(result.equals("a")){
				CustomToast.showToast(mContext, "修改成功", 1000);
				PreferenceDao.getInstans(this).putStringValue(
						PreferenceKey.name, upName);
				u_name.setText(upName);
			}else if(result.equals("c")){
				CustomToast.showToast(mContext, "您的广告链接不可访问", 1000);
			}else{
				CustomToast.showToast(mContext, "修改失败", 1000);
			}
		} else if (flag == 2) {
			if (Adialog.isShowing()) {
				Adialog.dismiss();
			}
			if(result.equals("a")){
				CustomToast.showToast(mContext, "修改成功", 1000);
				PreferenceDao.getInstans(this).putStringValue(
						PreferenceKey.description, upSignature);
				PreferenceDao.getInstans(this).putStringValue(
						PreferenceKey.link, upLink);
				u_des.setText(upSignature);
			}else if(result.equals("c")){
				CustomToast.showToast(mContext, "您的广告链接不可访问", 1000);
			}else{
				CustomToast.showToast(mContext, "修改失败", 1000);
			}
		}
	}
	/**
	 * Stores the avatar URL built from the user id plus ".jpg" and reloads it into head_img
	 * through the disc-caching image options.
	 */
	private void changeHeadUrl() {
		String id = PreferenceDao.getInstans(this).getStringValue(PreferenceKey.id);
		PreferenceDao.getInstans(this).putStringValue(
				PreferenceKey.headUrl,
				"http://headlines.example:8088/TechHeadLines/headUrl/" + id + ".jpg");
		String head = PreferenceDao.getInstans(this).getStringValue(
				PreferenceKey.headUrl);
		if (head != null && !head.equals("")) {
			imageLoader.displayImage(head, head_img, Collection
					.optionsCacheInDisc());
			Log.e("imageloaders", "image3");
		}
	}
	/* 为弹出窗口实现监听类 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.takePhotoBtn:// 拍照
			{
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				{

					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									IMAGE_FILE_NAME)));
				}

				startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
			}
			break;
			case R.id.pickPhotoBtn:// 相册上传
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
				/* 这句是来设置数据来源的 */
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intentFromGallery, REQUESTCODE_PICK);

				break;
			default:
				break;
			}

		}

	};

	/**
	 * Upload endpoint read by uploadImageRunnable, which refuses to start when this is empty.
	 */
	private String imgUrl = "http://headlines.example:8088/TechHeadLines//headline/updateHeadUrl?";
	/**
	 * Written by the upload thread and read by mhandler's message 0. When an upload fails, it
	 * keeps its previous value, initially empty.
	 */
	private String resultStr = "";
}
