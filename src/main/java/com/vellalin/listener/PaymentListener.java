/*
 * Payment callbacks: a result Bundle on success, a java.lang.Error, or a VellalinError.
 */
package com.vellalin.listener;

import android.os.Bundle;

import com.vellalin.error.VellalinError;

/**
 * 支付回调监听器
 */
public interface PaymentListener {
	void onComplete(Bundle values);

	void onError(Error e);

	void onVellalinError(VellalinError e);
}
