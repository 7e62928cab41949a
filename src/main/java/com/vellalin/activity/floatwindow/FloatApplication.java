/*
 * Keeps the logged-in user in a static field, and keeps a lazily created single instance that
 * collects opened activities so exit can finish them all at once and can also end the process.
 */
package com.vellalin.activity.floatwindow;

import android.app.Activity;

import com.vellalin.to.UserTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗界面的管理：当前登录用户和已打开的悬浮窗界面
 */
public class FloatApplication {
	/**
	 * 当前登录的用户，未登录时为null
	 */
	public static UserTO user;

	private static FloatApplication instance;

	private List<Activity> activityList = new ArrayList<Activity>();

	public static FloatApplication getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null) {
			instance = new FloatApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public List<Activity> getActivityList() {
		// Returns the live list, so a caller's changes affect what exit finishes.
		return activityList;
	}

	/**
	 * 关闭所有悬浮窗界面
	 * 
	 * @param exitApp true 同时退出程序
	 */
	public void exit(boolean exitApp) {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after finishing, so a later exit does not finish the same activities again.
		activityList.clear();
		if (exitApp) {
			System.exit(0);
		}
	}
}
