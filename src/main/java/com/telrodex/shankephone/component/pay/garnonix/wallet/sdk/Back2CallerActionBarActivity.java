/*
 * Like Back2Caller, but a back press first stores the cancel result in ResultBuilder.lastResult,
 * then finishes and wakes the waiter.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

public class Back2CallerActionBarActivity extends BaseActionBarActivity {

	@Override
	public void onBackPressed() {
		// The result is set before finish, so a thread woken by the notify can read it.
		ResultBuilder.lastResult = ResultBuilder.cancelResult();

		finish();
	}

	@Override
	public void finish() {

		synchronized (WalletTask.LOCK) {
			try {
				WalletTask.LOCK.notify();
			} catch (Exception e) {
			}
		}

		super.finish();

	}

}
