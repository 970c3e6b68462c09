/*
 * Callbacks a login flow uses to report which way it ended.
 */
package com.telrodex.shankephone.componentservice.login.callback;

public interface LoginListener {
	void onLogin();
	void onLogout();
	void onRegister();
	void onCancel();
	void onExit();
}
