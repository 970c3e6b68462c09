/*
 * Drives the home page by fetching data and pushing each result into the View2 it was built with.
 * Sources are member info, coupon count, news, top messages and service entries, orders, title,
 * pay-status flag, banner, flash-sale and nearby-store lists, drawn from gateway clients or the
 * shopping service that ServiceLocator hands back asynchronously. Several callbacks check
 * isViewAttached before touching the view, because replies can arrive after the screen is gone. A
 * one-shot location is taken on resume while both stored coordinates are zero, and a fix reloads
 * the flash-sale and store lists. Flash-sale countdowns are kept per content type, so a new one
 * cancels the old, and a finished one reloads the flash-sale list. QR-code requests, coupon-screen
 * routing through ARouter and the payment flow are also started here.
 */
package com.telrodex.shankephone.homepage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.util.BaoPinEventUtils;
import com.telrodex.shankephone.component.fengmai.util.RoundBackgroundSpan;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.location.LocationManager;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.BooleanCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.NewerFengMaiListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ScareBuyingListCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;
import com.telrodex.shankephone.componentservice.fengmai.model.ScareBuyingBean;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.HomeGateway;
import com.telrodex.shankephone.gateway.OrderGateway;
import com.telrodex.shankephone.gateway.WalletGateway;
import com.telrodex.shankephone.gateway.model.SearchOrderRs;
import com.telrodex.shankephone.gateway.model.event.GetCouponCountRs;
import com.telrodex.shankephone.gateway.model.home.GetEventByTypeIdRs;
import com.telrodex.shankephone.gateway.model.home.RequestMemberInfoRs;
import com.telrodex.shankephone.home.ticket.TicketHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomePagePresenter extends BaseBizPresenter implements HomePageContract.Presenter {
    public static final String TAG = "HomePagePresenter";

    /**
     * The BaseView is cast to View2, so any view passed in must also implement View2 or
     * construction throws ClassCastException. One gateway client is built per API area and reused
     * by every later request.
     */
    public HomePagePresenter(Activity activity, BaseView view) {
        super(activity, view);
        this.activity = activity;
        this.view = (HomePageContract.View2) view;
        gatewayApi = new HomeGateway(activity);
        couponApi = new WalletGateway(activity);
        orderApi = new OrderGateway(activity);
        qrCodeApi = new GatewayClient(activity);
    }

    /**
     * Public, and read inside asynchronous callbacks long after construction. Some of those
     * callbacks guard it with isViewAttached or a null check, others call it directly.
     */
    public HomePageContract.View2 view;
    private Activity activity;
    private HomeGateway gatewayApi;
    private WalletGateway couponApi;
    private GatewayClient qrCodeApi;
    private OrderGateway orderApi;

    @Override
    public void onResume() {
        // Comparing the string forms against "0.0" means locating only happens when both
        // coordinates are exactly zero. Once a fix is stored, later resumes skip locating.
        if (String.valueOf(MApplication.getInstance().getLongitude()).equals("0.0") && String.valueOf(MApplication.getInstance().getLatitude()).equals("0.0")) {
            if (ClickUtils.isValid(activity)) {
                locateAndParseCity();
            }
        }
    }


    /**
     * 定位，成功后刷新抢购和热门店铺列表
     */
    private void locateAndParseCity() {
        // A null location leaves the stored coordinates as they are and triggers no reload. On a
        // fix, both lists are reloaded only after the coordinates are stored, because their
        // queries read the current longitude and latitude.
        LocationManager.getInstance().startOnceLocation(activity, new LocationManager.LocationCallback() {
            @Override
            public void onLocated(AMapLocation location) {
                LogUtils.debug(TAG,"locationAndParseCity onLocationComplete");
                if (location != null) {
                    BizApplication.getInstance().setLatitude(location.getLatitude());
                    BizApplication.getInstance().setLongitude(location.getLongitude());
                    loadScareBuyingList();
                    loadHotGoodsList();
                }
            }
        });
    }

    @Override
    public void requestMemberInfo() {
        // On failure the error is only logged and the view keeps whatever member info it showed
        // before.
        gatewayApi.queryMemberInfo(new ErrorCallback<RequestMemberInfoRs>() {
            @Override
            public void onSuccess(RequestMemberInfoRs rs) {
                if (isViewAttached()) {
                    view.showMemberInfo(rs);
                    LogUtils.debug(TAG, "requestMemberInfore.toString :" +  rs.toString());
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                LogUtils.debug(TAG, "onFailed :onFailed");
            }
        });
    }


    @Override
    public void requestCouponCount(String memberId) {
        // An empty or null memberId sends no request, so the view gets no coupon count at all.
        if(!TextUtils.isEmpty(memberId)){
            couponApi.getCouponCount(memberId, new HttpCallback<GetCouponCountRs>() {
                @Override
                public void onSuccess(GetCouponCountRs rs) {
                    if (isViewAttached() && rs != null) {
                        view.showCouponCount(rs);
                    }
                }

                @Override
                public void onFailed(HttpResult httpResult) {
                    ExceptionManager.showHttpError(activity, view, httpResult);
                }
            });
        }

    }


    /**
     * 保存倒计时句柄，运行新倒计前销毁原始倒计时
     */
    private Map<String, CountDownTimer> countDownTimers = new HashMap<>();
    /**
     * A Handler created with no arguments uses the Looper of the thread that builds the presenter.
     * It posts the delayed reload after a countdown finishes.
     */
    private Handler handler = new Handler();

    /**
     * 开始倒计时
     */
    public void startCountDown(final TextView view, long time,final int type, String contentType) {
        // Timers are keyed by contentType, so at most one runs per key. A second call with the
        // same key cancels and replaces the first, while different keys keep running side by side.
        if(countDownTimers.get(contentType)!= null){
            countDownTimers.get(contentType).cancel();
            countDownTimers.remove(contentType);
        }
        // Ticks every 1000 ms for `time` milliseconds. start() is chained on creation, so the
        // instance stored in the map below is already running.
        CountDownTimer countDownTimer = new CountDownTimer(time, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stops the timer itself once the view is detached, so it no longer writes into a
                // TextView of a closed screen.
                if (!isViewAttached()) {
                    cancel();
                    return;
                }

                // Integer division drops the sub-second part, for example 65,999 ms becomes 65
                // seconds.
                String time = BaoPinEventUtils.formatCountDown(millisUntilFinished / 1000);// 转换成秒钟单位

                String[] timeParts = new String[4];

                // Splits the formatted text into four fields by fixed widths. A 9-character string
                // is cut 3,2,2,2 and an 8-character one 2,2,2,2, so "12345678" becomes "12", "34",
                // "56" and "78".
                if (time.length() == 9) {
                    timeParts[0] = time.substring(0, 3);
                    timeParts[1] = time.substring(3, 5);
                    timeParts[2] = time.substring(5, 7);
                    timeParts[3] = time.substring(7, 9);
                } else if (time.length() == 8) {
                    timeParts[0] = time.substring(0, 2);
                    timeParts[1] = time.substring(2, 4);
                    timeParts[2] = time.substring(4, 6);
                    timeParts[3] = time.substring(6, 8);
                }
                SpannableStringBuilder str = new SpannableStringBuilder();
                // Type 1 labels the countdown as time until start and spans fields with
                // fm_color_00B94C. Any other type labels it as time until end and uses
                // fm_color_FF1842.
                if(type==1){
                    str.append("距开始   ");
                }else {
                    str.append("距结束   ");
                }
                for (int i = 0; i < timeParts.length; i++) {
                    String val = timeParts[i];
                    String key;
                    str.append(val);


                    // The span covers exactly the field just appended, from its first character to
                    // the current end. SPAN_EXCLUSIVE_EXCLUSIVE keeps the separator appended next
                    // from picking up the rounded background.
                    if(type==1){
                        str.setSpan(new RoundBackgroundSpan(activity.getResources().getColor(R.color.fm_color_00B94C)
                                ,activity.getResources().getColor(R.color.fm_color_white))
                                , str.length()-val.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else {
                        str.setSpan(new RoundBackgroundSpan(activity.getResources().getColor(R.color.fm_color_FF1842)
                                ,activity.getResources().getColor(R.color.fm_color_white))
                                , str.length()-val.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // After the first field fm_baopin_xbanner_dat is appended, after the second
                    // and third fm_baopin_xbanner_dot, and after the last a single space.
                    if (i == 0) {
                        key = activity.getString(R.string.fm_baopin_xbanner_dat);

                    } else if (i == timeParts.length - 1) {
                        key = " ";
                    } else {
                        key = activity.getString(R.string.fm_baopin_xbanner_dot);
                    }
                    str.append(key);
                }
                view.setText(str);
            }

            @Override
            public void onFinish() {
                if (!isViewAttached()) {
                    return;
                }
                // Waits 1000 ms before reloading and checks attachment again inside the runnable,
                // since the screen may be closed during that delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        loadScareBuyingList();
                    }
                }, 1000);
            }
        }.start();
        countDownTimers.put(contentType, countDownTimer);
    }

    /**
     * Fetches flash-sale items for the stored city and coordinates. Before showing them, it drops
     * every item whose second-kill end time is at or before the current time.
     */
    public void loadScareBuyingList() {
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.queryScareBuyingList(activity,
                        MApplication.getInstance().getCityCode(),
                        String.valueOf(MApplication.getInstance().getLongitude()),
                        String.valueOf(MApplication.getInstance().getLatitude()),
                        new ScareBuyingListCallback() {
                            @Override
                            public void onSuccess(List<ScareBuyingBean> bean) {
                                if (isViewAttached()) {
                                        LogUtils.debug(TAG, "getGoodsListSuccess_ScareBuying:" + bean.size());
                                    // The current time is formatted to seconds and parsed back
                                    // with the same parseDateToLong used for end times, so both
                                    // sides of the comparison go through one conversion. Because
                                    // the test is endl <= currentl, an item ending at 12:00:00 is
                                    // already dropped at 12:00:00.
                                    String current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(MApplication.getInstance().getSKPCurrentTime());
                                    long currentl = BaoPinEventUtils.parseDateToLong(current);
                                    LogUtils.debug(TAG, "current:" + current);
                                    // Items are removed through the Iterator because removing
                                    // through the list while iterating would throw
                                    // ConcurrentModificationException. The list handed back by the
                                    // service is edited in place.
                                    Iterator it = bean.iterator();
                                    while (it.hasNext()) {
                                        ScareBuyingBean scareBuyingBean = (ScareBuyingBean) it.next();
                                        String end = scareBuyingBean.getMallGoods().getSecondKillEndtime();
                                        long endl = BaoPinEventUtils.parseDateToLong(end);
                                        if (endl <= currentl) {
                                            it.remove();
                                        }
                                    }
                                    if (view != null) {
                                        view.showScareBuying(bean);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                // A failure is only logged, so the view keeps the flash-sale list
                                // it last showed.
                                LogUtils.debug(TAG, "getGoodsListFailed_ScareBuying:");
                            }
                        });
            }
        });


    }

    @Override
    public void loadHotGoodsList() {
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.queryStoresNearby(activity, MApplication.getInstance().getCityCode(),
                        String.valueOf(MApplication.getInstance().getLongitude()),
                        String.valueOf(MApplication.getInstance().getLatitude()), "1", "", "", "", new BaoPinStoresListCallback() {

                            @Override
                            public void onSuccess(List<BaoPinStores> baoPinStoresList) {
                                if (isViewAttached()) {
                                    LogUtils.debug(TAG, "getStoreListSuccess_GetHotGoodsList:" + baoPinStoresList.size());
                                    if (view != null) {
                                        view.showHotGoods(baoPinStoresList);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                LogUtils.debug(TAG, "getStoreListFail_GetHotGoodsList:");
                                // On failure the view is given null instead of a list, so
                                // showHotGoods has to handle null. This path checks only for a
                                // null view, not for attachment.
                                if (view != null) {
                                    view.showHotGoods(null);
                                }
                            }
                        });
            }
        });

    }

    @Override
    public void loadNewerFengMai(final String cityCode, final String longitude, final String latitude, final  String storeName, final String categoryId) {
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.queryNewerFengMai(activity,ServiceLocator.getLoginService().getUserId(activity), cityCode, longitude, latitude, storeName, categoryId,
                        new NewerFengMaiListCallback() {
                            @Override
                            public void onSuccess(List<NewerFengMai> newerFengMai) {
                                if (isViewAttached()) {
                                    view.showNewerFengMai(newerFengMai);
                                }
                            }

                            @Override
                            public void onError(Throwable error) {}
                        });
            }
        });

    }

    @Override
    public void loadNewsList() {
        // loadNewsList, loadTopMessages and loadServiceList differ only in the event type key sent
        // with the current city code and the View2 method that receives rs.result. All three route
        // errors to handleErrorMessage.
        gatewayApi.queryEventsByType(String.valueOf("040311indexNewsList"), MApplication.getInstance().getCityCode(), new ErrorCallback<GetEventByTypeIdRs>() {
            @Override
            public void onSuccess(GetEventByTypeIdRs rs) {
                LogUtils.debug(TAG, "getEventByTypeId size:" + rs.result.size());
                view.showNewsList(rs.result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                handleErrorMessage(activity, view, errorCode, errorMessage);
            }
        });
    }

    /**
     * 加载置顶信息
     */
    public void loadTopMessages() {
        gatewayApi.queryEventsByType(String.valueOf("index_top_msg"), MApplication.getInstance().getCityCode(), new ErrorCallback<GetEventByTypeIdRs>() {
            @Override
            public void onSuccess(GetEventByTypeIdRs rs) {
                LogUtils.debug(TAG, "getEventByTypeId size:" + rs.result.size());
                view.showTopMessages(rs.result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                handleErrorMessage(activity, view, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void loadServiceList() {
        gatewayApi.queryEventsByType(String.valueOf("040311indexServiceList"), MApplication.getInstance().getCityCode(), new ErrorCallback<GetEventByTypeIdRs>() {
            @Override
            public void onSuccess(GetEventByTypeIdRs rs) {


                LogUtils.debug(TAG, "getServiceEvent size:" + rs.result.size());
                view.showServiceList(rs.result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                handleErrorMessage(activity, view, errorCode, errorMessage);
            }
        });
    }

    /**
     * 加载首页订单
     */
    public List<OrderBigData> mOrderBigDataList = new ArrayList<>();

    @Override
    public void loadOrders() {
        // Looks up orders for the logged-in user. The five literal arguments are passed to
        // searchOrder unchanged.
        orderApi.searchOrder(ServiceLocator.getLoginService().getUserId(activity), "0", "0", "10", "2", "1", new ErrorCallback<SearchOrderRs>() {
            @Override
            public void onSuccess(SearchOrderRs rs) {

                // Cleared only on success, so after a failed request the list still holds the
                // previous result.
                mOrderBigDataList.clear();
                LogUtils.debug(TAG, "searchOrderRs:" + (rs.reSponseJson == null ? 0 : rs.reSponseJson.size()));

                // The filter keeps ticket orders in city 5190 only with status "2". Elsewhere,
                // DCP_QR ticket orders are kept with status "2", "10" or "14", and other ticket
                // categories only with "2". Non-ticket orders are kept only when their category is
                // FMSC and status is "2". For example, a DCP_QR order with status "10" is kept in
                // another city but dropped in 5190.
                if (rs.reSponseJson != null && rs.reSponseJson.size() > 0) {

                    for (OrderBigData orderBigData : rs.reSponseJson) {

                        if (TicketHelper.isTicketCategory(orderBigData.CATEGORY_CODE)) {

                            if (orderBigData.CITY_CODE.equals("5190")) {

                                if (orderBigData.ORDER_STATUS.equals("2")) {

                                    mOrderBigDataList.add(orderBigData);
                                }
                            } else {
                                if (orderBigData.CATEGORY_CODE.equals("DCP_QR")) {
                                    if (orderBigData.ORDER_STATUS.equals("2") || orderBigData.ORDER_STATUS.equals("10") || orderBigData.ORDER_STATUS.equals("14")) {
                                        mOrderBigDataList.add(orderBigData);
                                    }
                                } else {
                                    if (orderBigData.ORDER_STATUS.equals("2")) {
                                        mOrderBigDataList.add(orderBigData);
                                    }
                                }
                            }

                        } else {

                            if (orderBigData.CATEGORY_CODE.equals("FMSC") && orderBigData.ORDER_STATUS.equals("2")) {
                                mOrderBigDataList.add(orderBigData);
                            }

                        }


                    }
                }


                LogUtils.debug(TAG, "mOrderBigDataList.size:" + mOrderBigDataList.size());

                view.showOrders(mOrderBigDataList);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                LogUtils.debug(TAG, "onFailed");
                // On failure the view is not given a new order list.
                ExceptionManager.showErrorMessage(activity, view, errorCode, errorMessage);
            }
        });
    }


    @Override
    public void loadTitle() {
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.loginWithPhone(activity, MApplication.getInstance().getCityCode(), new ObjectCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        LogUtils.debug(TAG, "title=" + obj.toString());
                        if (view != null) {
                            view.showTitle(obj.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
            }
        });

    }

    @Override
    public void loadStatusFlag(final String flagName) {
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.verifyPermission(activity, flagName, new BooleanCallback() {

                    @Override
                    public void onResult(boolean result) {
                        view.showStatusFlag(result);
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
            }
        });

    }

    /**
     * 加载首页Advertise顶部横幅view
     */
    @Override
    public void loadBanner() {
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                // Whatever object the service's login callback returns is passed to showBanner as
                // is. Failures leave the banner unchanged.
                service.login(activity, new ObjectCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        view.showBanner(obj);
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
            }
        });

    }

    /**
     * Picks a QR model id from the category and city, logs a share event for some cases, then
     * requests the code. DCP_QR leads to showQrCodeDetail and every other category to showQrCode.
     */
    public void requestQrCode(String cityCode, final String orderNo, final int status, final String categoryCode) {
        // hideLoading is called in handleQrCodeResult only while the view is attached. The failure
        // path hands the result to handleHttpError.
        showLoadingMessage("");

        String qrModelId;

        // The category checks come before the city check and ignore case, while the city
        // comparison is exact. A CR_ST order in city 5190 therefore uses model 100035, not 100032.
        if (categoryCode.equalsIgnoreCase("DCP_QR")) {
            // Statuses 2 and 10 log different share events. Any other status logs none but still
            // uses model 100030.
            if (status == 2) {
                LogUtils.debug(TAG, "进站");
                ShareManager.sharePcEvent((Context) activity, "04_02", "132");
            } else if (status == 10) {
                LogUtils.debug(TAG, "出站");
                ShareManager.sharePcEvent((Context) activity, "04_12", "132");
            }
            qrModelId = "100030";
        } else if (categoryCode.equalsIgnoreCase("CR_ST")) {
            qrModelId = "100035";
        } else if (cityCode.equals("5190")) {
            ShareManager.sharePcEvent((Context) activity, "04_16", "132");
            qrModelId = "100032";
        } else {
            ShareManager.sharePcEvent((Context) activity, "04_01", "132");
            qrModelId = "100008";
        }

        qrCodeApi.getQrCodeSjt(cityCode, orderNo, qrModelId, new HttpCallback<GetQrCodeSjtRs>() {
            @Override
            public void onSuccess(GetQrCodeSjtRs rs) {
                handleQrCodeResult(rs);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                handleHttpError(activity, view, httpResult);
            }


            private void handleQrCodeResult(GetQrCodeSjtRs rs) {
                if (isViewAttached()) {
                    hideLoading();
                    if (categoryCode.equalsIgnoreCase("DCP_QR")) {
                        // Maps the order status to the ticket type passed to the view: 2 becomes
                        // 1, 10 becomes 2, anything else -1.
                        int ticketType = -1;
                        if (status == 2) {
                            ticketType = 1;

                        } else if (status == 10) {
                            ticketType = 2;
                        }
                        view.showQrCodeDetail(rs.getQrCodeData(), orderNo, cityCode, categoryCode, ticketType, rs.getSjtId());
                    } else {
                        view.showQrCode(rs.getQrCodeData(), orderNo, cityCode, categoryCode);
                    }
                }
            }
        });
    }

    public void openCoupons() {
        // Navigates only when every permission in PHONE_STORAGE_PERMISSIONS is granted. Otherwise
        // it only requests them, so the user must trigger openCoupons again after granting.
        if (PermissionUtils.allGranted(activity, PermissionUtils.PermissionGroups.PHONE_STORAGE_PERMISSIONS)) {
            Uri mUri = Uri.parse("/needlogin/MyCouponActivity");
            ARouter.getInstance().build(mUri).navigation(activity,new RouteNavigationCallback());
        } else {
            requestPermissions(PermissionUtils.PermissionGroups.PHONE_STORAGE_PERMISSIONS);
        }
    }

    /**
     * Logs each routing stage under its path. When a route is intercepted, it reroutes with the
     * original extras and passes the blocked path as navigation_path.
     */
    public class RouteNavigationCallback implements NavigationCallback {

    @Override
    public void onFound(Postcard postcard) {
        LogFacade.debug("=========onFound:",postcard.getPath());
    }

    @Override
    public void onLost(Postcard postcard) {
        LogFacade.debug("=========onLost:",postcard.getPath());
    }

    @Override
    public void onArrival(Postcard postcard) {
        LogFacade.debug("=========onArrival:",postcard.getPath());
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        LogFacade.debug("=========onInterrupt:",postcard.getPath());

        String path = postcard.getPath();
        Bundle bundle = postcard.getExtras();
        // Bundle.getBoolean returns false for a missing key, so extras without isLogin send the
        // user to the login screen rather than the bind-phone screen.
        boolean isLogin = bundle.getBoolean("isLogin");

        if(isLogin) {
            Uri mUri = Uri.parse("/settings/BindPhoneNumberActivity");
            ARouter.getInstance().build(mUri).with(bundle).withString("navigation_path",path).navigation();
        } else {
            Uri mUri = Uri.parse("/login/LoginActivity");
            ARouter.getInstance().build(mUri).with(bundle).withString("navigation_path",path).navigation();
        }
    }
}

    /**
     * price must be an integer string. It is divided by 100.0 before formatting, so "1250" becomes
     * 12.5, and a non-integer value makes Integer.parseInt throw NumberFormatException.
     */
    public void pay(final String orderNo, final String orderTitle, final String price, final String payChannel, final String sjtOrderNo, String resultCode, final String sjtCode) {
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(final IPayService service) {
                service.openPayWays(activity, orderNo, orderTitle,
                        MoneyFormatter.format(Integer.parseInt(price) / 100.0), payChannel,
                        sjtCode, new PayStringCallback() {
                            // Every outcome hides the loading indicator first. onResult opens the
                            // order detail for sjtOrderNo, onSuccess shows the pay result, and
                            // onError shows the message as a toast.
                            @Override
                            public void onResult(String result, String resultDetails) {
                                hideLoading();
                                ActivityNavigator.navigateToSjtOrderDetail(sjtOrderNo, sjtCode);
                            }

                            @Override
                            public void onSuccess(String orderInfo) {
                                hideLoading();
                                service.showPayResult(activity, orderInfo);
                            }

                            @Override
                            public void onError(String error) {
                                hideLoading();
                                ToastUtils.showToast(error);
                            }
                        });
            }
        });

    }
}
