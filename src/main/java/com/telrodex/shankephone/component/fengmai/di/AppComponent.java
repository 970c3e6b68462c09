/*
 * Exposes the application context and three data-layer objects: user info, store orders and server
 * time. AppComponentImpl provides them.
 */
package com.telrodex.shankephone.component.fengmai.di;

import android.content.Context;

import com.telrodex.shankephone.component.fengmai.remote.datasource.ServerTimeDataSource;
import com.telrodex.shankephone.component.fengmai.remote.datasource.StoreOrderApi;
import com.telrodex.shankephone.component.fengmai.remote.datasource.UserInfoDataSource;

public interface AppComponent {

    Context getContext();
    UserInfoDataSource getUserApi();
    StoreOrderApi getStoreOrderApi();
    ServerTimeDataSource getNetworkClient();

}
