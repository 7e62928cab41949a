package com.vellalin.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.vellalin.common.Constants;

import java.util.List;

/**
 * Static helpers shared by the SDK: dialogs and toasts, a network check, a single private
 * preferences file for string values, a foreground test and the app version name.
 */
public class Util {
	private static final String PREFERENCES_NAME = Constants.MG_PREFIX_STR + "preferences";

	/**
	 * 弹出提示框；非Activity的Context(如getBaseContext()、悬浮窗服务)以系统提示窗显示
	 */
	public static void alert(Context context, String msg) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).create();
		// Activity contexts show a normal dialog; any other context switches the window to a
		// system alert type so it can appear without an activity.
		if (!(context instanceof Activity)) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检查网络是否连接，未连接时提示用户
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields null, which counts as disconnected and shows the toast.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		showToast(context, "网络异常,请检查网络设置.");
		return false;
	}

	private static SharedPreferences preferences(Context context) {
		// Every preference helper uses this one file, so clearing it also removes the session
		// value MgHttpClient stores under mg_prefix_scode.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getValueFromSharedPreferencesSave(String key, Context context) {
		// Missing keys return an empty string rather than null, and callers test the result with
		// length().
		return preferences(context).getString(key, "");
	}

	public static void setValueFromSharedPreferences(String key, String value, Context context) {
		// commit writes synchronously, and its success result is ignored.
		preferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 保存Bundle中的每个字符串
	 */
	public static void sharedPreferencesSave(Bundle bundle, Context context) {
		SharedPreferences.Editor editor = preferences(context).edit();
		for (String key : bundle.keySet()) {
			// Bundle.getString returns null for a non-string value, and putting null removes that
			// key, so only string entries end up stored.
			editor.putString(key, bundle.getString(key));
		}
		editor.commit();
	}

	public static void clearFormSharedPreferences(Context context) {
		preferences(context).edit().clear().commit();
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matches the process named after the package and requires foreground importance;
				// a null process list gives false.
				if (process.processName.equals(context.getPackageName())
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getAPkVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name returns an empty string.
			return "";
		}
	}
}
