/*
 * Runs one HTTP request off the main thread through HttpURLConnectionTools and reports the body to
 * a RequestCallBack. execute must receive the method, the URL and a HashMap of parameters, in that
 * order. Results that StringTools.httpIsNull flags are reported as failures.
 */
package com.symevia.http;

import android.os.AsyncTask;

import com.symevia.tools.StringTools;

import java.util.HashMap;

public class SymeviaAsyncTask extends AsyncTask<Object, Integer, String> {
	private RequestCallBack callback;

	public SymeviaAsyncTask(RequestCallBack callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Object... params) {
		String result = "";
		String method = params[0].toString();// 请求方式
		String url = params[1].toString();// 请求的方法 action
		HashMap<String, String> param = (HashMap<String, String>) params[2];// 参数列表

		if (method.equals(HttpTools.POST)) {
			result = HttpURLConnectionTools.obtainPostUrlContext(url, param);
		} else if (method.equals(HttpTools.GET)) {
			result = HttpURLConnectionTools.obtainGetUrlContext(url, param);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// With a null callback the result is dropped silently.
		if (callback != null) {
			if (StringTools.httpIsNull(result)) {
				callback.onFailure();
			} else {
				callback.onSuccess(result);
			}
		}
	}
}
