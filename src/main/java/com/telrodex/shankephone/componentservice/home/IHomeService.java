/*
 * Declares the home module's ARouter provider. Each method takes the calling Activity and opens
 * one home screen or a web event page.
 */
package com.telrodex.shankephone.componentservice.home;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IHomeService extends IProvider {

	void openHome(Activity context);

	void openWebEvent(Activity context, String eventName, String eventType, String url, String shareContent);

	void openActivities(Activity context);

	void openPoints(Activity context);

	void openCoupons(Activity context);
}
