/*
 * Publishes the running Application and its context in static fields during onCreate, and wraps
 * one private SharedPreferences file, "SETTING_Infos", with typed getters and setters. Reads fall
 * back to false, "" or 0 when a key is absent, and each setter commits at once. getUserBean builds
 * the logged-in User from the same file and caches it in userBean; setUser replaces that cache
 * without writing any preference.
 */
package com.symevia.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.symevia.bean.User;

public class MyApplication extends Application {

	/** 当前进程对象 */
	public static MyApplication instance;
	/** 当前进程 */
	public static Context context;

	/**
	 * 图片最大指数，用于保存的图片名称的自增数
	 */
	public int imgMax = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both static fields stay null until the framework calls onCreate, so code that reads them
		// earlier gets null.
		context = getApplicationContext();
		instance = this;

	}

	public Boolean getBoolValue(String in_settingName) {
		SharedPreferences sp = getSharedPreferences("SETTING_Infos",
				Context.MODE_PRIVATE);
		return sp.getBoolean(in_settingName, false);
	}

	public void setBooleanValue(String in_settingName, boolean in_val) {
		SharedPreferences sp = getSharedPreferences("SETTING_Infos",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(in_settingName, in_val);
		ed.commit();
	}

	public String getStringValue(String in_settingName) {
		SharedPreferences sp = getSharedPreferences("SETTING_Infos",
				Context.MODE_PRIVATE);
		// An absent key and a stored empty string both come back as "", so callers cannot tell
		// them apart.
		return sp.getString(in_settingName, "");
	}

	public void setStringValue(String in_settingName, String in_val) {
		SharedPreferences sp = getSharedPreferences("SETTING_Infos",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(in_settingName, in_val);
		ed.commit();
	}

	public int getIntValue(String in_settingName) {
		SharedPreferences sp = getSharedPreferences("SETTING_Infos",
				Context.MODE_PRIVATE);
		return sp.getInt(in_settingName, 0);
	}

	public void setIntValue(String in_settingName, int in_val) {
		SharedPreferences sp = getSharedPreferences("SETTING_Infos",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(in_settingName, in_val);
		ed.commit();
	}

	/**
	 * If instance is still null, a new MyApplication is constructed here and stored in place of
	 * the one the framework creates.
	 */
	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}
	public User userBean;
	public User getUserBean(){
		// Once cached, the user is returned without rereading preferences, so later preference
		// writes show only after setUser(null) clears the cache.
		if (userBean!=null) {
			return userBean;
		}
		SharedPreferences sp = getSharedPreferences("SETTING_Infos",Context.MODE_PRIVATE);
		// These literal keys equal the Collection.SPHELP constants ISLOGIN, ID, DESCRIPTION,
		// GENDER, HEADURL, NAME and PHONE.
		boolean isLogin = sp.getBoolean("a", false);
		if (isLogin) {	
			userBean = new User();
			userBean.setId(sp.getString("id", ""));
			userBean.setDescription(sp.getString("DESCRIPTION", ""));
			userBean.setGender(sp.getString("gender", ""));
			userBean.setHeadUrl(sp.getString("headurl", ""));
			userBean.setName(sp.getString("name", ""));
			userBean.setPhone(sp.getString("phone", ""));
			return userBean;
		}else {
			// userBean stays null here, so the next call reads the preferences again.
			return null;
		}
		
		
	}
	/**
	 * 保存当前登陆User到当前Application
	 * 
	 * @param user
	 */
	public void setUser(User user) {
		this.userBean = user;
	}
}
