// Stand-in for the online payment gateway behind BaseActivity.checkPgPaymentNetwork (a billing service that
// can't be had): it takes the payment request, gives it an order id and always answers on the main thread
// that the payment was not completed.
package com.galtalor.pg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public final class PaymentGateway {

    public interface PaymentCallback {
        void onPaymentResult(boolean paid, String orderId, String message);
    }

    private PaymentGateway() {
    }

    public static void pay(Context context, String mobile, double amount, String rechargeType, String type, String smsCode,
                           final PaymentCallback callback) {
        final String orderId = "PG" + System.currentTimeMillis();
        final String message = String.format(Locale.US,
                "Payment of Rs %.2f for %s not completed: the online payment gateway is not available (order %s).",
                amount, mobile, orderId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPaymentResult(false, orderId, message);
            }
        });
    }
}
