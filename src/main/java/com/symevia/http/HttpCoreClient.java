/*
 * Sends POST requests with the loopj async client and turns each JSON reply into a call on
 * HttpCallBackListener. post takes an integer request code, and the response handler switches on
 * it to choose how to parse the reply and which callback to fire. Handlers are held in the static
 * pending set from construction until onFinish, so they stay reachable while the request runs. The
 * listener field is shared by all requests and must be set before any response arrives, or the
 * callback throws NullPointerException.
 */
package com.symevia.http;

import android.content.Context;

import com.symevia.bean.CommentBean;
import com.symevia.bean.CommentDetailList;
import com.symevia.bean.NewsBean;
import com.symevia.bean.UpdateBean;
import com.symevia.bean.User;
import com.symevia.tools.StringTools;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpCoreClient {
	/**
	 * Replaced on each post call, so it refers to the most recent request's client.
	 */
	private AsyncHttpClient httpClient;
	// loopj 1.4.4 holds a response handler only weakly: each one stays here until its request finishes
	private static final Set<JsonHttpResponseHandler> pending = Collections.synchronizedSet(new HashSet<JsonHttpResponseHandler>());
	// 请求的结果接受
	public HttpCallBackListener listener;

	/**
	 * The request goes to actionName with null parameters. requestCode only selects the parsing
	 * branch when the reply arrives.
	 */
	public void post(final Context context, String url, final int requestCode, String actionName) {
		try {
			httpClient = new AsyncHttpClient();
			httpClient.post(context, actionName, null, new JsonHttpResponseHandler() {
				{
					// Runs in the anonymous handler's initializer, so the handler is registered
					// before the request starts.
					pending.add(this);
				}

				@Override
				public void onFinish() {
					pending.remove(this);
				}

				@Override
				public void onSuccess(int statusCode, JSONObject json) {
					// Most branches test result_code with optString, which returns "" for a
					// missing key, so a missing code takes the failure branch.
					switch (requestCode) {
					// 版本更新信息
					case 1:
						// getString turns missing keys into "", so a sparse reply still produces
						// an UpdateBean with empty fields.
						UpdateBean version = new UpdateBean();
						version.setUpdatemessage(getString(json, "updatemessage"));
						version.setUrl(getString(json, "url"));
						version.setVersionName(getString(json, "versionName"));
						version.setIsNecessary(getString(json, "isNecessary"));
						listener.getVerson(version);
						break;
					// 对信息的反馈
					case 2:
						if (json.optString("result_code").equals("1"))
							listener.getidea("意见反馈成功");
						else
							listener.getidea("意见反馈失败");
						break;
					// 版本更新信息含更新内容
					case 3:
						// Same as case 1 but without isNecessary, and routed to getVersonUP.
						UpdateBean versionUp = new UpdateBean();
						versionUp.setUpdatemessage(getString(json, "updatemessage"));
						versionUp.setUrl(getString(json, "url"));
						versionUp.setVersionName(getString(json, "versionName"));
						listener.getVersonUP(versionUp);
						break;
					// 已经注册
					case 4:
						if (json.optString("result_code").equals("1"))
							listener.checkphone("a");
						else
							listener.checkphone("该手机号已被注册");
						break;
					// 获取短信
					case 10:
						if (json.optString("result_code").equals("1"))
							listener.SendSMS("a");
						else
							listener.SendSMS("发送失败,请稍后再试");
						break;
					// 注册
					case 11:
						if (json.optString("result_code").equals("1"))
							listener.register(json.toString());
						else
							listener.register(json.toString());
						break;
					// 登录
					case 12:
						if (json.optString("result_code").equals("1")) {
							Gson gson = new Gson();
							User user = gson.fromJson(json.optString("userBean"), User.class);
							listener.LoginSuccess(user);
						} else {
							listener.LoginFailed(json.optString("msg"));
						}
						break;
					// 其他登录结果，原样交给回调
					case 13:
						listener.LoginOther(json);
						break;
					// 获取新闻评论列表
					case 14:
						// Both conditions are needed: a result_code of "1" with a size of "0"
						// still reports GetCommentFailed("a").
						if (json.optString("result_code").equals("1") && !json.optString("size").equals("0")) {
							Gson gson = new Gson();
							CommentBean comments = gson.fromJson(json.toString(), CommentBean.class);
							listener.GetCommentSuccess(comments);
						} else
							listener.GetCommentFailed("a");
						break;
					// 点赞
					case 15:
						if (json.optString("result_code").equals("1")) {
							listener.SetParise("点赞成功");
						} else
							listener.SetParise("点赞失败");
						break;
					// 发表评论
					case 16:
						if (json.optString("result_code").equals("1")) {
							listener.sendComment("评论成功");
						} else
							listener.sendComment("评论失败");
						break;
					case 17:
						if (json.optString("result_code").equals("1")) {
							Gson gson = new Gson();
							CommentDetailList details = gson.fromJson(json.toString(), CommentDetailList.class);
							listener.GetCommentDetailSuccess(details);
						} else
							listener.GetCommentDetailFailed("查找失败");
						break;
					case 18:
						if (json.optString("result_code").equals("1")) {
							listener.SetCommentForCC("评论成功");
						} else
							listener.SetCommentForCC("评论失败");
						break;
					case 19:
						if (json.optString("result_code").equals("1")) {
							listener.ChangePwd("修改成功");
						} else
							listener.ChangePwd("修改失败");
						break;
					// 找回密码
					case 20:
						if (json.optString("result_code").equals("1"))
							listener.ChangeMessage("a", 1);
						else
							listener.ChangeMessage("b", 1);
						break;
					// 找回密码 ---判断请稍后再试
					case 21:
						// Three outcomes: "1" gives "a", "3" gives "c", and anything else gives
						// "b", all with tag 2.
						if (json.optString("result_code").equals("1"))
							listener.ChangeMessage("a", 2);
						else if (json.optString("result_code").equals("3"))
							listener.ChangeMessage("c", 2);
						else
							listener.ChangeMessage("b", 2);
						break;
					// 找回密码 添加新密码（重置密码）
					case 22:
						if (json.optString("result_code").equals("1"))
							listener.ChangeMessage("a", 3);
						else
							listener.ChangeMessage("b", 3);
						break;
					// 意见反馈
					case 23:
						if (json.optString("result_code").equals("1"))
							listener.getidea("a");
						else
							listener.getidea("b");
						break;
					// 第三方登陆输入手机
					case 24:
						if (json.optString("result_code").equals("1"))
							listener.ChangeMessage(json.optString("check"), 1);
						else
							listener.ChangeMessage("b", 3);
						break;
					// 第三方登陆输入手机
					case 25:
						if (json.optString("result_code").equals("1"))
							listener.checkphone("a");
						else
							listener.checkphone("b");
						break;
					//获取关注的新闻列表
					case 26:
						
					// Any code other than "1", a missing one included, makes no callback.
					if (json.optString("result_code").equals("1")) {
						try {
							// A list that StringTools.httpIsNull flags becomes "[]", giving an
							// empty list callback. A missing "list" key makes json.get throw
							// JSONException, which lands in the catch below.
							JSONArray newsObjArr = new JSONArray(
									StringTools.httpIsNull(json
											.get("list")) ? "[]"
											: String.valueOf(json
													.get("list")));

							List<NewsBean> newsList = new ArrayList<NewsBean>();
							// 数据填充
							for (int i = 0; i < newsObjArr.length(); i++) {
								NewsBean news = new NewsBean(
										newsObjArr.getJSONObject(i));
								newsList.add(news);
							}
							listener.getAttentionList(newsList);
						} catch (JSONException e) {
							// A malformed item drops the whole list, and is reported as a failure.
							e.printStackTrace();
							listener.onRequestFailed(e.toString());
						}
					}
					break;
					// 第三方登陆输入手机
					case 27:
						if (json.optString("result_code").equals("1"))
							listener.checkphone("a");
						else
							listener.checkphone("b");
						break;
					
					
					// Unknown request codes get no callback at all, so the caller hears nothing
					// back.
					default:
						break;
					}

				}

				@Override
				public void onFailure(Throwable error) {
					// Transport or parse failures reported by loopj go to onRequestFailed with the
					// error's toString.
					listener.onRequestFailed(error.toString());
				}

			});
		} catch (Exception e) {
			// Catches only exceptions thrown while starting the request; they are printed and no
			// callback fires.
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when the key is absent or getString throws. A JSON null value comes back as
	 * whatever JSONObject.getString yields for it.
	 */
	public String getString(JSONObject json, String key) {
		String value = "";
		try {
			if (json.has(key)) {
				value = json.getString(key);
			} else {
				value = "";
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * A missing key or a value that cannot be read as an int gives 0; the swallowed exception
	 * leaves the initial 0.
	 */
	public int getInt(JSONObject json, String key) {
		int value = 0;
		try {
			if (json.has(key)) {
				value = json.getInt(key);
			} else {
				value = 0;
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Same fallback as getInt: absent or unreadable values give 0.0.
	 */
	public double getDouble(JSONObject json, String key) {
		double value = 0.0;
		try {
			if (json.has(key)) {
				value = json.getDouble(key);
			} else {
				value = 0.0;
			}
		} catch (Exception e) {
		}
		return value;
	}

}
