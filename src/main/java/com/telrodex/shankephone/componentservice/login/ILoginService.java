/*
 * Declares the login service that other modules reach through ARouter. It covers opening the login
 * and registration screens, reading the current user's identity, token and session, and binding or
 * clearing account data.
 */
package com.telrodex.shankephone.componentservice.login;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.login.callback.RequestListener;

/**
 * ARouter provider for login state. Getters take a Context; startLogin, checkLogin and
 * the other login-flow methods take an Activity.
 */
public interface ILoginService extends IProvider {

	void startLogin(Activity context);

	/**
	 * Outcomes are reported through the LoginListener callbacks, not through a return value.
	 */
	void loginWithListener(Activity context, LoginListener requestListener);

	/**
	 * Results and errors arrive on the RequestListener, and the method itself returns nothing.
	 */
	void loginWithAccount(Activity context, String account, RequestListener requestListener);

	void startRegister(Activity context);

	void setAutoLogin(boolean autoLogin);

	String getPhoneNo(Context context);

	boolean isLoggedIn(Context context);

	void logout();

	/**
	 * Unlike isLoggedIn, this takes an Activity, like the methods that start a login flow.
	 */
	boolean checkLogin(Activity context);

	boolean isRealNameAuth(Context context);

	String getUserId(Context context);

	String getToken(Context context);

	String getSessionId(Context context);

	String getNickname(Context context);

	void bindAccount(Context context, String account, RequestListener requestListener);

	void clearUserInfo(Context context);

	boolean isPhoneLogin(Context context);

	boolean isThirdPartyUser(Context context);
}
