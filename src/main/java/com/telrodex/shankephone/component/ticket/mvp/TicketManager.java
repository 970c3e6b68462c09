/*
 * Drives the metro ticket purchase flow: it creates ticket orders, fetches prices and purchase
 * limits, answers service-support questions, and validates airport-line station pairs. Network
 * calls go through one TicketGatewayClient, and answers come back through HttpResultCallback:
 * onData carries the unwrapped value and onResult carries the failed HttpResult. The metro map
 * list and the line and station tables are cached in LitePal; the support checks read that cache
 * first and call the server only when no matching row exists. Downloaded metro map archives are
 * unzipped into the metro cache directory, and a tile-source preference records whether tiles
 * exist on disk. Order-service calls are resolved asynchronously through ServiceLocator before any
 * query runs.
 */
package com.telrodex.shankephone.component.ticket.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.downloadlibrary.DownloadConstants;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.ZipUtils;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.GenerateTicketorderRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetBuySinlgeTicketMaxNumRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetMetroMapListRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetSupportServiceYnRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetTicketPriceByStationRs;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.common.ResultNotifier;
import com.telrodex.shankephone.componentservice.order.IOrderService;
import com.telrodex.shankephone.componentservice.order.model.SjtOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRs;
import com.telrodex.shankephone.componentservice.prepay.model.LineAndStationVersion;
import com.telrodex.shankephone.componentservice.prepay.model.LineCode;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMapCheck;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Holds one gateway client and the constructor's context; saveLineAndStationData uses that context
 * on pool threads for preferences and the local broadcast, so it stays referenced as long as the
 * manager lives.
 */
public class TicketManager extends ResultNotifier {

    private static final String TAG = "TicketManager";

    public static final int SINGLE_TICKET_TYPE = 1;
    public static final int MULTI_TICKET_TYPE = 2;
    private int serviceType = MULTI_TICKET_TYPE;
    /**
     * Sent as the first argument of the price query. jumpToConfirmView maps category "DCP" to this
     * same value.
     */
    private String serviceId = "100008";

    public static final String TEST_LINE_CODE = "test_line_code";

    public static final int MAX_PRICE_LIMIT = 4800;
    public static final int MAX_AMOUNT_LIMIT = 5500;
    public static final String CITY_CODE_4401 = "4401";
    public static final String CITY_CODE_68 = "68";

    /**
     * Built once in the constructor; every network request in this class goes through it.
     */
    private TicketGatewayClient mGateway;

    private boolean isMapLoaded = false;
    private boolean isTileLoading = false;

    private boolean isSyncing;

    private Context mContext;

    public TicketManager(Context context) {
        this.mContext = context;
        mGateway = new TicketGatewayClient(context);
    }

    /**
     * get info for pay findPayChannelById setting before pay
     * @param context           activity
     * @param cityCode          citycode
     * @param pickupStationCode start station code
     * @param getoffStationCode end station code
     * @param pickupLineCode    line code
     * @param cardNo            card code
     * @param cardType          card type
     * @param ticketNum         amount to buy
     */
    public void generateTicketOrder(Context context,
                                    String cityCode,
                                    String pickupStationCode,
                                    String getoffStationCode,
                                    String pickupLineCode,
                                    String cardNo,
                                    String cardType,
                                    int ticketNum,
                                    int ticketPriceType,
                                    @NonNull final HttpResultCallback<GarnonixPayInfo> callback) {
        // onFinish is signalled synchronously before any validation or request, so the caller sees
        // it ahead of onData or onResult, even on the early-return path below.
        callback.onFinish();
        // If any of the six string arguments is null or empty, no request is sent and the callback
        // gets a custom result with code 9527. ticketNum and ticketPriceType are not checked, so a
        // ticketNum of 0 is passed through to the gateway.
        if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(pickupStationCode)
                || TextUtils.isEmpty(getoffStationCode) || TextUtils.isEmpty(pickupLineCode)
                || TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(cardType)) {
            callback.onResult(HttpResult.getCustomHttpResult(9527));
            return;
        }
        // The context parameter is not used; the request goes through the gateway built from the
        // constructor's context.
        mGateway.generateTicketOrder(cityCode, pickupStationCode, getoffStationCode, pickupLineCode,
                cardNo, cardType, ticketNum, ticketPriceType, new HttpCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        onGenerateTicketOrderSuccess((GenerateTicketorderRs) object);
                    }

                    public void onGenerateTicketOrderSuccess(GenerateTicketorderRs result) {
                        // Only the GarnonixPayInfo part of the order response reaches the caller;
                        // the rest of the response is dropped.
                        GarnonixPayInfo info = result.getGarnonixPayInfo();
                        callback.onData(info);
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                        // Gateway failures are forwarded unchanged, so the caller sees the
                        // server's own code and message.
                        callback.onResult(result);
                    }
                });
    }

    /**
     * Queries the ticket price between two stations.
     */
    public void getTicketPrice(Context context, String startStationCode, String endStationCode, String lineCode, String cityCode, @NonNull final HttpResultCallback<Integer> callback) {

        callback.onFinish();
        // The service id comes from the serviceId field, not from a parameter, and the context
        // argument is ignored.
        mGateway.getTicketPriceByStation(serviceId, startStationCode, endStationCode, lineCode, cityCode, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                onTicketPriceSuccess((GetTicketPriceByStationRs) object);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }

            public void onTicketPriceSuccess(GetTicketPriceByStationRs result) {
                int ticketPrice = result.getTicketPrice();
                callback.onData(ticketPrice);
            }
        });
    }


    /**
     * Checks whether the metro of the current city supports the service,
     * from the cached metro map if there is one, else from the server.
     */
    public void checkSupportService(Context context, String startCode, String endCode, final HttpResultCallback<Boolean> callback) {
        callback.onFinish();
        // Reads cached MetroMap rows whose serviceStatus is "Y" for the app's current city, sorted
        // by ascending orderIndex; only the first row is used. For example, with cached rows at
        // orderIndex 1 and 3, the row with index 1 decides the answer.
        List<MetroMap> metroMaps = DataSupport.where("serviceStatus = ? and cityCode = ? ", "Y", MApplication.getInstance().getCityCode())
                .order("orderIndex asc")
                .find(MetroMap.class);
        if (metroMaps != null && metroMaps.size() > 0) {
            MetroMap metroMap = metroMaps.get(0);
            String result = metroMap.getSupportServiceYn();
            // The answer comes from the cache alone, and no network request is made.
            notifyYnResult(result, callback);
        } else {
            // Reached only when no cached row matches. The shown code sends the fixed id "100030"
            // together with the two station codes.
            mGateway.getSupportServiceYn("100030", startCode, endCode, new HttpCallback() {
                @Override
                public void onSuccess(Object object) {
                    onSupportServiceSuccess((GetSupportServiceYnRs) object);
                }

                @Override
                public void onFailed(HttpResult result) {
                    callback.onResult(result);
                }

                public void onSupportServiceSuccess(GetSupportServiceYnRs result) {
                    String ynResult = result.getSupportServiceYn();
                    notifyYnResult(ynResult, callback);
                }
            });
        }

    }

    private void notifyYnResult(final @Nullable String result, @NonNull final HttpResultCallback<Boolean> callback) {
        // The comparison is null-safe and case-sensitive: "Y" gives true, while "y", "N" and null
        // all give false.
        if (TextUtils.equals("Y", result)) {
            callback.onData(true);
        } else {
            callback.onData(false);
        }
    }

    /**
     * The context argument is unused; the server's maximum is unwrapped to a plain int for onData.
     */
    public void getBuySingleTicketMaxNum(Context context, String startCode, String endCode, final HttpResultCallback<Integer> callback) {
        callback.onFinish();
        mGateway.getBuySinlgeTicketMaxNum(startCode, endCode, new HttpCallback() {

            @Override
            public void onSuccess(Object object) {
                onMaxNumSuccess((GetBuySinlgeTicketMaxNumRs) object);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }

            public void onMaxNumSuccess(GetBuySinlgeTicketMaxNumRs result) {
                int maxNum = result.getBuySinlgeTicketMaxNum();
                callback.onData(maxNum);
            }
        });
    }

    public void checkSingleTicketSupport(final Context context, final HttpResultCallback<Boolean> callback) {
        callback.onFinish();
        // Uses the same cache lookup as checkSupportService but reads the single-ticket flag
        // instead of the general support flag.
        List<MetroMap> metroMaps = DataSupport.where("serviceStatus = ? and cityCode = ? ", "Y", MApplication.getInstance().getCityCode())
                .order("orderIndex asc")
                .find(MetroMap.class);
        if (metroMaps != null && metroMaps.size() > 0) {
            MetroMap metroMap = metroMaps.get(0);
            String result = metroMap.getSingleTicketServiceYn();
            notifyYnResult(result, callback);
        } else {

            // Sent with an empty MetroMapCheck list when nothing usable is cached.
            mGateway.getMetroMapList(new ArrayList<MetroMapCheck>(), new HttpCallback() {
                @Override
                public void onSuccess(Object object) {
                    onMetroMapListSuccess((GetMetroMapListRs) object);
                }

                @Override
                public void onFailed(HttpResult result) {
                    callback.onResult(result);
                }

                public void onMetroMapListSuccess(GetMetroMapListRs result) {
                    final List<MetroMap> metroMapList = result.getMetroMapList();

                    // The cached MetroMap table is replaced on a pool thread: all rows are
                    // deleted, then the fresh list is saved. Because this runs alongside the match
                    // below, the answer is taken from the response object, not from the database.
                    MApplication.getInstance().getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            StationCodeHelper helper = new StationCodeHelper(context);
                            helper.deleteAll(MetroMap.class);
                            helper.saveAll(metroMapList);
                        }
                    });

                    // The first entry whose city code equals the app's current city decides the
                    // answer. If the list is null or empty, or no entry matches, only a debug line
                    // is logged and the callback receives neither onData nor onResult.
                    if (metroMapList != null) {
                        List<MetroMap> metroMaps = result.getMetroMapList();
                        if (metroMaps != null && metroMaps.size() >= 1) {
                            MetroMap metroMap = null;
                            String cityCode = MApplication.getInstance().getCityCode();
                            for (MetroMap map : metroMaps) {
                                if (TextUtils.equals(cityCode, map.getCityCode())) {
                                    metroMap = map;
                                    break;
                                }
                            }
                            if (metroMap != null) {
                                boolean isSupport = TextUtils.equals("Y", metroMap.getSingleTicketServiceYn());
                                callback.onData(isSupport);
                            } else {
                                LogUtils.debug(TAG, "no matched metro where city = " + cityCode);
                            }
                        } else {
                            LogUtils.debug(TAG, "metro map list is null");
                        }
                    }
                }
            });
        }

    }

    /**
     * Matches against the cached list from StationCodeHelper if one exists, otherwise against a
     * freshly fetched list; unlike checkSingleTicketSupport, the fetched list is not written to
     * the cache here.
     */
    public void getOperatingMetroMap(final Context context, final HttpResultCallback<MetroMap> callback) {
        callback.onFinish();

        List<MetroMap> list = StationCodeHelper.getCachedMetroMaps();
        if (list != null && list.size() > 0) {
            matchOperatingMetroMap(context, list, callback);
        } else {
            mGateway.getMetroMapList(new ArrayList<MetroMapCheck>(), new HttpCallback() {
                @Override
                public void onSuccess(Object object) {
                    onMetroMapListSuccess((GetMetroMapListRs) object);
                }

                @Override
                public void onFailed(HttpResult result) {
                    callback.onResult(result);
                }

                public void onMetroMapListSuccess(GetMetroMapListRs result) {
                    matchOperatingMetroMap(context, result.getMetroMapList(), callback);

                }
            });
        }


    }

    /**
     * Matches on the "localCityCode" preference rather than the app's current city code. A
     * non-empty list with no match delivers onData(null), while a null or empty list delivers no
     * callback at all.
     */
    private void matchOperatingMetroMap(Context context, List<MetroMap> mapList, HttpResultCallback<MetroMap> callback) {
        if (mapList != null && mapList.size() >= 1) {
            String cacheCityCode = PreferenceUtil.getString(context, "localCityCode");
            LogUtils.debug(TAG, "cacheCityCode:" + cacheCityCode);
            MetroMap metroMap = null;
            for (MetroMap item : mapList) {
                if (TextUtils.equals(cacheCityCode, item.getCityCode())) {
                    metroMap = item;
                    LogUtils.debug(TAG, "getCityCode:" + metroMap.getCityCode());
                    break;
                }
            }
            LogUtils.debug(TAG, "isOperatingCity:" +(metroMap == null));
            callback.onData(metroMap);

        } else {
            LogUtils.debug(TAG, "metro map list is null");
        }
    }


    /**
     * @return false if the station pair is not allowed; an error dialog is then shown
     */
    public boolean validateAirportEndStation(Activity activity, StationCode departStation, StationCode targetStation) {
        // A null departStation always passes. The rule is that the airport flag ("Y",
        // case-insensitive) must be set on both stations or on neither. For example, depart "Y"
        // with target "N" names the depart station's line and returns false, while depart "N" with
        // target "Y" names the target station's line and returns false.
        if (departStation != null) {
            //出发站在空港线上时，目的站也必须在空港线上
            if (departStation.getToAirportYn().equalsIgnoreCase("Y")) {

                if (!targetStation.getToAirportYn().equalsIgnoreCase("Y")) {
                    // The dialog is shown only when the line is found in the local cache; false is
                    // returned either way.
                    LineCode lineCode = StationCodeHelper.findLineCode(departStation.getLineCode());
                    if (lineCode != null) {
                        String message = String.format(activity.getString(R.string.ticket_end_station_must_belong_to_this_line), lineCode.getLineNameZH());
                        showErrorDialog(activity, message);
                    }
                    return false;
                }
            } else {
                //出发站不在空港线上时，目的站不能在空港线上
                if (targetStation.getToAirportYn().equalsIgnoreCase("Y")) {
                    LineCode lineCode = StationCodeHelper.findLineCode(targetStation.getLineCode());
                    if (lineCode != null) {
                        String message = String.format(activity.getString(R.string.ticket_end_station_must_not_belong_to_this_line), lineCode.getLineNameZH());
                        showErrorDialog(activity, message);
                    }
                    return false;
                }
            }
        }

        return true;
    }

    private void showErrorDialog(Activity activity, String message) {
        // A one-button notice whose second button text is left empty.
        NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonTexts(activity.getString(R.string.ticket_street_ticket_dialog_btn), "");
        dialog.showWithContent(message);
    }

    /**
     * Applies the same airport-line rule as validateAirportEndStation but uses the start-station
     * messages. Here the depart station's line is looked up before the pair is checked, even when
     * the pair turns out to be valid.
     */
    public boolean validateAirportStartStation(Activity activity, StationCode departStation, StationCode targetStation) {
        if (departStation != null) {
            //出发站在空港线上时，目的站也必须在空港线上
            if (departStation.getToAirportYn().equalsIgnoreCase("Y")) {
                LineCode lineCode = StationCodeHelper.findLineCode(departStation.getLineCode());

                if (!targetStation.getToAirportYn().equalsIgnoreCase("Y")) {
                    if (lineCode != null) {
                        String message = String.format(activity.getString(R.string.ticket_start_station_must_belong_to_this_line), lineCode.getLineNameZH());

                        showErrorDialog(activity, message);
                    }
                    return false;
                }

            } else {
                //出发站不在空港线上时，目的站不能在空港线上
                if (targetStation.getToAirportYn().equalsIgnoreCase("Y")) {
                    LineCode lineCode = StationCodeHelper.findLineCode(targetStation.getLineCode());

                    if (lineCode != null) {
                        String message = String.format(activity.getString(R.string.ticket_start_station_must_not_belong_to_this_line), lineCode.getLineNameZH());

                        showErrorDialog(activity, message);
                    }
                    return false;
                }
            }
        }

        return true;
    }

    public void getOrderCount(final Activity activity, final HttpResultCallback<Integer> callback) {
        // The order service is obtained asynchronously, so the query starts only inside
        // onServiceReady. The caller's onFinish is never called from this method.
        ServiceLocator.getOrderService(new ServiceLocator.ServiceCallback<IOrderService>() {
            @Override
            public void onServiceReady(IOrderService service) {
                // Queries the count for the logged-in user's id. The inner onFinish and
                // onErrorCode are left empty, so only onData and onResult reach the caller.
                service.queryOrderCount(activity, ServiceLocator.getLoginService().getUserId(activity), "0", new HttpResultCallback<Integer>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(Integer integer) {
                        LogUtils.debug(TAG, "responseL:" + integer);
                        callback.onData(integer);
                    }

                    @Override
                    public void onErrorCode(int code, @Nullable String message) {

                    }

                    @Override
                    public void onResult(HttpResult result) {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public void getOrders(final Activity activity, final HttpResultCallback<List<UniversalOrder>> callback) {
        ServiceLocator.getOrderService(new ServiceLocator.ServiceCallback<IOrderService>() {
            @Override
            public void onServiceReady(IOrderService service) {
                // Uses the same forwarding pattern as getOrderCount, scoped to the app's current
                // city code. Here too the inner onFinish and onErrorCode are not passed on.
                service.queryOrders(activity, MApplication.getInstance().getCityCode(), new HttpResultCallback<List<UniversalOrder>>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(List<UniversalOrder> orders) {
                        callback.onData(orders);
                    }

                    @Override
                    public void onErrorCode(int code, @Nullable String message) {

                    }

                    @Override
                    public void onResult(HttpResult result) {
                        callback.onResult(result);
                    }
                });
            }

        });
    }

    /**
     * Rebuilds the start and end stations from the order's single-journey data, setting only the
     * code, Chinese name and line. An order without sjtOrder opens nothing.
     */
    public void jumpToConfirmView(UniversalOrder order) {

        SjtOrder sjtOrder = order.sjtOrder;
        if (sjtOrder != null) {
            String categoryCode = order.categoryCode;
            StationCode startStation = new StationCode();
            startStation.setStationCode(sjtOrder.pickupStationCode);
            startStation.setStationNameZH(sjtOrder.pickupStationNameZH);
            startStation.setLineCode(sjtOrder.pickupLineCode);

            StationCode endStation = new StationCode();
            endStation.setStationCode(sjtOrder.getoffStationCode);
            endStation.setStationNameZH(sjtOrder.getoffStationNameZH);
            endStation.setLineCode(sjtOrder.getoffLineCode);
            String keyServiceId = null;
            // Category "DCP_QR" maps to "100030" and "DCP" maps to "100008"; any other category
            // sends a null serviceId to the confirm screen.
            if (TextUtils.equals(categoryCode, "DCP_QR")) {
                keyServiceId = "100030";
            } else if (TextUtils.equals(categoryCode, "DCP")) {
                keyServiceId = "100008";
            }
            LogUtils.debug(TAG, "moveToConfirmView KEY_SERVICE_ID:" + keyServiceId);
            // Opens the confirm screen in buy-again mode, passing the order's city code rather
            // than the app's current one.
            ARouter.getInstance().build("/prepayTicket/ConfirmInfoActivity")
                    .withSerializable("key_start_station", startStation)
                    .withSerializable("key_end_station", endStation)
                    .withString("cityCode", sjtOrder.cityCode)
                    .withString("serviceId", keyServiceId)
                    .withBoolean("key_is_buy_again", true)
                    .navigation();
        }
    }

    /**
     * The request uses the cityCode argument, but the save step deletes and tags rows by the app's
     * current city code. The caller's onData fires only after the save work runs, not when the
     * response arrives.
     */
    public void loadLineAndStationList(final Context context, final String cityCode, final HttpResultCallback<GetLineAndStationListRs> callback) {
        callback.onFinish();
        mGateway.getLineAndStationList(cityCode, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                onLineAndStationSuccess((GetLineAndStationListRs) object);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }

            // Moves saving off the callback thread, so onData later reaches the caller on a pool
            // thread.
            public void onLineAndStationSuccess(final GetLineAndStationListRs result) {
                MApplication.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        saveLineAndStationData(result, callback);

                    }
                });
            }
        });
    }

    /**
     * synchronized covers only the two preference writes and the queuing of two tasks; the queued
     * tasks then run on the pool independently of each other and of this lock.
     */
    private synchronized void saveLineAndStationData(final GetLineAndStationListRs result, final HttpResultCallback<GetLineAndStationListRs> callback) {
        PreferenceUtil.putInt(mContext, "version_station_code", result.getUpdateStationVersion());
        PreferenceUtil.putInt(mContext, "version_line_code", result.getUpdateLineVersion());
        //保存站点和线路版本号
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Keeps at most one version row per city: when any cached version exists, the
                // current city's rows are deleted before the new version row is saved.
                LineAndStationVersion cachedVersion = StationCodeHelper.getCachedVersion();
                if (cachedVersion != null) {
                    DataSupport.deleteAll(LineAndStationVersion.class, "cityCode=?", MApplication.getInstance().getCityCode());
                }

                LineAndStationVersion version = new LineAndStationVersion();
                version.setCityCode(MApplication.getInstance().getCityCode());
                version.setLineCodeVersion(result.getUpdateLineVersion());
                version.setStationCodeVersion(result.getUpdateStationVersion());
                version.save();

            }
        });

        //保存站点和线路
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Clears the current city's stations and lines before saving, so repeated loads
                // replace the data instead of adding duplicates.
                DataSupport.deleteAll(StationCode.class, "cityCode=?", MApplication.getInstance().getCityCode());
                DataSupport.deleteAll(LineCode.class, "cityCode=?", MApplication.getInstance().getCityCode());

                List<StationCode> stations = result.getStationList();
                List<LineCode> lines = result.getLineList();
                DataSupport.saveAll(stations);
                DataSupport.saveAll(lines);

                List<LineCode> simplifiedLineList = DataSupport
                        .where("cityCode = ?", MApplication.getInstance().getCityCode())
                        .find(LineCode.class);
                LogUtils.debug(TAG, "线路："+String.valueOf(simplifiedLineList));

                // Tells local listeners the station cache is rebuilt, then hands the full response
                // to the caller from this pool thread.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_CACHE_STATION_COMPLETE"));

                callback.onData(result);

            }
        });
    }

    /**
     * 解压已下载的地铁图压缩包，解压后删除压缩包
     */
    public void unzipMetroMap(final Context context, final MetroMap bean, final HttpResultCallback<Boolean> callback) {
        // All work, including the callback, runs on a pool thread. A null bean returns without any
        // onData call.
        callback.onFinish();
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
                    String cityCode = bean.getCityCode();

                    String parentPath = DownloadConstants.getMetroCacheDir(context).getPath();
                    String unZipPath = parentPath;
                    // For example, a bean with city code "4401" unzips "<metro cache
                    // dir>/4401.zip" into the cache dir itself. The version file is then expected
                    // at "<metro cache dir>/4401/version".
                    String orgPath = parentPath + File.separator + cityCode + ".zip";

                    LogUtils.debug(TAG, "parentPath = " + parentPath + " orgPath = " + orgPath + " unZipPath = " + unZipPath);
                    try {
                        ZipUtils.unzip(orgPath, unZipPath);
                    } catch (Exception e) {
                        LogUtils.errorWithThrowable(TAG, "UnZip file occur an error::", e);
                        // The archive is deleted on failure too, so a broken download is not
                        // retried from the same file. The caller then gets onData(false).
                        ClickUtils.deleteFile(orgPath);
                        callback.onData(false);
                        return;
                    }
                    // The archive is deleted after a successful unzip too, so the zip only exists
                    // between download and extraction.
                    ClickUtils.deleteFile(orgPath);

                    String fileName = unZipPath + File.separator + cityCode + File.separator + "version";
                    LogUtils.debug(TAG, "complete all version = " + ClickUtils.readVersion(fileName));

                    // Success is reported even if the version file is missing; reading it here
                    // only feeds a debug log.
                    callback.onData(true);
                }

            }
        });
    }


    /**
     * Sets "map_get_from_disk" to true only when "<metro cache dir>/<city>/tiles" is a directory
     * with at least one entry. It is set to false when the directory is empty, cannot be listed
     * (listFiles returns null), or is not a directory.
     */
    private void updateTileSource(Context context, MetroMap bean) {
        String tilesPath = DownloadConstants.getMetroCacheDir(context).getPath() + File.separator + bean.getCityCode() + File.separator + "tiles";
        File tilesDir = new File(tilesPath);
        if (tilesDir.isDirectory()) {
            File[] listFiles = tilesDir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                //缓存有本地地铁图
                LogUtils.debug(TAG, "set get tiles from disk");
                PreferenceUtil.putBoolean(context, "map_get_from_disk", true);

            } else {
                LogUtils.debug(TAG, "set get tiles from assets");
                PreferenceUtil.putBoolean(context, "map_get_from_disk", false);
            }
        } else {
            PreferenceUtil.putBoolean(context, "map_get_from_disk", false);
            LogUtils.debug(TAG, "not directory = " + tilesPath);
        }

    }


}
