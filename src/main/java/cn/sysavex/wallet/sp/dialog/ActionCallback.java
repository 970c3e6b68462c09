package cn.sysavex.wallet.sp.dialog;

/**
 * Called when the user acts on a dialog of the wallet bridge.
 */
public interface ActionCallback {
	void onAction();
}
