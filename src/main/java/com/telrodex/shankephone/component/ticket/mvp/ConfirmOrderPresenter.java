package com.telrodex.shankephone.component.ticket.mvp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.GetBuySinlgeTicketMaxNumRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetSupportServiceYnRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetTicketPriceByStationRs;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.EventModels.SelectStationEvent;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import com.telrodex.shankephone.component.ticket.mvp.TicketContract.TicketView;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The price, limit and support-flag callbacks check isViewAttached before writing fields, and the
 * match-condition and preferential callbacks check ticketView before showing results, so late
 * responses after onDestroy leave the view untouched.
 */
public class ConfirmOrderPresenter extends BaseBizPresenter implements TicketContract.TicketPresenter {
    private static final String TAG = "ConfirmOrderPresenter";

    /**
     * Title written into the ticket JSON when serviceId is "100008"; RIDE_CODE_LABEL is used for
     * every other service id.
     */
    private static final String TICKET_CODE_LABEL = "取票码";
    private static final String RIDE_CODE_LABEL = "乘车码";
    private TicketView ticketView;
    private Activity activity;
    private StationCode startStation;
    private StationCode endStation;
    private StationCode tempStation;
    /**
     * Upper bound for ticketCount used by start(); it stays 1 until requestMaxTicketCount's
     * response replaces it, so until then the count cannot grow past 1.
     */
    private int maxTicketCount = 1;
    private int ticketCount = 1;
    /**
     * totalPrice is recomputed as ticketCount * unitPrice in updateTotalPrice; unitPrice comes
     * from the price response and stays 0 before the first price arrives.
     */
    private int totalPrice = 0;
    private int unitPrice = 0;
    private String cityCode;
    /**
     * Starts as "100008" but handleIntent overwrites it with the intent extra; queryFare,
     * clearSelection and applySupportServiceYn switch it between "100008" and "100030", and it is
     * sent with price, order and payment requests.
     */
    private String serviceId = "100008";
    private boolean isSupportCcm = false;
    /**
     * True while the two station fields are visually swapped; swapStations flips it, and
     * processResult, confirmOrder and openStationList read it to decide which field a selection
     * belongs to.
     */
    private boolean isStationsSwapped = false;
    /**
     * Set from the intent; when true selectStations shows a warning instead of loading the support
     * flag, requestOrder uses the intent city code, and onRefreshRequested skips the dismiss
     * broadcast.
     */
    private boolean isBuyAgain = false;
    /**
     * Partner number from the latest price response; payOrder fetches the price again while it is
     * empty, and requestPreferentials sends it as it stands.
     */
    private String partnerNo;
    private TicketGatewayClient ticketGateway;
    private TicketManager stationValidator;
    /**
     * The gateway client and the station validator are both built from the activity, so they live
     * as long as this presenter; onDestroy disposes the gateway.
     */
    public ConfirmOrderPresenter(Activity activity,TicketView view) {
        super(activity, view);
        ticketView = view;
        this.activity = activity;
        ticketGateway = new TicketGatewayClient(activity);
        stationValidator = new TicketManager(activity);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Records a page event whose third code depends on the service: "02" for "100008" and "01"
        // for any other id.
        if ("100008".equals(serviceId)) {
            ShareManager.sharePcEventFull(activity, "05_01", "20", "02", "", "", "", "");
        } else {
            ShareManager.sharePcEventFull(activity, "05_01", "20", "01", "", "", "", "");
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // The view is dropped first, so callbacks that check ticketView stop updating it.
        ticketView = null;
        // Tells other components over the local broadcast bus that the confirm-order popup is
        // gone, then disposes the gateway client.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new
                Intent("com.telrodex.shankephone.ACTION_CONFIRM_ORDER_POPUP_DISMISS"));
        if (ticketGateway != null) {
            ticketGateway.dispose();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Reads the stations, city, service id and buy-again flag from the launch intent;
        // getStringExtra yields null for a missing key, and the intent's service id replaces the
        // field default. selectStations then repeats the assignments and starts the server
        // requests.
        startStation = (StationCode) intent.getSerializableExtra("key_start_station");
        endStation = (StationCode) intent.getSerializableExtra("key_end_station");
        cityCode = intent.getStringExtra("cityCode");
        serviceId = intent.getStringExtra("serviceId");
        isBuyAgain = intent.getBooleanExtra("key_is_buy_again",false);
        LogUtils.debug(TAG,"isBuyAgain:"+isBuyAgain);
        LogUtils.debug(TAG,"mCurrentServiceId:"+serviceId);
        selectStations(startStation, endStation,cityCode,serviceId);
    }

    @Override
    public void start() {
        ShareManager.sharePcEventFull(activity, "01_46", "20", "04", "", "", "", "");
        // Adds one ticket unless the limit is reached. Example: with maxTicketCount 5 and
        // ticketCount 5 the message shows "5" and the count stays; with ticketCount 3 it becomes 4
        // and the fare is redrawn.
        if (ticketCount >= maxTicketCount) {
            showErrorMessage(String.format(getStringRes(R.string.ticket_max_buy_ticket),
                    String.valueOf(maxTicketCount)));
        } else {
            ticketCount++;
            updateTotalPrice();
        }
    }

    @Override
    public void refreshPrice() {
        ShareManager.sharePcEventFull(activity, "01_47", "20", "04", "", "", "", "");
        // Removes one ticket but never goes below 1; at 1 the call does nothing, not even a fare
        // redraw.
        if (ticketCount > 1) {
            ticketCount--;
            updateTotalPrice();
        }
    }

    @Override
    public void requestOrder(final int amount, final int fee, final int code, final String flag) {
        // Only starts the login step; the order itself is placed from the login listener.
        requestLoginAndBuy(amount, fee, code, flag);
    }

    private void requestLoginAndBuy(final int amount, final int fee, final int code, final String flag) {
        // Gets the login service asynchronously and attaches a listener; each branch except onExit
        // hides the loading indicator that onLogin shows before it acts.
        ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
            @Override
            public void onServiceReady(final ILoginService service) {
                service.loginWithListener(activity, new LoginListener() {
                    @Override
                    public void onLogin() {
                        LogUtils.debug(TAG,"onStart");
                        showLoading();
                    }

                    @Override
                    public void onLogout() {
                        hideLoading();
                        // The arguments go in as (amount, fee, flag, code), which matches the
                        // private requestOrder overload with the String before the last int;
                        // passing them in the public order would call the public requestOrder and
                        // start the login step again.
                        requestOrder(amount, fee, flag, code);
                    }

                    @Override
                    public void onCancel() {
                        hideLoading();
                        service.startLogin(activity);
                    }

                    @Override
                    public void onRegister() {
                        hideLoading();
                        service.logout();
                    }

                    @Override
                    public void onExit() {

                    }
                });
            }
        });
    }

    @Override
    public void loadMetroMap() {
        // For service "100030" the fields swap at once. For other services the swap depends on the
        // end station's use flag: "N" shows the no-device message naming the station, any other
        // non-empty value swaps, and an empty flag does nothing.
        if (serviceId.equals("100030")) {
            swapStations();
        } else {
            if (!TextUtils.isEmpty(endStation.getUseYn())) {
                if (endStation.getUseYn().equalsIgnoreCase("N")) {
                    showErrorMessage(String.format(getStringRes(R.string.ticket_no_get_ticket_device),
                            endStation.getStationNameZH()));
                } else {
                    swapStations();
                }
            }
        }
    }

    @Override
    public void queryFare() {
        // Runs only when the service is not already "100008". A missing start station or one
        // flagged "Y" switches the service to "100008"; a start station with another flag gets the
        // no-device message and the service stays; an empty flag only logs.
        if (!serviceId.equals("100008")) {
            ShareManager.countPcEvent((Context) activity, "event_01_07");
            if (startStation != null) {
                if (!TextUtils.isEmpty(startStation.getUseYn())) {
                    if (startStation.getUseYn().equalsIgnoreCase("Y")) {
                        // showAlert receives the previous service id because the switch happens on
                        // the next line.
                        ticketView.showAlert(serviceId);
                        serviceId = "100008";
                        if (ticketView != null) {
                            ticketView.onRealMapClicked();
                        }
                    } else {
                        showErrorMessage(String.format(getStringRes(R.string.ticket_no_get_ticket_device),
                                startStation.getStationNameZH()));
                    }
                } else {
                    LogUtils.debug(TAG, "station info is not full");
                }
            } else {
                ticketView.showAlert(serviceId);
                serviceId = "100008";
                if (ticketView != null) {
                    ticketView.onRealMapClicked();
                }
            }
            // The fare is redrawn in every branch, even when the service did not change.
            updateTotalPrice();
        }
    }

    @Override
    public void clearSelection() {
        // The view gets the current service id before any switch. Switching to "100030" also
        // resets the count to 1 and redraws the fare; if the service is already "100030" nothing
        // else happens.
        ticketView.showStationName(serviceId);
        if (!serviceId.equals("100030")) {
            ShareManager.countPcEvent((Context) activity, "event_01_01");
            serviceId = "100030";
            ticketCount = 1;
            updateTotalPrice();
        }
    }

    @Override
    public void confirmOrder() {
        // When the fields are swapped the first field holds the end station, so it opens the
        // end-type picker; the support flag matters only for the start-type picker, because
        // navigateToStationSelect ignores it for PAGE_TYPE_END.
        int type = isStationsSwapped ? PAGE_TYPE_END : PAGE_TYPE_START;
        boolean isCcm = isStationsSwapped ? false : isCcmService();
        navigateToStationSelect(type, isCcm);
    }

    @Override
    public void openStationList() {
        // Mirror of confirmOrder for the second field, which shows the start station while the
        // fields are swapped.
        int type = isStationsSwapped ? PAGE_TYPE_START : PAGE_TYPE_END;
        boolean isCcm = isStationsSwapped ? isCcmService() : false;
        navigateToStationSelect(type, isCcm);
    }

    /**
     * Reads the field, so the answer changes after queryFare, clearSelection or
     * applySupportServiceYn switch the service.
     */
    private boolean isCcmService() {
        return serviceId.equals("100030");
    }

    @Override
    public void processResult(SelectStationEvent event) {
        // Handles a station chosen in the picker. The event's position must equal PAGE_TYPE_START;
        // type 101 replaces startStation and 102 replaces endStation, each only after
        // isStationPairValid accepts it against the other station. A null event is ignored and a
        // null station is only logged.
        if (event != null) {
            StationCode station = event.getStation();
            int type = event.getType();
            int tag = event.getPosition();
            LogUtils.debug(TAG, "type = " + type + " pageType = " + tag);
            if (null == station) {
                LogUtils.debug(TAG, "onSelectStation STATION is null");
            } else {
                if (tag == PAGE_TYPE_START) {
                    if (type == 101) {
                        // Checked against the current end station, so picking the same name as the
                        // end shows a message and changes nothing.
                        if (isStationPairValid(endStation, station)) {
                            startStation = station;
                            // Only the displayed text goes to the opposite field; startStation is
                            // already set. Either setter then requests the price if endStation is
                            // non-null.
                            if (isStationsSwapped) {
                                //just for ui
                                setEndStationUi(station);
                            } else {
                                setStartStationUi(station);
                            }
                        }
                    } else if (type == 102) {
                        if (isStationPairValid(startStation, station)) {
                            endStation = station;
                            if (isStationsSwapped) {
                                //just for ui
                                setStartStationUi(station);
                            } else {
                                setEndStationUi(station);
                            }
                        }
                    }
                } else {
                    LogUtils.debug(TAG, "onEventBusStationSelected event is null");
                }
            }
        }
    }

    @Override
    public void selectStations(StationCode start, StationCode end, String city, String serviceId) {
        // Replaces service id, stations and city even when a station is null; the name display and
        // the limit and support requests run only when both stations are present.
        LogUtils.debug(TAG,"serviceId:"+serviceId);
        this.serviceId = serviceId;
        LogUtils.debug(TAG,"mCurrentServiceId:"+this.serviceId);
        startStation = start;
        endStation = end;
        cityCode = city;
        if (startStation != null && endStation != null) {
            if (ticketView != null) {
                ticketView.showTitle(startStation.getStationNameZH());
            }
            if (ticketView != null) {
                ticketView.showMessage(endStation.getStationNameZH());
            }
            requestMaxTicketCount();
            // On a repeated purchase the support flag is not loaded, so serviceId keeps the value
            // passed in.
            if(isBuyAgain) {
                ticketView.showWarning(this.serviceId);
            } else {
                loadSupportServiceYn();
            }
        }
    }

    @Override
    public void openPayment() {
        // Opens the in-app browser route with a help page address that carries cityCode as a query
        // parameter and a title from resources.
        Postcard postcard = ARouter.getInstance().build("/other/BrowserActivity")
                .withString("qr_help_url","https://events.transit.example/file/h5/help" +
                        "/qrCodeHelp/index.html?cityCode="+cityCode)
                .withString("qr_help_title",getStringRes(R.string.ticket_qr_tickty_help));
        postcard.navigation();
    }

    @Override
    public void onRefreshRequested() {
        // The dismiss broadcast is sent only on a first purchase; the activity finishes in both
        // cases.
        if (!isBuyAgain) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(
                    "com.telrodex.shankephone.ACTION_CONFIRM_ORDER_POPUP_DISMISS"));
        }
        activity.finish();
    }

    @Override
    public void resetState() {

    }

    /**
     * DEFAULT and ALT only choose which station checkStationsDifferent clears; START and END are
     * public, choose the picker page and are compared with the picker's result.
     */
    private static final int PAGE_TYPE_DEFAULT = 1;
    private static final int PAGE_TYPE_ALT = 2;
    public static final int PAGE_TYPE_START = 3;
    public static final int PAGE_TYPE_END = 5;

    private void swapStations() {
        // The fields move by one field height plus twice the end-field top margin. Example: a
        // height of 48 px and a margin of 10 px give 68 px; the first view moves down by that
        // amount and the second moves up by it.
        int moveDistance = activity.getResources().getDimensionPixelOffset(R
                .dimen.basicview_ticket_select_station_view_edt_height) + activity.getResources()
                .getDimensionPixelOffset(R.dimen.basicview_ticket_select_station_view_end_station_margin_top) * 2;
        LogUtils.debug(TAG, "moveDistance = " + moveDistance);
        // Both views are cast to EditText, so the view must return EditText instances from
        // getPriceView and getHeaderView.
        EditText startEdit = (EditText) ticketView.getPriceView();
        EditText endEdit = (EditText) ticketView.getHeaderView();
        final int XX[] = new int[2];
        final int YY[] = new int[2];
        // Screen positions are read only for the debug log; the move distance comes from
        // resources.
        startEdit.getLocationOnScreen(XX);
        endEdit.getLocationOnScreen(YY);
        LogUtils.debug(TAG, "startY = " + XX[1] + " endY = " + YY[1]);
        // Entering the swapped state exchanges hints and station references and animates from 0 to
        // the offset; leaving it does the same in reverse, animating from the offset back to 0, so
        // the views return to their layout positions.
        if (!isStationsSwapped) {
            startEdit.setHint(getStringRes(R.string
                    .basicview_ticket_hint_select_end_station));
            endEdit.setHint(getStringRes(R.string
                    .basicview_ticket_hint_select_start_station));
            isStationsSwapped = true;
            // tempStation is only scratch space for exchanging the two references.
            tempStation = startStation;
            startStation = endStation;
            endStation = tempStation;
            animateTranslationY(ticketView.getPriceView(), 0, moveDistance);
            animateTranslationY(ticketView.getHeaderView(), 0, -moveDistance);
        } else {
            startEdit.setHint(getStringRes(R.string
                    .basicview_ticket_hint_select_start_station));
            endEdit.setHint(getStringRes(R.string
                    .basicview_ticket_hint_select_end_station));
            isStationsSwapped = false;
            tempStation = startStation;
            startStation = endStation;
            endStation = tempStation;
            animateTranslationY(ticketView.getPriceView(), moveDistance, 0);
            animateTranslationY(ticketView.getHeaderView(), -moveDistance, 0);
        }
    }

    private void animateTranslationY(final View view, int from, int to) {
        // Animates the view's translationY over 300 ms; a null interpolator gives linear motion.
        // The listener only logs the final screen position.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        objectAnimator.setInterpolator(null);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                int[] xxyy = new int[2];
                view.getLocationOnScreen(xxyy);
                LogUtils.debug(TAG, "after y  =" + xxyy[1]);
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
     * Shows the name in the first field and fetches the price once endStation is set;
     * requestTicketPrice also returns at once if either station is null.
     */
    private void setStartStationUi(StationCode station) {
        if (ticketView != null) {
            ticketView.showTitle(station.getStationNameZH());
        }
        if (endStation != null) {
            requestTicketPrice();
        }
    }

    /**
     * Same as setStartStationUi but for the second field.
     */
    private void setEndStationUi(@NonNull StationCode station) {
        if (ticketView != null) {
            ticketView.showMessage(station.getStationNameZH());
        }
        if (endStation != null) {
            requestTicketPrice();
        }
    }

    /**
     * 校验起止站顺序以及可用车站是否为同一站
     */
    private boolean isStationPairValid(StationCode stationA, StationCode stationB) {
        // Rejects two stations with the same trimmed Chinese name with a message; otherwise the
        // result is whatever validateAirportEndStation returns for the pair.
        if (isSameStation(stationA, stationB)) {
            showErrorMessage(getStringRes(R.string
                    .ticket_st_slelect_different_station));
        } else if (stationValidator.validateAirportEndStation(activity,stationA, stationB)) {
            return true;
        }
        return false;
    }

    /**
     * Validates the new start against the current end, stores it, then lets checkStationsDifferent
     * clear it if it matches the end station, in which case no name is shown and no price is
     * requested.
     */
    public void onStartStationChanged(StationCode start) {
        if (stationValidator.validateAirportStartStation(activity,endStation, start)) {
            startStation = start;
            checkStationsDifferent(PAGE_TYPE_DEFAULT);
            if (startStation != null) {
                if (ticketView != null) {
                    ticketView.showTitle(start.getStationNameZH());
                }
                requestTicketPrice();
            }
        }
    }

    /**
     * Same order as onStartStationChanged: validate, store, clear on a name match, then show the
     * name and request the price only if endStation survived.
     */
    public void onEndStationChanged(@NonNull StationCode end) {
        if (stationValidator.validateAirportEndStation(activity,startStation, end)) {
            endStation = end;
            checkStationsDifferent(PAGE_TYPE_ALT);
            if (endStation != null) {
                if (ticketView != null) {
                    ticketView.showMessage(end.getStationNameZH());
                }
                requestTicketPrice();
            }
        }
    }

    private void updateTotalPrice() {
        // Example: 3 tickets at a unit price of 400 give 1200; the product is an int in the same
        // unit as the price response.
        totalPrice = ticketCount * unitPrice;
        if (ticketView != null) {
            ticketView.showFare(unitPrice, ticketCount, totalPrice);
        }
    }

    /**
     * 获取最大购票数量
     */
    private void requestMaxTicketCount() {
        // Asks for the per-purchase limit with the wallet id and city code; a failed request is
        // ignored, leaving the last limit in place.
        ticketGateway.getBuySinlgeTicketMaxNum(MApplication.getInstance()
                .getWalletId(), cityCode, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleMaxTicketCount((GetBuySinlgeTicketMaxNumRs) response);
            }


            @Override
            public void onFailed(HttpResult result) {
            }

            // The limit is stored only while the view is attached.
            public void handleMaxTicketCount(GetBuySinlgeTicketMaxNumRs rs) {
                if (isViewAttached()) {
                    maxTicketCount = rs.getBuySinlgeTicketMaxNum();
                }
            }
        });
    }

    /**
     * 发送购票成功广播
     */
    private void broadcastBuySuccess(String cityCode,String serviceId,String orderNo,String
            isZeroOrder) {
        // Notifies home listeners of the purchase, then opens the order detail for the given order
        // number with fixed extra arguments.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(
                "com.telrodex.shankephone.ACTION_HOME_BUY_TICKET_SUCCESS"));
        ActivityNavigator.navigateToSjtOrderDetail(serviceId, orderNo, cityCode, 1, false,
                "",isZeroOrder);
    }


    /**
     * 获取是否支持乘车码服务
     */
    public void loadSupportServiceYn() {
        // Local LitePal rows for the app's current city with serviceStatus "Y" are checked first,
        // lowest orderIndex first, and the first row's flag wins; only when none exist is the flag
        // fetched over the network for service "100030", with the field cityCode and the device
        // IP.
        List<MetroMap> metroMaps = DataSupport.where("serviceStatus = ? and cityCode = ? ", "Y",
                MApplication.getInstance().getCityCode())
                .order("orderIndex asc")
                .find(MetroMap.class);
        if (metroMaps != null && metroMaps.size() > 0) {
            applySupportServiceYn(metroMaps.get(0).getSupportServiceYn());
        } else {
            ticketGateway.getSupportServiceYn("100030", cityCode, AppUtils2.getIpAddress(activity),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            handleSupportServiceYn((GetSupportServiceYnRs) response);
                        }

                        // A failed request leaves serviceId and the view unchanged.
                        @Override
                        public void onFailed(HttpResult result) {

                        }

                        public void handleSupportServiceYn(GetSupportServiceYnRs rs) {
                            applySupportServiceYn(rs.getSupportServiceYn());
                        }
                    });
        }
    }

    /**
     * 处理是否支持乘车码的flag
     */
    private void applySupportServiceYn(String supportServiceYn) {
        if (isViewAttached()) {

            // Only a case-insensitive "Y" counts as supported; null or any other value does not. A
            // supported city switches the service to "100030", otherwise serviceId is kept.
            isSupportCcm = "Y".equalsIgnoreCase(supportServiceYn);
            if (isSupportCcm) {
                serviceId = "100030";
            }
            LogUtils.debug(TAG, "isSupportCCM=" + isSupportCcm + " mCurrentServiceId=" +
                    serviceId);
            // The view learns the outcome through onRightClicked when supported and onCityClicked
            // when not.
            if (isSupportCcm) {
                if (ticketView != null) {
                    ticketView.onRightClicked();
                }
            } else {
                if (ticketView != null) {
                    ticketView.onCityClicked();
                }
            }
        }
    }

    /**
     * 获取车票价格&partnerNo
     */
    public void requestTicketPrice() {
        // Both stations must be set. The request carries serviceId, so the price follows the
        // current service.
        if (startStation != null && endStation != null) {
            ticketGateway.getTicketPriceByStation(serviceId,
                    MApplication.getInstance().getWalletId(),
                    cityCode,
                    startStation.getStationCode(),
                    endStation.getStationCode(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            handleTicketPrice((GetTicketPriceByStationRs) response);
                        }

                        @Override
                        public void onFailed(HttpResult result) {
                            // A failed price request goes to the shared HTTP error handler with
                            // the current view.
                            handleHttpError(activity, ticketView, result);
                        }

                        public void handleTicketPrice(GetTicketPriceByStationRs rs) {
                            if (isViewAttached()) {
                                unitPrice = rs.getTicketPrice();
                                updateTotalPrice();
                                // partnerNo is written while holding the presenter's monitor.
                                synchronized (ConfirmOrderPresenter.this) {
                                    partnerNo = rs.getPartnerNo();
                                }
                                // After a price arrives, a login listener is attached through the
                                // no-argument getLoginService; its onLogout branch continues to
                                // payOrder and the other branches do nothing.
                                ServiceLocator.getLoginService().loginWithListener(activity,
                                        new LoginListener() {
                                            @Override
                                            public void onLogin() {
                                            }

                                            @Override
                                            public void onLogout() {
                                                payOrder();
                                            }

                                            @Override
                                            public void onCancel() {
                                            }

                                            @Override
                                            public void onRegister() {
                                            }

                                            @Override
                                            public void onExit() {
                                            }
                                        });


                            }
                        }
                    });
        }
    }

    public void payOrder() {
        // An empty partnerNo means no price response has been stored yet, so the price is fetched
        // again instead of querying discounts.
        if (TextUtils.isEmpty(partnerNo)) {
            requestTicketPrice();
        } else {
            ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                @Override
                public void onServiceReady(final IPayService service) {
                    // Sends the partner number, totalPrice as a string, the URL-encoded ticket
                    // JSON and the city to the payment service to get matching discount
                    // conditions.
                    service.queryMatchCondition(activity, partnerNo, "1001", serviceId,
                            String.valueOf(totalPrice),
                            buildTicketJson(ticketCount, unitPrice, serviceId), cityCode,
                            new ErrorCallback<MatchConditionRs>() {

                                @Override
                                public void onSuccess(MatchConditionRs response) {
                                    // The log line reads the first result set entry, so the
                                    // response must hold at least one entry with a currency.
                                    LogUtils.debug(TAG, "response:"+response.resultSet.get(0).currency.toString());
                                    if(ticketView!=null) {
                                        ticketView.showMatchCondition(response);
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String message) {
                                    // Error code "401" gets a not-logged-in toast; every other
                                    // code goes to the shared error handler.
                                    if (errorCode.equals("401")) {
                                        ToastUtils.showMessage(activity,getStringRes(R
                                                .string.basiclib_ticket_no_login_client));
                                    } else {
                                        handleErrorMessage(activity, ticketView, errorCode, message);
                                    }
                                }

                            });
                }
            });

        }
    }

    /**
     * DEFAULT clears startStation and ALT clears endStation when both are set and share a trimmed
     * name; any other value does nothing.
     */
    public void checkStationsDifferent(int type) {
        switch (type) {
            case PAGE_TYPE_DEFAULT:
                if (endStation != null && startStation != null) {
                    if (isSameStation(endStation, startStation)) {
                        startStation = null;
                        showErrorMessage(getStringRes(R.string
                                .ticket_st_slelect_different_station));
                    }
                }
                break;
            case PAGE_TYPE_ALT:
                if (endStation != null && startStation != null) {
                    if (isSameStation(startStation, endStation)) {
                        endStation = null;
                        showErrorMessage(getStringRes(R.string
                                .ticket_st_slelect_different_station));
                    }
                }
                break;
            default:
                break;
        }
    }

    public void navigateToStationSelect(int queryStationType, boolean isSupportCcm) {
        // START opens the picker with selection type 101 and the support flag; END opens it with
        // type 102 and no flag; processResult later maps 101 to the start station and 102 to the
        // end station. Any other value opens nothing.
        if (queryStationType == PAGE_TYPE_START) {
            ShareManager.countPcEvent((Context) activity, "event_01_01_01");

            ARouter.getInstance().build("/other/SelectStationActivity")
                    .withInt("index_select_station_type", 101)
                    .withBoolean("is_support_qr_code_ticket", isSupportCcm)
                    .withInt("pageType", PAGE_TYPE_START)
                    .withString("cityCode", MApplication.getInstance().getCityCode())
                    .navigation();
        } else if (queryStationType == PAGE_TYPE_END) {
            ShareManager.countPcEvent((Context) activity, "event_01_01_02");
            ARouter.getInstance().build("/other/SelectStationActivity")
                    .withString("cityCode", MApplication.getInstance().getCityCode())
                    .withInt("pageType", PAGE_TYPE_START)
                    .withInt("index_select_station_type", 102)
                    .navigation();
        }
    }

    public boolean isSameStation(StationCode stationA, StationCode stationB) {
        // Compares only trimmed Chinese names, not station codes, so " Central " and "Central"
        // match; a null on either side gives false.
        return stationA != null && stationB != null && stationA.getStationNameZH().trim().equals(stationB.getStationNameZH().trim());
    }

    private String getStringRes(int resId) {
        return activity.getString(resId);
    }
    /**
     * 请求所有优惠信息
     */
    public void requestPreferentials(final String uniqueId, final String couponType,
                          final String couponInfo) {
        // Gets the payment service asynchronously and requests discounts for the given coupon with
        // the stored partnerNo, service and city.
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(final IPayService service) {
                service.getPreferential(activity,partnerNo, "1001",uniqueId, couponType ,couponInfo,serviceId,cityCode, new ErrorCallback<GetPreferentialRs>() {

                    @Override
                    public void onSuccess(GetPreferentialRs response) {
                        LogUtils.debug(TAG, "response:"+response);
                        if(ticketView!=null&&response!=null) {
                            ticketView.showPreferential(response);
                        }

                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        // The error branch hides the loading indicator before reporting.
                        hideLoading();
                        handleErrorMessage(activity, ticketView, errorCode, message);
                    }
                });
            }
        });
    }

    private void requestOrder(final int amount, final int fee, final String flag, final int
            code) {
        String channel;
        // Service "100030" is sent as channel "2" and any other service as "0", each with its own
        // event code.
        if (serviceId.equalsIgnoreCase("100030")) {
            ShareManager.sharePcEventFull(activity, "01_50", "20", "01", "", "", "", "");
            channel = "2";
        } else {
            ShareManager.sharePcEventFull(activity, "01_50", "20", "02", "", "", "", "");
            channel = "0";
        }
        showLoadingMessage("");
        // The pay amount is totalPrice only when flag is "0" and code is 0, otherwise the caller's
        // amount. Example: flag "0", code 0, amount 500 and totalPrice 800 give 800; flag "1"
        // gives 500.
        int payAmount = TextUtils.equals(flag,"0")&&code==0?totalPrice:amount;
        // A repeated purchase uses the city from the intent; a new one uses the app's current
        // city.
        String cityCodeInOrder = isBuyAgain?cityCode:MApplication.getInstance().getCityCode();
        // Both stations are dereferenced here, so this runs only after start and end are set.
        ticketGateway.requestOrder(channel,
                "",
                "",
                totalPrice,
                payAmount,
                fee,
                flag,
                code,
                startStation.getStationCode(),
                endStation.getStationCode(),
                ticketCount,
                unitPrice,
                serviceId,
                cityCodeInOrder,
                new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleOrderResult((RequestOrderRs) response);
                    }

                    @Override
                    public void onFailed(HttpResult result) {

                        hideLoading();
                        final Result errorResult = ExceptionManager.extractResult(activity,result);
                        // Result codes 27 and 23 show a two-button dialog with the server message
                        // whose right button opens the order list; any other failure goes to the
                        // shared HTTP error handler.
                        if(errorResult.getCode()==27||errorResult.getCode()==23) {
                            NoticeDialog noticeDialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
                            noticeDialog.setButtonTexts(getStringRes(R.string.basiclib_cancel), getStringRes(R.string.ticket_check_order));
                            noticeDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                                @Override
                                public void onLeftButtonClicked(View view) {}
                                @Override
                                public void onRightButtonClicked(View view) {
                                    ActivityNavigator.navigateTo("/order/OrderListActivity");
                                }
                            });
                            noticeDialog.showWithContent(errorResult.getMessage());
                        } else {
                            handleHttpError(activity, ticketView, result);
                        }
                    }

                    public void handleOrderResult(final RequestOrderRs rs) {
                        hideLoading();
                        // An order flagged "y" in any case needs no payment: success is broadcast
                        // and the screen closes at once. Otherwise the payment service offers pay
                        // methods.
                        if("y".equalsIgnoreCase(rs.isZeroOrder)) {
                            broadcastBuySuccess(cityCode,serviceId,rs.orderNo,rs.isZeroOrder);
                            activity.finish();
                        } else {
                            ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                                @Override
                                public void onServiceReady(final IPayService service) {

                                    // payAmount is divided by 100.0 before formatting, so 1250
                                    // becomes 12.5 before MoneyFormatter turns it into the amount
                                    // string.
                                    service.openPayWays(activity,rs.orderNo,rs.partnerNo,String.valueOf(MoneyFormatter.format(rs.payAmount/100.0)),"1001",cityCode,new PayStringCallback() {
                                        @Override
                                        public void onResult(String s, String orderNo) {
                                            // onResult broadcasts success with the order number
                                            // passed back by the callback and closes the screen;
                                            // onSuccess and onError both show a message, open the
                                            // order list and close the screen.
                                            broadcastBuySuccess(cityCode,serviceId,orderNo,rs.isZeroOrder);
                                            activity.finish();
                                        }

                                        @Override
                                        public void onSuccess(String s) {
                                            ToastUtils.showAppMessage(s);
                                            service.showPayResult(activity,s);
                                            ActivityNavigator.navigateTo("/order/OrderListActivity");
                                            activity.finish();
                                        }

                                        @Override
                                        public void onError(String s) {
                                            LogUtils.debug(TAG,"onCancled");
                                            ToastUtils.showAppMessage(s);
                                            ActivityNavigator.navigateTo("/order/OrderListActivity");
                                            activity.finish();
                                        }

                                    });
                                }
                            });
                        }
                    }
                });

    }

    /**
     * 格式化数字
     *
     * @param number 数字
     * @param type 格式化类型
     *            0:保留小数点后取两位，并且将尾巴上的0去掉
     *            1:保留小数点后取两位，并且尾巴上的0保留
     *            2:保留小数点后取三位，并且尾巴上的0保留
     *            3:保留小数点后取四位，并且尾巴上的0保留
     *            4:先除以100，再按百分比格式化，保留小数点后三位
     *            5:取整型
     *            6:百分比格式化，保留小数点后两位
     *            7:保留小数点后一位
     *            8:先除以100，再按百分比格式化，保留小数点后四位
     */
    public static String formatNumber(double number, int type) {
        // Examples with 12.5: type 0 gives "12.5", type 1 "12.50", type 2 "12.500", type 4 divides
        // to 0.125 and the percent pattern multiplies back to "12.500%", type 7 gives "12.5". An
        // unknown type returns "0". DecimalFormat rounds half-even and uses the default locale's
        // symbols.
        String returnStr = "0";
        DecimalFormat decimalFormat;
        switch (type) {
            case 0:
                decimalFormat = new DecimalFormat("#.##");
                decimalFormat.setMinimumFractionDigits(0);
                returnStr = decimalFormat.format(number);
                break;
            case 1:
                decimalFormat = new DecimalFormat("#.##");
                decimalFormat.setMinimumFractionDigits(2);
                returnStr = decimalFormat.format(number);
                break;
            case 2:
                decimalFormat = new DecimalFormat("#.###");
                decimalFormat.setMinimumFractionDigits(3);
                returnStr = decimalFormat.format(number);
                break;
            case 3:
                decimalFormat = new DecimalFormat("#.####");
                decimalFormat.setMinimumFractionDigits(4);
                returnStr = decimalFormat.format(number);
                break;
            case 4:
                decimalFormat = new DecimalFormat("#.###%");
                decimalFormat.setMinimumFractionDigits(3);
                returnStr = decimalFormat.format(number / 100.0);
                break;
            case 5:
                // The int cast drops the fraction toward zero, so 3.9 gives "3" and -3.9 gives
                // "-3".
                returnStr = String.valueOf((int) number);
                break;
            case 6:
                // Type 6 multiplies by 100 without dividing first, so 0.1234 gives "12.34%".
                decimalFormat = new DecimalFormat("#.##%");
                decimalFormat.setMinimumFractionDigits(2);
                returnStr = decimalFormat.format(number);
                break;
            case 7://保留一位小数点
                decimalFormat = new DecimalFormat("#.#");
                decimalFormat.setMinimumFractionDigits(1);
                returnStr = decimalFormat.format(number);
                break;
            case 8:
                decimalFormat = new DecimalFormat("#.####%");
                decimalFormat.setMinimumFractionDigits(4);
                returnStr = decimalFormat.format(number / 100.0);
                break;
            default:
                returnStr = "0";
                break;
        }
        return returnStr;
    }

    /**
     * 运算 double类型的减法
     *
     * @param a：被减数
     * @param b：减数
     */
    public static double subtractPrecise(double a, double b) {
        // BigDecimal.valueOf(double) uses the shortest decimal form of each input. The subtraction
        // itself is exact before it is converted back to double.
        BigDecimal a1 = BigDecimal.valueOf(a);
        BigDecimal b1 = BigDecimal.valueOf(b);
        // Example: 0.3 minus 0.1 as plain doubles gives 0.19999999999999998, while this path gives
        // 0.2.
        return a1.subtract(b1).doubleValue();
    }

    /**
     * 构造jsonArray
     */
    public static String buildTicketJson(int mCurrentCount, int mUnitPrice, String mCurrentServiceId) {
        LogUtils.debug(TAG, "mCurrentCount:" + mCurrentCount);
        LogUtils.debug(TAG, "mUnitPrice:" + mUnitPrice);
        LogUtils.debug(TAG, "mCurrentServiceId:" + mCurrentServiceId);

        // Builds one JSON object for the whole purchase. Example: count 2, price 300 and "100008"
        // give num 2, price 300, totalFee 600 and TICKET_CODE_LABEL as title. A JSONException is
        // only printed, leaving the array as it was.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("num", mCurrentCount);
            jsonObject.put("title",
                    TextUtils.equals(mCurrentServiceId, "100008") ?
                            TICKET_CODE_LABEL : RIDE_CODE_LABEL);
            jsonObject.put("price", mUnitPrice);
            jsonObject.put("otherFee", "");
            jsonObject.put("totalFee", mUnitPrice * mCurrentCount);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = null;
        try {
            // The JSON text is URL-encoded as UTF-8, so brackets, quotes and label characters
            // become percent escapes; if encoding fails the method returns null.
            jsonString = URLEncoder.encode(jsonArray.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
