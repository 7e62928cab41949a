/*
 * Callbacks a dialog flow reports to: success with a Bundle, a DialogError, a VellalinError, or
 * onCannel.
 */
package com.vellalin.listener;

import android.os.Bundle;

import com.vellalin.error.DialogError;
import com.vellalin.error.VellalinError;

/**
 * 登录、注册等界面的回调监听器
 */
public interface DialogListener {
	void onComplete(Bundle values);

	void onError(DialogError e);

	void onVellalinError(VellalinError e);

	void onCannel();
}
