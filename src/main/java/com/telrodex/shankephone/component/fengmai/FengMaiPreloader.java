package com.telrodex.shankephone.component.fengmai;

import android.app.Activity;

import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;

/**
 * Warms the component up before its first screen: builds the shared AppComponent (preferences,
 * HTTP clients and data sources) off the main thread.
 */
public class FengMaiPreloader {

    private final Activity activity;

    private FengMaiPreloader(Activity activity) {
        this.activity = activity;
    }

    public static FengMaiPreloader getInstance(Activity activity) {
        return new FengMaiPreloader(activity);
    }

    public void preload() {
        AppComponentHolder.getInstance(activity.getApplication());
    }
}
