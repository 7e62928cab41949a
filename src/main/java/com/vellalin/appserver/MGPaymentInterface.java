package com.vellalin.appserver;

import android.content.Context;

import com.vellalin.common.PaymentTO;
import com.vellalin.listener.PaymentListener;

/**
 * MGBaseAbstract gives no default, so every concrete adapter must implement mgPayment.
 */
interface MGPaymentInterface {
    /**
     * 支付
     * 
     * @param context 上下文
     * @param paymentTO 支付信息
     * @param paymentLisntener 支付回调监听器
     */
    public void mgPayment(Context context, PaymentTO paymentTO, PaymentListener paymentLisntener);
}
