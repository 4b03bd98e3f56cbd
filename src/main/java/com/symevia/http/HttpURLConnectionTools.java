/*
 * Blocking HTTP helpers. Each call opens one HttpURLConnection and applies the HttpTools timeouts.
 * Form-encoded parameters go in the query for GET or in the body for POST. The body is then read
 * through NetUtil.readString. A non-200 status, an exception or a timeout all collapse to "", so
 * an empty body looks the same as an error. The calls do network I/O on the calling thread, and
 * Android forbids that on the main thread.
 */
package com.symevia.http;

import android.util.Log;

import com.symevia.utils.NetUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/*******************************************************************************
 * 用 HttpURLConnection 发送 GET / POST 请求，返回 UTF-8 的响应内容；
 * 非 200 或出现异常时返回 ""。
 */
public class HttpURLConnectionTools {

	/**
	 * GET 请求：参数编码后接在 url 后面（url 已带 ? 时用 & 连接）
	 */
	public static String obtainGetUrlContext(String url, HashMap<String, String> params) {
		String result = "";
		HttpURLConnection conn = null;
		try {
			String query = encodeParams(params);
			String getUrl = url;
			if (query.length() > 0) {
				// Example: url "a?x=1" with params {y=2} gives "a?x=1&y=2". With no params the url
				// is used unchanged.
				getUrl = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(getUrl).openConnection();
			conn.setRequestMethod(HttpTools.GET);
			conn.setConnectTimeout(HttpTools.ConnectOutTime);
			conn.setReadTimeout(HttpTools.ReadOutTime);
			// Caching is off so that every call reaches the server.
			conn.setUseCaches(false);
			result = readResponse(conn);
		} catch (Exception e) {
			// Only the method and url are logged; the exception itself is dropped.
			Log.e(HttpTools.TAG, "GET " + url + " is err");
			result = "";
		} finally {
			// Disconnecting in finally releases the connection on both success and failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * POST 请求：参数以 application/x-www-form-urlencoded 放在请求体中
	 */
	public static String obtainPostUrlContext(String url, HashMap<String, String> params) {
		String result = "";
		HttpURLConnection conn = null;
		try {
			// Encoded before connecting so the exact byte length is known for fixed-length
			// streaming.
			byte[] body = encodeParams(params).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(HttpTools.POST);
			conn.setConnectTimeout(HttpTools.ConnectOutTime);
			conn.setReadTimeout(HttpTools.ReadOutTime);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Must come before getOutputStream. It sends a Content-Length header and streams the
			// body without buffering it all.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
				out.flush();
			} finally {
				// The stream is closed before reading the response, which completes the request.
				out.close();
			}
			result = readResponse(conn);
		} catch (Exception e) {
			Log.e(HttpTools.TAG, "POST " + url + " is err");
			result = "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	// 参数拼成 key=value&key=value，null 作 ""
	private static String encodeParams(HashMap<String, String> params) throws IOException {
		// HashMap iteration order is not defined, so the order of parameters in the string is not
		// fixed.
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				sb.append('=');
				String value = entry.getValue();
				// A null value becomes an empty value; e.g. {a=null} gives "a=".
				sb.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	// 200 时读出全部响应内容，否则返回 ""
	private static String readResponse(HttpURLConnection conn) throws IOException {
		// Any status other than 200, even 201 or 204, yields "".
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return "";
		}
		return NetUtil.readString(conn.getInputStream());
	}
}
