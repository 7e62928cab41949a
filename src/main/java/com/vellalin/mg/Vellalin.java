/*
 * Implements the platform calls a game makes through MGBaseAbstract: init, login, logout,
 * server-id report, payment, float-window control and the user centre. mgInit stores the context
 * and orientation that mgShowToolbar, mgHideToolbar and mgUserInfo later read, so it has to run
 * before them. Screens open as activities that carry orientation, app id and key through
 * putExtras, and their listeners are handed over in static fields. Logout and server-id requests
 * run on new threads, and logout posts its result back to the main thread. Payment turns a
 * PaymentTO into a query URL and shows it in an MGDialog.
 */
package com.vellalin.mg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vellalin.activity.MGInitActivity;
import com.vellalin.activity.MGLoginActivity;
import com.vellalin.activity.MGLoginingActivity;
import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.activity.floatwindow.FloatUserActivity;
import com.vellalin.appserver.MGBaseAbstract;
import com.vellalin.appserver.MGCallbackListener;
import com.vellalin.common.PaymentTO;
import com.vellalin.common.ResponseCode;
import com.vellalin.data.VellalinControl;
import com.vellalin.error.VellalinError;
import com.vellalin.listener.DialogListener;
import com.vellalin.listener.PaymentListener;
import com.vellalin.listener.ServiceListener;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.mgutil.ImageLoader;
import com.vellalin.to.ResponseTo;
import com.vellalin.utils.Util;
import com.vellalin.view.MGDialog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK入口，游戏通过 MGBaseAbstract.getInstance(Vellalin.class, context, appId, appKey) 取得
 */
public class Vellalin extends MGBaseAbstract {
	/**
	 * One loader for every user of the class, so its bitmap cache lasts as long as the class does.
	 */
	public static ImageLoader imageLoader = new ImageLoader();

	private Context context;
	private boolean isLandscape;

	public Vellalin(String appId, String appKey) {
		super(appId, appKey);
	}

	@Override
	public void mgInit(Context context, boolean isOrientation, MGCallbackListener callback) {
		this.context = context;
		this.isLandscape = isOrientation;
		// Set before startActivity so the callback is already in place when the activity is
		// launched.
		MGInitActivity.callbackListener = callback;
		context.startActivity(putExtras(new Intent(context, MGInitActivity.class)));
	}

	/**
	 * 已保存帐号和密码时自动登录，否则打开登录界面
	 */
	@Override
	public void mgLogin(Context context, DialogListener listener) {
		Class<?> screen;
		// A saved username plus a saved signature sends the player to the automatic sign-in
		// screen; otherwise the manual login screen opens.
		if (hasSavedAccount(context)) {
			MGLoginingActivity.listener = listener;
			screen = MGLoginingActivity.class;
		} else {
			MGLoginActivity.listener = listener;
			screen = MGLoginActivity.class;
		}
		context.startActivity(putExtras(new Intent(context, screen)));
	}

	@Override
	public void mgLogout(final Context context, final ServiceListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				ResponseTo responseTo = null;
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					// The mid saved at sign-in names the session that the platform should end.
					bodyMap.put("mid", Util.getValueFromSharedPreferencesSave("mg_prefix_mid", context));
					responseTo = VellalinControl.getInstance(context, appId, appKey).logout("/vellalin2/gameUser/logout.json", bodyMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final ResponseTo result = responseTo;
				// The listener always runs on the main thread. A thrown exception leaves result
				// null and reports the fixed fallback message. Any response code other than normal
				// reports the server's message and keeps FloatApplication.user, which is cleared
				// only on success.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && ResponseCode.normal.equals(result.response_code)) {
							FloatApplication.user = null;
							listener.onComplete(new Bundle());
						} else {
							listener.onVellalinError(new VellalinError(result != null ? result.response_msg : "服务器连接超时"));
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void mgSendCpSid(final Context context, final String mid, final String sid) {
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put("mid", mid);
				bodyMap.put("sid", sid);
				VellalinControl.getInstance(context, appId, appKey).sendServerId("/vellalin2/gameUser/sendServerId.json", bodyMap);
			}
		}.start();
	}

	/**
	 * 在平台支付页面支付，页面带上订单的各字段
	 */
	@Override
	public void mgPayment(Context context, PaymentTO paymentTO, PaymentListener paymentLisntener) {
		StringBuilder url = new StringBuilder(VellalinControl.getInstance(context, appId, appKey).getBaseUrl());
		url.append("/vellalin4/pay/payment.do?app_id=").append(appId);
		try {
			// Each public field of PaymentTO whose value is a String is appended URL-encoded, and
			// null or non-String values are skipped; a nickname of "hero" adds &nickname=hero. An
			// exception stops the loop, but the dialog still opens with the fields appended so
			// far.
			for (Field field : PaymentTO.class.getFields()) {
				Object value = field.get(paymentTO);
				if (value instanceof String) {
					url.append('&').append(field.getName()).append('=').append(URLEncoder.encode((String) value, "UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		new MGDialog(context, isLandscape, url.toString(), paymentLisntener).show();
	}

	@Override
	public void mgShowToolbar() {
		FxUtil.showFloatWindow(context, appId, appKey, isLandscape);
	}

	@Override
	public void mgHideToolbar() {
		FxUtil.cancelFloatWindow(context);
	}

	@Override
	public void mgDestroy(Context context) {
		FxUtil.cancelFloatWindow(context);
	}

	/**
	 * 已登录时打开用户中心，否则先登录，登录后再打开用户中心
	 */
	@Override
	public void mgUserInfo() {
		Intent intent;
		if (FloatApplication.user != null) {
			intent = new Intent(context, FloatUserActivity.class);
		} else {
			intent = putExtras(new Intent(context, hasSavedAccount(context) ? MGLoginingActivity.class : MGLoginActivity.class));
			intent.putExtra("forward", "userActivity");
		}
		// Needed when the stored context is not an Activity; both branches set it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// The float window is hidden while the user centre or the login screen is up.
		FxUtil.cancelFloatWindow(context);
	}

	private boolean hasSavedAccount(Context context) {
		// TextUtils.isEmpty treats null as empty, so a saved username without a saved signature
		// still gives false.
		return !TextUtils.isEmpty(Util.getValueFromSharedPreferencesSave("mg_prefix_username", context))
				&& !TextUtils.isEmpty(Util.getValueFromSharedPreferencesSave("mg_prefix_sig", context));
	}

	private Intent putExtras(Intent intent) {
		// The started activities read these three extras, and the tests build intents with the
		// same keys by hand.
		intent.putExtra("orientation_landscape", isLandscape);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		return intent;
	}
}
