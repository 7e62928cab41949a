/*
 * Entry activity that stores itself in a static field and passes its resume, stop and destroy
 * events to the shared KDSDKManager instance.
 */
package com.valvivex.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * 游戏的Activity，程序的启动界面：加载游戏的native库，把生命周期交给KDSDKManager
 */
public class ProjectTK extends Activity {
	private static ProjectTK context;

	static {
		// Runs once when the class is initialized, so the native library is loaded before any
		// instance exists.
		System.loadLibrary("game");
	}

	public static ProjectTK getContext() {
		return context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before KDSDKManager.instance() runs, so getContext(), which CommonSdkManager.exit()
		// relies on, already returns this activity; before the first onCreate it returns null.
		context = this;
		KDSDKManager.instance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		KDSDKManager.instance().onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		KDSDKManager.instance().onStop();
	}

	@Override
	protected void onDestroy() {
		// Called before super.onDestroy(); in CommonSdkManager, destroySDK clears the static
		// shared manager.
		KDSDKManager.instance().destroySDK(this);
		super.onDestroy();
	}
}
