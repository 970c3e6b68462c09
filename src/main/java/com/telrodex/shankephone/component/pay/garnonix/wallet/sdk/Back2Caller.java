/*
 * Activity that, when it closes, wakes one thread waiting on WalletTask.LOCK; a back press also
 * goes through finish.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

public class Back2Caller extends BaseActionBarActivity {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // notify needs the lock's monitor, so it is called inside this synchronized block.
        synchronized (WalletTask.LOCK) {
            try {
                WalletTask.LOCK.notify();
            } catch (Exception e) {
            }
        }
        super.finish();
    }

}
