/*
 * First registration step. It checks the typed mobile number with StringUtils.isMobileNumber, asks
 * the server about it, and on the reply "a" forwards it to RegisterTwoActivity if the agreement
 * box is ticked. A background thread acts as a 5-second watchdog: replyFlag is cleared before the
 * request and set in checkphone, and if it is still 0 the thread posts message 9987 to mhandler,
 * which closes the loader and shows a network toast. The activity pushes itself onto
 * MyActivityManager so the later flow can close it.
 */
package com.symevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.ctheadlines.R;
import com.symevia.http.HttpCoreClient;
import com.symevia.util.activity.MyActivityManager;
import com.symevia.utils.PhoneInfo;
import com.symevia.utils.StringUtils;

public class RegisterActivity extends BaseActivity {
	private RelativeLayout go_back;
	private TextView go_next;
	private EditText phone_num;
	private TextView u_agreement;
	private ImageView isagree_img;
	/**
	 * 1 means the agreement is ticked; it starts ticked and isagree_img toggles it.
	 */
	int isagree=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
		MyActivityManager mam =MyActivityManager.getInstance();
		mam.pushOneActivity(this);
	}

	private void init() {
		go_back =(RelativeLayout) findViewById(R.id.go_back);
		go_next =(TextView) findViewById(R.id.go_next);
		phone_num =(EditText) findViewById(R.id.phone_num);
		u_agreement =(TextView) findViewById(R.id.u_agreement);
		isagree_img =(ImageView) findViewById(R.id.isagree_img);
		go_back.setOnClickListener(this);
		go_next.setOnClickListener(this);
		u_agreement.setOnClickListener(this);
		isagree_img.setOnClickListener(this);
		findViewById(R.id.lose_pwd).setOnClickListener(this);
		try {
			PhoneInfo siminfo = new PhoneInfo(this);
			// Prefills the device number without its first three characters; any failure, such as
			// a missing or shorter number, is ignored and the field stays empty.
			phone_num.setText(siminfo.getNativePhoneNumber().substring(3)+"");
		} catch (Exception e) {}
		if(isagree==1){
			isagree_img.setImageResource(R.drawable.cccc_c);
		}else{
			isagree_img.setImageResource(R.drawable.cccc);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.go_next:
			final String num = phone_num.getText().toString();
			if(StringUtils.isMobileNumber(num)){
				showLoad("加载中");
				// Cleared before each request so the watchdog started below judges only this
				// reply.
				replyFlag = 0;
				HttpCoreClient client = new HttpCoreClient();
				client.listener=this;//设置Http访问类的回调对象
				String url = "http://headlines-api.example:8088/TechHeadLines/headline/checkPhone?phone="+num;
				client.post(this, url,4, url);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// After 5 s the watchdog reads replyFlag; it sends a message to the
							// handler because the dialog and toast must be touched on the main
							// thread, not this one.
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
				
				
			}else{
				showToast("您输入的手机格式不对");
			}
			break;
		case R.id.u_agreement:	
			Intent intent = new Intent(this, AgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.lose_pwd:
			startActivity(new Intent(this, LosePwdActivity.class));
			break;
		case R.id.isagree_img:
			if(isagree==1){
				isagree_img.setImageResource(R.drawable.cccc);
				isagree=0;
			}else{
				isagree_img.setImageResource(R.drawable.cccc_c);
				isagree =1 ;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * volatile so the watchdog thread sees the write made in checkphone.
	 */
	private volatile int replyFlag =0;
	@Override
	public void checkphone(String result) {
		super.checkphone(result);
		replyFlag =1;
		if(result.equals("a")){
			dismiss();
			// The agreement is checked only after the server accepts the number, so an unticked
			// box still sends the request.
			if(isagree==1){
				Intent intent = new Intent ();
				intent.setClass(this, RegisterTwoActivity.class);
				intent.putExtra("phone", phone_num.getText().toString());
				startActivity(intent);
				finish();
			}else{
				showToast("您未同意用户协议");
			}
			
		}else{
			dismiss();
			// Any reply other than "a" is shown as the toast text itself.
			showToast(result);
		}
	}
	
	
/**处理没网络不访问的业务*/
	private Handler mhandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9987:
				dismiss();
				showToast("请检查您的网络");
				break;

			default:
				break;
			}
		};
	};
}
