package com.telrodex.shankephone.db;

import android.content.Context;

/**
 * Database handle held by SpServiceManager. The service rows themselves go through LitePal
 * (CommonDbManager), so it opens nothing of its own.
 */
public class DbHelper {

    public DbHelper(Context context) {
    }
}
