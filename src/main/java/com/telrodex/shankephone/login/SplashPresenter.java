/*
 * Drives startup for the splash view. onStart sends InitTask to the shared thread pool for SDK,
 * push and transit-data setup, then either requests permissions or calls checkNetworkAndLoad
 * directly; each permission outcome also reaches checkNetworkAndLoad. With network it shows the ad
 * stored as JSON by fetchSplashAdvertise or, if none is stored, runs checkCityAndRoute after 200
 * ms; without network it opens home. checkCityAndRoute opens home when a city code exists.
 * Otherwise it resolves the city from the held location or from a one-shot fix with a 3000 ms
 * timeout, falling back to city selection.
 */
package com.telrodex.shankephone.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.HttpManager;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.location.LocationManager;
import com.telrodex.shankephone.componentservice.base.model.SkpCityInfo;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.prepay.ITicketService;
import com.telrodex.shankephone.componentservice.prepay.model.CheckStationCodeVersionRs;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRs;
import com.telrodex.shankephone.componentservice.prepay.model.LineCode;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.db.EntityDao;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.GetAdEventListRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetMetroMapListRs;
import com.telrodex.shankephone.home.advertisement.view.AdvertiseDetailActivity;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.push.CssPushService;
import com.telrodex.shankephone.push.GeTuiPushService;
import com.telrodex.shankephone.utils.AppInitializer;
import com.telrodex.shankephone.utils.keepalive.JobHandlerService;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动页
 */

public class SplashPresenter extends BaseBizPresenter implements SplashContract.SplashPresenterApi {

    private static final String TAG = "SplashPresenter";

    private Activity activity;
    private Handler handler;
    /**
     * Posted with a 3000 ms delay while locating, and reposted at once when a fix arrives; it
     * decides between parsing the city and opening city selection.
     */
    private LocationTimeoutTask parseCityTask;
    /**
     * Posted 200 ms after checkNetworkAndLoad finds no stored ad.
     */
    private CityCheckTask selectCityTask;
    private SplashContract.SplashViewApi view;

    /**
     * Last fix from locateAndParseCity; parseCityInfo reads its city code and is called only when
     * this is non-null.
     */
    private AMapLocation location;

    private EventGateway adGateway;
    private GatewayClient transitGateway;

    public SplashPresenter(Activity activity, SplashContract.SplashViewApi view) {
        super(activity, view);

        LogUtils.debug(TAG, "SplashPresenter");

        this.activity = activity;
        // Created on the constructing thread; the activity builds this presenter in onCreate, so
        // posted tasks run on the main thread.
        handler = new Handler();
        parseCityTask = new LocationTimeoutTask(this);
        selectCityTask = new CityCheckTask(this);
        adGateway = new EventGateway(this.activity);

        this.view = view;

        transitGateway = new GatewayClient(this.activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(TAG, "onCreate");

        // Initialization runs off the main thread and does not hold up the permission and routing
        // path. Its ad fetch can therefore finish after loadCachedAdvertisement has already read
        // the stored ad.
        BizApplication.getInstance().getThreadPool().execute(new InitTask());

        // Request code 101 must match the check in onRequestPermissionsResult, which resumes the
        // flow.
        if (PermissionUtils.allGranted(activity, PermissionUtils.PermissionGroups.LOCATION_PHONE_STORAGE_PERMISSIONS)) {
            checkNetworkAndLoad();
        } else {
            PermissionUtils.requestPermissions(
                    activity, PermissionUtils.PermissionGroups.LOCATION_PHONE_STORAGE_PERMISSIONS, 101);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending selectCityTask and parseCityTask posts so they cannot route from a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Weakly holds the activity and sends the startup statistic event only while the activity is
     * still reachable.
     */
    private static class StatisticsTask implements Runnable {

        WeakReference<Activity> activityRef;

        StatisticsTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            if (activity != null) {
                ShareManager.sharePcEvent((Context) activity, "00_00", "00");
            }
        }

    }

    /**
     * The weak reference keeps a delayed post from holding the presenter; checkCityAndRoute runs
     * only if the presenter is still alive.
     */
    private static class CityCheckTask implements Runnable {

        WeakReference<SplashPresenter> presenterRef;

        CityCheckTask(SplashPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void run() {
            SplashPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.checkCityAndRoute();
            }
        }

    }

    /**
     * Runs either when the 3000 ms timeout expires or right after a fix arrives; if there is still
     * no fix, it gives up on location and opens city selection.
     */
    private static class LocationTimeoutTask implements Runnable {

        WeakReference<SplashPresenter> presenterRef;

        LocationTimeoutTask(SplashPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void run() {
            SplashPresenter presenter = presenterRef.get();
            if (presenter != null) {
                if (presenter.location != null) {
                    presenter.parseCityInfo();//已获取到位置信息,解析城市
                    LogUtils.debug(TAG,"parseCityInfo");
                } else {// 没有获取到数据,直接跳转
                    LogUtils.debug(TAG,"定位失败进入选择城市页面");
                    presenter.launchSelectCityPage();
                }
            }
        }

    }

    /**
     * App 启动类
     */
    class InitTask implements Runnable {
        @Override
        public void run() {
            // Runs on a pool thread. Ticket data, the crash-report user id, the signature check
            // and push setup come first; station data, metro maps and the splash ad are fetched
            // last.
            new TicketHelper(activity).initialize();

            // The crash-report user id is the stored phone number followed directly by the stored
            // nickname, with no separator.
            CrashReport.setUserId(PreferenceUtil.getString(activity, "THIRD_RIGESTER_PHONENUMBER")
                    + PreferenceUtil.getString(activity, "THIRD_LOGIN_NICKNAME"));

            AppInitializer.verifySignature(activity);
            ShareManager.shareWithTitle(activity, "event_02_01", AppUtils2.getDeviceInfo());

            PushManager.getInstance().initialize(activity.getApplicationContext(), CssPushService.class);

            PushManager.getInstance().initialize(activity.getApplicationContext(), GeTuiPushService.class);
            PushManager.getInstance().registerPushIntentService(activity, CssPushService.class);
            LogUtils.debug(TAG, "clientId = " + PushManager.getInstance().getClientid(activity));
            BizApplication.getInstance().setPushId(PushManager.getInstance().getClientid(activity));

            // 启动推送保活服务
            if (Build.VERSION.SDK_INT >= 21 &&
                    !ClickUtils.isServiceRunning(activity,
                            "com.telrodex.shankephone.utils.keepalive.JobHandlerService")) {
                LogUtils.info(TAG, "JobHandlerService启动");
                // The keepalive service is started only on API 21 or higher and only when no
                // service with that class name is running, so repeated launches do not start a
                // second one.
                Intent intent = new Intent(activity, JobHandlerService.class);
                activity.startService(intent);
            }

            //获取当前手机系统是否支持银联OM支付平台能力
            BizApplication.getInstance().setOMApiAvailable(AppUtils2.isOMApiAvailable());
            //默认运营商为NA
            BizApplication.getInstance().setCurrentMno("NA");
            // These three requests start after the platform flags above are set.
            checkStationVersion();
            loadMetroMapList();
            fetchSplashAdvertise();
        }
    }

    /**
     * 加载地铁图信息
     */
    private void loadMetroMapList() {
        // Requests the metro map list with an empty parameter list. On success every stored
        // MetroMap row is replaced on a pool thread; on failure the previous rows stay.
        LogUtils.debug(TAG, "getMetroMapListFromServer");
        final EntityDao entityDao = new EntityDao(activity);
        transitGateway.getMetroMapList(new ArrayList(), new HttpCallback<GetMetroMapListRs>() {
            @Override
            public void onSuccess(GetMetroMapListRs rs) {
                handleMetroMapList(rs);
            }

            @Override
            public void onFailed(HttpResult result) {

            }

            public void handleMetroMapList(final GetMetroMapListRs result) {
                BizApplication.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Deleting before inserting makes this a full replacement, so a response
                        // with fewer maps leaves no stale rows.
                        entityDao.deleteAll(MetroMap.class);
                        entityDao.insertAll(result.getMetroMapList());
                    }
                });
            }
        });
    }

    /**
     * 加载引导页广告
     */
    private void loadCachedAdvertisement() {
        // Reads the ad saved by fetchSplashAdvertise; an empty value means none was saved or the
        // last fetch returned no ads.
        String json = PreferenceUtil.getString(activity, "event_advertise");
        if (!TextUtils.isEmpty(json)) {// 有广告位,进入广告位
            // Showing an ad also records the current version as the indicator version, so the
            // later launchHomePage opens HomeActivity rather than IndicatorActivity.
            PreferenceUtil.putString(activity, "indicator_page_version",
                    AppUtils2.getVersionName(activity));
            Gson gson = new Gson();
            Event advertisement = gson.fromJson(json, Event.class);
            view.showAdvertisement(advertisement);
        } else {
            // With no ad there is no countdown, so routing starts after a short 200 ms delay.
            handler.postDelayed(selectCityTask, 200);
        }
    }

    /**
     * 获取引导页广告位
     */
    private void fetchSplashAdvertise() {
        String cityCode = BizApplication.getInstance().getCityCode();
        LogUtils.debug(TAG, "getSplashAdvertise cityCode = " + cityCode);

        // Without a chosen city, the ad request falls back to a fixed code.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = "4401";
        }
        adGateway.getAdEventList(cityCode, "0", new HttpCallback<GetAdEventListRs>() {
            @Override
            public void onSuccess(GetAdEventListRs getAdEventListRs) {
                handleAdEventList(getAdEventListRs);
            }

            // A failed request leaves any previously stored ad in place.
            @Override
            public void onFailed(HttpResult result) {

            }

            public void handleAdEventList(GetAdEventListRs rs) {
                // Only the first event is kept, stored as JSON for a later
                // loadCachedAdvertisement.
                List<Event> adList = rs.dataList;
                if (adList != null && adList.size() > 0) {
                    Event advertisement = adList.get(0);
                    // When the event has an image URL, the image is preloaded with the same SOURCE
                    // disk strategy the activity uses, so a later display can load it from disk.
                    Gson gson = new Gson();
                    PreferenceUtil.putString(activity, "event_advertise",
                            gson.toJson(advertisement));

                    //加载广告图进缓存
                    if (!TextUtils.isEmpty(advertisement.getEventImageUrl()))
                        Glide.with(activity.getApplicationContext())
                                .load(advertisement.getEventImageUrl())
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)        // 下载原图
                                .preload();
                } else {
                    // An empty or missing list clears the stored ad, so the next start skips the
                    // ad and routes after 200 ms.
                    PreferenceUtil.putString(activity, "event_advertise", "");
                }
            }

        });
    }

    @Override
    public void onAdvertisementClick(Event advertisement) {
        // Only open type "2" is handled. HomeActivity starts first and AdvertiseDetailActivity on
        // top of it, so leaving the detail returns to home; the splash then finishes.
        if (TextUtils.equals(advertisement.getOpenType(), "2")) {
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);

            intent = new Intent(activity, AdvertiseDetailActivity.class);
            intent.putExtra("event", advertisement);
            activity.startActivity(intent);

            activity.finish();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing startMode is stored as -1 and a missing AID as null.
        int ctStartMode = intent.getIntExtra("startMode", -1);
        String ctAID = intent.getStringExtra("AID");
        LogUtils.debug(TAG, "ctAID:" + ctAID);
        LogUtils.debug(TAG, "startMode:" + ctStartMode);
        BizApplication.getInstance().setCtAID(ctAID);
        BizApplication.getInstance().setCtstartMode(ctStartMode);
    }

    @Override
    public void launchHomePage() {
        LogUtils.debug(TAG, "launchHomePage");

        // Example: stored "3.2.0" with current version name "3.2.0" (case ignored) opens
        // HomeActivity, while an empty value or "3.1.0" opens IndicatorActivity; either way the
        // splash finishes.
        String value = PreferenceUtil.getString(activity, "indicator_page_version");
        Intent intent;
        if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase(
                AppUtils2.getVersionName(activity))) {
            intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
        } else {//引导页
            intent = new Intent(activity, IndicatorActivity.class);
            activity.startActivity(intent);
        }

        activity.finish();
    }

    /**
     * 检查城市和路由
     */
    @Override
    public void checkCityAndRoute() {
        // A stored city code sends the user straight to home; location is used only when no city
        // code is stored.
        String code = BizApplication.getInstance().getCityCode();
        LogUtils.debug(TAG, "已选择过的城市"+"=" + code);
        if (TextUtils.isEmpty(code)) {
            if (location != null) {
                LogUtils.debug(TAG, "mAMapLocation != null" + "=");
                parseCityInfo();
            } else if (PermissionUtils.allGranted(
                    activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                    || PermissionUtils.allGranted(
                    activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
                LogUtils.debug(TAG, "locationAndParseCity");
                // Either fine or coarse location permission is enough to try a one-shot fix.
                locateAndParseCity();
            } else {
                LogUtils.debug(TAG, "launchSelectCityPage");
                launchSelectCityPage();
            }
        } else {
            launchHomePage();
        }
    }

    /**
     * 启动选择城市页面
     */
    private void launchSelectCityPage() {
        // Routing is by path string, so the target screen must be registered under exactly this
        // path.
        ARouter.getInstance()
                .build("/map/DownloadMapTilesActivity")
                .navigation();
        activity.finish();
    }

    /**
     * 解析城市信息
     */
    private void parseCityInfo() {
        // The work runs on a pool thread; location is non-null here because both callers check it
        // first.
        BizApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                final String cityCode = location.getCityCode();

                ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
                    @Override
                    public void onServiceReady(ITicketService ticketService) {
                        // The ticket service maps the located city code to its own city info; a
                        // null result opens city selection instead of home.
                        SkpCityInfo skpCityInfo = ticketService.getCityInfo(activity, cityCode);
                        LogUtils.debug(TAG, "skp city info =" + (skpCityInfo != null ? skpCityInfo.toString() : "null"));

                        // 未设置过城市时使用定位城市,否则只保存为本地城市
                        if (skpCityInfo != null) {
                            if (TextUtils.isEmpty(BizApplication.getInstance().getCityCode())) {
                                BizApplication.getInstance().setCityCode(skpCityInfo.getSkpCityCode());
                                BizApplication.getInstance().setCityName(skpCityInfo.getSkpCityName());
                            } else {
                                PreferenceUtil.putString(activity, "localCityCode", skpCityInfo.getSkpCityCode());
                                PreferenceUtil.putString(activity, "localCityName", skpCityInfo.getSkpCityName());
                            }

                            launchHomePage();
                        } else {
                            launchSelectCityPage();
                        }
                    }
                });


            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the code sent from onStart is handled. Granted, rationale and denied outcomes all
        // continue with checkNetworkAndLoad, so startup goes on whatever the user answers.
        if (code == 101) {
            PermissionUtils.handleRequestResults(activity, permissions, new PermissionUtils.PermissionCallback() {

                @Override
                public void onGranted() {
                    LogUtils.debug(TAG, "onHasPermission  " + ClickUtils.getSystemInfo());

                    checkNetworkAndLoad();
                }

                @Override
                public void onShowRationale(String... deniedPermissions) {
                    LogUtils.debug(TAG, "onUserHasAlreadyTurnedDown");

                    checkNetworkAndLoad();
                }

                @Override
                public void onDenied(String... deniedPermissions) {
                    LogUtils.debug(TAG, "onUserHasAlreadyTurnedDownAndDontAsk=" + deniedPermissions[0]);
                    checkNetworkAndLoad();
                }
            });
        }
    }

    private void checkNetworkAndLoad() {
        LogUtils.initFileLogger();

        // Network decides between the ad-and-routing path and an immediate launchHomePage, which
        // skips the city checks.
        if (HttpManager.getInstance().isNetworkAvailable(activity)) {
            loadCachedAdvertisement();
        } else {// 无网络,进入到首页
            launchHomePage();
        }

    }

    private void locateAndParseCity() {
        // Starts one fix and, alongside it, a 3000 ms timeout; a fix removes the pending timeout
        // and posts parseCityTask at once.
        LocationManager.getInstance().startOnceLocation(activity, new LocationManager.LocationCallback() {
            @Override
            public void onLocated(AMapLocation location) {
                LogUtils.debug(TAG, "locationAndParseCity onLocationComplete");
                // A null result is ignored, which leaves the timeout to send the user to city
                // selection.
                if (location != null) {
                    SplashPresenter.this.location = location;

                    BizApplication.getInstance().setLatitude(location.getLatitude());
                    BizApplication.getInstance().setLongitude(location.getLongitude());
                    BizApplication.getInstance().setLocalCityName(location.getCity());

                    // PC事件统计
                    ShareManager.sharePcEvent((Context) activity, "00_00", "00");

                    handler.removeCallbacks(parseCityTask);
                    handler.post(parseCityTask);
                }
            }
        });

        // Example: if no fix arrives within 3000 ms, location is still null, so
        // LocationTimeoutTask opens city selection.
        handler.postDelayed(parseCityTask, 3000);
    }

    private void checkStationVersion() {
        // A zero line or station version, no chosen city, or an empty LineCode table forces a full
        // load without asking the server. Example: versions 5 and 0 load at once, while 5 and 7
        // with rows present ask the server first.
        final String cityCode = PreferenceUtil.getString(activity, "choiceCityCode");
        int lineVersion = PreferenceUtil.getInt(activity,
                "version_line_code");
        int stationVersion = PreferenceUtil.getInt(activity,
                "version_station_code");
        LogUtils.debug(TAG, "checkStationVersion cityCode = " + cityCode + " lineVersion = " + lineVersion + " stationVersion = " + stationVersion);
        if (lineVersion == 0 || stationVersion == 0 || TextUtils.isEmpty(cityCode)) {// 缺少版本号或城市,直接加载线路和站点数据
            loadStationData();
            return;
        }

        if (EntityDao.count(LineCode.class) == 0) {
            loadStationData();
            return;
        }

        GatewayClient gatewayClient = new GatewayClient(activity);
        gatewayClient.checkStationCodeVersion(cityCode, lineVersion, stationVersion, new HttpCallback<CheckStationCodeVersionRs>() {
            @Override
            public void onSuccess(CheckStationCodeVersionRs checkStationCodeVersionRs) {
                handleStationVersion(checkStationCodeVersionRs);
            }

            @Override
            public void onFailed(HttpResult result) {

            }

            public void handleStationVersion(CheckStationCodeVersionRs rs) {
                String stationVersion = rs.getExistsUpdateStationVersion();
                String lineVersion = rs.getExistsUpdateLineVersion();

                // Either flag equal to "Y" triggers a reload; any other value, including null,
                // keeps the local data.
                if ((!TextUtils.isEmpty(lineVersion) && lineVersion.equals("Y")) ||
                        (!TextUtils.isEmpty(stationVersion) && stationVersion.equals("Y"))) {
                    loadStationData();
                }

            }
        });
    }

    /**
     * Uses the chosen city code from preferences, which may be empty when no city has been chosen.
     */
    private void loadStationData() {
        loadLineAndStations(PreferenceUtil.getString(activity, "choiceCityCode"));
    }

    /**
     * Gets the ticket service asynchronously and asks it to load lines and stations for the city;
     * this class takes no action on any of the callbacks.
     */
    private void loadLineAndStations(final String cityCode) {
        ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
            @Override
            public void onServiceReady(ITicketService ticketService) {
                ticketService.loadLineAndStations(activity, cityCode, new HttpResultCallback<GetLineAndStationListRs>() {
                    @Override
                    public void onData(GetLineAndStationListRs getLineAndStationListRs) {

                    }

                    @Override
                    public void onResult(HttpResult result) {

                    }

                    @Override
                    public void onErrorCode(int code, @Nullable String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        });
    }

}
