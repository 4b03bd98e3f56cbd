/*
 * Lets a user reset a forgotten password. The send button checks the typed phone number, asks for
 * an SMS code and starts a 60-second countdown that keeps the button disabled. The submit button
 * checks the code and the matching passwords, then sends the phone, code and MD5-hashed new
 * password. Both requests go through HttpCoreClient with this activity as listener, so results
 * arrive in the overridden SendSMS and ChangeMessage callbacks. The loading dialog opened on
 * submit is closed only in ChangeMessage.
 */
package com.symevia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.symevia.ctheadlines.R;
import com.symevia.http.HttpCoreClient;
import com.symevia.utils.StringUtils;

public class LosePwdActivity extends BaseActivity {
	private RelativeLayout go_exit;
	private Button Sending;
	/**
	 * One countdown, created once in initView and restarted on every successful send tap.
	 */
	private TimeCount time;
	private EditText u_phone,r_code,new_pwd,confirm_pwd;
	private RelativeLayout submit_change_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lose_pwd);
		initView();
	}
	private void initView(){
		go_exit = (RelativeLayout) findViewById(R.id.go_exit);
		go_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Sending = (Button) findViewById(R.id.sending);
		// 60000 ms in total with 1000 ms ticks, so the button counts down the remaining seconds
		// before it is enabled again.
		time = new TimeCount(60000, 1000);
		u_phone = (EditText) findViewById(R.id.u_phone);
		r_code = (EditText) findViewById(R.id.r_code);
		new_pwd = (EditText) findViewById(R.id.p1);
		confirm_pwd = (EditText) findViewById(R.id.p2);
		Sending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String num = u_phone.getText().toString().trim();
				// The phone is trimmed first, so input of only whitespace counts as empty; the
				// code request and countdown start only for numbers that
				// StringUtils.isPhoneNumberValid accepts.
				if (num==null||num.equals("")) {
					showToast("手机号不能为空");
					return;
				}
				if(StringUtils.isPhoneNumberValid(num)){
					getCode();
					time.start();
				}else{
					showToast("您输入的手机格式不对");
					return;
				}
			}
		});
		
		submit_change_pwd = (RelativeLayout) findViewById(R.id.submit_change_pwd);
		submit_change_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request goes out only if the passwords match and the code, password and
				// phone are all non-empty; otherwise the else-if chain picks the toast, reporting
				// a mismatch before an empty code.
				if(new_pwd.getText().toString().equals(confirm_pwd.getText().toString())&&
						new_pwd.getText().toString() !=null&&
						r_code.getText().toString() != null&&!r_code.getText().toString().equals("")&&
						!new_pwd.getText().toString().equals("")&&
						u_phone.getText().toString().trim() !=null&&!u_phone.getText().toString().trim().equals("")){
					showLoad("提交中");
					changepwd();
				}else if(!new_pwd.getText().toString().equals(confirm_pwd.getText().toString())){
					showToast("两次密码输入不正确");
				}else if(r_code.getText().toString() == null||r_code.getText().toString().equals("")){
					showToast("验证码不能为空");
				}else{
					showToast("格式错误");
				}
			}
		});
	}
	
	private void getCode(){
		HttpCoreClient client = new HttpCoreClient();
		client.listener=this;//设置Http访问类的回调对象
		String url = "http://headlines-api.example:8088/TechHeadLines/headline/getSMS?phone="+u_phone.getText().toString().trim();
		client.post(this, url,10, url);
	}
	
	@Override
	public void SendSMS(String message){
		super.SendSMS(message);
		// Only the reply "a" counts as success; any other text is shown to the user as it is.
		if(message.equals("a")){
			showToast("发送成功");
		}else{
			showToast(message);
		}
	};
	
	private void changepwd(){
		HttpCoreClient client = new HttpCoreClient();
		client.listener=this;
		// The new password is sent only as its StringUtils.md5 digest.
		String url = "http://headlines-api.example:8088/TechHeadLines/headline/checkNumberByPhone?phone="+u_phone.getText().toString().trim()+
				"&number="+r_code.getText().toString()+"&pwd="+StringUtils.md5(new_pwd.getText().toString());
		client.post(this, url,22, url);
	}
	
	@Override
	public void ChangeMessage(String message, int type){
		super.ChangeMessage(message, type);
		// Only type 3 is handled; it closes the loader opened by showLoad, and a reply of "a"
		// finishes the activity so the user goes back to log in.
		if(type==3){
			dismiss();
			if(message.equals("a")){
				showToast("修改成功,请重新登录");
				finish();
			}else{
				showToast("修改失败");
			}
		};
		
		
		
	};
	
	
	
	
	
	
	
	
	
	
	/**定时器*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends the button becomes clickable again, so another code can be
			// requested.
			Sending.setText("重新发送");
			Sending.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			Sending.setClickable(false);
			// Integer division truncates, so 59400 ms left shows as 59.
			Sending.setText("重新发送"  + millisUntilFinished / 1000 + "秒");
		}
	}

}
