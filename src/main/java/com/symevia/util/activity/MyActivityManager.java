/*
 * Process-wide singleton stack of activities. Screens push themselves onto it, and a single
 * finishAllActivity call closes all of them and clears the stack.
 */
package com.symevia.util.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * 保存注册流程中打开的 Activity，登录成功后一起关闭。
 */
public class MyActivityManager {

	private static MyActivityManager instance;
	/**
	 * Holds strong references to the activities until finishAllActivity clears the stack.
	 */
	private Stack<Activity> activityStack = new Stack<Activity>();

	private MyActivityManager() {
	}

	/**
	 * synchronized so two threads cannot create two instances.
	 */
	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	/**
	 * 压入一个 Activity
	 */
	public void pushOneActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 关闭所有还未结束的 Activity 并清空
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			// Entries that are already finishing are skipped, so finish is not called twice.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
