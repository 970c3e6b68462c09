/*
 * Drives one ticket map page, either a metro network map or a street map, on which the user picks
 * a start and an end station before the app routes to an order confirmation screen. The presenter
 * keeps the chosen stations, a `switched` flag for when the two station fields are visually
 * swapped, and the city's ticket flags (`serviceId`, `supportQrCodeTicket`,
 * `supportSingleTicket`). It receives input through the view contract, through EventBus station
 * events and through local broadcasts handled by `actionReceiver`. It fetches map, notice, order
 * and statistics data through `TicketGatewayClient` and `ServiceLocator` services. Work that runs
 * on the shared thread pool writes these fields and posts view updates back through `mainHandler`.
 * After `onDestroy` nulls `pageView`, late callbacks rely on their null or `instanceof` checks to
 * do nothing.
 */
package com.telrodex.shankephone.component.ticket.mvp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import org.litepal.crud.DataSupport;
import com.telrodex.framework.downloadlibrary.DownloadConstants;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.Affiche;
import com.telrodex.shankephone.component.ticket.gateway.model.GetCityInfoRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetMetroMapListRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetNoticeListRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.component.ticket.gateway.model.UnFinishTicketOrder;
import com.telrodex.shankephone.component.ticket.mvp.view.MetroMapFragment;
import com.telrodex.shankephone.component.ticket.mvp.view.MapDownloader;
import com.telrodex.shankephone.component.ticket.mvp.view.RealMapFragment;
import com.telrodex.shankephone.component.ticket.mvp.view.metro.MetroMapHelper;
import com.telrodex.shankephone.component.ticket.route.RouteContract;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.location.LocationManager;
import com.telrodex.shankephone.componentservice.base.model.SkpCityInfo;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.order.IOrderService;
import com.telrodex.shankephone.componentservice.order.model.SjtOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.componentservice.prepay.ITicketService;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRs;
import com.telrodex.shankephone.componentservice.prepay.model.LineCode;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMapCheck;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.componentservice.prepay.model.TicketEvent;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Behaviour depends on `pageType`. With 1 it geocodes the chosen city and loads the city map list.
 * With 2 it drives coin markers and metro-map reloads, and `onSwitchMap` then casts the view to
 * `MetroMapFragment`.
 */
public class TicketPresenter extends BaseBizPresenter implements MapContract.MapPresenter {

    /**
     * Event codes for `gotoSelectStation`: 3 opens the start-station picker and 5 the end-station
     * picker. Any other value opens nothing.
     */
    public static final int OPEN_START_STATION = 3;
    public static final int OPEN_END_STATION = 5;
    public static final int STATION_TYPE_START =  1;
    public static final int STATION_TYPE_END = 2;
    /**
     * Length, in milliseconds, of the swap slide in `switchStartEnd`. `resetSwitchedView` passes 0
     * instead, so undoing a swap snaps the fields back with no visible slide.
     */
    public static final int ANIMATION_DURATION = 500;
    private static final String TAG = "TicketPresenter";
    /**
     * Bound to the looper of the thread that builds the presenter. Pool-thread and service
     * callbacks post their view updates through it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Holds either "100008" or "100030". Every place that resolves the city's QR-code support sets
     * it together with `supportQrCodeTicket`: "100030" when supported, "100008" otherwise.
     * `isQrCodeService`, `moveMarkerToStation` and `selectStation` branch on it, and
     * `moveToConfirmView` forwards it.
     */
    private String serviceId = "100008";
    /**
     * Returned by `isLocating` and passed to the station detail screen. In `findNearestStation` it
     * decides whether a nearby station may be chosen regardless of its `useYn` flag.
     */
    private boolean supportQrCodeTicket = false;
    /**
     * Returned by `isReady`. It decides whether `showRange` makes its second view visible, and, on
     * the metro map, whether `checkLocationAndRefresh` shows the progress view.
     */
    private boolean supportSingleTicket = false;
    /**
     * The hosting activity. It supplies string and dimension resources, the
     * `LocalBroadcastManager` instance, dialogs and the context for the location and service
     * calls.
     */
    private Activity context;
    /**
     * Set in the constructor and nulled in `onDestroy`. Many branches test it with `instanceof`,
     * which is false for null, so those branches fall through after destruction.
     */
    private MapContract.MapView2 pageView;
    /**
     * A `TicketManager`, despite the field name. It supplies the order count, unzips downloaded
     * metro maps and opens the confirmation screen for a history entry.
     */
    private TicketManager mapDownloader;
    private ExecutorService threadPool;
    private TicketGatewayClient ticketGateway;
    /**
     * `StationCodeHelper` used for the cached `MetroMap` rows: it replaces them after a fetch and
     * looks one up by city code.
     */
    private StationCodeHelper metroMapRepository;
    /**
     * The logical start station, kept independent of screen position. `switchStartEnd` swaps it
     * with `endStation`, so while `switched` is true it is shown in the second field.
     */
    private StationCode startStation;
    private StationCode endStation;
    /**
     * True while the two station fields are visually swapped. Selection handlers read it to decide
     * which field (title or subtitle) and which delete index show a chosen station, and
     * `onClearMarkers` reads it to map a tapped slot to the start or end.
     */
    private boolean switched = false;
    /**
     * Temporary holder used only while `switchStartEnd` exchanges `startStation` and `endStation`.
     */
    private StationCode swapStation;
    /**
     * Geocoding client whose results arrive in the listener set in the constructor. `geocodeCity`
     * starts each query.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * `FengMaiManager` that loads the store list for `loadBaoPinList` and delivers it to
     * `pageView`.
     */
    private FengMaiManager baoPinLoader;
    /**
     * Page kind given by the constructor: 1 or 2, as read by `onStart`, `onMapReady`,
     * `onSwitchMap` and the coin-marker branches. The local of the same name in
     * `handleDownloadIntent` shadows it.
     */
    private int pageType = 1;

    /**
     * Registered in registerActionReceiver and removed in refresh(). Every branch must tolerate pageView being null
     * after onDestroy.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        // Dispatches on the action string. The first five are compared ignoring case, the later
        // ones exactly. Which actions can arrive at all depends on the filter built in
        // `registerReceiver`, and that filter differs for the metro map and the street map.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            // A broadcast with a null or empty action is only logged.
            if (!TextUtils.isEmpty(action)) {
                if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_ADD_GARNONIX_COIN_MARKER")) {
                    // Coin markers are drawn or cleared only on a page of type 2 whose view
                    // implements `MetroMapView`. On any other page these broadcasts are ignored.
                    if (pageType == 2
                            && pageView != null
                            && pageView instanceof MapContract.MetroMapView) {

                        ((MapContract.MetroMapView) pageView).addCoinMarkers();
                    }
                } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_CLEAR_GARNONIX_COIN_MARKER")) {
                    if (pageType == 2
                            && pageView != null
                            && pageView instanceof MapContract.MetroMapView) {

                        ((MapContract.MetroMapView) pageView).clearCoinMarkers();
                    }
                } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_SWITCH_MAP")) {
                    // Another component asked for a map switch. `onSwitchMap` drops both stations
                    // and reloads the map for this page's type.
                    onSwitchMap();
                } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_TICKET_BUY_AGAIN")) {
                    // Buy-again comes with both stations and the city code in the extras. The
                    // category extra is passed through as the `serviceId` argument of
                    // `openBuyAgainConfirm`.
                    StationCode startStation = (StationCode) intent.getSerializableExtra("key_start_station");
                    StationCode endStation = (StationCode) intent.getSerializableExtra("key_end_station");
                    String cityCode = intent.getStringExtra("cityCode");
                    String category = intent.getStringExtra("key_buy_again_category_code");
                    openBuyAgainConfirm(startStation, endStation, cityCode, category);
                } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_UPDATE_MY_POSITION_MARKER")) {
                    // nothing to do
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_CLICK_CLOSE_NOTICE")) {
                    // When the current city code is "5190", only a `RealMapFragment` saves its
                    // state on notice close. In any other city, every view does.
                    if (pageView != null) {
                        if (TextUtils.equals(MApplication.getInstance().getCityCode(), "5190")) {
                            if (pageView instanceof RealMapFragment) {
                                pageView.saveState();
                            }
                        } else {
                            pageView.saveState();
                        }
                    }

                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_MY_POSITION_CHANGE")) {
                    // nothing to do
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_CLICK_LOCATION_ICON")) {
                    // The location icon triggers a one-shot location fix. The camera recentres
                    // only if the fix lies in the current city and the view is a `StoreMapView`.
                    moveCameraToMyPosition();
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_CONFIRM_ORDER_POPUP_DISMISS")) {
                    // The confirm popup was dismissed without buying, so `onCancelConfirm` drops
                    // the end station and undoes any swap.
                    onCancelConfirm();
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_REAL_MAP_CLICK_SWITCH_STATION")) {
                    LogUtils.debug(TAG,"-------------------1");
                    // The street map swapped its stations, and this metro map repeats the swap.
                    // Each map registers only for the other map's swap action, so a presenter
                    // never hears its own broadcast from `locate` and the two cannot bounce swaps
                    // back and forth.
                    moveMarkerToStation();
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_METRO_MAP_CLICK_SWITCH_STATION")) {
                    LogUtils.debug(TAG,"-------------------2");
                    // Mirror case: the metro map swapped, and this street map repeats it.
                    moveMarkerToStation();
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_HIDE_TICKET_HIS")) {
                    if (pageView != null && pageView instanceof MetroMapFragment) {
                        // Hiding the ticket history makes the metro map view visible again. Other
                        // view types ignore it.
                        pageView.setVisible(true);
                    }
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_DOWNLOAD_MAP_TILES_COMPLETE")) {
                    if (pageView != null && pageView instanceof MetroMapFragment) {
                        // Finished tile downloads are unpacked and redrawn, but only on a metro
                        // map view.
                        onMapDownloadSuccess();
                    }
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_REAL_MAP_SET_START_STATION")
                        || TextUtils.equals(action, "com.telrodex.shankephone.ACTION_REAL_MAP_SET_END_STATION")) {
                    // nothing to do
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_HOME_BUY_TICKET_SUCCESS")) {
                    LogUtils.debug(TAG,"onPaySuccess clear All Marker");
                    // After a successful purchase both stations are dropped before the view is
                    // reset. `restoreViewIfEmpty` can then see both as null and undo a swap.
                    startStation = null;
                    endStation = null;
                    if (pageView != null) {
                        pageView.clearOverlays();
                        pageView.clearEndStationView();
                        pageView.restoreState();
                    }

                    restoreViewIfEmpty();
                } else if(TextUtils.equals(action, "action_update_progress_bar_layout")) {
                    // On this action a `StoreMapView` hides its stores. The `instanceof` test also
                    // covers a null view.
                    if(pageView instanceof MapContract.StoreMapView) {
                        ((MapContract.StoreMapView) pageView).hideStores();
                    }
                } else if(TextUtils.equals(action, "com.telrodex.shankephone.ACTION_LOGOUT_CLIENT")) {
                    // On logout only the view is reset. `startStation`, `endStation` and
                    // `switched` keep their values.
                    LogUtils.debug(TAG,"--------------切换账号---------");
                    if (pageView != null) {
                        pageView.clearOverlays();
                        pageView.clearEndStationView();
                        pageView.restoreState();
                    }
                }
            }
        }
    };

    /**
     * Builds the collaborators and installs the geocode listener, so every later `geocodeCity`
     * call reports here. The constructor makes no network request itself.
     */
    public TicketPresenter(Activity context, MapContract.MapView2 view, int pageType) {
        super(context, view);
        this.context = context;
        this.pageView = view;
        this.pageType = pageType;

        mapDownloader = new TicketManager(this.context);
        // The application-wide pool, shared with the rest of the app. All background work below
        // runs on it.
        threadPool = MApplication.getInstance().getThreadPool();
        ticketGateway = new TicketGatewayClient(this.context);

        metroMapRepository = new StationCodeHelper(this.context);
        geocodeSearch = new GeocodeSearch(this.context);
        // `geocodeCity` answers arrive through this listener. Reverse geocoding is not used, so
        // `onRegeocodeSearched` is empty.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Only result code 1000 is handled. Any other code is logged and the camera stays
                // where it is.
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {
                        // Only the first candidate address is used, for example the first of
                        // several matches for an ambiguous city name.
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        // A view implementing several of these interfaces gets each matching
                        // recentre call, plus one location fix per match.
                        if (pageView instanceof MapContract.StoreMapView) {

                            ((MapContract.StoreMapView) pageView).moveToLocation(new LatLng(address.getLatLonPoint().getLatitude(),
                                    address.getLatLonPoint().getLongitude()));
                            moveCameraToMyPosition();
                        }

                        if (pageView instanceof RouteContract.View2) {
                            ((RouteContract.View2) pageView).centerOn(new LatLng(address.getLatLonPoint().getLatitude(),
                                    address.getLatLonPoint().getLongitude()));
                            moveCameraToMyPosition();
                        }

                        // `pageView` is declared as `MapView2`, so this branch runs whenever
                        // `pageView` is not null, after any of the more specific ones above.
                        if (pageView instanceof MapContract.MapView2) {
                            pageView.centerOn(new LatLng(address.getLatLonPoint().getLatitude(),
                                    address.getLatLonPoint().getLongitude()));
                            moveCameraToMyPosition();
                        }
                    }
                } else {
                    LogUtils.debug(TAG, "onGeocodeSearchListener falid rCode "+rCode);
                }
            }
        });
        baoPinLoader = new FengMaiManager(this.context);
    }

    /**
     * Only pages of type 1 act here. They geocode the city name saved under "choiceCityName" to
     * centre the map, then run the location and progress check.
     */
    @Override
    public void onStart() {
        if (pageType == 1) {
            String cityName = PreferenceUtil.getString(context, "choiceCityName");
            geocodeCity(cityName);
            checkLocationAndRefresh();
        }
    }

    @Override
    public void onResume() {

    }

    public void refreshNotices() {
        loadNotices();
    }

    /**
     * Asks `TicketManager` for the order count and hands it to `setTextColor` on the view. Errors,
     * empty results and the finish callback are ignored.
     */
    public void loadCount() {
        mapDownloader.getOrderCount(context, new HttpResultCallback<Integer>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onData(Integer v) {
                if (pageView != null) {
                    pageView.setTextColor(v);
                }
            }

            @Override
            public void onErrorCode(int errCode, @Nullable String message) {

            }

            @Override
            public void onResult(HttpResult result) {

            }
        });
    }

    /**
     * After this, pageView is null and pending requests are cancelled. Later callbacks rely on their
     * null or instance checks to do nothing.
     */
    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy----------2");
        pageView = null;
        startStation = null;
        endStation = null;
        // The ticket flags return to their defaults. `serviceId` keeps its last value.
        supportQrCodeTicket = false;
        supportSingleTicket = false;
        // Clears `switched` without reversing the translation animation. Only a presenter that is
        // used again would notice the difference.
        switched = false;
        ticketGateway.dispose();
    }

    /**
     * Serves the first station field. When not swapped it opens the start picker, passing the
     * QR-code flag. When swapped that field holds the end station, so the end picker opens without
     * the flag.
     */
    @Override
    public void init() {
        int startType;
        boolean isQrCodeService = false;
        if (switched) {
            startType = OPEN_END_STATION;
        } else {
            startType = OPEN_START_STATION;
            isQrCodeService = isQrCodeService();
        }
        gotoSelectStation(startType, isQrCodeService);
    }

    /**
     * Mirror of `init` for the second field. It opens the end picker unless the fields are
     * swapped, in which case it opens the start picker with the QR-code flag.
     */
    @Override
    public void reload() {
        int startType = OPEN_END_STATION;
        boolean isQrCodeService = false;
        if (switched) {
            isQrCodeService = isQrCodeService();
            startType = OPEN_START_STATION;
        }
        gotoSelectStation(startType, isQrCodeService);
    }

    /**
     * True only while `serviceId` holds the value that QR-code support sets, "100030".
     */
    public boolean isQrCodeService() {
        return serviceId.equals("100030");
    }


    /**
     * Applies a station chosen in the picker screen. Type 101 sets the start and 102 the end.
     * Before storing, the new station is checked against the opposite station with
     * `checkStationPair`. While swapped, a new start appears in the end field and a new end in the
     * start field. Example: `switched` is true and a 101 event brings station X, so `startStation`
     * becomes X and `showEndStationInfo(X)` writes X's name into the title.
     */
    @Override
    public void applyFilter(EventModels.SelectStationEvent event, boolean isNeedToast) {
        if (event == null) {
            return;
        }
        StationCode station = event.getStation();
        int stationType = event.getStationType();
        int position = event.getPageType();
        LogUtils.debug(TAG, "选站类型 = " + stationType + " pageType = " + position + " 当前页面="+pageType + "isNeedToast:"+isNeedToast);
        // An event without a station is dropped before its type is read.
        if (station == null) {
            LogUtils.debug(TAG, "onSelectStation STATION is null");
            return;
        }
        // Events from pages other than 1 and 2 are ignored, whatever their station type.
        if (position != 1 && position != 2) {
            LogUtils.debug(TAG, "非路网图和地图页选站，忽略");
            return;
        }

        if (stationType == 101) {
            // For a new start, the existing `endStation` is passed first. A rejected pair leaves
            // `startStation` unchanged, and a toast appears only if `isNeedToast` is true.
            if (checkStationPair(endStation, station, isNeedToast)) {
                updateSelectStationView(101);
                startStation = station;
                if (switched) {
                    showEndStationInfo(station);
                } else {
                    showStartStationInfo(station);
                }
            }
        } else if (stationType == 102) {
            if (checkStationPair(startStation, station, isNeedToast)) {
                updateSelectStationView(102);
                endStation = station;
                if (switched) {
                    showStartStationInfo(station);
                } else {
                    showEndStationInfo(station);
                }
            }
        }

    }

    /**
     * Maps a selection to the delete or selection index the view shows: 1 or 101 mean start, 2 or
     * 102 mean end. The index is 1 for start and 2 for end, reversed while swapped. Example: event
     * 102 with `switched` true gives `showDelButton(1)` on the metro map or `selectStoreIndex(1)`
     * on the street map.
     */
    private void updateSelectStationView(int eventType) {
        LogUtils.debug(TAG, "handleSelectStationViewDeleteIcon="+ eventType);
        if (eventType == 2 || eventType == 102) {
            if (pageView instanceof MetroMapFragment) {
                ((MetroMapFragment)pageView).showDelButton(!switched ? 2 : 1);
            } else if (pageView instanceof RealMapFragment) {
                ((RealMapFragment) pageView).selectStoreIndex(!switched ? 2 : 1);
            }
        } else if (eventType == 1 || eventType == 101) {
            if (pageView instanceof MetroMapFragment) {

                ((MetroMapFragment) pageView).showDelButton(!switched ? 1 : 2);
            } else if(pageView instanceof RealMapFragment) {
                ((RealMapFragment) pageView).selectStoreIndex(!switched ? 1 : 2);
            }
        }
    }

    /**
     * Writes the station name into the title, which is the second field. The metro camera then
     * jumps to `endStation`, which under a swap is not the station just passed in. Once both
     * stations are set, the confirmation screen opens.
     */
    private void showEndStationInfo(@NonNull StationCode station) {
        LogUtils.debug(TAG, "showEndStationInfo:"+station.toString());
        if (pageView != null) {

            pageView.setTitle(station.getStationNameZH());
        }
        // `getMetroMapFragment` returns null for the street map, so only the metro map moves its
        // camera here.
        if (pageView != null && endStation != null && getMetroMapFragment() != null) {
            getMetroMapFragment().moveCamera(endStation.getDotX(), endStation.getDotY());
        }
        // Reached from either selection path. The confirmation screen therefore opens as soon as
        // the second of the two stations is filled.
        if(startStation != null && endStation != null) {
            LogUtils.debug(TAG, "mStartStation:"+startStation.toString());
            moveToConfirmView();
        }

    }

    /**
     * Writes the station name into the subtitle, which is the first field, and animates the metro
     * camera to `startStation`. While swapped, it then jumps to `endStation`. With both stations
     * set, the camera animates again and the confirmation screen opens. That last step happens
     * only on the metro map, because it sits inside the `getMetroMapFragment` check.
     */
    private void showStartStationInfo(StationCode station) {
        LogUtils.debug(TAG, "showStartStationInfo:"+station.toString());
        if (pageView != null) {
            pageView.setSubtitle(station.getStationNameZH());
        }
        if (pageView != null && startStation != null && getMetroMapFragment() != null) {
            getMetroMapFragment().moveCameraAnimated(startStation.getDotX(), startStation.getDotY(), switched);
        }
        if (switched && pageView != null && endStation != null && getMetroMapFragment() != null) {
            getMetroMapFragment().moveCamera(endStation.getDotX(), endStation.getDotY());
        }
        if (endStation != null && startStation != null) {
            LogUtils.debug(TAG, "mEndStation:"+endStation.toString());
            if(getMetroMapFragment() != null) {
                getMetroMapFragment().moveCameraAnimated(startStation.getDotX(), startStation.getDotY(), switched);
                moveToConfirmView();
            }
        }
    }

    /**
     * Opens the confirmation screen with the current stations, the app's current city code and
     * `serviceId`. `key_is_buy_again` is false here, which is what tells it apart from
     * `openBuyAgainConfirm`.
     */
    private void moveToConfirmView() {
        LogUtils.debug(TAG,"moveToConfirmView KEY_SERVICE_ID:"+serviceId);
        ARouter.getInstance()
                .build("/prepayTicket/ConfirmInfoActivity")
                .withSerializable("key_start_station", startStation)
                .withSerializable("key_end_station", endStation)
                .withString("cityCode", MApplication.getInstance().getCityCode())
                .withString("serviceId", serviceId)
                .withBoolean("key_is_buy_again", false)
                .navigation();
        LogUtils.debug(TAG, "### startStation0 ="+(startStation == null) + " METRO =" + (pageView instanceof MetroMapFragment));
    }

    /**
     * Swap button handler. It first tells the other map type, by local broadcast, to swap as well,
     * then swaps and pans locally through `moveMarkerToStation`.
     */
    @Override
    public void locate() {
        // notify the other map that the stations are being switched
        if (pageView instanceof MetroMapFragment) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_METRO_MAP_CLICK_SWITCH_STATION"));
        } else if (pageView instanceof RealMapFragment) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_REAL_MAP_CLICK_SWITCH_STATION"));
        }

        moveMarkerToStation();
    }


    /**
     * Does nothing when both stations are null. Under the QR-code service the swap is
     * unconditional, and the camera pans to whichever station is set after the swap, preferring
     * the end. Otherwise an end station flagged "N" blocks the swap with an error message.
     */
    private void moveMarkerToStation() {
        if (startStation != null || endStation != null) {
            if (serviceId.equals("100030")) {
                switchStartEnd();
                if(pageView != null) {
                    if(endStation != null) {
                        pageView.panTo(endStation.getDotX(), endStation.getDotY(), switched);
                    } else if(startStation != null){
                        pageView.panTo(startStation.getDotX(), startStation.getDotY(), switched);
                    }
                }
            } else {
                // An end station with an empty `useYn` skips this check and falls to the
                // start-station branch below.
                if (endStation != null && !TextUtils.isEmpty(endStation.getUseYn())) {
                    // 判断终点是否可以购票
                    if (endStation.getUseYn().equalsIgnoreCase("N")){
                        showErrorMessage(String.format(getStringRes(R.string.ticket_no_get_ticket_device), endStation.getStationNameZH()));
                    } else {
                        // switchStartEnd swaps startStation and endStation
                        if(!switched){
                            // Example: not swapped, start S and end E. After the swap `endStation`
                            // is S, so the pan goes to S's dot. If the start was null,
                            // `startStation` becomes E after the swap and the pan goes to E.
                            if (startStation != null) {
                                switchStartEnd();
                                pageView.panTo(endStation.getDotX(), endStation.getDotY(), switched);
                            } else {
                                switchStartEnd();
                                pageView.panTo(startStation.getDotX(), startStation.getDotY(), switched);
                            }
                        } else {
                            // While swapped, the swap back makes the old end the start again, and
                            // the camera pans to it.
                            switchStartEnd();
                            pageView.panTo(startStation.getDotX(), startStation.getDotY(), switched);
                        }
                    }
                } else if(startStation != null && startStation.getUseYn() != null) {
                    switchStartEnd();
                    pageView.panTo(endStation.getDotX(), endStation.getDotY(), switched);
                }

            }
        }
    }

    /**
     * Reports `supportQrCodeTicket`, not any location state.
     */
    @Override
    public boolean isLocating() {
        return supportQrCodeTicket;
    }

    /**
     * Reports `supportSingleTicket`.
     */
    @Override
    public boolean isReady() {
        return supportSingleTicket;
    }

    /**
     * `loadMapBounds` runs on the pool. `resetMarkers` clears both stations synchronously, and
     * `loadMetroMapInfo` resolves the ticket flags. The map update check runs for every city code
     * except "5190".
     */
    @Override
    public void initMetroMapInfo() {
        LogUtils.debug(TAG, "initMetroMapinfo");
        loadMapBounds();
        resetMarkers();
        loadMetroMapInfo();

        if (!TextUtils.equals(MApplication.getInstance().getCityCode(), "5190")) {
            checkMetroMapUpdate();
        }

    }

    /**
     * Sets the tapped station as the start through the same path as a picker choice, but without a
     * toast for a rejected pair.
     */
    @Override
    public void selectStation(StationCode station) {
        if (station != null) {
            selectStation(1, station);
        }
    }

    /**
     * Despite the name, this posts a 102 event for page 1 to EventBus and then sets the station as
     * the end through `selectStation(2, ...)`.
     */
    @Override
    public void deselectStation(StationCode station) {
        if (station != null) {
            EventBus.getDefault().post(new EventModels.SelectStationEvent(102, station, 1));
            selectStation(2, station);
        }
    }

    /**
     * Fetches notices for the current wallet and city and shows at most one. `noticeInfo` "1"
     * shows the first unfinished order. "2" shows the first affiche, unless `checkAfficheSaved`
     * finds it stored. Any other value, or an empty affiche list, hides the notice through
     * `showDialog(null, "", View.GONE, false)`. Failures are ignored.
     */
    public void loadNotices() {
        ticketGateway.getNoticeList(
                MApplication.getInstance().getWalletId(),
                MApplication.getInstance().getCityCode(), new HttpCallback() {
                    @Override
                    public void onSuccess(final Object result) {
                        handleNotice((GetNoticeListRs) result);
                    }

                    public void handleNotice(GetNoticeListRs rs) {
                        // A response arriving after the view detached is dropped.
                        if (isViewAttached()) {
                            if (TextUtils.equals(rs.noticeInfo, "1")) {
                                List<UnFinishTicketOrder> ticketOrders = rs.unFinishTicketOrderList;
                                // With `noticeInfo` "1" but no unfinished orders, nothing is shown
                                // and the current notice stays as it was.
                                if (ticketOrders != null && ticketOrders.size() > 0) {
                                    UnFinishTicketOrder unFinishTicketOrder = ticketOrders.get(0);
                                    pageView.showDialog(unFinishTicketOrder, getStringRes(R.string.ticket_notice_unfinish_ticket), 0, true);
                                }
                            } else if (TextUtils.equals(rs.noticeInfo, "2")) {

                                List<Affiche> afficheList = rs.afficheList;
                                if (afficheList == null || rs.afficheList.size() <= 0) {
                                    pageView.showDialog(null, "", View.GONE, false);
                                } else {
                                    final Affiche affiche = afficheList.get(0);
                                    // The saved check runs on the pool and reports there, so the
                                    // dialog update is posted back to the main thread.
                                    checkAfficheSaved(affiche, new StatusCallback() {
                                        @Override
                                        public void onStatusChanged(final boolean saved) {
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // An affiche is stored locally only by
                                                    // `removeEvent`, when the user closes it. A closed
                                                    // affiche therefore stays hidden on later loads.
                                                    if (!saved) {
                                                        pageView.showDialog(affiche, affiche.title, 0, false);
                                                    } else {
                                                        pageView.showDialog(null, "", View.GONE, false);
                                                    }
                                                }
                                            });

                                        }
                                    });
                                }
                            } else {
                                pageView.showDialog(null, "", View.GONE, false);
                            }
                        }

                    }

                    @Override
                    public void onFailed(HttpResult result) {

                    }
                });
    }

    /**
     * Loads every locally stored `Affiche` on the pool and reports whether one has the same id.
     * The callback runs on the pool thread, not the main thread. With nothing stored the answer is
     * false.
     */
    public void checkAfficheSaved(final Affiche affiche, @NonNull final StatusCallback callback) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<Affiche> list = DataSupport.findAll(Affiche.class);
                boolean result = false;
                for (Affiche targetAffiche : list) {
                    if (targetAffiche.getAfficheId() == affiche.getAfficheId()) {
                        result = true;
                        break;
                    }
                }
                callback.onStatusChanged(result);
            }
        });
    }

    /**
     * Shows a loading message, fetches the QR-code data for the order and opens the gate screen
     * with it. Failures go to `ExceptionManager`, and a detached view drops the response.
     */
    public void loadQrCodeTicket(final String cityCode, final String orderId, final String serviceId, final String categoryCode, final int status) {
        showLoadingMessage("");
        ticketGateway.getQrCodeSjt(cityCode, orderId, serviceId, new HttpCallback() {
            @Override
            public void onSuccess(final Object result) {
                handleQrCode((GetQrCodeSjtRs) result);
            }

            public void handleQrCode(GetQrCodeSjtRs rs) {
                if (isViewAttached()) {
                    hideLoading();
                    int currentStatus = -1;
                    // Order status is mapped to `gate_status`: 2 becomes 1, 10 or 14 become 2, and
                    // anything else stays -1. Example: status 10 opens the gate screen with
                    // `gate_status` 2.
                    switch (status) {
                        case 2:
                            currentStatus = 1;
                            break;
                        case 10:
                        case 14:
                            currentStatus = 2;
                            break;
                    }
                    ARouter.getInstance()
                            .build("/other/QRCodeTicketPassGateActivity")
                            .withString("qr_code_token", rs.getQrCodeData())
                            .withString("orderId", orderId)
                            .withString("categorycode", categoryCode)
                            .withString("cityCode", cityCode)
                            .withInt("gate_status", currentStatus)
                            .withInt("sjt_id", rs.getSjtId())
                            .navigation();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(context, pageView, result);
            }
        });
    }

    /**
     * Starts an asynchronous geocode of a place name with an empty city filter. The result reaches
     * the listener installed in the constructor. An empty or null name is skipped, so the camera
     * does not move.
     */
    public void geocodeCity(String address) {
        if (!TextUtils.isEmpty(address)) {
            GeocodeQuery query = new GeocodeQuery(address, "");
            geocodeSearch.getFromLocationNameAsyn(query);
        }
    }

    /**
     * Tap on a notice. An unfinished order with status 14 opens the order list. Any other
     * unfinished order loads its QR-code ticket for the current city under service "100030". An
     * affiche tap does nothing.
     */
    @Override
    public void handleEvent(Object tag) {
        if (tag == null) {
            LogUtils.debug(TAG, "onMsgViewClick TAG is null");
            return;
        }
        if (tag instanceof UnFinishTicketOrder) {
            UnFinishTicketOrder ticketOrder = (UnFinishTicketOrder) tag;
            if (ticketOrder.orderStatus == 14) {
                ActivityNavigator.navigateToOrderList("categoryTakeCar");
            } else {
                loadQrCodeTicket(
                        MApplication.getInstance().getCityCode(),
                        ticketOrder.orderNo,
                        "100030",
                        ticketOrder.categoryCode,
                        ticketOrder.orderStatus);
            }
        } else if (tag instanceof Affiche) {

        }
    }

    /**
     * Close on a notice. An affiche is stored, so `checkAfficheSaved` suppresses it from then on.
     * Then every registered receiver is told to dismiss the notice. A null tag is only logged, and
     * no broadcast is sent.
     */
    @Override
    public void removeEvent(Object tag) {
        if(tag == null) {
            LogUtils.debug(TAG, "onCloseMsgClick TAG is null");
        } else {
            if(tag instanceof UnFinishTicketOrder) {
                UnFinishTicketOrder unFinishTicketOrder = (UnFinishTicketOrder) tag;
            } else if(tag instanceof Affiche) {
                ((Affiche)tag).save();
            }

            //notify children dismiss the views
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_CLICK_CLOSE_NOTICE"));
        }

    }

    /**
     * Opens the station detail screen keyed by station code, passing the current QR-code support
     * flag. A null station is only logged.
     */
    @Override
    public void focusStation(StationCode station) {
        if (station == null) {
            LogUtils.debug(TAG, "station code is null");
            return;
        }
        ARouter.getInstance()
                .build("/other/StationDetailActivity")
                .withBoolean("is_support_qr_code_ticket", supportQrCodeTicket)
                .withString("stationCode", station.getStationCode())
                .navigation();
    }

    @Override
    public void attachFragment(Fragment eventHandler) {
        // EventBus throws when a subscriber registers twice, so an already registered fragment is
        // left as it is.
        if (!EventBus.getDefault().isRegistered(eventHandler)) {
            EventBus.getDefault().register(eventHandler);
        }
    }

    @Override
    public void detachFragment(Fragment eventHandler) {
        EventBus.getDefault().unregister(eventHandler);
    }

    @Override
    public void registerActionReceiver() {
        registerReceiver();
    }

    /**
     * Unregisters the action receiver registered in registerActionReceiver.
     */
    @Override
    public void refresh() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(actionReceiver);
    }

    /**
     * Pans the current view to the marker's dot, using the current swap state.
     */
    @Override
    public void onSwitchMarkers(TicketEvent.SwitchMetroMapMarker marker) {
        pageView.panTo(marker.getDotX(), marker.getDotY(), switched);
    }

    /**
     * Clears the station in the tapped slot. Slot types are relative to the screen, so while
     * swapped 1 and 2 trade places. Example: `switched` true and type 2 gives a final type of 1,
     * which clears `startStation`. Types other than 1 and 2 clear nothing, but still reach
     * `restoreViewIfEmpty`.
     */
    @Override
    public void onClearMarkers(TicketEvent.ClearMetroMapMarker marker) {
        if (marker == null) {
            LogUtils.debug(TAG,"onEventBusClearMetroMapMarker marker is null");
            return;
        }
        int clickType = marker.getType();
        int finalClickType = -1;
        if (switched) {
            if (clickType == 2) {
                finalClickType = 1;
            } else if (clickType == 1) {
                finalClickType = 2;
            }
        } else {
            finalClickType = clickType;
        }

        LogUtils.debug(TAG, "onEventBusClearMetroMapMarker2 是否对换 = "+switched + " 原点击类型="+clickType
                + " 最终点击类型="+ finalClickType);

        if (finalClickType == 2) {
            //清空终点之后
            if (pageView instanceof MapContract.MetroMapView) {
                ((MapContract.MetroMapView)pageView).clearMetroMap();
            }
            // While swapped, the end station sits in the first field, so that field's state is
            // restored rather than the end-station view being cleared.
            if (switched) {
                pageView.restoreState();
                endStation = null;
            } else {
                endStation = null;
                pageView.clearEndStationView();
            }
        } else if (finalClickType == 1) {
            //清空起点之后
            if (pageView instanceof MapContract.MetroMapView) {
                ((MapContract.MetroMapView) pageView).clearStartMarker();
            }
            // While swapped, the start station sits in the second field, so the end-station view
            // is the one cleared.
            if (switched) {
                pageView.clearEndStationView();
                startStation = null;
            } else {
                pageView.restoreState();
                startStation = null;
            }
        }
        // When the last station is gone and the fields are still swapped, `restoreViewIfEmpty`
        // snaps them back.
        restoreViewIfEmpty();
    }

    /**
     * A map tap starts the nearest-station search only while a view is attached.
     */
    @Override
    public void onMapClick() {
        if (pageView != null) {
            searchNearStation();
        }
    }

    @Override
    public void onClickJourney() {
        ARouter.getInstance()
                .build("/other/CustomerServiceActivity")
                .navigation();
    }

    /**
     * Only pages of type 1 load the city map list once the map is ready.
     */
    @Override
    public void onMapReady() {
        if (pageType == 1) {
            loadCityMetroMapList();
        }
    }

    /**
     * Takes one location fix. If it lies in the current city and the view is a `StoreMapView`, it
     * looks for a nearby station and recentres on the fix. A null fix or another city leaves the
     * map alone.
     */
    private void searchNearStation() {
        LogUtils.debug(TAG,"searchNearStation---");
        // 开始定位自己当前的位置，并且开始搜索最近的地铁站
        LocationManager.getInstance().startOnceLocation(context, new LocationManager.LocationCallback() {
            @Override
            public void onLocated(final AMapLocation location) {
                if(location == null) {
                    LogUtils.debug(TAG, "searchNearStation location info is null");
                    return;
                }
                LogUtils.debug(TAG, "searchNearStation ---");

                checkCityMatch(location, new CityCheckCallback() {

                    @Override
                    public void onSameCity() {
                        if (isViewAttached() && pageView instanceof MapContract.StoreMapView) {
                            LogUtils.debug(TAG, "moveMyPositionToCenter ---");
                            findNearestStation(location);
                            ((RealMapFragment) pageView).moveToLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                    }

                    @Override
                    public void onOtherCity(String cityCode, String cityName) {
                    }
                });

            }
        });
    }

    /**
     * 当前城市和用户所在城市一致才调用这个方法
     */
    private void findNearestStation(@NonNull final AMapLocation location) {
        // The first station the helper returns is treated as the nearest. Nothing is selected when
        // it is more than 1000 metres away or when the list is empty. Example: at 1000 m the
        // nearest passes this check, but the fallback loop below accepts only stations under 1000
        // m.
        MetroMapHelper.getInstance(context)
                .getNearestStations(location.getLongitude(), location.getLatitude(), new MetroMapHelper.NearestStationCallback() {
                    @Override
                    public void onStationsFound(final List<MetroMapHelper.NearbyStation> list) {
                        if (list != null && list.size() != 0) {
                            MetroMapHelper.NearbyStation nearbyStation = list.get(0);
                            // 最近的一个地铁站
                            final StationCode station = nearbyStation.station;
                            LogUtils.debug(TAG, "getStationByLocation success:: " + station.toString());
                            int distance = nearbyStation.distance;
                            LogUtils.debug(TAG, "The distance between my position and target station is::" + distance);
                            if (distance <= 1000) {
                                // The ticket service is fetched from the main thread, and any
                                // selection still goes through `selectNearestStation`.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
                                            @Override
                                            public void onServiceReady(ITicketService service) {
                                                // The availability call only gates the selection:
                                                // its `onData` makes the choice, while error and
                                                // raw-result callbacks select nothing.
                                                service.checkAvailability(context, MApplication.getInstance().getCityCode(), AppUtils2.getDeviceId(context), new HttpResultCallback<Boolean>() {
                                                    @Override
                                                    public void onFinish() {

                                                    }

                                                    @Override
                                                    public void onData(Boolean v) {
                                                        // If QR-code tickets are supported, the nearest
                                                        // station is used whatever its useYn. Otherwise it
                                                        // is used only when flagged "Y". When it is not, the
                                                        // first entry in list order within strictly less than
                                                        // 1000 m that is flagged "Y" is taken instead, and
                                                        // nothing is selected if none qualifies.
                                                        if (supportQrCodeTicket) {
                                                            selectNearestStation(station);
                                                        } else {
                                                            if ("Y".equalsIgnoreCase(station.getUseYn())) {
                                                                selectNearestStation(station);
                                                            } else {
                                                                StationCode target = null;
                                                                for (MetroMapHelper.NearbyStation temp : list) {
                                                                    if (temp.distance < 1000 && "y".equalsIgnoreCase(temp.station.getUseYn())) {
                                                                        target = temp.station;
                                                                        break;
                                                                    }
                                                                }
                                                                if (target != null) {
                                                                    selectNearestStation(target);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onErrorCode(int code, @Nullable String message) {

                                                    }

                                                    @Override
                                                    public void onResult(HttpResult result) {

                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            LogUtils.debug(TAG, "sortStationListByDistance lis is null");
                        }
                    }
                });
    }

    /**
     * Posts to the main thread and sets the station as the start through the private
     * `selectStation(1, ...)`. That path still refuses a station flagged "N" on a page of type 2
     * under service "100008".
     */
    private void selectNearestStation(final StationCode station) {
        LogUtils.debug(TAG, "printNearestStationInfo " + station);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                selectStation(1, station);
            }
        });
    }

    /**
     * Resolves the city's ticket flags. With no cached maps, it fetches every map, caches them on
     * the pool and reads the current city, or "4401" when the city code is empty. With a cache, it
     * reads the current city's row at once on the calling thread. Either way it sets the range
     * view, sets `serviceId`, broadcasts the QR-code flag, then runs the location check. If no row
     * matches, nothing changes.
     */
    public void loadMetroMapInfo() {
        List<MetroMap> mapList = StationCodeHelper.getMetroMapList();
        if (mapList == null || mapList.size() <= 0) {
            // An empty check list asks the gateway for the complete map list.
            ticketGateway.getMetroMapList(new ArrayList<MetroMapCheck>(), new HttpCallback() {
                @Override
                public void onSuccess(final Object result) {
                    handleMetroMapList((GetMetroMapListRs)result);
                }

                public void handleMetroMapList(final GetMetroMapListRs rs) {
                    if (isViewAttached()) {
                        final List<MetroMap> metroMapList = rs.getMetroMapList();
                        if (metroMapList != null) {
                            threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The old rows are deleted before saving, so the cache holds
                                    // only this response.
                                    metroMapRepository.deleteAll(MetroMap.class);
                                    metroMapRepository.saveAll(metroMapList);
                                    String cityCode = MApplication.getInstance().getCityCode();
                                    MetroMap metroMap = null;
                                    if (TextUtils.isEmpty(cityCode)) {
                                        metroMap = metroMapRepository.getMetroMap("4401");
                                    } else {
                                        metroMap = metroMapRepository.getMetroMap(cityCode);
                                    }
                                    if (metroMap != null) {
                                        // Written on the pool thread. The posted runnable below
                                        // reads it on the main thread when deciding what
                                        // `showRange` shows.
                                        supportSingleTicket = "Y".equalsIgnoreCase(metroMap.getSingleTicketServiceYn());

                                        LogUtils.debug(TAG, "mapType = " + pageType + " isSupportQPM = " + supportSingleTicket);
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (supportSingleTicket) {
                                                    if (pageView != null) {
                                                        pageView.showRange(View.VISIBLE, View.VISIBLE, true);
                                                    }
                                                } else {
                                                    if (pageView != null) {
                                                        pageView.showRange(View.VISIBLE, View.GONE, true);
                                                    }
                                                }
                                            }
                                        });

                                        supportQrCodeTicket = "Y".equalsIgnoreCase(metroMap.getSupportServiceYn());
                                        LogUtils.debug(TAG, "isSupportCCM=" + supportQrCodeTicket);
                                        Intent intent = new Intent("com.telrodex.shankephone.ACTION_CURRENT_CITY_SUPPORT_QRCODE_TICKET_YN");
                                        // Keeps `serviceId` consistent with `supportQrCodeTicket`
                                        // before any receiver of the broadcast reacts.
                                        if (!supportQrCodeTicket) {
                                            serviceId = "100008";
                                            intent.putExtra("is_support_qr_code_ticket", false);
                                        } else {
                                            intent.putExtra("is_support_qr_code_ticket", true);
                                            serviceId = "100030";
                                        }
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        // Runs after both flags are set, because on the metro map
                                        // the same-city branch of `checkLocationAndRefresh` reads
                                        // `supportSingleTicket`.
                                        checkLocationAndRefresh();
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailed(HttpResult result) {

                }
            });
        } else {
            // Unlike the network path, an empty city code gets no "4401" fallback here.
            // `getMetroMap` then finds no row and the flags stay unchanged.
            MetroMap map = metroMapRepository.getMetroMap(MApplication.getInstance().getCityCode());

            if(map != null) {
                supportSingleTicket = "Y".equalsIgnoreCase(map.getSingleTicketServiceYn());
                LogUtils.debug(TAG, "mapType = " + pageType + " isSupportQPM = " + supportSingleTicket);

                if (supportSingleTicket) {
                    if (pageView != null) {
                        pageView.showRange(View.VISIBLE, View.VISIBLE, true);
                    }
                } else {
                    if (pageView != null) {
                        pageView.showRange(View.VISIBLE, View.GONE, true);
                    }
                }

                supportQrCodeTicket = "Y".equalsIgnoreCase(map.getSupportServiceYn());
                LogUtils.debug(TAG, "isSupportCCM=" + supportQrCodeTicket);
                Intent intent = new Intent("com.telrodex.shankephone.ACTION_CURRENT_CITY_SUPPORT_QRCODE_TICKET_YN");
                if (!supportQrCodeTicket) {
                    serviceId = "100008";
                    intent.putExtra("is_support_qr_code_ticket", false);
                } else {
                    intent.putExtra("is_support_qr_code_ticket", true);
                    serviceId = "100030";
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                checkLocationAndRefresh();
            }

        }
    }

    /**
     * On the pool, gives `MetroMapHelper` the map size for the current city. The size comes from
     * the cached `MetroMap` row, or, when none is cached, from the ticket service's city info. An
     * empty city code uses "4401" with a fixed 4800 by 5500 size. The resolved row, which may be
     * null, is then posted to a metro view through `showMetroMap`.
     */
    private void loadMapBounds() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final StationCodeHelper repository = new StationCodeHelper(context);
                final String cityCode = MApplication.getInstance().getCityCode();
                MetroMap metroMap = null;
                final MetroMapHelper helper = MetroMapHelper.getInstance(context);
                if (!TextUtils.isEmpty(cityCode)) {
                    metroMap = repository.getMetroMap(cityCode);
                    if (metroMap != null) {

                        helper.setMapSize(metroMap.getWidth(), metroMap.getHeight(), cityCode);
                    } else {
                        // On this path `metroMap` stays null, so the metro view receives null
                        // after the size is set from the city info.
                        ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
                            @Override
                            public void onServiceReady(ITicketService service) {
                                SkpCityInfo skpCityInfo = service.getCityInfoByCode(context, cityCode);
                                if (skpCityInfo != null) {
                                    helper.setMapSize(skpCityInfo.getSkpMapMapWidth(), skpCityInfo.getSkpMapMapHeight(), skpCityInfo.getSkpCityCode());
                                }
                            }
                        });
                    }
                } else {
                    metroMap = repository.getMetroMap("4401");
                    helper.setMapSize(4800, 5500, "4401");
                }
                if (metroMap != null) {
                    LogUtils.debug(TAG, "isSupportSingleTicket = " +
                            (!TextUtils.isEmpty(metroMap.getSingleTicketServiceYn()) && metroMap.getSingleTicketServiceYn().equalsIgnoreCase("Y")));
                }
                final MetroMap target = metroMap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageView != null && pageView instanceof MetroMapFragment) {
                            ((MetroMapFragment) pageView).showMetroMap(target);
                        }

                    }
                });
            }
        });
    }

    /**
     * Stations count as equal when their trimmed Chinese names match; ids play no part. Example:
     * "A站 " equals "A站". Either argument being null gives false.
     */
    public boolean isSameStation(StationCode station1, StationCode station2) {
        return station1 != null && station2 != null
                && station1.getStationNameZH().trim().equals(station2.getStationNameZH().trim());
    }

    private String getStringRes(int resId) {
        return context.getString(resId);
    }

    /**
     * The boolean parameter named `serviceId` is the QR-code support flag, and it is forwarded
     * only to the start picker. Pages of type 2 open the picker with `pageType` 2, and every other
     * page opens it with 1, which `applyFilter` later accepts. Each picker also counts its own
     * statistics event.
     */
    public void gotoSelectStation(int eventType, boolean serviceId) {
        int sourceType = 1;

        if(pageType == 2) {
            sourceType = 2;
        }
        if (eventType == OPEN_START_STATION) {
            ShareManager.countPcEvent(context, "event_01_01_01");
            ARouter.getInstance()
                    .build("/other/SelectStationActivity")
                    .withInt("index_select_station_type", 101)
                    .withBoolean("is_support_qr_code_ticket", serviceId)
                    .withString("cityCode", MApplication.getInstance().getCityCode())
                    .withInt("pageType", sourceType)
                    .navigation();
        } else if (eventType == OPEN_END_STATION) {
            ShareManager.countPcEvent(context, "event_01_01_02");
            ARouter.getInstance()
                    .build("/other/SelectStationActivity")
                    .withString("cityCode", MApplication.getInstance().getCityCode())
                    .withInt("index_select_station_type", 102)
                    .withInt("pageType", sourceType)
                    .navigation();
        }

    }


    /**
     * Asks the ticket service whether QR-code tickets are available and stores the answer in
     * `supportQrCodeTicket`. It then pairs `serviceId` with that answer and broadcasts it. Errors
     * leave every flag as it was.
     */
    private void loadQrCodeSupport() {

        ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
            @Override
            public void onServiceReady(ITicketService s) {
                s.checkAvailability(context,
                        MApplication.getInstance().getCityCode(),
                        AppUtils2.getDeviceId(context),
                        new HttpResultCallback<Boolean>() {
                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onData(final Boolean v) {
                                supportQrCodeTicket = v;

                                LogUtils.debug(TAG, "isSupportCCM=" + supportQrCodeTicket);
                                Intent intent = new Intent("com.telrodex.shankephone.ACTION_CURRENT_CITY_SUPPORT_QRCODE_TICKET_YN");
                                if (!supportQrCodeTicket) {
                                    serviceId = "100008";
                                    intent.putExtra("is_support_qr_code_ticket", false);
                                } else {
                                    intent.putExtra("is_support_qr_code_ticket", true);
                                    serviceId = "100030";
                                }
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            }

                            @Override
                            public void onErrorCode(int errCode, @Nullable String message) {

                            }

                            @Override
                            public void onResult(HttpResult result) {

                            }
                        });
            }
        });
    }


    /**
     * Handles a dismissed confirmation. The end station is always dropped. While swapped, the
     * fields first snap back, the kept start is written into the subtitle, the metro camera
     * animates back to it and the street map refreshes. A metro view also clears its route
     * drawing.
     */
    private void onCancelConfirm() {
        LogUtils.debug(TAG, "### startStation1 ="+(startStation == null) + " METRO =" + (pageView instanceof MetroMapFragment));
        LogUtils.debug(TAG, "onCancelConfirm");
        if(switched) {
            LogUtils.debug(TAG, "isSwitched");
            // `resetSwitchedView` does not exchange the station references. `startStation` keeps
            // its value and is shown in the start field again.
            resetSwitchedView();
            pageView.clearEndStationView();
            endStation = null;

            if (pageView != null && startStation != null && !TextUtils.isEmpty(startStation.getStationNameZH())) {
                pageView.setSubtitle(startStation.getStationNameZH());
                MetroMapFragment metroMapFragment = getMetroMapFragment();
                if (metroMapFragment != null) {
                    metroMapFragment.moveCameraAnimated(startStation.getDotX(), startStation.getDotY(), false);
                }
                RealMapFragment realMapFragment = getRealMapFragment();
                if (realMapFragment != null) {
                    realMapFragment.refreshMap();
                }
            }

        } else {
            LogUtils.debug(TAG, "no isSwitched");
            endStation = null;
            pageView.clearEndStationView();
        }

        if (isMetroMapShowing()) {
            LogUtils.debug(TAG, "clear end marker");
            ((MetroMapFragment)pageView).clearMetroMap();
        }
    }


    private boolean isMetroMapShowing() {
        return pageView instanceof MetroMapFragment;
    }

    private boolean isRealMapShowing() {
        return pageView instanceof RealMapFragment;
    }

    /**
     * Returns null for any other view type and after `onDestroy`, since `instanceof` is false for
     * null. Callers use this as their view check.
     */
    private MetroMapFragment getMetroMapFragment() {
        return isMetroMapShowing() ? (MetroMapFragment) pageView : null;
    }

    private RealMapFragment getRealMapFragment() {
        return isRealMapShowing() ? (RealMapFragment) pageView : null;
    }


    /**
     * Drops both stations and reloads the page. Type 1 re-geocodes the saved city and reloads its
     * map list. Type 2 resets the metro view and reruns `initMetroMapInfo`. Both then refresh the
     * progress view and start a nearest-station search.
     */
    private void onSwitchMap() {
        pageView.clearEndStationView();
        pageView.restoreState();

        endStation = null;
        startStation = null;

        if (pageType == 1) {
            String cityName = PreferenceUtil.getString(context, "choiceCityName");
            geocodeCity(cityName);
            loadCityMetroMapList();
        } else if (pageType == 2) {
            MetroMapFragment metroMapFragment = ((MetroMapFragment)pageView);
            metroMapFragment.resetView();
            metroMapFragment.clearOverlays();
            initMetroMapInfo();
        }

        checkLocationAndRefresh();
        onMapClick();

    }

    /**
     * Clears the station views and both stations. It runs inside `initMetroMapInfo`, so reloading
     * the map never keeps old selections.
     */
    private void resetMarkers() {
        pageView.clearEndStationView();
        pageView.restoreState();

        endStation = null;
        startStation = null;
        if (pageView != null) {
            pageView.clearOverlays();
        }

    }

    /**
     * Swaps the two station fields on screen and in state. The two `LinearLayout`s come from
     * `getCenterMarker` and `getMapView`, and the two hint `TextView`s from `getLocationButton`
     * and `getToolbar`. The slide distance is the difference between the layouts' screen x
     * positions. Example: start at x 40 and end at x 400 give a distance of 360, so the first
     * layout slides from 0 to 360 and the second from 0 to -360. Swapping back animates both to 0.
     */
    private void switchStartEnd() {
        getMoveDistance();
        LinearLayout mLlStart = (LinearLayout) pageView.getCenterMarker();
        LinearLayout mLlEnd = (LinearLayout) pageView.getMapView();

        TextView mTvStart = (TextView) pageView.getLocationButton();
        TextView mTvEnd = (TextView) pageView.getToolbar();

        int leftHintWidth = context.getResources().getDimensionPixelOffset(R.dimen.basicview_selection_station_width_padding);

        int[] location = new int[2];
        mLlStart.getLocationOnScreen(location);
        int startX = location[0];

        int[] location2 = new int[2];
        mLlEnd.getLocationOnScreen(location2);
        int endX = location2[0];

        int rightMoveDistance = endX - startX;
        int startWidth = mLlStart.getWidth();
        int leftMoveDistance = AppUtils2.getScreenWidth(context) - leftHintWidth * 2 - mLlStart.getWidth();
        LogUtils.debug(TAG, "leftX=" + startX + " rightX=" + endX + " leftMoveDistance=" + leftMoveDistance + " rightMoveDistance=" + rightMoveDistance
                + " leftWidth = " + startWidth
        );

        // The hints follow the swap: the first field now asks for the end station and the second
        // for the start.
        if (!switched) {
            mTvStart.setHint(getStringRes(R.string.basicview_ticket_hint_select_end_station));
            mTvEnd.setHint(getStringRes(R.string.basicview_ticket_hint_select_start_station));
            switched = true;

            // swap start and end station
            swapStation = startStation;
            startStation = endStation;
            endStation = swapStation;

            animateView(pageView.getCenterMarker(),  0, Math.abs(rightMoveDistance), ANIMATION_DURATION);
            animateView(pageView.getMapView(), 0,  -rightMoveDistance, ANIMATION_DURATION);

        } else {
            mTvStart.setHint(getStringRes(R.string.basicview_ticket_hint_select_start_station));
            mTvEnd.setHint(getStringRes(R.string.basicview_ticket_hint_select_end_station));
            switched = false;

            swapStation = startStation;
            startStation = endStation;
            endStation = swapStation;

            animateView(pageView.getCenterMarker(), Math.abs(rightMoveDistance), 0, ANIMATION_DURATION);
            animateView(pageView.getMapView(), rightMoveDistance, 0, ANIMATION_DURATION);

        }


    }

    /**
     * Instantly undoes a swap. It clears `switched`, restores both hints and runs zero-length
     * animations that end at translation 0. The start value therefore has no visible effect. The
     * station references are not exchanged back.
     */
    private void resetSwitchedView() {
        switched = false;
        int width = getMoveDistance();
        LinearLayout mLlStart = (LinearLayout) pageView.getCenterMarker();
        LinearLayout mLlEnd = (LinearLayout) pageView.getMapView();

        TextView mTvStart = (TextView) pageView.getLocationButton();
        TextView mTvEnd = (TextView) pageView.getToolbar();

        mTvStart.setHint(getStringRes(R.string.basicview_ticket_hint_select_start_station));
        mTvEnd.setHint(getStringRes(R.string.basicview_ticket_hint_select_end_station));

        animateView(pageView.getCenterMarker(),width, 0, 0);
        animateView(pageView.getMapView(), -width, 0, 0);
    }

    /**
     * Three times the selected-station view width. Example: a 100 px dimension gives 300.
     */
    private int getMoveDistance() {
        return context.getResources().getDimensionPixelOffset(R.dimen.basicview_home_selected_station_viewWidth) +
                context.getResources().getDimensionPixelOffset(R.dimen.basicview_home_selected_station_viewWidth) * 2;

    }


    /**
     * Animates the view's `translationX` from start to end. A null interpolator gives linear
     * motion. The listener only logs the final screen position.
     */
    private void animateView(final View view, int startPosition, int endPosition, int duration) {

        LogUtils.debug(TAG, "endposition:" + endPosition + "---  startPosition" + startPosition);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", startPosition, endPosition);
        animator.setInterpolator(null);
        animator.setDuration(duration);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                LogUtils.debug(TAG, "after x  =" + location[0]);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Passes the map centre as longitude and latitude strings, with a fixed argument "1", and
     * `pageView` receives the store list.
     */
    public void loadBaoPinList(LatLng center) {
        LogUtils.debug(TAG, "getBaoPinList");
        baoPinLoader.loadStoreList(context, String.valueOf(center.longitude), String.valueOf(center.latitude), "1", pageView);
    }

    /**
     * Opens the confirmation screen with the broadcast's stations, city and service, marked as
     * buy-again. `startStation`, `endStation` and `serviceId` stay as they are.
     */
    private void openBuyAgainConfirm(StationCode startStation, StationCode endStation, String cityCode, String serviceId) {
        LogUtils.debug(TAG, "serviceId:" + serviceId);
        ARouter.getInstance()
                .build("/prepayTicket/ConfirmInfoActivity")
                .withSerializable("key_start_station", startStation)
                .withSerializable("key_end_station", endStation)
                .withString("cityCode", cityCode)
                .withString("serviceId", serviceId)
                .withBoolean("key_is_buy_again", true)
                .navigation();
    }

    public void openMain() {
        ActivityNavigator.navigateToLogin();
    }

    //开启定位
    public void moveCameraToMyPosition() {
        LogUtils.debug(TAG, "startLocationAndMoveCameraToMyPos");
        // One location fix. The store map recentres only when the fix is in the current city and a
        // `StoreMapView` is attached. A null fix is ignored.
        LocationManager.getInstance().startOnceLocation(context, new LocationManager.LocationCallback() {
            @Override
            public void onLocated(final AMapLocation location) {
                if (location != null) {
                    checkCityMatch(location, new CityCheckCallback() {

                        @Override
                        public void onSameCity() {
                            if (isViewAttached() && pageView instanceof MapContract.StoreMapView) {
                                ((MapContract.StoreMapView) pageView).moveToLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                            }
                        }

                        @Override
                        public void onOtherCity(String cityCode, String cityName) {
                        }
                    });

                }

            }
        });

    }

    /**
     * Rejects a pair with the same trimmed name, toasting only when asked, then applies the
     * airport rule. The first argument is the already chosen opposite station. When it is null the
     * pair always passes.
     */
    private boolean checkStationPair(StationCode station1, StationCode station2, boolean isNeedToast) {
        LogUtils.debug(TAG, "isNeedToast:" + isNeedToast);
        if(isSameStation(station1, station2)) {
            if (isNeedToast) {
                showErrorMessage(getStringRes(R.string.ticket_st_slelect_different_station));
            }
            return false;
        }
        return checkAirportRule(context, station1, station2);
    }

    /**
     * Stations flagged "y" for the airport must be paired only with each other. Any other pair
     * involving one gets a dialog naming the airport station's line, when that line is found, and
     * returns false. Example: an airport-line station with a non-airport partner is refused. Two
     * airport stations pass, and so do two ordinary ones.
     */
    public boolean checkAirportRule(Activity context, StationCode startStation, StationCode endStation) {
        if(startStation != null) {
            if ("y".equalsIgnoreCase(startStation.getToAirportYn())) {
                LineCode line = StationCodeHelper.findLineCode(startStation.getLineCode());
                if (!"Y".equalsIgnoreCase(endStation.getToAirportYn())) {
                    if(line != null) {
                        String content = String.format(
                                context.getString(R.string.ticket_start_station_must_belong_to_this_line),
                                line.getLineNameZH());
                        showTicketDialog(context, content);
                    }
                    return false;
                }
            } else if("y".equalsIgnoreCase(endStation.getToAirportYn())) {
                LineCode line = StationCodeHelper.findLineCode(endStation.getLineCode());
                if(line != null) {
                    String content = String.format(
                            context.getString(R.string.ticket_start_station_must_not_belong_to_this_line),
                            line.getLineNameZH());
                    showTicketDialog(context, content);
                }
                return false;
            }
        }

        return true;
    }
    /**
     * One-button notice dialog with the given text. It is dismissed by its own button.
     */
    private void showTicketDialog(Activity context, String content) {
        NoticeDialog dialog = new NoticeDialog(context, NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonTexts(context.getString(R.string.ticket_street_ticket_dialog_btn), "");
        dialog.showWithContent(content);
    }

    /**
     * Login check before the journey screen. The listener maps `onLogout` to opening the journey
     * screen, `onRegister` to the login screen and `onCancel` to starting login. `onLogin` and
     * `onExit` do nothing else.
     */
    public void onClickedJourney() {
        LogUtils.debug(TAG, "onClickedJournery");
        ServiceLocator.getLoginService().loginWithListener(context, new LoginListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLogout() {
                LogUtils.debug(TAG, "onLoginAndBindPhone");
                ActivityNavigator.navigateTo("/other/JourneyActivity");
            }

            @Override
            public void onRegister() {
                LogUtils.debug(TAG, "onUnLogin");
                ActivityNavigator.navigateToLogin();
            }

            @Override
            public void onCancel() {
                LogUtils.debug(TAG, "unBindPhoneNumber");
                ServiceLocator.getLoginService().startLogin(context);
            }

            @Override
            public void onExit() {
                LogUtils.debug(TAG, "onLoginFailed");
            }
        });
    }

    public void onTicketHistItemClick(Object object) {
        LogUtils.debug(TAG,"onTicketHistItemClick");
        // Entries that are not a `UniversalOrder`, including null, are ignored. A valid entry goes
        // straight to the confirmation screen through `TicketManager`.
        if (object != null && object instanceof UniversalOrder) {
            UniversalOrder universalOrder = (UniversalOrder) object;
            LogUtils.debug(TAG,"onTicketHistItemClick = "+universalOrder.toString());
            mapDownloader.jumpToConfirmView(universalOrder);
        }
    }


    /**
     * Handles a station tapped on the map. For a start, a station flagged "N" is refused with a
     * toast on pages of type 2 under service "100008". Otherwise a 101 event is posted before the
     * pair check, so it goes out even if the pair is then rejected. Ends post no event. Neither
     * path toasts a same-station pair.
     */
    private void selectStation(int eventType, StationCode station) {
        if (eventType == 1) {
            if ("N".equalsIgnoreCase(station.getUseYn()) && pageType == 2 && TextUtils.equals(serviceId, "100008")) {
                ToastUtils.showMessage(context, context.getString(R.string.ticket_st_station_can_not_set_start_station));
                return;
            }
            //传递事件类型为选起点
            EventBus.getDefault().post(new EventModels.SelectStationEvent(101, station, 1));
            if (checkStationPair(endStation, station, false)) {
                updateSelectStationView(1);
                startStation = station;
                if (switched) {
                    showEndStationInfo(station);
                } else {
                    showStartStationInfo(station);
                }
            }
        } else if (eventType == 2) {
            if (checkStationPair(startStation, station, false)) {
                updateSelectStationView(2);
                endStation = station;
                if (switched) {
                    showStartStationInfo(station);
                } else {
                    showEndStationInfo(station);
                }
            }
        }
    }

    /**
     * On the pool, looks for a cached folder named after the current city and reads its "version"
     * file. It sends that version as the only update check. When the reply flags an update for
     * this city and the metro view is visible, the new map is downloaded. With no cache folder, or
     * no matching folder, no request is sent.
     */
    private void checkMetroMapUpdate() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<MetroMapCheck> list = new ArrayList<>();
                File cacheDir = DownloadConstants.getMetroCacheDir(context);
                if (cacheDir == null) {
                    LogUtils.debug(TAG, "version dir is null");
                    return;
                }

                File[] airportFiles = cacheDir.listFiles();
                if (airportFiles == null || airportFiles.length == 0) {
                    LogUtils.debug(TAG, "cityListSize=" + (airportFiles == null ? "null" : airportFiles.length));
                    return;
                }

                // 筛选本地已经下载过的城市
                for (int index = 0; index < airportFiles.length; index ++) {
                    String cityCode = airportFiles[index].getName().trim();
                    if (!TextUtils.equals(cityCode, MApplication.getInstance().getCityCode())) {
                        // 只有和当前城市相同并已经下载过的进行检查更新
                        continue;
                    }
                    String version = ClickUtils.readText(cacheDir.getPath() + File.separator + cityCode
                            + File.separator + "version");
                    MetroMapCheck metroMapCheck = new MetroMapCheck();
                    metroMapCheck.setCityCode(cityCode);
                    metroMapCheck.setCurrentMetroMapVersion(version);
                    list.add(metroMapCheck);
                    // At most one city is checked, since only the current city's folder is wanted.
                    break;
                }

                if(list.size() > 0) {
                    ticketGateway.getMetroMapList(list, new HttpCallback() {
                        @Override
                        public void onSuccess(final Object result) {
                            handleMapUpdate((GetMetroMapListRs)result);
                        }

                        public void handleMapUpdate(GetMetroMapListRs rs) {
                            List<MetroMap> metroMapList = rs.getMetroMapList();

                            if (metroMapList == null || metroMapList.size() <= 0) {
                                return;
                            }

                            for (MetroMap map : metroMapList) {
                                if (TextUtils.equals(map.getCityCode(), MApplication.getInstance().getCityCode())) {
                                    if ("y".equalsIgnoreCase(map.getExistsMetroUpdateVesion())) {
                                        // Returning here ends the whole reply handling, so an
                                        // invisible metro page gets no download prompt for this
                                        // check.
                                        if (!((MetroMapFragment) pageView).isVisible()) {
                                            LogUtils.debug(TAG, "路网图页面不可见，不提示");
                                            return;
                                        }
                                        downloadMap(map);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(HttpResult result) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Locates only when the location permissions are granted and the network is
     * available. Otherwise the coin view is hidden. In the same city the coin view is shown,
     * except on the metro map, where it follows supportSingleTicket. In another city it is hidden.
     */
    private void checkLocationAndRefresh() {
        if (PermissionUtils.allGranted(context, PermissionUtils.LOCATION_PERMISSIONS) && ClickUtils.isNetworkAvailable(context)) {
            LocationManager.getInstance().startOnceLocation(context, new LocationManager.LocationCallback() {
                @Override
                public void onLocated(AMapLocation location) {
                    if (location != null) {
                        checkCityMatch(location, new CityCheckCallback() {
                            @Override
                            public void onSameCity() {
                                // On the metro map the progress view follows
                                // `supportSingleTicket`, which a map-info load on another thread
                                // may not have set yet.
                                if (getMetroMapFragment() != null) {
                                    if (supportSingleTicket) {
                                        pageView.setProgress(View.VISIBLE);
                                    } else {
                                        pageView.setProgress(View.GONE);
                                    }
                                } else if (pageView != null) {
                                    pageView.setProgress(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onOtherCity(String cityCode, String cityName) {
                                if (pageView != null) {
                                    pageView.setProgress(View.GONE);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Posted because this method is also called from pool-thread work, such as the network
            // path of `loadMetroMapInfo`.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pageView != null) {
                        pageView.setProgress(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Loads the lines and stations of the given city through the ticket service. Every outcome
     * hides the loading view. `type` is only logged, and `metroMap` is not read.
     */
    private void loadLineAndStation(int type, final String cityCode, MetroMap metroMap) {
        LogUtils.debug(TAG, "type:" + type);
        ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
            @Override
            public void onServiceReady(ITicketService s) {
                s.loadLineAndStations(context, cityCode, new HttpResultCallback<GetLineAndStationListRs>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(GetLineAndStationListRs v) {
                        hideLoading();
                        LogUtils.debug(TAG, "GET LINE AND STATION COMPLETE");

                    }

                    @Override
                    public void onErrorCode(int errCode, @Nullable String message) {
                        hideLoading();
                    }

                    @Override
                    public void onResult(HttpResult result) {
                        hideLoading();

                    }
                });
            }
        });
    }

    /**
     * Handles a download intent for page type 2 only, reading the page type from "extra_position".
     * Status 6, logged as complete, unzips the map, posts it to a metro view and, if unzipping
     * succeeded, loads the city's lines and stations. Other statuses are ignored.
     */
    private void handleDownloadIntent(Intent intent) {
        int pageType = intent.getIntExtra("extra_position", -1);
        LogUtils.debug(TAG, "pageType = " + pageType);
        if (pageType == 2) {
            final MetroMap metroMap = (MetroMap) intent.getSerializableExtra("extra_app_info");
            final int status = metroMap.getStatus();
            LogUtils.debug(TAG, "status = " + status);
            switch (status) {
                case 6:
                    LogUtils.debug(TAG, "DownloadConstants." + "STATUS_COMPLETE");
                    mapDownloader.unzipMetroMap(context, metroMap, new HttpResultCallback<Boolean>() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onData(Boolean v) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(pageView instanceof MetroMapFragment) {
                                        ((MetroMapFragment)pageView).showMetroMap(metroMap);
                                    }
                                }
                            });
                            if (v) {

                                loadLineAndStation(1, metroMap.getCityCode(), metroMap);
                            }
                        }

                        @Override
                        public void onErrorCode(int errCode, @Nullable String message) {

                        }

                        @Override
                        public void onResult(HttpResult result) {

                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Type-1 counterpart of `loadMetroMapInfo`. City "5190" always shows the range without the
     * second view. Otherwise the flags come from the cached map list, or from a fetched list that
     * is not written to the cache. If no row matches the city, both flags keep their earlier
     * values.
     */
    private void loadCityMetroMapList() {
        final String cityCode = MApplication.getInstance().getCityCode();

        if (TextUtils.equals(cityCode, "5190")) {
            pageView.showRange(View.VISIBLE, View.GONE, true);
        } else {
            List<MetroMap> mapList = StationCodeHelper.getMetroMapList();
            if (mapList == null || mapList.size() <= 0) {
                ticketGateway.getMetroMapList(new ArrayList<MetroMapCheck>(), new HttpCallback() {
                    @Override
                    public void onSuccess(final Object result) {
                        handleCityMetroMapList((GetMetroMapListRs) result);
                    }

                    public void handleCityMetroMapList(GetMetroMapListRs rs) {
                        if (isViewAttached()) {
                            final List<MetroMap> metroMapList = rs.getMetroMapList();
                            if (metroMapList != null) {
                                threadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (final MetroMap map : metroMapList) {
                                            if (TextUtils.equals(map.getCityCode(), cityCode)) {
                                                // In the fetched path only `supportSingleTicket`
                                                // comes from the list. QR-code support is requested
                                                // separately from the ticket service through
                                                // `loadQrCodeSupport`.
                                                supportSingleTicket = "Y".equalsIgnoreCase(map.getSingleTicketServiceYn());
                                                break;
                                            }
                                        }
                                        LogUtils.debug(TAG, "mapType = " + pageType + " isSupportQPM = " + supportSingleTicket);
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (pageView != null && supportSingleTicket) {
                                                    pageView.showRange(View.VISIBLE, View.VISIBLE, true);
                                                } else {
                                                    if (pageView != null) {
                                                        pageView.showRange(View.VISIBLE, View.GONE, true);
                                                    }
                                                }
                                            }
                                        });
                                        // Called from the pool thread after the single-ticket flag
                                        // is set. The QR-code broadcast therefore follows the
                                        // range update.
                                        loadQrCodeSupport();

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailed(HttpResult result) {

                    }
                });
            } else {
                for (final MetroMap map : mapList) {
                    if (TextUtils.equals(map.getCityCode(), cityCode)) {
                        supportSingleTicket = "Y".equalsIgnoreCase(map.getSingleTicketServiceYn());
                        // In the cached path both flags come from the cached row, and the
                        // broadcast below goes out directly.
                        supportQrCodeTicket = "Y".equalsIgnoreCase(map.getSupportServiceYn());
                        break;
                    }
                }

                LogUtils.debug(TAG, "mapType = " + pageType + " isSupportQPM = " + supportSingleTicket);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageView != null && supportSingleTicket) {
                            pageView.showRange(View.VISIBLE, View.VISIBLE, true);
                        } else {
                            if (pageView != null) {
                                pageView.showRange(View.VISIBLE, View.GONE, true);
                            }
                        }
                    }
                });


                Intent intent = new Intent("com.telrodex.shankephone.ACTION_CURRENT_CITY_SUPPORT_QRCODE_TICKET_YN");
                if (!supportQrCodeTicket) {
                    serviceId = "100008";
                    intent.putExtra("is_support_qr_code_ticket", false);
                } else {
                    intent.putExtra("is_support_qr_code_ticket", true);
                    serviceId = "100030";
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Registers `actionReceiver` for the shared actions plus map-specific ones. A metro map
     * listens for street-map swaps and tile downloads, a street map for metro-map swaps. Calling
     * it twice without `refresh` in between registers the receiver twice.
     */
    public void registerReceiver() {
        LogUtils.debug(TAG, "registerReceiver---");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.shankephone.ACTION_ADD_GARNONIX_COIN_MARKER");
        filter.addAction("com.telrodex.shankephone.ACTION_CLEAR_GARNONIX_COIN_MARKER");
        filter.addAction("com.telrodex.shankephone.ACTION_CONFIRM_ORDER_POPUP_DISMISS");
        filter.addAction("com.telrodex.shankephone.ACTION_SWITCH_MAP");
        filter.addAction("com.telrodex.shankephone.ACTION_TICKET_BUY_AGAIN");
        filter.addAction("com.telrodex.shankephone.ACTION_UPDATE_MY_POSITION_MARKER");
        filter.addAction("com.telrodex.shankephone.ACTION_CLICK_CLOSE_NOTICE");
        filter.addAction("com.telrodex.shankephone.ACTION_MY_POSITION_CHANGE");
        filter.addAction("com.telrodex.shankephone.ACTION_CLICK_LOCATION_ICON");
        filter.addAction("com.telrodex.shankephone.ACTION_HIDE_HOME_VIEW");
        filter.addAction("com.telrodex.shankephone.ACTION_HIDE_TICKET_HIS");
        filter.addAction("com.telrodex.shankephone.ACTION_HOME_BUY_TICKET_SUCCESS");
        filter.addAction("action_update_progress_bar_layout");
        filter.addAction("com.telrodex.shankephone.ACTION_LOGOUT_CLIENT");
        if(pageView instanceof MetroMapFragment) {
            filter.addAction("com.telrodex.shankephone.ACTION_REAL_MAP_CLICK_SWITCH_STATION");
            filter.addAction("com.telrodex.shankephone.ACTION_DOWNLOAD_MAP_TILES_COMPLETE");
        } else if(pageView instanceof RealMapFragment) {
            filter.addAction("com.telrodex.shankephone.ACTION_METRO_MAP_CLICK_SWITCH_STATION");
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(actionReceiver, filter);
    }

    /**
     * Snaps swapped fields back only once both stations are empty. With one station still set, or
     * with no swap, nothing changes.
     */
    private void restoreViewIfEmpty() {
        LogUtils.debug(TAG,"restoreViewAndStationInfo");
        if (startStation == null && endStation == null) {
            LogUtils.debug(TAG,"restoreViewAndStationInfo start");
            if(switched) {
                LogUtils.debug(TAG, "isSwitched2");
                resetSwitchedView();
                if (pageView != null) {
                    pageView.refreshMap();
                }
            }


        }
    }

    /**
     * Starts downloading the city's map from its download URL. The downloader gets the main
     * handler and the map row.
     */
    private void downloadMap(final MetroMap metroMap) {
        LogUtils.debug(TAG, "downLoadMap---------");
        MapDownloader downloader =
                new MapDownloader(
                        context,
                        metroMap.getDownloadMetroMapUrl(),
                        mainHandler,
                        metroMap);
        downloader.startDownload();
    }



    /**
     * Unzips the current city's map and redraws the metro view 100 ms later on the main thread. On
     * a successful unzip, it loads the city's lines and stations if none are cached, and otherwise
     * hides the loading view. A failed unzip or error only hides the loading view.
     */
    private void onMapDownloadSuccess() {
        LogUtils.debug(TAG, "downloadMapSuccess");
        String fileName =  MApplication.getInstance().getCityCode() + ".zip";
        String cacheDirPath = DownloadConstants.getMetroCacheDir(context).getPath();
        final MetroMap metroMap = metroMapRepository.getMetroMap(MApplication.getInstance().getCityCode());
        mapDownloader.unzipMetroMap(context, metroMap, new HttpResultCallback<Boolean>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onData(Boolean v) {

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(pageView instanceof MetroMapFragment) {
                            MetroMapFragment metroMapFragment = (MetroMapFragment)pageView;
                            metroMapFragment.clearOverlays();
                            metroMapFragment.showMetroMap(metroMap);
                        }
                    }
                },100);


                if (v) {
                    if (StationCodeHelper.getLinesByCity(MApplication.getInstance().getCityCode()) == null) {
                        loadLineAndStation(3, metroMap.getCityCode(), metroMap);
                    } else {
                        hideLoading();
                    }
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onErrorCode(int errCode, @Nullable String message) {
                hideLoading();
            }

            @Override
            public void onResult(HttpResult result) {
                hideLoading();
            }
        });
    }

    /**
     * Loads the current city's orders and shows their distinct station pairs as metro markers. An
     * empty result shows empty lists, and an error shows nulls. Orders without a single-journey
     * part, or without an exit station code, are skipped.
     */
    public void loadTicketHistory() {
        ServiceLocator.getOrderService(new ServiceLocator.ServiceCallback<IOrderService>() {
            @Override
            public void onServiceReady(IOrderService s) {
                String cityCode = MApplication.getInstance().getCityCode();
                s.queryOrders(context, cityCode, new HttpResultCallback<List<UniversalOrder>>() {

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(final List<UniversalOrder> v) {
                        final List<String> startNameList = new ArrayList<String>();
                        final List<String> endNameList = new ArrayList<String>();
                        final List<UniversalOrder> list = new ArrayList<UniversalOrder>();
                        LogUtils.debug(TAG,"getTicketOrderHistList success");
                        if (v == null || v.size() == 0) {
                            LogUtils.debug(TAG,"getTicketOrderHistList size = 0");
                            if (pageView != null && pageView instanceof MetroMapFragment) {
                                ((MetroMapFragment)pageView).showMarkers(new ArrayList<Object>(list), startNameList, endNameList);
                            }
                        } else {
                            LogUtils.debug(TAG,"getTicketOrderHistList size = " + v.size());

                            // The filtering runs on the pool. The three lists stay index-aligned,
                            // so position i of each describes the same order.
                            MApplication.getInstance().getThreadPool().execute(new Runnable() {
                                  @Override
                                  public void run() {
                                      for (UniversalOrder order : v) {
                                          SjtOrder ticketOrder = order.sjtOrder;
                                          if (ticketOrder == null) {
                                              continue;
                                          }
                                          if (!TextUtils.isEmpty(ticketOrder.getoffStationCode)) {
                                              startNameList.add(ticketOrder.pickupStationNameZH);
                                              endNameList.add(ticketOrder.getoffStationNameZH);
                                              list.add(order);
                                          }
                                      }
                                      LogUtils.debug(TAG,"list.size:" + list.size());

                                      mainHandler.post(new Runnable() {
                                          @Override
                                          public void run() {
                                              // 对数据进行一次去重
                                              if (startNameList.size() - 1 > 0) {
                                                  for (int i = 0; i < startNameList.size() - 1; i++) {
                                                      for (int j = startNameList.size() - 1; j > i; j--) {
                                                          if (startNameList.get(j).equals(startNameList.get(i))
                                                                  && endNameList.get(j).equals(endNameList.get(i))) {
                                                              startNameList.remove(j);
                                                              endNameList.remove(j);
                                                              list.remove(j);
                                                          }
                                                      }

                                                  }
                                                  if (pageView != null && pageView instanceof MetroMapFragment) {
                                                      ((MetroMapFragment)pageView).showMarkers(new ArrayList<Object>(list), startNameList, endNameList);
                                                  }

                                              }
                                              if (pageView != null && pageView instanceof MetroMapFragment) {
                                                  ((MetroMapFragment)pageView).showMarkers(new ArrayList<Object>(list), startNameList, endNameList);
                                              }
                                          }
                                      });
                                  }
                              });

                        }
                    }

                    @Override
                    public void onErrorCode(int errCode, @Nullable String message) {
                        if (pageView != null && pageView instanceof MetroMapFragment) {
                            ((MetroMapFragment)pageView).showMarkers(null, null, null);
                        }
                    }

                    @Override
                    public void onResult(HttpResult result) {
                        if (pageView != null && pageView instanceof MetroMapFragment) {
                            ((MetroMapFragment)pageView).showMarkers(null, null, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches currency statistics for the logged-in user, using wallet id "0" when there is no
     * user id. The result is shown on whichever statistics views `pageView` implements. Errors go
     * through `ExceptionManager` for the same views.
     */
    public void loadCurrencyStatistics() {
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService t) {
                String walletId = TextUtils.isEmpty(ServiceLocator.getLoginService().getUserId(context)) ? "0" :
                        ServiceLocator.getLoginService().getUserId(context);

                t.getCurrencyStatistics(context, walletId, MApplication.getInstance().getCityCode(), new ErrorCallback<CurrencyStatisticsRs>() {
                    @Override
                    public void onSuccess(final CurrencyStatisticsRs data) {
                        hideLoading();
                        if (pageView instanceof MapContract.StoreMapView) {
                            ((MapContract.StoreMapView) pageView).showStoreStatistics(data);
                        }
                        if (pageView instanceof MapContract.MetroMapView) {
                            ((MapContract.MetroMapView) pageView).showStatistics(data);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

                        if (pageView instanceof MapContract.StoreMapView) {
                            MapContract.StoreMapView mapView = (MapContract.StoreMapView) pageView;
                            ExceptionManager.showErrorMessage(context, mapView, code, message);
                        }

                        if (pageView instanceof MapContract.MetroMapView) {
                            MapContract.MetroMapView mapView = (MapContract.MetroMapView) pageView;
                            ExceptionManager.showErrorMessage(context, mapView, code, message);
                        }
                    }
                });
            }
        });


    }



    /**
     * Decides whether a location fix lies in the app's current city. A city known locally is
     * compared with the current city code as read when the check began. An unknown city is looked
     * up through the gateway and compared with the current city code read when the reply arrives.
     * If the view has detached, the reply is null or the request fails, neither callback runs.
     */
    private void checkCityMatch(final AMapLocation location, final CityCheckCallback callback) {
        final String locationCityCode =  location.getCityCode();
        final String currentCityCode = MApplication.getInstance().getCityCode();

        ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
            @Override
            public void onServiceReady(ITicketService ticketService) {
                SkpCityInfo locationCity = ticketService.getCityInfo(context, location.getCityCode());

                if(locationCity == null) {
                    // 本地没有该城市信息时，调用接口查询
                    ticketGateway.getCityInfo(locationCityCode, new HttpCallback() {
                        @Override
                        public void onSuccess(final Object result) {
                            handleCityInfo((GetCityInfoRs) result);
                        }

                        public void handleCityInfo(GetCityInfoRs rs) {
                            if (!isViewAttached()) return;
                            if (rs == null) return;
                            String locationCityCodeNetwork = rs.getCityCode();
                            // 看是否和当前的城市代码一致
                            if (TextUtils.equals(locationCityCodeNetwork, MApplication.getInstance().getCityCode())) {
                                callback.onSameCity();
                            } else {
                                callback.onOtherCity(locationCityCodeNetwork, rs.getCityName());
                            }
                        }

                        @Override
                        public void onFailed(HttpResult result) {

                        }
                    });
                } else {
                    String locationCityCodeDb = locationCity.getSkpCityCode();
                    if (TextUtils.equals(currentCityCode, locationCityCodeDb)) {
                        callback.onSameCity();
                    } else {
                        callback.onOtherCity(locationCityCodeDb, locationCity.getSkpCityName());
                    }
                }
            }
        });
    }

    /**
     * At most one of the two methods is called per check. Nothing guarantees that call happens on
     * the main thread.
     */
    interface CityCheckCallback {
        void onSameCity();
        void onOtherCity(String newCityCode, String newCityName);
    }

    /**
     * Caches station rectangles on the pool when lines for the saved "choiceCityCode" exist
     * locally. Otherwise it downloads the lines and stations, and the success callback then calls
     * this method again.
     */
    public void cacheStations() {
        List<LineCode> linesList = StationCodeHelper.getLinesByCity(
                PreferenceUtil.getString(context, "choiceCityCode"));

        if (linesList != null && linesList.size() > 0) {
            MApplication.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG,"cacheStationsRect");
                    MetroMapHelper.getInstance(context).cacheStationRects((List) null);
                }
            });
        } else {
            downloadLineAndStation();
        }
    }

    /**
     * Downloads lines and stations for the saved city through the ticket service. `onFinish` shows
     * a loading message on a metro view. Success re-runs `cacheStations` and hides the loading
     * view on the main thread, and error paths hide it directly.
     */
    private void downloadLineAndStation() {
        LogUtils.debug(TAG,"downloadLineAndStation");
        ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
            @Override
            public void onServiceReady(ITicketService service) {
                service.loadLineAndStations(context, PreferenceUtil.getString(context, "choiceCityCode"), new HttpResultCallback<GetLineAndStationListRs>() {
                    @Override
                    public void onFinish() {
                        if(pageView instanceof  MapContract.MetroMapView) {
                            ((MapContract.MetroMapView)pageView).showLoading("加载中，请稍等...");
                        }
                    }

                    @Override
                    public void onData(GetLineAndStationListRs v) {
                        cacheStations();
                        // TicketManager answers on a pool thread; the view is touched on the main one.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(pageView instanceof  MapContract.MetroMapView) {
                                    ((MapContract.MetroMapView)pageView).hideLoading();
                                }
                            }
                        });
                    }

                    @Override
                    public void onErrorCode(int errCode, @Nullable String message) {
                        if(pageView instanceof  MapContract.MetroMapView) {
                            ((MapContract.MetroMapView)pageView).hideLoading();
                        }
                    }

                    @Override
                    public void onResult(HttpResult result) {
                        if(pageView instanceof  MapContract.MetroMapView) {
                            ((MapContract.MetroMapView)pageView).hideLoading();
                        }
                    }
                });
            }
        });
    }
}
