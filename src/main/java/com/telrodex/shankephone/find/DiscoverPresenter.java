/*
 * Drives a discovery screen by firing independent requests for banners, service lists, coffee
 * offices and several store and goods lists, and forwarding each result to the view callback held
 * in view. Network calls go through three gateways built in the constructor, or through an
 * IFengMaiService that ServiceLocator hands over asynchronously. Each callback checks that view is
 * still non-null, since onDestroy clears it and replies can arrive later. loadAll starts the whole
 * set, and onResume repeats only the newer-item request once a non-null list has come back. The
 * remaining methods turn JSON strings from the view into navigation, a paid share flow or
 * BaoPinEventUtils countdowns.
 */
package com.telrodex.shankephone.find;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.fengmai.util.BaoPinEventUtils;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.GetOfficeRs;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.NewerFengMaiListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ScareBuyingListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.SubwayBaopinCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;
import com.telrodex.shankephone.componentservice.fengmai.model.ScareBuyingBean;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayBaopin;
import com.telrodex.shankephone.componentservice.location.LocationManager;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.DiscoveryGateway;
import com.telrodex.shankephone.gateway.HomeGateway;
import com.telrodex.shankephone.gateway.model.find.GetDiscoveryBannerListRs;
import com.telrodex.shankephone.gateway.model.find.GetDiscoveryServiceListRs;
import com.telrodex.shankephone.gateway.model.home.GetEventByTypeIdRs;
import com.telrodex.shankephone.home.event.EventDetailActivity;
import com.telrodex.shankephone.map.DistanceCalculator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现Presenter
 */
public class DiscoverPresenter extends BaseBizPresenter implements FindContract.FindView {

    /**
     * Serves the banner list in showLoading and the categorised service lists in showPage, and is
     * disposed in onDestroy.
     */
    private DiscoveryGateway discoverGateway;

    /**
     * Fetches the coffee office list in refreshStart, and is disposed in onDestroy.
     */
    private CoffeeGateway officeGateway;

    /**
     * Used only by loadExploreBanners, which queries events by a fixed type key.
     */
    private HomeGateway eventGateway;

    private Activity activity;
    /**
     * Receives every result, and is set to null in onDestroy, so each asynchronous callback tests
     * it before use and then drops a late reply.
     */
    private FindContract.FindCallback view;


    /**
     * 爆品相关
     */
    private BaoPinEventUtils fengMaiUtil;
    private ExecutorService threadPool;

    private AMapLocation location;

    //是否有新品蜂麦，如果有，onResume时重新请求
    private boolean hasNewerFengMai = false;

    private static final String TAG = "DiscoverPresenter";

    /**
     * openBanner compares these against an event's openType: "0" and "1" open nothing, "3" starts
     * payForEvent, and any other value opens the event detail screen.
     */
    public final static String TYPE_ZERO = "0";
    public final static String TYPE_ONE = "1";
    public final static String TYPE_TWO = "2";
    public final static String TYPE_THREE = "3";

    /**
     * All three gateways and the countdown helper are bound to the same activity, which later
     * calls also use for string resources and navigation.
     */
    public DiscoverPresenter(Activity activity, FindContract.FindCallback callback) {
        super(activity, callback);
        discoverGateway = new DiscoveryGateway(activity);
        officeGateway = new CoffeeGateway(activity);
        eventGateway = new HomeGateway(activity);
        this.activity = activity;
        view = callback;

        fengMaiUtil = new BaoPinEventUtils(this.activity);
        threadPool = BizApplication.getInstance().getThreadPool();
    }

    @Override
    public void showLoading() {
        // Loads the banner list for the current city code rather than showing a loading state.
        discoverGateway.getDiscoveryBannerList(MApplication.getInstance().getCityCode(), new HttpCallback<GetDiscoveryBannerListRs>() {

            @Override
            public void onSuccess(GetDiscoveryBannerListRs response) {
                // On success, banners go to the view only while the presenter is attached and view
                // is non-null.
                if (isViewAttached() && view != null) {
                    view.onBannersLoaded(response.bannerList);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                if (view != null) {
                    // On failure, the view is told first, and then the shared error handling runs
                    // with the same result.
                    view.onBannerFailedNoop();
                    handleHttpError(activity, view, result);
                }
            }
        });
    }


    public void loadExploreBanners(){
        // Requests events under a fixed type key for the current city, and forwards the whole
        // response on success.
        eventGateway.queryEventsByType("040309exploreBannerList", MApplication.getInstance().getCityCode(), new ErrorCallback<GetEventByTypeIdRs>() {
            @Override
            public void onSuccess(GetEventByTypeIdRs data) {
                // This log reads data.result.size(), so it runs before the null check on view.
                LogUtils.debug(TAG, "getEventByTypeIdRs size:" + data.result.size());
                if (view != null) {
                    view.onEventLoaded(data);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Any error just ends the refresh in the view, and the error code and message are
                // not passed on.
                if (view != null) {
                    view.onRefreshDone();
                }
            }
        });
    }

    /**
     * 根据不同分类加载列表数据
     *
     * @param type 分类
     */
    @Override
    public void showPage(final int type) {
        // Type chooses the list to load, and the same type picks which view method receives it
        // when the reply arrives.
        discoverGateway.getDiscoveryServiceList(BizApplication.getInstance().getCityCode(), type, new HttpCallback<GetDiscoveryServiceListRs>() {

            @Override
            public void onSuccess(GetDiscoveryServiceListRs response) {
                if (isViewAttached() && view != null) {
                    // Only types 0 and 3 are delivered, for example showPage(3) from loadAll
                    // reaches onHotServicesLoaded, while a reply for any other type is dropped.
                    if (type == 0) {
                        view.onServicesLoaded(response.serviceList);
                    } else if (type == 3) {
                        view.onHotServicesLoaded(response.serviceList);
                    }
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // Errors go to the shared handler only while view is still set.
                if (view != null) {
                    handleHttpError(activity, view, result);
                }
            }
        });
    }


    @Override
    public void loadStoresByArea() {
        // The service instance arrives through a callback, so the query starts only once
        // ServiceLocator has resolved it, using the current city and coordinates turned into
        // strings.
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService fengMaiService) {
                fengMaiService.queryStoresListByArea(activity, MApplication.getInstance().getCityCode(), MApplication.getInstance().getLongitude() + "",
                        MApplication.getInstance().getLatitude() + "", "2", new BaoPinStoresListCallback() {

                            @Override
                            public void onSuccess(List<BaoPinStores> data) {
                                LogUtils.debug(TAG, "getStoreListSuccess:" + data.size());
                                if (view != null) {
                                    view.onHotStoresLoaded(data);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failure is only logged, and the view gets no signal for this
                                // list.
                                LogUtils.debug(TAG, "getStoreListFail:");
                            }
                        });
            }
        });
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showError() {

    }

    /***********************************************************************************************
     * 发现Presenter
     **********************************************************************************************/

    /************************ 咖啡功能相关 ***************************/

    /**
     * 加载咖啡网点列表
     */
    @Override
    public void refreshStart() {
        final ILoginService loginService = ServiceLocator.getLoginService();
        // Loads coffee offices for the logged-in user's phone number and current city, and
        // failures are ignored.
        officeGateway.getOffices(loginService.getPhoneNo(activity), MApplication.getInstance().getCityCode(), new HttpCallback<GetOfficeRs>() {
            @Override
            public void onSuccess(GetOfficeRs data) {
                if (view != null) {
                    view.onOfficesLoaded(data.getOfficeList());
                }
            }

            @Override
            public void onFailed(HttpResult result) {
            }
        });
    }

    /**
     * 展示咖啡网点
     *
     * @param offices 咖啡网点
     */
    @Override
    public void showOffices(final List<OfficeApp> offices) {
        ILoginService loginService = ServiceLocator.getLoginService();
        // The offices are sorted and delivered only when the login listener reports onLogout or
        // onCancel, and the other three outcomes leave the list untouched.
        loginService.loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLogout() {
                // Same handling as onCancel below: both call sortOfficesByDistance, which also
                // passes the result to the view.
                sortOfficesByDistance(offices);
            }

            @Override
            public void onRegister() {
            }

            @Override
            public void onCancel() {
                sortOfficesByDistance(offices);
            }

            @Override
            public void onExit() {
            }
        });
    }
    /************************ 咖啡功能相关 Over ***************************/

    /************************ 蜂麦功能相关 ***************************/

    /**
     * 刷新爆品列表
     */
    @Override
    public void refreshEnd() {
        // Loads BaoPin stores around the current coordinates, not a refresh-end state.
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.queryStoresList(activity, MApplication.getInstance().getCityCode(), MApplication.getInstance().getLongitude() + "",
                        MApplication.getInstance().getLatitude() +"", new BaoPinStoresListCallback() {
                            @Override
                            public void onSuccess(List<BaoPinStores> data) {
                                LogUtils.debug(TAG, "GetAroundBaoPinList success:" + data.size());
                                if (view != null) {
                                    // An empty reply reaches the view as null rather than as an
                                    // empty list, so the view has one check for no data.
                                    if (data.size() > 0) {
                                        view.onBaoPinLoaded(data);
                                    } else {
                                        view.onBaoPinLoaded(null);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (view != null) {
                                    // Service errors are reported through onEventFailed.
                                    view.onEventFailed(e);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void showContent() {
    }

    @Override
    public void reload() {
        // Queries subway BaoPin data with fixed extra arguments, and passes only its
        // subwayAreaList on to the view.
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.querySubwayBaopin(activity, MApplication.getInstance().getCityCode(), MApplication.getInstance().getLongitude() + "",
                        MApplication.getInstance().getLatitude() + "", "1", "", "", new SubwayBaopinCallback() {
                            @Override
                            public void onSuccess(SubwayBaopin data) {
                                if (null != view) {
                                    // The subway list is forwarded as it is, with no filtering or
                                    // check for empty.
                                    view.onSubwayLoaded(data.subwayAreaList);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (null != view) {
                                    // Errors here are reported through onServicesFailed.
                                    view.onServicesFailed(e);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Starts every section request in turn, and since each one is asynchronous, replies may reach
     * the view in any order.
     */
    public void loadAll() {
        loadExploreBanners();
        showPage(Integer.valueOf(3));
        // The BaoPin store list is requested only while the network is available, and the other
        // requests are sent either way.
        if (ClickUtils.isNetworkAvailable(activity)) {
            refreshEnd();
        }
        loadScareBuying();
        loadHotGoods();
        // When both coordinates print as "0.0", no position is known yet, so with network
        // available a single location fix is requested, which then repeats the scare-buying and
        // hot-goods requests.
        if ("0.0".equals(MApplication.getInstance().getLongitude() + "") && "0.0".equals(MApplication.getInstance().getLatitude() + "")) {
            if (ClickUtils.isNetworkAvailable(activity)) {
                locateAndRefresh();
            }
        }

        // Whatever the names suggest, these last calls load the title text, the subway data, the
        // newer list and a notice.
        loadTitle();
        reload();
        loadNewerFengMais();
        loadNotice();
    }

    @Override
    public void onResume(){
        // hasNewerFengMai is set only by a successful newer-list reply, so returning to the screen
        // reloads that section and no other.
        if (hasNewerFengMai){
            loadNewerFengMais();
        }
    }

    /**
     * 加载蜂麦的 抢购
     */
    public void loadScareBuying() {
        // Loads scare-buying goods, drops those whose sale has already ended, and passes the rest
        // to the view.
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.queryScareBuyingList(activity, MApplication.getInstance().getCityCode(), MApplication.getInstance().getLongitude() + "",
                        MApplication.getInstance().getLatitude() + "", new ScareBuyingListCallback() {
                            @Override
                            public void onSuccess(List<ScareBuyingBean> data) {
                                LogUtils.debug(TAG, "getGoodsListSuccess_ScareBuying:" + data.size());
                                // The current time comes from getSKPCurrentTime, is formatted as
                                // "yyyy-MM-dd HH:mm:ss" text, and is parsed back so that both
                                // sides of the comparison below use
                                // BaoPinEventUtils.parseDateToLong.
                                String current = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)).format
                                        (MApplication.getInstance().getSKPCurrentTime());
                                long currentDate = BaoPinEventUtils.parseDateToLong(current);
                                LogUtils.debug(TAG, "current:" + current);
                                // Filters the callback's list in place, so the view gets that same
                                // list object with the expired items removed.
                                for (int i =0; i < data.size(); i ++){
                                    long endDate = BaoPinEventUtils.parseDateToLong(data.get(i).getMallGoods().getSecondKillEndtime());
                                    // An item whose end time equals the current time counts as
                                    // ended and is removed.
                                    if (endDate <= currentDate) {
                                        // Decrementing after removal makes the loop check the same
                                        // index again, which now holds the next item: for [expired
                                        // A, live B], A is removed at i=0, i becomes -1, and the
                                        // loop increments back to 0 to check B.
                                        data.remove(i--);
                                    }
                                }
                                if (view != null) {
                                    view.onScareBuyingLoaded(data);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.debug(TAG, "getGoodsListFailed_ScareBuying:");
                                if (view != null) {
                                    // Errors on this list are reported through onBannerFailed.
                                    view.onBannerFailed(e);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 加载蜂麦的 热销新品
     */
    public void loadHotGoods() {
        // Loads nearby stores with fixed extra arguments, and the view receives them as the
        // hot-goods section.
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                // The coordinates are read when the service becomes ready, so a call made after
                // locateAndRefresh stores a fix reads whatever values the application then holds.
                service.queryStoresNearby(activity, MApplication.getInstance().getCityCode(), MApplication.getInstance().getLongitude() + "",
                        MApplication.getInstance().getLatitude() + "", "1", "", "", "", new BaoPinStoresListCallback() {
                            @Override
                            public void onSuccess(List<BaoPinStores> data) {
                                LogUtils.debug(TAG, "getStoreListSuccess_GetHotGoodsList:" + data.size());
                                if (view != null) {
                                    view.onStoresLoaded(data);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.debug(TAG, "getStoreListFail_GetHotGoodsList:");
                                if (view != null) {
                                    view.onStoresFailed(e);
                                }
                            }
                        });
            }
        });
    }

    public void loadTitle() {
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                // Calls the service's loginWithPhone for the current city and shows the reply's
                // string form as a message, which is what loadAll uses as the title.
                service.loginWithPhone(activity, MApplication.getInstance().getCityCode(), new ObjectCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // data.toString() runs before the view check, so a null reply would fail
                        // here, and errors are ignored.
                        LogUtils.debug(TAG, "title=" + data.toString());
                        if (view != null) {
                            view.onMessage(data.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Runs base cleanup first, then disposes two gateways and clears the view so that pending
        // callbacks skip it.
        LogUtils.debug(TAG, "onDestroy");
        super.onDestroy();
        // Both gateways are created together in the constructor, so one null check guards the
        // disposal of both.
        if (officeGateway != null) {
            officeGateway.dispose();
            discoverGateway.dispose();
        }
        view = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * 根据距离远近排序
     *
     * @param offices 咖啡网点
     */
    public void sortOfficesByDistance(List<OfficeApp> offices) {
        // Fills in each office's distance text, sorts the list nearest first, and hands it to the
        // view, all on the same list object.
        if (offices != null && offices.size() > 0) {
            for (int i = 0; i < offices.size(); i++) {
                float distance = DistanceCalculator.getInstance(activity).calculateDistance(
                        BizApplication.getInstance().getLatitude(), BizApplication.getInstance().getLongitude(),
                        offices.get(i).getLatitude(), offices.get(i).getLongitude());
                LogUtils.debug(TAG, "distance:" + distance);
                // Truncating to metres only chooses the unit, and the text itself is formatted
                // from the full float value.
                int dis = (int) distance;
                String result = "";
                // Under 1000 m the text is shown in metres with two decimals, for example 523.456
                // becomes "523.46" followed by the metre string, and the ".00" pattern prints 0.5
                // as ".50".
                if (dis < 1000) {
                    result = new DecimalFormat(".00").format(distance) + activity.getString(R.string.coffee_m);
                } else {
                    // From 1000 m the value is divided by 1000 and shown in kilometres with two
                    // decimals, for example 1523.4 becomes 1.5234 and then "1.52" followed by the
                    // kilometre string.
                    result = new DecimalFormat(".00").format(distance / 1000f);
                    LogUtils.debug(TAG, "trans result :" + result);
                    result += activity.getString(R.string.coffee_km);
                }

                // The distance field holds display text only, and the sort below does not read it.
                offices.get(i).distance = result;
            }
        }
        // Sorting happens after the text is filled in, so each office keeps its own label once the
        // list is reordered.
        Collections.sort(offices, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareDistance((OfficeApp) lhs, (OfficeApp) rhs);
            }

            // Works out both distances again for every comparison and orders them in ascending
            // order with Float.compare, so the nearest office comes first.
            public int compareDistance(OfficeApp lhs, OfficeApp rhs) {
                // The order comes from each office's distance in metres, not from its text.
                DistanceCalculator calculator = DistanceCalculator.getInstance(activity);
                return Float.compare(calculator.calculateDistance(BizApplication.getInstance().getLatitude(), BizApplication.getInstance().getLongitude(), lhs.getLatitude(), lhs.getLongitude()),
                        calculator.calculateDistance(BizApplication.getInstance().getLatitude(), BizApplication.getInstance().getLongitude(), rhs.getLatitude(), rhs.getLongitude()));
            }
        });
        // The sorted list is delivered through onCustomLoaded.
        if (view != null) {
            view.onCustomLoaded(offices);
        }
    }

    /**
     * 打开美团链接
     *
     * @param bannerData Banner数据
     */
    public void openMeituanUrl(String bannerData) {
        // Reads the "more" field from the banner JSON, and gets null if the data cannot be parsed
        // or the field is missing.
        String linkUrl = parseJsonField(bannerData, "more");
        LogUtils.debug(TAG, "metTUanUrl:" + linkUrl);
        // Navigates only when a link was found, passing it with a title from string resources to
        // the routed web view screen.
        if (!TextUtils.isEmpty(linkUrl)) {
            ARouter.getInstance().build("/other/MeituanWebViewActivity").withString("load_url", linkUrl)
                    .withString("title_name", activity.getResources().getString(R.string.find_hot_metro_around)).navigation();
        }
    }

    public void openBanner(String bannerData) {
        // Turns the banner JSON into an Event and dispatches on its openType as described at
        // TYPE_ZERO.
        Event event = parseEvent(bannerData);
        String openType = event.getOpenType();
        LogUtils.debug(TAG, "bannerUrls:" + event.getEventUrl());
        // The openType values "0" and "1" leave the tap with no effect.
        if (event != null && !TextUtils.equals(openType, TYPE_ZERO) && !TextUtils.equals(openType, TYPE_ONE)) {
            // Type "3" goes through the login and share-URL flow in payForEvent before any screen
            // opens.
            if (TextUtils.equals(TYPE_THREE, openType)) {//裂变活动
                payForEvent(event);
            } else {
                // Every other openType opens EventDetailActivity with the parsed Event passed as
                // an extra.
                Intent intent = new Intent(activity, EventDetailActivity.class);
                intent.putExtra("event", event);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 支付新品活动
     *
     * @param event 活动
     */
    private void payForEvent(final Event event) {
        // The pay type is read from the event's remark JSON before the async lookups, and is an
        // empty string when it cannot be read.
        final String payType = parseEventType(event);
        // This uses the callback form of getLoginService, unlike the direct call in refreshStart,
        // so the steps below wait for the service to be ready.
        ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
            @Override
            public void onServiceReady(final ILoginService loginService) {
                // The listener's outcomes lead to different actions: onLogout requests the share
                // URL, onRegister calls logout, onCancel starts the login screen, and onLogin and
                // onExit do nothing.
                loginService.loginWithListener(activity, new LoginListener() {
                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onLogout() {
                        // The pay service is also resolved asynchronously, and the request uses
                        // the pay type and the phone number of the same login service.
                        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                            @Override
                            public void onServiceReady(IPayService payService) {
                                payService.getShareUrl(activity, payType, loginService.getPhoneNo(activity),
                                        new HttpResultCallback<String>() {
                                            @Override
                                            public void onFinish() {
                                                // onFinish shows the loading indicator, and each of
                                                // the other three callbacks hides it.
                                                showLoadingMessage("");
                                            }

                                            @Override
                                            public void onData(String payUrl) {
                                                // On success the routed screen opens with the Event
                                                // and the returned URL, and that URL is the only
                                                // place the page address comes from.
                                                hideLoading();
                                                ARouter.getInstance().build("/other/FissionEventDetailActivity").withSerializable("event", event)
                                                        .withString("event_url", payUrl).navigation();
                                            }

                                            @Override
                                            public void onErrorCode(int code, @Nullable String message) {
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

                    @Override
                    public void onRegister() {
                        // This outcome calls logout on the login service and does not request a
                        // share URL.
                        loginService.logout();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the listener opens the login screen.
                        loginService.startLogin(activity);
                    }

                    @Override
                    public void onExit() {

                    }
                });
            }
        });
    }

    /**
     * 解析新品活动类型 获取支付类型
     *
     * @param event 活动
     * @return 支付类型
     */
    private String parseEventType(Event event) {
        // Returns the "type1" string from the event's remark JSON, or an empty string when the
        // event is null or parsing fails for any reason.
        String type = "";
        if (event != null) {
            String eventJsonData = event.getRemark();
            // The catch takes any Exception, not just JSONException, so a bad or missing remark
            // gives the default instead of throwing.
            try {
                JSONObject json = new JSONObject(eventJsonData);
                type = json.getString("type1");
            } catch (Exception e) {
                LogUtils.debug(TAG, "parse eventData occur error");
            }
        }
        return type;
    }

    /**
     * 解析JSON数据
     *
     * @param data JSON数据
     * @param fieldName 字段名
     * @return 字段值
     */
    private String parseJsonField(String data, String fieldName) {
        // Returns null on a JSON failure, and getString also throws for a missing field, so an
        // absent key gives null as well.
        String field = null;
        try {
            JSONObject json = new JSONObject(data);
            // getString turns a non-string value into its text, so a numeric field comes back as
            // its digits.
            field = json.getString(fieldName);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.debugWithThrowable(TAG, "parseEventJsonData OCCUR ERROR", e);
        }
        return field;
    }

    /**
     * 解析Event
     *
     * @param eventData 活动JSON数据
     * @return Event
     */
    private Event parseEvent(String eventData) {
        // Always returns an Event object, and since all getString calls come before any setter,
        // one missing key leaves the whole Event unset rather than partly filled.
        Event event = new Event();
        try {
            JSONObject json = new JSONObject(eventData);
            // getInt throws if the value is missing or cannot be turned into an int, which skips
            // every setter below.
            int evnetId = json.getInt("eventId");
            String flag = json.getString("flag");
            String eventName = json.getString("eventName");
            String eventImageUrl = json.getString("eventImageUrl");
            String eventUrl = json.getString("eventUrl");
            String regDate = json.getString("regDate");
            String needLoginYn = json.getString("needLoginYn");
            String openType = json.getString("openType");
            String shareContent = json.getString("shareContent");
            String remark = json.getString("remark");
            String shareUrl = json.getString("shareUrl");
            // The setters run only after all eleven fields were read, so none of them see a
            // partial parse.
            event.setEventId(evnetId);
            event.setFlag(flag);
            event.setEventName(eventName);
            event.setEventImageUrl(eventImageUrl);
            event.setEventUrl(eventUrl);
            event.setRegDate(regDate);
            event.setNeedLoginYn(needLoginYn);
            event.setOpenType(openType);
            event.setShareContent(shareContent);
            event.setRemark(remark);
            event.setShareUrl(shareUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.debugWithThrowable(TAG, "parseEventJsonData OCCUR ERROR", e);
        }

        return event;
    }

    public void openOfficeDetail(String strItem) {
        // These defaults remain for any field not read: values are assigned one by one, so if
        // "endTime" is missing, code, name and start time are kept while endTime stays null and
        // isTakeOut stays 2.
        String officeCode = null, officeName = null, startTime = null, endTime = null;
        int isTakeOut = 2;
        // Parse errors are only printed, and navigation below still happens with whatever was
        // read.
        try {
            JSONObject json = new JSONObject(strItem);
            officeCode = json.getString("officeCode");
            officeName = json.getString("officeName");
            startTime = json.getString("startTime");
            endTime = json.getString("endTime");
            isTakeOut = json.getInt("isTakeOut");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Always navigates to the coffee goods list with the parsed office values and a fixed
        // false flag.
        ActivityNavigator.navigateToCoffeeGoodsList(activity, officeCode, officeName,
                false, startTime, endTime, isTakeOut);
    }

    public void openBaoPinDetail(String eventData) {
        // Reads mallId from the nested mallGoods value and opens the detail screen only when an id
        // was found.
        String mallId = null;
        try {
            JSONObject json = new JSONObject(eventData);
            // The nested value is read as a string and parsed again, so mallGoods must produce
            // JSON text, either as an embedded string or as an object that getString turns into
            // text.
            String mallGood = json.getString("mallGoods");
            json = new JSONObject(mallGood);
            mallId = json.getString("mallId");
            LogUtils.debug(TAG, "mallId:" + mallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With a parse failure or an empty id, the tap does nothing.
        if (!TextUtils.isEmpty(mallId)) {
            ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail", mallId).navigation();
        }
    }

    /**
     * Passes the three dates to BaoPinEventUtils.getEventStatus and returns its status code
     * unchanged.
     */
    public int compareDates(String startDate, String endDate, String currentDate) {
        return BaoPinEventUtils.getEventStatus(startDate, endDate, currentDate);
    }

    /**
     * This and the next three methods pass through to the single helper made in the constructor,
     * so they all act on the same countdown timer.
     */
    public void startCountdown(String targetDate, int targetStatus) {
        fengMaiUtil.startCountDownTo(targetDate, targetStatus);
    }

    /**
     * Releases the helper's timer, and a later startCountdown call is needed for counting to begin
     * again.
     */
    public void stopCountdown() {
        fengMaiUtil.releaseTimer();
    }

    /**
     * Passes the date, target view, status and url straight to the helper, which owns the text
     * updates.
     */
    public void bindCountdownView(String startDate, TextView textView, int status, String url) {
        fengMaiUtil.setCountDownText(startDate, textView, status, url);
    }

    /**
     * Registers the listener on the shared helper, replacing it for every countdown this presenter
     * starts.
     */
    public void setCountdownListener(BaoPinEventUtils.CountDownListener listener) {
        fengMaiUtil.setCountDownListener(listener);
    }

    private void locateAndRefresh() {
        // Asks for one location fix, and the callback may arrive after loadAll has already sent
        // requests with the previous coordinates.
        LocationManager.getInstance().startOnceLocation(activity, new LocationManager.LocationCallback() {
            @Override
            public void onLocated(AMapLocation location) {
                LogUtils.debug(TAG, "locationAndParseCity onLocationComplete");
                // A null fix changes nothing, and no other request is repeated.
                if (location != null) {
                    DiscoverPresenter.this.location = location;
                    // The fix is stored on the application object, where the location-based
                    // requests read their coordinates.
                    BizApplication.getInstance().setLatitude(location.getLatitude());
                    BizApplication.getInstance().setLongitude(location.getLongitude());
                    // Only these two sections are requested again after a fix, and the other
                    // location-based lists are not.
                    loadScareBuying();
                    loadHotGoods();

                }

            }
        });
    }

    /**
     * Requests the first newer list with fixed apiType "1" and page size "20", using the current
     * city and coordinates turned into strings.
     */
    public void loadNewerFengMais(){
        loadNewerFengMaiPage(MApplication.getInstance().getCityCode(), MApplication.getInstance().getLongitude() +"",
                MApplication.getInstance().getLatitude() +"", "1", "20");
    }

    private void placeholder(String apiType, String requestId, String sign, String phoneNo, String token){

    }

    private void loadNewerFengMaiPage(String cityCode, String longitude, String latitude, String apiType, String pageSize){
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                ILoginService loginService = ServiceLocator.getLoginService();
                // The phone number comes from the login service each time the request is sent, so
                // a change of user is picked up on the next load.
                service.queryNewerFengMai(activity, loginService.getPhoneNo(activity), cityCode, longitude, latitude, apiType, pageSize, new NewerFengMaiListCallback() {
                    @Override
                    public void onSuccess(List<NewerFengMai> data) {
                        if (isViewAttached()){
                            // The flag is set only while the view is attached: any non-null list,
                            // even an empty one, turns on the reload in onResume, and a null reply
                            // turns it off.
                            if (null != data){
                                hasNewerFengMai = true;
                            } else {
                                hasNewerFengMai = false;
                            }
                            if (view != null){
                                view.onNewerLoaded(data);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null){
                            // Errors on this list are reported through onOfficesFailed.
                            view.onOfficesFailed(e);
                        }
                    }
                });
            }
        });
    }

    public void loadNotice(){
        // Calls the service's login and passes the raw reply object to the view's onResult, and
        // errors are ignored.
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.login(activity, new ObjectCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (view != null){
                            view.onResult(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        });
    }
}
