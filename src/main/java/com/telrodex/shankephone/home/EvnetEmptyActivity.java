/*
 * Handles a push tap with no screen of its own. It reads "key_msg_type" and checks whether any
 * open activity's class name contains "HomeActivity". It then gets the home service through a
 * callback and opens coupons ("1"), activities ("2") or points ("3"). If no home screen is open it
 * first opens home, and then only types "2" and "3" open a further screen. With a home screen
 * present, a null or unknown type opens nothing.
 */
package com.telrodex.shankephone.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.home.IHomeService;

/**
 * 推送点击空事件Activity
 */
public class EvnetEmptyActivity extends BaseBizActivity {
    public static final String TAG = "EvnetEmptyActivity";

    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";

    /**
     * Written in onCreate before the service request is made, then read inside the service
     * callback.
     */
    public boolean containsHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        final String msgType = getIntent().getStringExtra("key_msg_type");

        LogUtils.debug(TAG, "msgType:" + msgType);
        // The loop stops at the first match and the else branch only runs before any match, so the
        // result is true exactly when some activity matches. The check is a substring test, so any
        // class name containing "HomeActivity" counts.
        for (Activity act : MApplication.getInstance().getActivityList()) {

            if (act.getComponentName().getClassName().contains("HomeActivity")) {
                containsHome = true;
                break;
            } else {
                containsHome = false;
            }
        }
        LogUtils.debug(TAG, "isContainHome:" + containsHome);

        // msgType is final so the callback, which may run after onCreate returns, can read it.
        ServiceLocator.getHomeService(new ServiceLocator.ServiceCallback<IHomeService>() {
            @Override
            public void onServiceReady(IHomeService service) {
                LogUtils.debug(TAG, "service:" + service.toString());
                if (containsHome) {
                    if (TextUtils.equals(msgType, TYPE_ONE)) {
                        service.openCoupons(EvnetEmptyActivity.this);
                    } else if (TextUtils.equals(msgType, TYPE_TWO)) {
                        service.openActivities(EvnetEmptyActivity.this);
                    } else if (TextUtils.equals(msgType, TYPE_THREE)) {
                        service.openPoints(EvnetEmptyActivity.this);
                    }
                } else {
                    service.openHome(EvnetEmptyActivity.this);
                    // Type "1" has an empty branch, so without a home screen only home is opened
                    // for it.
                    if ((TextUtils.equals(msgType, TYPE_ONE))) {
                    } else if (TextUtils.equals(msgType, TYPE_TWO)) {
                        service.openActivities(EvnetEmptyActivity.this);
                    } else if (TextUtils.equals(msgType, TYPE_THREE)) {
                        service.openPoints(EvnetEmptyActivity.this);
                    }
                }
            }
        });

    }


}
