/*
 * Checked exception that the bridge methods throw when the wallet service rejects the caller.
 */
package cn.sysavex.wallet.sp;

public class AuthenticationFailedException extends Exception{
	
	private static final long serialVersionUID = 5289346238317963063L;
}
