package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel;

import android.app.Activity;

import com.bestpay.app.a_2;

public class BestPayChannel extends PaymentChannel {

    private static final String TAG = "BestPay";
    /**
     * Created once per channel with the Activity given to the constructor.
     */
    private final a_2 client;

    public BestPayChannel(Activity activity) {
        super(activity);
        client = new a_2(activity);
    }

    @Override
    protected String getPayType() {
        // Pay type code sent to the signing request in signOrder.
        return "5";
    }

    @Override
    protected void startPay(final String orderInfo) {
        client.a(orderInfo);
    }
}
