// Stand-in for the UnionPay plugin's payment screen (com.unionpay, not served on Maven Central; the host
// manifest declares it): it returns the result UPPayAssistEx gave it under "pay_result" and closes.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    public static final String EXTRA_PAY_RESULT = "pay_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAY_RESULT, getIntent().getStringExtra(EXTRA_PAY_RESULT)));
        finish();
    }
}
