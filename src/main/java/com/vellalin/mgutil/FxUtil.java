/*
 * Holds static state for a floating-window service: showFloatWindow records the app id, key and
 * orientation and starts FxService once, cancelFloatWindow stops it and clears the shown flag, and
 * the getters return the recorded values.
 */
package com.vellalin.mgutil;

import android.content.Context;
import android.content.Intent;

import com.vellalin.service.FxService;

public class FxUtil {
	private static boolean isShow = false;
	private static boolean isLandscape;
	private static String appId;
	private static String appKey;
	
	public static void showFloatWindow(Context context, String appId, String appKey, boolean landscape) {
		if (!isShow) {
			// Id and key are kept only while still null, so later calls keep the first values even
			// after a cancel; landscape is replaced on every show.
			if(FxUtil.appId == null)
				FxUtil.appId = appId;
			if(FxUtil.appKey == null)
				FxUtil.appKey = appKey;
			isLandscape = landscape;
			Intent service = new Intent(context, FxService.class);
			context.startService(service);
			isShow = true;
		}
	}

	public static void cancelFloatWindow(Context context) {
		if (isShow) {
			Intent service = new Intent(context, FxService.class);
			context.stopService(service);
			isShow = false;
		}
	}

	public static void displayInitFloat() {
	}
	
	public static String getAppId(){
		return appId;
	}
	
	public static String getAppKey(){
		return appKey;
	}
	
	public static boolean getLandscape(){
		return isLandscape;
	}

}
