/*
 * Base bridge whose lifecycle hooks do nothing by default; destroySDK only clears the static
 * shared instance, and exit finishes the activity that ProjectTK last stored.
 */
package com.valvivex.common;

/**
 * 游戏与渠道SDK之间的桥接基类，各渠道的Manager继承它并按需覆盖生命周期方法
 */
public class CommonSdkManager {
	protected static CommonSdkManager mSharedManager;

	public void onResume() {
	}

	public void onStop() {
	}

	/**
	 * 游戏Activity销毁时释放Manager，下次启动时重新创建
	 */
	public void destroySDK(ProjectTK context) {
		mSharedManager = null;
	}

	/**
	 * 退出游戏
	 */
	public void exit() {
		ProjectTK.getContext().finish();
	}
}
