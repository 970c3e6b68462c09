// Stand-in for the BestPay SDK's PaymentTask (com.bestpay.app, not served on Maven Central). Payment is
// billing and is not rebuilt: the order is not paid and no result comes back.
package com.bestpay.app;

import android.app.Activity;

public class PaymentTask {

    public PaymentTask(Activity activity) {
    }

    public void pay(String orderInfo) {
    }
}
