/*
 * Shared base for the app's screens. It answers every HttpCallBackListener callback and every
 * click with a no-op, so a subclass overrides only the results it asks for. It also owns one
 * ProgressDialog that is built lazily and reused. The usual order is: showLoad before a request,
 * set the activity as the client's listener, then dismiss in the matching callback, as
 * ChangePwdActivity does.
 */
package com.symevia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.symevia.bean.CommentBean;
import com.symevia.bean.CommentDetailList;
import com.symevia.bean.NewsBean;
import com.symevia.bean.UpdateBean;
import com.symevia.bean.User;
import com.symevia.http.HttpCallBackListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Base of the app's screens: receives HttpCoreClient results (every callback is empty here and
 * subclasses override the ones they use) and clicks, and shows a loading dialog and toasts.
 */
public class BaseActivity extends Activity implements HttpCallBackListener, View.OnClickListener {
	/**
	 * Built on the first showLoad and kept for the activity's life, so later loads only change the
	 * message.
	 */
	private ProgressDialog loadDialog;

	/**
	 * 显示加载框
	 */
	public void showLoad(String msg) {
		if (loadDialog == null) {
			loadDialog = new ProgressDialog(this);
		}
		loadDialog.setMessage(msg);
		loadDialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	public void dismiss() {
		// Does nothing if showLoad was never called or the dialog is already hidden, so callbacks
		// can call it unconditionally.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Subclasses call super.onClick first; here it does nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * The default callbacks drop their results, so a screen that does not override one never sees
	 * that response.
	 */
	@Override
	public void onRequestFailed(String msg) {
	}

	@Override
	public void SendSMS(String msg) {
	}

	@Override
	public void register(String json) {
	}

	@Override
	public void LoginSuccess(User user) {
	}

	@Override
	public void LoginFailed(String msg) {
	}

	@Override
	public void LoginOther(JSONObject json) {
	}

	@Override
	public void GetCommentSuccess(CommentBean bean) {
	}

	@Override
	public void GetCommentFailed(String msg) {
	}

	@Override
	public void SetParise(String msg) {
	}

	@Override
	public void sendComment(String msg) {
	}

	@Override
	public void getVerson(UpdateBean bean) {
	}

	@Override
	public void getVersonUP(UpdateBean bean) {
	}

	@Override
	public void GetCommentDetailSuccess(CommentDetailList commentDetailList) {
	}

	@Override
	public void GetCommentDetailFailed(String msg) {
	}

	@Override
	public void SetCommentForCC(String msg) {
	}

	@Override
	public void getidea(String msg) {
	}

	@Override
	public void ChangePwd(String msg) {
	}

	@Override
	public void ChangeMessage(String msg, int tag) {
	}

	@Override
	public void checkphone(String msg) {
	}

	@Override
	public void getAttentionList(List<NewsBean> news) {
	}
}
