/*
 * Receives the parsed results of HttpCoreClient requests, one method per kind of request.
 * HttpCoreClient picks the method by request code and often passes a short status string ("a",
 * "b", "c") or a message rather than data. Failures of the request itself arrive through
 * onRequestFailed.
 */
package com.symevia.http;

import com.symevia.bean.CommentBean;
import com.symevia.bean.CommentDetailList;
import com.symevia.bean.NewsBean;
import com.symevia.bean.UpdateBean;
import com.symevia.bean.User;

import java.util.List;

import org.json.JSONObject;

public interface HttpCallBackListener {
	public void onRequestFailed(String msg);

	public void SendSMS(String msg);
	
	public void register(String json);

	/**
	 * Called with a User that Gson builds from the response's userBean field.
	 */
	public void LoginSuccess(User user);

	public void LoginFailed(String msg);

	public void LoginOther(JSONObject json);

	public void GetCommentSuccess(CommentBean bean);

	public void GetCommentFailed(String msg);

	public void SetParise(String msg);

	public void sendComment(String msg);

	public void getVerson(UpdateBean bean);

	public void getVersonUP(UpdateBean bean);

	public void GetCommentDetailSuccess(CommentDetailList commentDetailList);

	public void GetCommentDetailFailed(String msg);

	public void SetCommentForCC(String msg);

	public void getidea(String msg);

	public void ChangePwd(String msg);

	/**
	 * The tag tells which step sent the message: HttpCoreClient uses 1, 2 and 3 for request codes
	 * 20, 21 and 22, and 1 or 3 for code 24.
	 */
	public void ChangeMessage(String msg, int tag);

	public void checkphone(String msg);

	public void getAttentionList(List<NewsBean> news);

}
