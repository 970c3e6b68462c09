/*
 * Base activity for the wallet screens. It builds the action bar through ActionBarBuilder in one
 * of several layouts, wires the back button to goBack and the right button to the overridable
 * onRightMenuClicked hook, and offers toast helpers. onCreate initializes the WalletSdk singleton
 * with this activity, and onPause and onResume report the screen to MobclickAgent. Subclasses call
 * one initActionBar variant, and each call replaces actionBar.
 */
package com.garnonix.wallet.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.WalletSdk;
import com.garnonix.wallet.sdk.widget.actionbar.ActionBarBuilder;
import com.umeng.analytics.MobclickAgent;

public class BaseActionBarActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Evaluated per instance with getClass, so each subclass gets its own simple name.
     */
    protected final String tag = this.getClass().getSimpleName();
    /**
     * Always this instance; it is used as the Context for the builder, the toasts and the input
     * service.
     */
    protected Activity activity = BaseActionBarActivity.this;
    protected ActionBar actionBar;
    
    public void initActionBar(String title){
    	actionBar = new ActionBarBuilder(activity)
    			.setTitle(title)
    			.build();
    }
    
    public void initActionBarWithRightButton(String title, int rightMenuResId) {
		actionBar = new ActionBarBuilder(activity)
				.setTitle(title)
				.setLeftButton(AppResources.DrawableIds.back_white, new OnClickListener() {
					@Override
					public void onClick(View view) {
						goBack();
					}
				})
				.setRightButton(rightMenuResId, new OnClickListener() {
					@Override
					public void onClick(View view) {
						onRightMenuClicked();
					}
				})
				.build();
	}
    
    public void initActionBarWithTextButton(String title, String buttonText) {
		actionBar = new ActionBarBuilder(activity)
				.setTitle(title)
				.setLeftButton(AppResources.DrawableIds.back_white, new OnClickListener() {
					@Override
					public void onClick(View view) {
						goBack();
					}
				})
				.setRightTextButton(buttonText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						onRightMenuClicked();
					}
				})
				.build();
	}

    public void initActionBarWithBack(String title){
    	actionBar = new ActionBarBuilder(activity)
    			.setTitle(title)
    			.setLeftButton(AppResources.DrawableIds.back_white, new OnClickListener() {
					@Override
					public void onClick(View view) {
						goBack();
					}
				})
				.build();
    }
    
    public void initActionBarTitleRes(int titleResId){
    	actionBar = new ActionBarBuilder(activity)
    			.setTitle(titleResId)
    			.build();
    }
    
    /**
     * Set ActionBar right menu text
     * @param text the text to show
     */
    public void setRightMenuText(String text) {
    	if(actionBar != null) {
    		// Has effect only after an initActionBar variant has set actionBar and only when its
    		// custom view contains right_menu_text; the cast requires that view to be a Button.
    		View menu = actionBar.getCustomView().findViewById(AppResources.ViewIds.right_menu_text);
    		if(menu != null) {
    			((Button)menu).setText(text);
    		}
    	}
    }
    
    public void showToastRes(int resId){
    	Toast.makeText(activity, resId,Toast.LENGTH_SHORT).show();
    }
    
    public void showToast(String message){
    	Toast.makeText(activity, message,Toast.LENGTH_SHORT).show();
    }

    protected void goBack(){
    	InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input service is active and a focused view still
		// has a window token; the back press follows either way.
		if(manager.isActive()&&this.getCurrentFocus()!=null){
       		if(this.getCurrentFocus().getWindowToken()!=null){
       			manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
       		}        		
       	}
		onBackPressed();
    }

    /**
     * Empty hook run by the right button in both right-button layouts; subclasses override it.
     */
    public void onRightMenuClicked() {}

	@Override
	public void onClick(View view) { }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass that calls super.onCreate initializes the WalletSdk singleton with
		// itself.
		WalletSdk.getInstance().init(activity);
	}
	
	@Override
	protected void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
	  super.onResume();
	  MobclickAgent.onResume(this);
	}
}
