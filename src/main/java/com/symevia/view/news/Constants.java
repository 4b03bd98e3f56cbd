package com.symevia.view.news;

/** 
 * 从官网获取的应用程序关键信息  
 */
public interface Constants {
	
	// 应用的APP_KEY。第三方应用应该使用自己的APP_KEY替换该APP_KEY
	public static final String APP_KEY      = "YOUR_APP_KEY";

	// 应用的回调页
	public static final String REDIRECT_URL = "http://www.sina.com";

	// 应用申请的高级权限
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog," + "invitation_write";
}
