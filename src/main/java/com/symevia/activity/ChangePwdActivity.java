/*
 * Change-password screen. It checks that the old and new passwords are not empty and that the new
 * one was typed the same twice. It then sends md5 hashes of both, with the stored user id, through
 * HttpCoreClient, and handles the server's answer in the ChangePwd callback.
 */
package com.symevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.symevia.ctheadlines.R;
import com.symevia.http.HttpCoreClient;
import com.symevia.preferences.PreferenceDao;
import com.symevia.preferences.PreferenceKey;
import com.symevia.utils.StringUtils;

/**
 * 修改密码：输入旧密码，新密码输入两次。
 */
public class ChangePwdActivity extends BaseActivity {
	private EditText old_pwd, new_pwd, confirm_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.p1);
		confirm_pwd = (EditText) findViewById(R.id.p2);
		findViewById(R.id.go_exit).setOnClickListener(this);
		findViewById(R.id.submit_change_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.go_exit:
			finish();
			break;
		case R.id.submit_change_pwd:
			String oldPwd = old_pwd.getText().toString();
			String newPwd = new_pwd.getText().toString();
			// Only the old and new fields are tested for empty; an empty confirmation is caught by
			// the match check below instead.
			if (oldPwd.equals("") || newPwd.equals("")) {
				showToast("密码不能为空");
			} else if (!newPwd.equals(confirm_pwd.getText().toString())) {
				showToast("两次密码输入不正确");
			} else {
				// The dialog stays up until ChangePwd calls dismiss.
				showLoad("提交中");
				HttpCoreClient client = new HttpCoreClient();
				// Results come back through this activity's callback overrides.
				client.listener = this;
				String url = "http://headlines-api.example:8088/TechHeadLines/headline/updatePwd?id="
						+ PreferenceDao.getInstans(this).getStringValue(PreferenceKey.id)
						+ "&oldPwd=" + StringUtils.md5(oldPwd) + "&newPwd=" + StringUtils.md5(newPwd);
				client.post(this, url, 19, url);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void ChangePwd(String msg) {
		super.ChangePwd(msg);
		dismiss();
		showToast(msg);
		// The screen closes only on this exact server text; any other message is shown and the
		// form stays open for another try.
		if (msg.equals("修改成功")) {
			finish();
		}
	}
}
