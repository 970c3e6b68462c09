/*
 * Caches the AppComponent from AppComponentImpl.getInstance on the first call. Later calls return
 * it and ignore their Application argument.
 */
package com.telrodex.shankephone.component.fengmai.di;

import android.app.Application;

public final class AppComponentHolder {

    private static AppComponent instance;

    private AppComponentHolder() {

    }

    public static AppComponent getInstance(Application application) {
        if (instance == null) {
            instance = AppComponentImpl.getInstance(application);
        }
        return instance;
    }

}
