/*
 * Base activity for the wallet screens. onCreate registers each instance with WalletSdk and, on
 * API 19 and up, makes the status bar translucent and tints it. The initActionBar variants build a
 * custom action bar through TitleBar.Builder and keep it in actionBar, which setRightMenuText
 * reads later. The back controls call hideKeyboardAndGoBack, which ends in onBackPressed, so
 * subclasses that override onBackPressed decide what going back does. The right control calls
 * onRightMenuClick, which does nothing unless a subclass overrides it.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.WalletSdk;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.TitleBar.Builder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.StatusBarTintManager;

public class BaseActionBarActivity extends AppCompatActivity implements OnClickListener {

	/**
	 * Holds the simple name of the runtime subclass, not of this base class, because getClass is
	 * resolved per instance.
	 */
	protected final String className = getClass().getSimpleName();
	protected ActionBar actionBar;
	/**
	 * Lets anonymous listeners and helpers refer to the activity without qualifying this.
	 */
	protected Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before the status bar setup, so each screen is tracked even if that
		// setup changes.
		WalletSdk.getInstance().addActivity(activity);
		initStatusBar();
	}

	private void initStatusBar() {

		if (Build.VERSION.SDK_INT >= 19) {
			// The translucent flag lets content draw under the status bar; the tint manager then
			// paints a black layer there.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			StatusBarTintManager tintManager = new StatusBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.basiclib_black);

			View v = getWindow().getDecorView();
			// Fitting the decor view to system windows pads the content so it does not sit under
			// the translucent bar.
			v.setFitsSystemWindows(true);
		}

	}

	/**
	 * Init Action Bar
	 *
	 * @param title
	 *            Action bar's title text
	 */
	public void initActionBar(String title) {

		// apply returns the ActionBar; keeping it here is what lets setRightMenuText find the
		// custom view later.
		actionBar = new Builder(this).setTitle(title).apply();
	}

	/**
	 * Init Action Bar with back arrow button
	 * 
	 * @param title
	 *            Action bar's title text
	 */
	public void initActionBarWithBack(String title) {

		actionBar = new Builder(this).setTitle(title).setLeftImage(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboardAndGoBack();
			}
		}).apply();
	}


	/**
	 * Init Action Bar with back button and right menu text
	 * 
	 * @param title
	 *            Action bar's title text
	 * @param rightMenuText
	 *            Action bar's right menu text
	 */
	public void initActionBarWithBackAndRight(String title, String rightMenuText) {
		// Same as the back-arrow variant, with a text button on the right that forwards clicks to
		// onRightMenuClick.
		actionBar = new Builder(this).setTitle(title).setLeftImage(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboardAndGoBack();
			}
		}).setRightText(rightMenuText, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onRightMenuClick();
			}
		}).apply();
	}

	public void setRightMenuText(String rightMenuText) {

		// Does nothing until one of the initActionBar methods has run.
		if (actionBar == null) {
			return;
		}

		// The lookup returns null unless the bar was built with right text, so a bar made by
		// initActionBarWithBackAndRightRes or initActionBar leaves the text unchanged.
		View view = actionBar.getCustomView().findViewById(R.id.right_menu_text);

		if (view != null) {
			Button button = (Button) view;
			button.setText(rightMenuText);
		}

	}

	public void initActionBarWithBackAndRightRes(String title, int rightMenuText) {
		// This variant uses the white back icon and takes a drawable resource for the right
		// control instead of text.
		actionBar = new Builder(this).setTitle(title).setLeftImage(R.drawable.back_white, new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboardAndGoBack();
			}
		}).setRightImage(rightMenuText, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onRightMenuClick();
			}
		}).apply();
	}

	public void initActionBarTitleRes(int title) {
		// Here the int is a layout resource passed to setCustomLayout, not a string resource.
		actionBar = new Builder(this).setCustomLayout(title).apply();
	}

	public void showToastRes(int message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void hideKeyboardAndGoBack() {
		InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and a focused view has a
		// window token, since hideSoftInputFromWindow needs that token.
		if (inputmanger.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
			inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Going back is routed through onBackPressed, so overrides such as the one that records a
		// cancel result also run for the toolbar back button.
		onBackPressed();
	}

	/**
	 * Callback when right menu's click event triggered
	 */
	public void onRightMenuClick() {
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		
	}
}
