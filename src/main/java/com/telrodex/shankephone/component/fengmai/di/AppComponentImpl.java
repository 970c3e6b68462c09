/*
 * Lazily built singleton that assembles the data layer and serves it through AppComponent getters.
 * For each area, it creates an API interface from a factory, wraps it in a remote data source
 * singleton, and wraps that in a service singleton. The results are kept in static fields. User
 * info and store orders use MallApiFactory, and server time uses PluginApiFactory. Construction
 * builds these chains first, then initializes SharedPrefs with the application.
 */
package com.telrodex.shankephone.component.fengmai.di;

import android.app.Application;
import android.content.Context;

import com.telrodex.shankephone.component.fengmai.io.http.MallApiFactory;
import com.telrodex.shankephone.component.fengmai.io.http.PluginApiFactory;
import com.telrodex.shankephone.component.fengmai.service.ServerTimeService;
import com.telrodex.shankephone.component.fengmai.service.StoreOrderService;
import com.telrodex.shankephone.component.fengmai.service.UserInfoService;
import com.telrodex.shankephone.component.fengmai.remote.datasource.FengMaiRemoteDataSource;
import com.telrodex.shankephone.component.fengmai.remote.datasource.ServerTimeDataSource;
import com.telrodex.shankephone.component.fengmai.remote.datasource.ServerTimeRemoteDataSource;
import com.telrodex.shankephone.component.fengmai.remote.datasource.StoreOrderApi;
import com.telrodex.shankephone.component.fengmai.remote.datasource.UserInfoDataSource;
import com.telrodex.shankephone.component.fengmai.remote.datasource.UserInfoRemoteDataSource;
import com.telrodex.shankephone.component.fengmai.network.api.FengMaiApi;
import com.telrodex.shankephone.component.fengmai.network.api.ServerTimeApi;
import com.telrodex.shankephone.component.fengmai.network.api.UserInfoApi;
import com.telrodex.shankephone.component.fengmai.preference.SharedPrefs;

public class AppComponentImpl implements AppComponent {

    private static AppComponentImpl instance;

    private final Application application;
    private static UserInfoDataSource apiClient;
    private static StoreOrderApi dataSource;
    private static ServerTimeDataSource networkClient;

    /**
     * Only the first caller's Application is kept. Later calls return the existing instance
     * whatever they pass.
     */
    public static AppComponentImpl getInstance(Application application) {
        if (instance == null) {
            instance = new AppComponentImpl(application);
        }
        return instance;
    }

    private AppComponentImpl(Application application) {
        this.application = application;

        initComponents();

        initFramework(application);
    }

    private void initComponents() {
        // User info chain: UserInfoApi from MallApiFactory, then UserInfoRemoteDataSource, then
        // UserInfoService, which getUserApi returns.
        UserInfoApi api = MallApiFactory.createService(UserInfoApi.class);
        UserInfoRemoteDataSource remoteDataSource = UserInfoRemoteDataSource.getInstance(api);
        apiClient = UserInfoService.getInstance(remoteDataSource);

        // Store order chain: FengMaiApi from MallApiFactory, then FengMaiRemoteDataSource, then
        // StoreOrderService, which getStoreOrderApi returns.
        FengMaiApi fengMaiApi = MallApiFactory.createService(FengMaiApi.class);
        FengMaiRemoteDataSource fengMaiRemoteDataSource = FengMaiRemoteDataSource.getInstance(fengMaiApi);
        dataSource = StoreOrderService.getInstance(fengMaiRemoteDataSource);

        // Server time is built from PluginApiFactory rather than MallApiFactory, then wrapped the
        // same way and returned by getNetworkClient.
        ServerTimeApi timeApi = PluginApiFactory.createService(ServerTimeApi.class);
        networkClient = ServerTimeService.getInstance(ServerTimeRemoteDataSource.getInstance(timeApi));
    }

    private void initFramework(Application application) {
        SharedPrefs.init(application, true);
    }



    @Override
    public Context getContext() {
        // Returns the Application captured at construction, as a Context.
        return application;
    }
    @Override
    public UserInfoDataSource getUserApi() {
        return apiClient;
    }
    @Override
    public StoreOrderApi  getStoreOrderApi(){ return  dataSource;}

    @Override
    public ServerTimeDataSource getNetworkClient() {
        return networkClient;
    }
}
