/*
 * Collects a written suggestion and an optional phone number and posts both as query parameters to
 * the feedback address. onCreate loads the layout, binds the views through init and makes the exit
 * button close the screen. The confirm tap reaches onClick because init registers the activity as
 * its listener. The HTTP client is also given this activity as its listener, and getidea closes
 * the loading dialog, shows the returned message and finishes the screen. onResume and onPause
 * open and close the analytics page "UserIdea".
 */
package com.symevia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.ctheadlines.R;
import com.symevia.http.HttpCoreClient;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * 用户建议界面
 */
public class setIdeaActivity extends BaseActivity {

	private EditText phone;
	private EditText idea;
	private TextView confirm;
	private RelativeLayout go_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idea);
		init(); // 初始化(id查询)

		go_exit = (RelativeLayout) findViewById(R.id.go_exit);
		go_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	// 初始化(id查询)
	private void init() {
		phone = (EditText) findViewById(R.id.phone_num);
		idea = (EditText) findViewById(R.id.idea);
		confirm = (TextView) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
	}

	// 实现监听器的接口方法
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm:
			// An empty or whitespace-only suggestion only shows a toast, and no request is sent.
			if (idea.getEditableText().toString().trim().equals("")) {//如果反馈建议的editText是空的
				showToast("请写一些建议,这对我们有很大的帮助,谢谢");//提示用户填写反馈信息
			} else if (!phone.getText().toString().trim().equals("")){//如果电话号码不是空
				showLoad("提交中");//提示用户提交中
				String encodedIdea = Uri.encode(idea.getEditableText().toString().trim());//获取反馈信息
				String phone_num =  Uri.encode(phone.getEditableText().toString().trim());//获取电话号
				String description;
				try {
					// Uri.encode output is plain ASCII, so this UTF-8 byte round trip gives back
					// the same text.
					description = new String(encodedIdea.getBytes("utf-8"));
					HttpCoreClient hc = new HttpCoreClient();
					hc.listener = this;
					hc.post(this, "http://feed.example:8088/TechHeadLines/headline/insertFeedBack?description="+description+
							"&phone="+phone_num, 2, 
						"http://feed.example:8088/TechHeadLines/headline/insertFeedBack?description="+description+
						"&phone="+phone_num);
				} catch (UnsupportedEncodingException e) {//utf-8不是一个支持的编码
					e.printStackTrace();
				}
			} 
			else{
				showLoad("提交中");
				String encodedIdea = Uri.encode(idea.getText().toString().trim());//获取意见
				String phone_num = phone.getText().toString().trim();//获取手机号
				HttpCoreClient hc = new HttpCoreClient();
				hc.listener = this;
				// With no phone entered, the request carries the fixed phone value 11 and only the
				// suggestion is encoded.
				hc.post(this, "http://feed.example:8088/TechHeadLines/headline/insertFeedBack?description="+encodedIdea+
						"&phone=11", 2, 
					"http://feed.example:8088/TechHeadLines/headline/insertFeedBack?description="+encodedIdea+
					"&phone=11");

			}
			break;
       default:
           break;
		}
	}
	@Override
		public void getidea(String msg) {
			super.getidea(msg);
			// Closes the dialog opened by showLoad in onClick before showing the server's message
			// and leaving the screen.
			dismiss();
			showToast(msg);
			finish();
		}

	protected void onPause() {
		super.onPause();
		// 页面名称
		MobclickAgent.onPageEnd("UserIdea");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		// 页面名称
		MobclickAgent.onPageStart("UserIdea");
		MobclickAgent.onResume(this);

	}
}
