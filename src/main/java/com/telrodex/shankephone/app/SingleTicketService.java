/*
 * Checks, on each start of the service, whether the locally stored line and station data for the
 * chosen city is current. It reads the city code and the local line and station version numbers
 * from preferences. It then asks the gateway whether either version is outdated. If either is
 * outdated, or if a version is zero or the city is empty, it has the ticket service reload the
 * line and station list. Otherwise it caches station rects via MetroMapHelper on the shared thread
 * pool and then sends the local ACTION_CACHE_STATION_COMPLETE broadcast.
 */
package com.telrodex.shankephone.app;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.mvp.view.metro.MetroMapHelper;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.prepay.ITicketService;
import com.telrodex.shankephone.componentservice.prepay.model.CheckStationCodeVersionRs;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRs;
import com.telrodex.shankephone.gateway.GatewayClient;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class SingleTicketService extends IntentService {

    private static final String TAG = "SingleTicketService";

    /**
     * The pool comes from the BizApplication singleton when the service object is constructed, so
     * the application instance must already exist by then.
     */
    private ExecutorService threadPool = BizApplication.getInstance().getThreadPool();

    /**
     * The name given to IntentService labels its worker thread.
     */
    public SingleTicketService() {
        super("SingleTicketService");
    }

    /**
     * Returning null means clients cannot bind, so the service runs only when started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(TAG, "onCreate");
    }

    /**
     * The version check runs on each start request, before the IntentService base class queues the
     * intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug(TAG, "onStartCommand");
        checkStationVersion();
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkStationVersion() {
        String requestCityCode = PreferenceUtil.getString(getApplicationContext(), "choiceCityCode");
        int localLineVersion = PreferenceUtil.getInt(getApplicationContext(), "version_line_code");
        int localStationVersion = PreferenceUtil.getInt(getApplicationContext(), "version_station_code");

        LogUtils.debug(TAG, "checkStationVersion cityCode = " + requestCityCode + " lineVersion = " + localLineVersion + " stationVersion = " + localStationVersion);

        if (localLineVersion != 0 && localStationVersion != 0 && !TextUtils.isEmpty(requestCityCode)) {
            GatewayClient client = new GatewayClient(getApplicationContext());
            client.checkStationCodeVersion(requestCityCode, localLineVersion, localStationVersion, new HttpCallback<CheckStationCodeVersionRs>() {
                @Override
                public void onSuccess(CheckStationCodeVersionRs result) {
                    onCheckResult(result);
                }

                @Override
                public void onFailed(HttpResult httpResult) {
                }

                public void onCheckResult(CheckStationCodeVersionRs response) {
                    String existsUpdateStationVersion = response.getExistsUpdateStationVersion();
                    String existsUpdateLineVersion = response.getExistsUpdateLineVersion();

                    // A flag means an update only when it is exactly Y, and null or empty counts
                    // as up to date. So both flags must be something other than Y for the local
                    // data to be used.
                    if ((!TextUtils.isEmpty(existsUpdateLineVersion) && existsUpdateLineVersion.equals("Y")) || (!TextUtils.isEmpty(existsUpdateStationVersion) && existsUpdateStationVersion.equals("Y"))) {//本地版本不是最新的版本-需要更新
                        loadStationsForChoiceCity();
                    } else {//本地版本是最新的版本---取本地的数据
                        // Caching runs on the shared pool, and the broadcast is sent only after
                        // cacheStationRects returns.
                        threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                MetroMapHelper.getInstance(getApplicationContext()).cacheStationRects((List) null);
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_CACHE_STATION_COMPLETE"));
                            }
                        });

                    }
                }
            });
        } else {
            loadStationsForChoiceCity();
        }
    }

    /**
     * Reads the city code again at call time instead of reusing the value read in
     * checkStationVersion.
     */
    private void loadStationsForChoiceCity() {
        String choiceCityCode = PreferenceUtil.getString(getApplicationContext(), "choiceCityCode");
        loadLineAndStationList(choiceCityCode);
    }

    private void loadLineAndStationList(final String cityCode) {
        // The ticket service arrives through a callback, and the load starts only once the locator
        // delivers it; cityCode is final so the anonymous classes can capture it.
        ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
            @Override
            public void onServiceReady(ITicketService service) {
                service.loadLineAndStations(getApplicationContext(), cityCode, new HttpResultCallback<GetLineAndStationListRs>() {
                    @Override
                    public void onResult(HttpResult result) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onData(GetLineAndStationListRs data) {
                    }

                    @Override
                    public void onErrorCode(int code, @Nullable String message) {
                    }
                });
            }
        });
    }

}
