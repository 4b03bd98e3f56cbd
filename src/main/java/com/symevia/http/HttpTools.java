/*
 * Holds shared constants: the method names POST and GET that SymeviaAsyncTask compares against,
 * two timeout values, and a read length of 500 * 1024 = 512000.
 */
package com.symevia.http;

/*******************************************************************************
 * 网络请求相关常量
 */
public class HttpTools {
	public static final String TAG = "HttpTools";
	public static final String POST = "POST";
	public static final String GET = "GET";
	public static final int ConnectOutTime = 100000;
	public static final int ReadOutTime = 100000;
	public static final int ReadLength = 500 * 1024;
}
