/*
 * Base class for a platform adapter: it stores the app id and key, gives empty default bodies for
 * the optional hooks, and builds one shared instance by reflection. Concrete subclasses must still
 * supply mgInit, login, logout, payment, mgSendCpSid and mgUserInfo. mgGetUserInfo returns null
 * unless a subclass overrides it.
 */
package com.vellalin.appserver;

import android.content.Context;
import android.view.View;

import com.vellalin.bean.UserTokenInfo;
import com.vellalin.listener.DialogListener;
import com.vellalin.listener.ServiceListener;

import java.lang.reflect.Constructor;

public abstract class MGBaseAbstract implements MGBaseInterface,
		MGPaymentInterface, MGToolbarInterface {
	protected String appId;
	protected String appKey;

	protected MGBaseAbstract(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void mgSwitchAccount(Context context, DialogListener listener) {

	}

	public void mgAntiAddiction(String qihooUserId, String accessToken) {

	}
	public void mgShowToolbar(View toolBar) {}
	public void mgHideToolbar(View toolBar) {}
	public void mgShowToolbar() {}
	public void mgHideToolbar() {}

	public abstract void mgInit(Context context, boolean isOrientation,
			MGCallbackListener callback);
	public void setMgLogoutListener(ServiceListener listener) {}

	private static MGBaseAbstract vellalin;

	/**
	 * Creates the instance lazily through clz's public (String, String) constructor. Later calls
	 * return the cached object and ignore their arguments, even a different clz. Any reflection
	 * failure, such as a missing constructor, or a ClassCastException when clz is not a subclass,
	 * is rethrown as IllegalArgumentException.
	 */
	public static MGBaseAbstract getInstance(Class<?> clz, Context mContext,
			String appId, String appKey) {
		try {
			if (vellalin == null) {
				Constructor<?> cts = clz.getConstructor(String.class,
						String.class);
				vellalin = (MGBaseAbstract) cts.newInstance(appId, appKey);
			}
			return vellalin;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void mgDestroy(Context context) {
	}

	public void mgOther(Context context, DialogListener listener) {

	}

	public void mgPause(Context context) {

	}

	public void mgResume(Context context) {

	}
	
	public UserTokenInfo mgGetUserInfo() {
		return null;
	}

}
