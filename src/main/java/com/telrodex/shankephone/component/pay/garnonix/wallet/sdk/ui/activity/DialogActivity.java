package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.WalletTask;

/**
 * Shows the "message" extra in a dialog and closes when the dialog does.
 */
public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra("message"))
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void finish() {
        // The wallet call that failed its account check waits on WalletTask.LOCK; closing this
        // screen wakes it, as closing the wallet's other screens does.
        synchronized (WalletTask.LOCK) {
            WalletTask.LOCK.notify();
        }
        super.finish();
    }
}
