/*
 * Builds an HTML page for a news item. The header holds the escaped title, source and date, plus a
 * script that stretches images inside show_content to full width. The show_content element fetched
 * from url_data with Jsoup follows the header. Any fetch failure or missing element makes the
 * method return errStr instead of partial HTML.
 */
package com.symevia.view.news;

import android.text.TextUtils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class NewsDetailsTools {
	/**
	 * Static error flag shared across calls; getNewsDetails always leaves it false on return, so
	 * each call starts clear.
	 */
	private static boolean isErr = false;// 定义全局err标示
	/**
	 * Sentinel string returned in place of the page when anything fails.
	 */
	public static String errStr ="err";// 错误标示
	/**
	 * 通过 jsoup获取网页内容 填充数据
	 * @param url_data
	 * @param news_title
	 * @param news_source
	 * @param news_date
	 */
	public static String getNewsDetails(String url_data,String news_title,String news_source,String news_date)  {
		// 标题
		String bodyData = "<body> <script src='http://apps.bdimg.com/libs/jquery/2.1.1/jquery.min.js'></script>" +
				"<script type='text/javascript'>  $(document).ready(function () {  $('#show_content img').each(function (i) { " +
				" $(this).css('width', '100%');" +
				" $(this).css('height', 'auto'); });   }); </script>" +
				"<center><h2 style='font-size:22px;'>"+ encodeText(news_title) +"</h2></center>";
		// 来源
		bodyData += "<p align='left' style='padding-left:10px'>" + "<span style='font-size:10px;'>"  + encodeText(news_source)
				+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + encodeText(news_date) +"</span>" + "</p>";
		// 内容
		bodyData += "<hr size='1' />"
				+ "<div style='padding-left:10px;padding-right:10px;overflow-x:hidden;'><span style='line-height:20px;font-size:18px;color:#4B4B4B;'>";
		
		try {
			// 通过Jsoup将网址转译成字符串
			Document doc = Jsoup.connect(url_data).timeout(9000).get();
			// 获取id为memberArea或show_content的标签
			Element mem_area = null;
			if(TextUtils.isEmpty(url_data)){
				bodyData="";
				mem_area = doc.getElementById("memberArea");
			}else{
				mem_area = doc.getElementById("show_content");
			}

			if (null != mem_area) {
				// The element's markup is appended as raw HTML, unlike the header fields, which
				// pass through encodeText.
				bodyData += mem_area.toString();
			}else{
				isErr = true;
			}

			bodyData += "</span></div></body>";
		} catch (IOException | IllegalArgumentException e) {
			// an empty or malformed url is refused by connect, like a failed fetch
			e.printStackTrace();
			isErr = true;
		}
		// The flag is cleared before returning, so an error does not carry over into the next
		// call.
		if(isErr) {
			isErr=false;
			bodyData = errStr;
		}
		return bodyData;
	}

	private static String encodeText(String text) {
		// Escapes HTML special characters. A null input stays null, and string concatenation then
		// writes the literal text "null" into the page.
		return text == null ? null : TextUtils.htmlEncode(text);
	}
}
