/*
 * Hosts the journey order list: it puts a JourneyFragment into R.id.ly_content and sets up the
 * title bar, whose back button reports an event and closes the screen. onCreate reads the chosen
 * city code and name from preferences, builds a JourneyPresenter with them and adds the fragment.
 * onDestroy removes the fragment before super.onDestroy. The activity is in BizApplication's
 * activity list from onCreate until onDestroy.
 */
package com.telrodex.shankephone.journey;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;

@Route(path = "/other/JourneyActivity")
public class JourneyActivity extends BaseBizActivity {
	
	private static final String TAG = "JourneyActivity";

	private JourneyFragment fragment;
	private JourneyPresenter presenter;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    LogUtils.debug(TAG, "onCreate : " + (savedInstanceState == null));
	    // Paired with removeActivity in onDestroy, so the application's list holds this activity
	    // only while it lives.
	    BizApplication.getInstance().addActivity(this);
	    setContentView(R.layout.activity_journey);
	    
	    // Must run after setContentView, because the title bar is looked up in the inflated
	    // layout.
	    onMetroMapClicked();

	    CityCode cityCode = new CityCode();
	    // These are the same preference keys the fragment reads in its own onCreate.
	    cityCode.setCityCode(PreferenceUtil.getString(getApplicationContext(), "choiceCityCode"));
	    cityCode.setCityName(PreferenceUtil.getString(getApplicationContext(), "choiceCityName"));

        fragment = JourneyFragment.newInstance();
	    presenter = new JourneyPresenter(this, fragment, cityCode);
	    presenter.onSetCity(cityCode);
        ProductCategory category = new ProductCategory();
        category.setCategoryCode("ALL");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.ly_content, fragment);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // where commit() would throw IllegalStateException.
        ft.commitAllowingStateLoss();
    }
	
	private void onMetroMapClicked() {
	    TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.title_bar);
	    titleBarView.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
		    
		    @Override
		    public void onMenuClicked(View view) {
		    }
		    
		    @Override
		    public void onBackClicked(View view) {
		    	// Only the title-bar back button reports this event; the system back key goes
		    	// through onBackPressed and reports nothing.
		    	ShareManager.sharePcEvent((Context) JourneyActivity.this, "01_43", "07");
		        LogUtils.debug(TAG, "on title BackClicked");
		        finish();
		    }
	    });
	    
	    titleBarView.setTitle(getResources().getString(R.string.status_un_finish));
    }

	/**
	 * 　点击系统返回键时调用此方法
	 */
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    LogUtils.debug(TAG, "onBackPressed");
	}

	/* 
	 * onResume()事件是在用户可以与Activity交互之前被调用
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    // Sent on every resume; the fragment sends the same codes each time it is shown again.
	    ShareManager.sharePcEvent((Context) this, "05_01", "07");
	    LogUtils.debug(TAG, "onResume");
    }
	
	/* 当Activity失去焦点时会被调用
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    LogUtils.debug(TAG, "onPause");
	}
	
	 
	/* 当应用程序被意外关闭时调用，这里不调用super
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    LogUtils.debug(TAG, "onSaveInstanceState");
	}
	
	// 当Activity被销毁后会调用onDestroy()方法
	@Override
	protected void onDestroy() {
		LogUtils.debug(TAG, "onDestroy");
		// The fragment is removed while the fragment manager can still take a transaction, before
		// super.onDestroy tears the activity down.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
	    super.onDestroy();
	    BizApplication.getInstance().removeActivity(this);
    }

}
