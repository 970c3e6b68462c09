/*
 * Callbacks that report whether binding to the wallet service succeeded, failed, or was later
 * lost.
 */
package cn.sysavex.wallet.sp;

public interface ConnectionListener {

	public void onConnected();
	public void onDisconnected();
	public void onConnectFailed();
}
