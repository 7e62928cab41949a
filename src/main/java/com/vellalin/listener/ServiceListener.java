/*
 * Service callbacks with the same shape as PaymentListener: a result Bundle, a java.lang.Error or
 * a VellalinError.
 */
package com.vellalin.listener;

import android.os.Bundle;

import com.vellalin.error.VellalinError;

/**
 * 注销等服务的回调监听器
 */
public interface ServiceListener {
	void onComplete(Bundle values);

	void onError(Error e);

	void onVellalinError(VellalinError e);
}
