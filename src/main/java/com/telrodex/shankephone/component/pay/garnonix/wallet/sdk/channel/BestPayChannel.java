/*
 * Passes the signed order string unchanged to a BestPay PaymentTask created with the activity; the
 * pay type code sent for signing is "5", and this class itself makes no onPayResult call.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel;

import android.app.Activity;

import com.bestpay.app.PaymentTask;

public class BestPayChannel extends PaymentChannel {

    private static final String TAG = "BestPay";
    private final PaymentTask client;

    public BestPayChannel(Activity activity) {
        super(activity);
        client = new PaymentTask(activity);
    }

    @Override
    protected String getPayType() {
        return "5";
    }

    @Override
    protected void startPay(final String orderInfo) {
        client.pay(orderInfo);
    }
}
