// Stand-in for the UnionPay payment plugin (com.unionpay, not served on Maven Central). Payment is
// billing and is not rebuilt: startPay opens the plugin's screen, which returns at once with pay_result
// "cancel". Only code among the tests sets paid, to return "success".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    /**
     * Request code under which the result reaches the calling activity.
     */
    public static final int REQUEST_CODE = 10;

    /**
     * Set by tests only.
     */
    static boolean paid;

    private UPPayAssistEx() {
    }

    /**
     * Returns 0 when the plugin screen was started, -1 when it cannot be (no activity to return to).
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(PayActivity.EXTRA_PAY_RESULT, paid ? "success" : "cancel");
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }

    /**
     * Nothing to install: the stand-in plugin is always there.
     */
    public static void installUPPayPlugin(Context context) {
    }
}
