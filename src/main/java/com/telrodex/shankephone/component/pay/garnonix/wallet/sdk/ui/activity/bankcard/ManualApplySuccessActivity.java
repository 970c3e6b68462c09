/*
 * Confirms that a manual-review application was sent. Its one button returns to the screen that
 * AppNavigation recorded as the secondary activity, or to MyWalletMainActivity when none is
 * recorded, and then clears that record.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AppNavigation;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;

public class ManualApplySuccessActivity extends BaseActionBarActivity {
    Button btnKnown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manual_apply_success);
        initActionBar(getString(R.string.title_activity_manual_apply_success));

        initStatusBar();
    }

    private void initStatusBar(){
        btnKnown = (Button) findViewById(R.id.btn_known);
        btnKnown.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        if (view.getId() == R.id.btn_known) {
            // A null secondary activity means no caller registered a return target, so the wallet
            // main screen is used.
            Class<?> activity = AppNavigation.getInstance().getSecondaryActivity();
            if (activity == null) {
                activity = MyWalletMainActivity.class;
            }
            Intent intent = new Intent(this, activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Cleared after the start, so any later flow falls back to the wallet main screen
            // unless it registers a new target.
            AppNavigation.getInstance().setSecondaryActivity(null);
        }
    }
}
