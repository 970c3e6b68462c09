/*
 * Decides whether and which home-screen popup event to show, shows the city's red-pack entry, and
 * opens event pages after login. checkPopupEvent takes the first event returned for the user and
 * compares it with a record in preferences: the event id, the last popup time and an "&"-joined
 * city list. recordPopupShown writes that record when a popup is closed or followed, and
 * clearPopupRecord drops the id and time when the event changes. loadRedPackEvent picks the
 * flagged event from the city's list and hands it to showRedPackEvent, which updates the view and
 * the red-pack provider. Every service and network reply arrives in a callback, so the cached
 * eventDetail and redPackEvent fields are filled only after their requests answer.
 */
package com.telrodex.shankephone.home.main.mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.common.NetworkUtils;
import com.telrodex.shankephone.componentservice.event.IEventService;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.redpack.IRedPackService;
import com.telrodex.shankephone.componentservice.redpack.RedPackCallback;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.HomeGateway;
import com.telrodex.shankephone.gateway.model.event.HtmlRedPackegParam;
import com.telrodex.shankephone.gateway.model.home.GetEventByIdRs;
import com.telrodex.shankephone.home.event.EventDetailActivity;
import com.telrodex.shankephone.home.event.HomeCenterEventDialog;
import com.telrodex.shankephone.jsbridge.JsBridgeWebActivity;
import com.telrodex.shankephone.utils.EventRouter;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理首页弹窗，判断是否弹窗、弹什么窗、切换弹窗状态
 */

public class HomeEventManager {
    private static final String TAG = "HomeEventManager";
    private Activity activity;
    private HomeGateway eventGateway;
    /**
     * Used only to show and hide the loading indicator around the share-URL request; it may be
     * null, so every use is guarded.
     */
    private BaseBizPresenter loader;
    private HomeContract.View2 view;
    private Handler handler;
    /**
     * Set only by a successful requestEventDetail; until then it is null, which keeps
     * openEventResult from doing anything and makes hasEventDetail false.
     */
    private GetEventByIdRs eventDetail; // 活动
    /**
     * Cleared at the start of each loadRedPackEvent, replaced by the last flagged event of the
     * city list, and read for the page title when the red-pack page opens.
     */
    private Event redPackEvent;
    private boolean eventShown = false;
    /**
     * Logo size parsed from the red-pack event's remark; a failed parse keeps the old values, and
     * it can update width but not height.
     */
    private int redLogoWidth = 0;
    private int redLogoHeight = 0;
    /**
     * The popup shown most recently. showPopup replaces it, and the click callbacks and
     * dismissDialog reach the dialog through this field rather than through a captured local.
     */
    private HomeCenterEventDialog eventDialog;

    public HomeEventManager(Activity activity, BaseBizPresenter loader, HomeContract.View2 view, Handler handler) {
        this.activity = activity;
        this.loader = loader;
        this.view = view;
        this.handler = handler;
        // The gateway is built once from the activity passed in, and every later event query goes
        // through it.
        eventGateway = new HomeGateway(activity);
    }

    /**
     * 刷新首页活动详情
     */
    public void refresh() {
        // Both requests are asynchronous and independent, so their replies may arrive in either
        // order.
        requestEventDetail();
        loadRedPackEvent();
    }

    /**
     * 活动
     */
    public void requestEventDetail() {
        // The event id is fixed and the city code comes from the framework application. On success
        // the result is cached for openEventResult and passed to the view; on error only the
        // message reaches the view.
        eventGateway.queryEventById("040309m3panchanyu", MApplication.getInstance().getCityCode(), new ErrorCallback<GetEventByIdRs>() {
            @Override
            public void onSuccess(GetEventByIdRs getEventByIdRs) {
                eventDetail = getEventByIdRs;
                view.showRedPackFromEvent(getEventByIdRs);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                view.onErrorMessage(errorMessage);
            }
        });
    }

    public void checkPopupEvent() {
        // The popup decision uses only the first event of the reply, together with the record that
        // recordPopupShown keeps in preferences.
        ServiceLocator.getEventService(new ServiceLocator.ServiceCallback<IEventService>() {
            @Override
            public void onServiceReady(IEventService eventService) {
                eventService.queryEventsByMsisdn(activity, BizApplication.getInstance().getCityCode(), new HttpResultCallback<List<Event>>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onData(List<Event> data) {
                        // A null or empty list shows nothing.
                        if (data != null && data.size() > 0) {
                            Event event = data.get(0);
                            {
                                //第一次
                                String eventId = PreferenceUtil.getString(activity, "popup_event_id");
                                // No stored id means no popup has been recorded yet, or
                                // clearPopupRecord has run, so the popup is shown without further
                                // checks.
                                if (TextUtils.isEmpty(eventId)) {
                                    showPopup(event);
                                } else {

                                    // True when the current city code is one of the cities saved
                                    // with a past popup.
                                    boolean needPopup = isPopupCityAllowed();
                                    // The stored id is a string, so the event id is turned into
                                    // one before comparing; a stored "12" matches an event id of
                                    // 12.
                                    if (TextUtils.equals("" + event.getEventId(), eventId)) {
                                        //事件相同
                                        if (needPopup) {
                                            //城市相同
                                            String openStyle = event.getPoupupType();
                                            // Type "3" shows the popup at most once per calendar
                                            // day: it is skipped when the stored popup time falls
                                            // on today.
                                            if (TextUtils.equals(openStyle, "3")) {
                                                boolean shownToday = isPopupShownToday();
                                                if (!shownToday) {
                                                    //当天没有出现过
                                                    showPopup(event);
                                                }
                                            } else if (TextUtils.equals(openStyle, "2")) {
                                                // Type "2" shows the popup on every check. Type "1"
                                                // and any other value show nothing again once the
                                                // event has been recorded in a saved city.
                                                showPopup(event);
                                            } else if (TextUtils.equals(openStyle, "1")) {
                                            }
                                        } else {
                                            //城市不同
                                            showPopup(event);
                                        }
                                    } else {
                                        //事件不同
                                        clearPopupRecord();
                                        // A different event wipes the stored id and time but not
                                        // the city list. recordPopupShown later appends the city
                                        // again, so the list can hold repeats.
                                        showPopup(event);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onResult(HttpResult result) {
                    }

                    // Errors and raw results are ignored, so a failed query simply shows no popup.
                    @Override
                    public void onErrorCode(int errorCode, @Nullable String errorMessage) {
                    }
                });
            }
        });
    }

    /**
     * Reads the open type once, then shows a new dialog; a previous dialog that is not reported
     * hidden is dismissed first.
     */
    private void showPopup(final Event event) {
        final String openType = event.getOpenType();
        if (eventDialog != null && !eventDialog.isHidden()) {
            eventDialog.dismiss();
        }
        eventDialog = new HomeCenterEventDialog();
        eventDialog.showDialog(activity, event, new HomeCenterEventDialog.HomeCenterEventListener() {
            @Override
            public void onImageClicked(Event event) {
                // Every image click is reported through the share manager with the event id before
                // the open type is acted on.
                ShareManager.sharePcEventFull(activity, "03_04", "31", String.valueOf(event.getEventId()), "", "", "", "");
                // Type "3" does not close the dialog here. openFissionEvent dismisses and records
                // it only after the share URL arrives, so a failed request leaves the popup open
                // and unrecorded.
                if (TextUtils.equals("3", openType)) { //推荐有奖
                    openFissionEvent(eventDialog, event);
                } else if (TextUtils.equals("2", openType)) {
                    eventDialog.dismiss();
                    recordPopupShown(event);
                    //App内部的h5活动
                    Intent intent = new Intent(activity, EventDetailActivity.class);
                    // The whole event goes to the in-app event page as its "event" extra.
                    intent.putExtra("event", event);
                    activity.startActivity(intent);
                } else if (TextUtils.equals("1", openType)) {
                    //本地H5或原生功能
                    recordPopupShown(event);
                    // Type "1" passes the remark to openLocalPage as JSON; any other type does
                    // nothing on click.
                    eventDialog.dismiss();
                    openLocalPage(event.getRemark());
                }
            }

            @Override
            public void onCloseClicked(Event event) {
                eventDialog.dismiss();
                // Recording on close is what makes type "3" wait until the next day and type "1"
                // stay hidden in a saved city.
                recordPopupShown(event);
            }
        });
    }

    /**
     * 处理本地功能
     */
    private void openLocalPage(String remark) {
        LogUtils.debug(TAG, "handleOpenLocalPageEvent");
        String productType;
        String goodsId = "";
        try {
            // The remark must be JSON with a productType key; bad JSON or a missing key throws,
            // the catch only logs it, and nothing opens.
            JSONObject jsonObject = new JSONObject(remark);
            productType = jsonObject.getString("productType");
            if (TextUtils.isEmpty(productType)) {
                LogUtils.debug(TAG, "productType is null");
                return;
            } else if (TextUtils.equals(productType, "1")) {
                // Type "1" also needs a non-empty goodsId, passed to the detail screen as its
                // serializable extra. Types "2" and "3" open list screens without arguments, and
                // other types do nothing.
                goodsId = jsonObject.getString("goodsId");
                if (TextUtils.isEmpty(goodsId)) {
                    return;
                }
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                        .withSerializable("key_baopin_detail", goodsId)
                        .navigation();

            } else if (TextUtils.equals(productType, "2")) {
                ARouter.getInstance().build("/fengmai/BaoPinListActivity").navigation();
            } else if (TextUtils.equals(productType, "3")) {
                ARouter.getInstance().build("/fengmai/BaoPinTimeListActivity").navigation();
            }
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, "parseEventJsonData OCCUR ERROR", e);
        }
    }

    /**
     * Returns the goodsId, or "" when productType is empty. It returns null when the JSON is bad
     * or either key is missing, because getString throws before goodsId is assigned.
     */
    private String parseGoodsId(String remark) {
        String productType;
        String goodsId = null;
        try {
            JSONObject jsonObject = new JSONObject(remark);
            productType = jsonObject.getString("productType");
            goodsId = jsonObject.getString("goodsId");
            if (TextUtils.isEmpty(productType)) {
                goodsId = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.debugWithThrowable(TAG, "parseEventJsonData OCCUR ERROR", e);
        }
        return goodsId;
    }

    private boolean isPopupCityAllowed() {
        String popupCities = PreferenceUtil.getString(activity, "popup_event_city_list");
        if (!TextUtils.isEmpty(popupCities)) {
            // The list holds codes joined by "&", so "A&B" splits into "A" and "B", and the
            // current code must equal one entry exactly; an absent or empty list gives false.
            String[] split = popupCities.split("&");
            String currCity = BizApplication.getInstance().getCityCode();
            for (String city : split) {
                if (TextUtils.equals(currCity, city)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断今天是否弹窗
     */
    private boolean isPopupShownToday() {
        // Compares the first eight characters (yyyyMMdd) of the stored and current timestamps and
        // returns true only when both fall on the same date.
        boolean needPopup = false;
        try {
            String savedDate = PreferenceUtil.getString(activity, "popup_event_popup_time");
            if (!TextUtils.isEmpty(savedDate)) {
                // Same pattern and locale as recordPopupShown, so two times on one day share their
                // eight-digit prefix even when their hours differ.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                String currentDate = sdf.format(System.currentTimeMillis());
                // A stored value shorter than eight characters makes substring throw; the catch
                // turns that into false.
                String formatLastPopupDate = savedDate.substring(0, 8);
                String formatCurrentDate = currentDate.substring(0, 8);  //系统日期 精确到天
                LogUtils.debug(TAG, "formatLastPopupDate=" + formatLastPopupDate + " formatCurrentDate=" + formatCurrentDate);
                if (TextUtils.equals(formatLastPopupDate, formatCurrentDate)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, "formatDate occur error:", e);
        }
        return needPopup;
    }

    private void recordPopupShown(Event event) {
        // These three keys are what checkPopupEvent reads on the next check.
        PreferenceUtil.putString(activity, "popup_event_id", "" + event.getEventId());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        PreferenceUtil.putString(activity, "popup_event_popup_time", sdf.format(System.currentTimeMillis()));
        String cityList = PreferenceUtil.getString(activity, "popup_event_city_list");
        if (TextUtils.isEmpty(cityList)) {
            PreferenceUtil.putString(activity, "popup_event_city_list", BizApplication.getInstance().getCityCode());
        } else {
            // Appends without checking for duplicates; isPopupCityAllowed needs only one matching
            // entry.
            PreferenceUtil.putString(activity, "popup_event_city_list", cityList + "&" + BizApplication.getInstance().getCityCode());
        }
    }

    private void clearPopupRecord() {
        // The city list is kept, so an event change still remembers the cities of earlier popups.
        PreferenceUtil.remove(activity, "popup_event_id");
        PreferenceUtil.remove(activity, "popup_event_popup_time");
    }

    /**
     * 加载首页红包活动
     */
    public void loadRedPackEvent() {
        // Clearing first means a reply without a matching flag hides the red-pack entry instead of
        // keeping the previous one.
        redPackEvent = null;
        ServiceLocator.getEventService(new ServiceLocator.ServiceCallback<IEventService>() {
            @Override
            public void onServiceReady(IEventService eventService) {
                eventService.queryEventsByCity(activity, BizApplication.getInstance().getCityCode(), new HttpResultCallback<List<Event>>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(List<Event> data) {
                        if (data != null && data.size() > 0) {
                            for (Event event : data) {
                                // When several events carry flag "983", the last one in the list
                                // wins; other flags change nothing.
                                if (TextUtils.equals(event.getFlag(), "983")) {
                                    redPackEvent = event;
                                } else if (TextUtils.equals(event.getFlag(), "985")) {
                                }
                            }
                        }

                        // Runs on every successful reply, so a null or empty list also reaches
                        // showRedPackEvent, which then hides the entry.
                        showRedPackEvent(redPackEvent);
                    }

                    @Override
                    public void onResult(HttpResult result) {

                    }

                    // On errors nothing is shown or hidden, so the view keeps its last state while
                    // redPackEvent is already null.
                    @Override
                    public void onErrorCode(int errorCode, @Nullable String errorMessage) {

                    }
                });
            }
        });
    }

    private void openFissionEvent(final HomeCenterEventDialog dialog, final Event event) {
        String remark = event.getRemark();
        // type1 is read before any service call; an empty string is passed on when the remark
        // lacks it or is not JSON.
        final String type1 = parseType1(remark);
        ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
            @Override
            public void onServiceReady(final ILoginService loginService) {
                // The flow continues in onLogout. onCancel opens the login screen and onRegister
                // logs out, and neither of them goes on to request the share URL.
                loginService.loginWithListener(activity, new LoginListener() {
                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onLogout() {
                        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                            @Override
                            public void onServiceReady(final IPayService payService) {
                                // The phone number comes from the same login service that received
                                // the listener.
                                payService.getShareUrl(activity, type1, loginService.getPhoneNo(activity), new HttpResultCallback<String>() {
                                    @Override
                                    public void onFinish() {
                                        // onFinish shows the loading indicator, while the other
                                        // three callbacks hide it.
                                        if (loader != null) {
                                            loader.showLoading();
                                        }
                                    }

                                    @Override
                                    public void onData(String orderNo) {
                                        if (loader != null) {
                                            loader.hideLoading();
                                        }
                                        // The string received as orderNo becomes the page's
                                        // event_url extra. Only after navigating is the popup
                                        // dismissed and recorded.
                                        ARouter.getInstance().build("/other/FissionEventDetailActivity")
                                                .withSerializable("event", event)
                                                .withString("event_url", orderNo)
                                                .navigation();
                                        dialog.dismiss();
                                        recordPopupShown(event);
                                    }

                                    @Override
                                    public void onResult(HttpResult result) {
                                        if (loader != null) {
                                            loader.hideLoading();
                                        }
                                    }

                                    @Override
                                    public void onErrorCode(int errorCode, @Nullable String errorMessage) {
                                        if (loader != null) {
                                            loader.hideLoading();
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        loginService.startLogin(activity);
                    }

                    @Override
                    public void onRegister() {
                        loginService.logout();
                    }

                    @Override
                    public void onExit() {

                    }
                });
            }
        });
    }

    public void showRedPackEvent(Event event) {
        // With an event, the view shows the entry and the red-pack provider checks it; without
        // one, the field is cleared and the entry hidden.
        if (event != null) {
            redPackEvent = event;
            view.showRedPackEvent(redPackEvent);
            view.setRedPackVisibility(View.VISIBLE);
            checkRedPackEvent(event);
            if (!TextUtils.isEmpty(event.getRemark())) {
                String eventData = event.getRemark();
                try {
                    // The remark is read as JSON with integer width and height. The size reaches
                    // the view only when both are non-zero, and a missing key or non-JSON remark
                    // is only logged.
                    JSONObject jsonObject = new JSONObject(eventData);
                    redLogoWidth = jsonObject.getInt("width");
                    redLogoHeight = jsonObject.getInt("height");
                    if (redLogoHeight != 0 && redLogoWidth != 0) {
                        view.setRedPackSize(redLogoWidth,redLogoHeight);
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG, "parse eventData occur error");
                }
                LogUtils.debug(TAG, " redLogoWidth : " + redLogoWidth + " -- redLogoHeight : " + redLogoHeight);
            }
        } else {
            LogUtils.debug(TAG, " no red pack html event ");
            redPackEvent = null;
            view.showRedPackEvent(null);
            view.setRedPackVisibility(View.GONE);
        }
    }

    /**
     * Hands the red-pack event (its remark holds the event's times, place and city) to the
     * red-pack provider, which offers it when the last located position is near. Its grab button
     * sends the red-pack login broadcast, as the red-pack dialog of every screen does.
     */
    private void checkRedPackEvent(final Event event) {
        ServiceLocator.getRedPackService(new ServiceLocator.ServiceCallback<IRedPackService>() {
            @Override
            public void onServiceReady(IRedPackService service) {
                // The remark and image URL are set on the service before checkEventAvailable,
                // which receives the latitude and longitude from the framework application.
                service.setEventData(event.getRemark());
                service.setImageUrl(event.getEventImageUrl());
                service.checkEventAvailable(activity, MApplication.getInstance().getLatitude(),
                        MApplication.getInstance().getLongitude(), new RedPackCallback() {
                    @Override
                    public void onShowKqlView() {
                    }

                    @Override
                    public void onCountDown(String countDownTime) {
                    }

                    @Override
                    public void onCountDownFinish() {
                    }

                    @Override
                    public void onDialogClose() {
                    }

                    @Override
                    public void onEventInvalid() {
                    }

                    @Override
                    public void onDialogConfirm() {
                        // Only the confirm callback acts; every other provider callback is empty.
                        // The broadcast stays inside the app process.
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(new Intent("com.telrodex.shankephone.red_pack_show_every__dialog_login"));
                    }

                    @Override
                    public void onDialogDetail() {
                    }
                });
            }
        });
    }

    /**
     * 打开活动详情
     */
    public void openEventResult() {
        // Needs both the cached response and its result, so it does nothing before
        // requestEventDetail has succeeded.
        if (eventDetail != null && eventDetail.result != null) {
            EventRouter.handleEventClick(activity, eventDetail.result);
        }
    }

    /**
     * 拼接红包页面地址，登录后打开
     */
    private void openRedPackPage(String eventURL, final String external_user_id) {
        LogUtils.debug(TAG, " redpack url = " + eventURL);

        StringBuilder sb = new StringBuilder();
        // Picks "&" or "?" so the extra parameters extend an existing query; "h?a=1" becomes
        // "h?a=1&product=01…" and "h" becomes "h?product=01…".
        if (hasQueryString(eventURL)) {
            sb.append(eventURL).append("&");
        } else {
            sb.append(eventURL).append("?");
        }
        sb.append("product=01")
                .append("&").append("CITYCODE=").append(BizApplication.getInstance().getCityCode());

        // The user's mobile parameter is added only when a non-empty id is given.
        if (!TextUtils.isEmpty(external_user_id)) {
            sb.append("&").append("userMobile=").append(external_user_id);
        }

        HtmlRedPackegParam param = buildRedPackParam();
        String encodeRedPackParam = encodeParam(param);
        // encodeParam already JSON-encodes and URL-encodes the object, and this encodes it again
        // so it travels as one query value: a "{" becomes "%7B" and then "%257B".
        String encodeRedPackURL = urlEncode(encodeRedPackParam);


        LogUtils.debug(TAG, "urlParams:" + encodeRedPackParam);
        // Empty only when an encoding step fails and returns its empty default, in which case
        // eventData is left off.
        if (!TextUtils.isEmpty(encodeRedPackURL)) {
            sb.append("&").append("eventData").append("=").append(encodeRedPackURL);
        }

        LogUtils.debug(TAG, "finalUrl:" + sb.toString());

        final String finalUrl = sb.toString();

        ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
                @Override
                public void onServiceReady(final ILoginService loginService) {
                    loginService.loginWithListener(activity, new LoginListener() {
                        @Override
                        public void onLogin() {

                        }

                        @Override
                        public void onLogout() {
                            Intent intent = new Intent(activity, JsBridgeWebActivity.class);
                            // As in openFissionEvent, the page opens from onLogout; the title is
                            // read from redPackEvent at that moment, not when the URL was built.
                            intent.putExtra("title", redPackEvent.getEventName());
                            intent.putExtra("url", finalUrl);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            loginService.startLogin(activity);
                        }

                        @Override
                        public void onRegister() {
                            loginService.logout();
                        }

                        @Override
                        public void onExit() {

                        }
                    });
                }
            });

    }

    /**
     * Collects device, app, city and location details for the red-pack page. The phone number
     * stays unset when no login service is returned, and external_user_id is always empty here.
     */
    public HtmlRedPackegParam buildRedPackParam() {
        HtmlRedPackegParam param = new HtmlRedPackegParam();
        param.product = "01";
        param.phone_os = "Android";
        ILoginService loginService = ServiceLocator.getLoginService();
        if (loginService != null) {
            param.phone_number = loginService.getPhoneNo(activity);
        }
        param.phone_model = AppUtils2.getPhoneModel();
        param.app_version = AppUtils2.getAppVersion(activity);
        param.city = PreferenceUtil.getString(activity, "choiceCityName");
        param.external_user_id = "";
        param.gps_city = PreferenceUtil.getString(activity, "localCityName");
        // Longitude comes first, giving for example "116.4,39.9".
        param.gps_position = MApplication.getInstance().getLongitude() + "," + MApplication.getInstance().getLatitude();
        param.network = NetworkUtils.getNetworkType(activity);
        param.channel = ClickUtils.getChannel(activity);
        return param;
    }

    /**
     * Serializes with Gson, then URL-encodes the JSON as UTF-8; returns "" if encoding fails.
     */
    public static String encodeParam(HtmlRedPackegParam htmlRedPackegParam) {
        LogUtils.debug(TAG, "tmlRedPackegParamData.toString:" + htmlRedPackegParam.toString());

        String entityToStr = new Gson().toJson(htmlRedPackegParam);
        LogUtils.debug(TAG, "entityToStr.toString:" + entityToStr);
        String result = "";
        try {
            result = URLEncoder.encode(entityToStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String urlEncode(String value) {
        LogUtils.debug(TAG, "tmlRedPackegParamData.toString:" + value);

        String result = "";
        try {
            // Form-style encoding, so spaces become "+" and reserved characters become %XX;
            // returns "" if encoding fails.
            result = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


    public boolean hasQueryString(String eventURL) {
        boolean bool = false;
        // Any "?" counts, wherever it appears in the URL; a null URL throws.
        if (eventURL.contains("?")) {
            bool = true;
        }
        return bool;
    }

    public void onEventClicked(Event event) {
    }

    /**
     * Returns "" on any parse failure or when the key is missing.
     */
    private String parseType1(String eventData) {
        String type1 = "";
        try {
            JSONObject jsonObject = new JSONObject(eventData);
            type1 = jsonObject.getString("type1");
            LogUtils.debug(TAG, "event type1 = " + type1);
        } catch (Exception e) {
            LogUtils.debug(TAG, "parse eventData occur error");
        }
        return type1;
    }

    public boolean hasEventDetail() {
        return eventDetail != null;
    }

    public void dismissDialog() {
        // Does nothing before the first popup has been created; the reference is kept after
        // dismissing.
        if (eventDialog != null) {
            eventDialog.dismiss();
        }
    }
}
