/*
 * Second registration step for the phone number passed in the "phone" extra. It sends an SMS code,
 * then submits the code and the MD5-hashed password, and after the register callback logs in at
 * once with the same credentials. Each call uses HttpCoreClient with this activity as listener, so
 * results arrive in SendSMS, register, LoginSuccess and LoginFailed. A successful login stores the
 * profile in preferences and closes every activity pushed to MyActivityManager, which ends the
 * whole sign-up flow. TimeCount keeps the send button disabled for 60 seconds after each request.
 */
package com.symevia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.bean.User;
import com.symevia.ctheadlines.R;
import com.symevia.http.HttpCoreClient;
import com.symevia.preferences.PreferenceDao;
import com.symevia.preferences.PreferenceKey;
import com.symevia.util.activity.MyActivityManager;
import com.symevia.utils.StringUtils;

public class RegisterTwoActivity extends BaseActivity {
	private RelativeLayout go_back;
	private EditText r_code,new_pwd,confirm_pwd;
	private Button Sending;
	private TextView submit_register;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_two);
		initView();
	}

	private void initView() {
		Sending = (Button) findViewById(R.id.sending);
		time = new TimeCount(60000, 1000);
		go_back =(RelativeLayout) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		r_code =(EditText) findViewById(R.id.r_code);
		new_pwd =(EditText) findViewById(R.id.p1);
		confirm_pwd =(EditText) findViewById(R.id.p2);
		Sending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown starts before the request and regardless of its outcome; no phone
				// check is done here because the number came from the previous step.
				time.start();
				getCode();
			}
		});
		submit_register =(TextView) findViewById(R.id.submit_register);
		submit_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order of checks decides the toast: a password mismatch first, then an empty
				// code, then an empty password.
				if(new_pwd.getText().toString().equals(confirm_pwd.getText().toString())&&new_pwd.getText()!=null&&r_code.getText()!=null
						&&!r_code.getText().toString().equals("")&&!new_pwd.getText().toString().equals("")){
					showLoad("提交中");
					registers();
				}else if(!new_pwd.getText().toString().equals(confirm_pwd.getText().toString())){
					showToast("两次密码输入不正确");
				}else if(r_code.getText()==null||r_code.getText().toString().equals("")){
					showToast("验证码不能为空");
				}else if(new_pwd.getText().toString().equals("")){
					showToast("密码不能为空");
				}else{
					showToast("格式错误");
				}
			}
		});
	}
	
	private void getCode(){
		// The number is read from the intent each time rather than stored; getCode, registers and
		// login all rely on the same extra.
		String num = getIntent().getStringExtra("phone");
		HttpCoreClient client = new HttpCoreClient();
		client.listener=this;//设置Http访问类的回调对象
		String url = "http://headlines-api.example:8088/TechHeadLines/headline/getSMS?phone="+num;
		client.post(this, url,10, url);
	}
	
	@Override
	public void SendSMS(String message){
		super.SendSMS(message);
		if(message.equals("a")){
			showToast("发送成功");
		}else{
			showToast(message);
		}
	};
	
	
	private void registers(){
		String num = getIntent().getStringExtra("phone");
		HttpCoreClient client = new HttpCoreClient();
		client.listener=this;//设置Http访问类的回调对象
		String url = "http://headlines-api.example:8088/TechHeadLines/headline/checkNumber?phone="+num+"&number="+r_code.getText().toString()
				+"&pwd="+StringUtils.md5(new_pwd.getText().toString());
		client.post(this, url,11, url);
	}
	
	@Override
	public void register(String result){
		super.register(result);
		dismiss();
		// Login follows every register callback whatever result holds, reusing the password still
		// in new_pwd.
		login();
	};
	private void login(){
		String phone = getIntent().getStringExtra("phone");
		showLoad("登录中");
		HttpCoreClient client = new HttpCoreClient();
		client.listener=this;//设置Http访问类的回调对象
		String url = "http://headlines-api.example:8088/TechHeadLines/headline/login?login="+phone+"&pwd="+StringUtils.md5(new_pwd.getText().toString());
		client.post(this, url,12, url);
	}
	
	@Override
	public void LoginSuccess(User user) {
		super.LoginSuccess(user);
		dismiss();
		// IS_LOGIN "1" and the profile fields are what other screens read; MyAttentionActivity,
		// for instance, builds its query from PreferenceKey.id.
		PreferenceDao.getInstans(this).putStringValue(PreferenceKey.IS_LOGIN, "1");
		PreferenceDao.getInstans(this).putStringValue(PreferenceKey.description, user.getDescription());
		PreferenceDao.getInstans(this).putStringValue(PreferenceKey.gender, user.getGender());
		PreferenceDao.getInstans(this).putStringValue(PreferenceKey.headUrl, user.getHeadUrl());
		PreferenceDao.getInstans(this).putStringValue(PreferenceKey.id, user.getId());
		PreferenceDao.getInstans(this).putStringValue(PreferenceKey.login, user.getLogin());
		PreferenceDao.getInstans(this).putStringValue(PreferenceKey.name, user.getName());
		PreferenceDao.getInstans(this).putStringValue(PreferenceKey.phone, user.getPhone());
		PreferenceDao.getInstans(this).putStringValue(PreferenceKey.link, user.getLink());
		MyActivityManager mam = MyActivityManager.getInstance();
		// Closes every activity pushed to the manager, including RegisterActivity, then finishes
		// this one itself.
		mam.finishAllActivity();
		finish();
	}
	@Override
	public void LoginFailed(String message) {
		super.LoginFailed(message);
		dismiss();
		showToast(message);
	}
	
	
	
	
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			Sending.setText("重新发送");
			Sending.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			Sending.setClickable(false);
			// 60000 ms with 1000 ms ticks; the whole-second division shows 42 when 42800 ms are
			// left.
			Sending.setText("重新发送"  + millisUntilFinished / 1000 + "秒");
		}
	}
	
	
}
