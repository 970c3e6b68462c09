/*
 * Base screen for searching for a bracelet, which leaves the refresh callbacks to subclasses.
 * onCreate builds the view: a title bar whose back button closes the screen, and a pull-to-refresh
 * scroll view holding an animated bracelet image and a find button. Tapping the button puts the
 * pull view into its refreshing state. Subclasses then drive the search through startAnimation,
 * stopAnimation, setFindEnabled and showToast.
 */
package com.telrodex.shankephone.home.card.bracelet.find;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.view.PullToRefreshBase;
import com.telrodex.shankephone.view.PullToRefreshScrollView;

public abstract class FindBraceletBaseActivity extends Activity implements View.OnClickListener,TitleBarView.TitleBarClickListener,
	PullToRefreshBase.OnRefreshListener<ScrollView> {
	private final String tag = "FindBraceletBaseActivity";
	
	private TitleBarView titleBar;
	private ImageView braceletImage;
	private Button findButton;
	
	protected PullToRefreshScrollView pullRefreshView;
 	private ScrollView scrollView;
	
	private AnimationDrawable searchAnimation;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(tag, "onCreate");
		setContentView(R.layout.activity_find_bracelet);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.debug(tag, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.debug(tag, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debug(tag, "onDestroy");
	}
	
	private void initView(){
		LogUtils.debug(tag, "initView");
		titleBar = (TitleBarView)findViewById(R.id.title_bar);
		titleBar.setOnTitleBarClickListener(this);
		titleBar.setTitle(getString(R.string.title_activity_find_bracelet));
		pullRefreshView = (PullToRefreshScrollView)this.findViewById(R.id.pullScrollView);
		pullRefreshView.setOnRefreshListener(this);
		// Inflated with no parent, so the layout's root params are not applied; the view only gets
		// a parent through addView below.
		View view = LayoutInflater.from(this).inflate(R.layout.view_find_bracelet, null);
		scrollView = (ScrollView)pullRefreshView.getRefreshableView();
		scrollView.addView(view);
		// These lookups go through the activity, so they find the inflated views only because
		// addView has already put them into the content hierarchy.
		braceletImage = (ImageView)this.findViewById(R.id.imgFindBracelet);
		findButton = (Button)this.findViewById(R.id.btnFindBracelet);
		// The cast assumes the image's drawable is an AnimationDrawable; if the image has no
		// drawable this is null, which the start and stop methods check for.
		searchAnimation = (AnimationDrawable)braceletImage.getDrawable();
		findButton.setOnClickListener(this);
	}

	public void stopAnimation(){
		if(searchAnimation != null){
			searchAnimation.stop();
		}
	}
	
	public void startAnimation(){
		if(searchAnimation != null){
			searchAnimation.start();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnFindBracelet:
			// Shows the refreshing state after a 200 ms delay, the same call the subclass makes on
			// start.
			pullRefreshView.setRefreshing(true, 200L);
			break;
		}
		
	}
	
	/**
	 * Enabling restores the normal background and ends the pull view's refresh indicator;
	 * disabling only greys the button, so the indicator keeps showing while a search runs.
	 */
	protected void setFindEnabled(boolean enabled){
		final int id = enabled ? R.drawable.selector_login_btn : R.drawable.unavailble_btn_bg;
		findButton.setBackgroundResource(id);
		if(enabled){
			pullRefreshView.onRefreshComplete();
		}
		findButton.setEnabled(enabled);
	}

	@Override
	public void onMenuClicked(View v) {
		
	}
	
	@Override
	public void onBackClicked(View v) {
		finish();
	}
	
	
	public void showToast(final int msgResId){
		// Posted to the UI thread so it can be called from broadcast or worker callbacks; the
		// application context keeps the toast independent of this activity.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msgResId, Toast.LENGTH_SHORT).show();
			}
		});
		
		
	}
	
}
