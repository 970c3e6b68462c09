/*
 * Action callback that dismisses the owning bridge's waiting dialog if it is showing, then reports
 * the connection as failed to that bridge's listener.
 */
package cn.sysavex.wallet.sp;

import cn.sysavex.wallet.sp.dialog.ActionCallback;

 class DialogCallback implements ActionCallback {
		final UnicomWalletBridge owner;
		DialogCallback(UnicomWalletBridge sdk){
			owner = sdk;
		}
		@Override
		public void onAction() {
			if (owner.dialog != null && owner.dialog.isShowing()){
				owner.dialog.dismiss();
			}
			owner.connectionListener.onConnectFailed();
		}
		
	}
