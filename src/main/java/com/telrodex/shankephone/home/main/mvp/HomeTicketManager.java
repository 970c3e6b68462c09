/*
 * Drives the home screen's two station inputs for buying a single-journey ticket. It keeps the
 * chosen start and end StationCode, a reversed flag telling which input shows which station, and a
 * service id that switches between two ticket kinds. Clicks open a station selector through
 * ARouter, swaps exchange the stations and animate the inputs, and each pick is checked for same
 * name and airport line before it is stored. Once both stations are set it opens the confirm
 * activity. Location fixes can pick a nearby start station after an availability check, with UI
 * work posted to the supplied Handler, and map markers are updated by posting TicketEvent objects
 * to EventBus.
 */
package com.telrodex.shankephone.home.main.mvp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.ticket.mvp.StationCodeHelper;
import com.telrodex.shankephone.component.ticket.mvp.view.metro.MetroMapHelper;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.model.SjtOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.prepay.ITicketService;
import com.telrodex.shankephone.componentservice.prepay.model.LineCode;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.componentservice.prepay.model.TicketEvent;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 车票输入管理器
 * 提供站点选择逻辑
 */

public class HomeTicketManager {
    /**
     * Target codes for openStationSelector. Any other value, such as the -1 the click handlers
     * start with, opens nothing.
     */
    public static final int PAGE_START = 3;
    public static final int PAGE_END = 5;

    /**
     * Pick kinds for onStationPicked. SELECT_END is also the value the pageType field is compared
     * with when choosing the selector's page type.
     */
    public static final int SELECT_START = 1;
    public static final int SELECT_END = 2;

    /**
     * Duration in milliseconds of the swap animation. resetStationViews uses 0 instead, so the
     * inputs snap back.
     */
    public static final int ANIMATION_DURATION = 300;

    private static final String TAG = "HomeTicketManager";

    private Activity activity;

    private HomeContract.HomeEventView view;

    private BaseBizPresenter presenter;

    private StationCode startStation;

    private StationCode endStation;

    /**
     * Scratch slot used only by swapStations to exchange startStation and endStation.
     */
    private StationCode tempStation;

    // 为 2 时以 pageType 2 打开站点选择页面，否则为 1
    private int pageType = 2;

    private boolean isReversed;// true 目的站作为起始站,false 起始站作为起始站

    private boolean isStationSupported = false;// 按钮是否显示和工作

    /**
     * Kept in step with serviceId by setQrCodeTicket. It is read when opening the start selector
     * and after the availability check in locateNearestStation.
     */
    private boolean isQrCodeTicket = false;

    /**
     * Holds "100008" or "100030" via setQrCodeTicket. It selects the swap-only path in
     * onSelectStationClick, gates the useYn rejection in onStationPicked and is sent to the
     * confirm activity.
     */
    private String serviceId = "100008";

    /**
     * Location-driven work runs through this Handler: both the availability lookup and the final
     * start-station pick are posted to it.
     */
    private Handler handler;

    /**
     * The stored view and presenter are used by picks, dialogs and resets; onSelectStationClick
     * takes its own pair instead.
     */
    public HomeTicketManager(Activity activity, BaseBizPresenter presenter,
                             HomeContract.HomeEventView view, Handler handler) {
        this.activity = activity;
        this.presenter = presenter;
        this.view = view;
        this.handler = handler;
    }

    /**
     * The flag and the service id are set together: true maps to "100030" and false to "100008".
     */
    public void setQrCodeTicket(boolean isQrCodeTicket) {
        this.isQrCodeTicket = isQrCodeTicket;
        serviceId = isQrCodeTicket ? "100030" : "100008";
    }

    // 修改起终点站选择分享按钮的可见性
    public void updateStationVisibility(boolean supported, String serviceId) {
        // The serviceId parameter shadows the field, so this affects visibility only and does not
        // change which service later picks use. City code "5190" hides both layouts. Elsewhere,
        // service "100008" shows the station layouts animated, with the share view shown only when
        // supported; any other service hides both without animation. For example, supported=false
        // with "100008" outside "5190" gives (VISIBLE, GONE, true).
        this.isStationSupported = supported;
        if (!TextUtils.equals(BizApplication.getInstance().getCityCode(), "5190")) {
            if (TextUtils.equals(serviceId, "100008")) {
                if (supported) {
                    view.setStationViewVisibility(View.VISIBLE, View.VISIBLE, true);
                } else {
                    view.setStationViewVisibility(View.VISIBLE, View.GONE, true);
                }
            } else {
                view.setStationViewVisibility(View.GONE, View.GONE, false);
            }
        } else {
            view.setStationViewVisibility(View.GONE, View.GONE, false);
        }
    }

    /**
     * 打开起始位置对应的站点选择页面.
     */
    public void onStartStationShareClick(boolean isShare) {
        // When isReversed is true the upper input holds the end station, so clicking it records
        // event "01_02" and opens the end selector; otherwise it records "01_01" and opens the
        // start selector. isShare only picks the second event code: "03" when true, "02" when
        // false. Only the start selector receives the QR-ticket support flag.
        int type = -1;
        boolean isSupport = false;
        if (isReversed) {
            // 目的站作为起始站
            if (!isShare) {
                ShareManager.sharePcEvent(activity, "01_02", "02");
            } else {
                ShareManager.sharePcEvent(activity, "01_02", "03");
            }
            type = PAGE_END;
        } else {
            // 起始站作为起始站
            if (!isShare) {
                ShareManager.sharePcEvent(activity, "01_01", "02");
            } else {
                ShareManager.sharePcEvent(activity, "01_01", "03");
            }
            type = PAGE_START;
            isSupport = isQrCodeTicketFlag();
        }
        openStationSelector(type, isSupport);
    }

    public void onEndStationShareClick(boolean isShare) {
        // Mirror of onStartStationShareClick for the lower input: when reversed it opens the start
        // selector with the QR flag, otherwise the end selector.
        int type = -1;
        boolean isSupport = false;
        if (isReversed) {
            if (!isShare) {
                ShareManager.sharePcEvent(activity, "01_01", "02");
            } else {
                ShareManager.sharePcEvent(activity, "01_01", "03");
            }
            type = PAGE_START;
            isSupport = isQrCodeTicketFlag();
        } else {
            if (!isShare) {
                ShareManager.sharePcEvent(activity, "01_02", "02");
            } else {
                ShareManager.sharePcEvent(activity, "01_02", "03");
            }
            type = PAGE_END;
        }
        openStationSelector(type, isSupport);
    }

    /**
     * 选择站点点击处理.
     */
    public void onSelectStationClick(@NonNull HomeContract.HomeEventView view, BaseBizPresenter presenter) {
        // Under service "100030" the stations are swapped with no useYn check. After the swap, the
        // map is centered on the start only when the end slot is now empty.
        if (serviceId.equals("100030")) {
            swapStations(view);
            if (endStation == null && startStation != null) {
                EventBus.getDefault().post(new TicketEvent.SwitchMetroMapMarker(startStation.getDotX(), startStation.getDotY()));
            }
            return;
        }
        // For other services the end station's useYn decides. "N" shows an error naming that
        // station and changes nothing; any other value moves the map marker and swaps. The marker
        // is posted before the swap, so it uses the station held in that field beforehand.
        if (endStation != null && !TextUtils.isEmpty(endStation.getUseYn())) {
            if (endStation.getUseYn().equalsIgnoreCase("N")) {
                presenter.showErrorMessage(String.format(getString(R.string.ticket_no_get_ticket_device), endStation.getStationNameZH()));
            } else {
                if (!isReversed) {
                    if (startStation != null) {
                        //如果起始站存在则保持此站点在中心位置
                        EventBus.getDefault().post(new TicketEvent.SwitchMetroMapMarker(startStation.getDotX(), startStation.getDotY()));
                        swapStations(view);
                    } else {//不存在则将目的站置于中心位置
                        EventBus.getDefault().post(new TicketEvent.SwitchMetroMapMarker(endStation.getDotX(), endStation.getDotY()));
                        swapStations(view);
                    }
                } else {//互换始终
                    EventBus.getDefault().post(new TicketEvent.SwitchMetroMapMarker(endStation.getDotX(), endStation.getDotY()));
                    swapStations(view);
                }
            }
        } else if (startStation != null && startStation.getUseYn() != null) {
            EventBus.getDefault().post(new TicketEvent.SwitchMetroMapMarker(startStation.getDotX(), startStation.getDotY()));
            swapStations(view);
        }
    }

    private boolean isQrCodeTicketFlag() {
        return isQrCodeTicket;
    }

    public boolean isStationSupported() {
        return isStationSupported;
    }

    private void openStationSelector(final int type, boolean isSupport) {
        // The page type sent to the selector is 2 only when the pageType field equals SELECT_END
        // (2), otherwise 1. With the field's initial value of 2 this yields 2.
        int pageType = 2;

        if (this.pageType != SELECT_END) {
            pageType = 1;
        }
        // Start selection uses type code 101 and carries the QR support flag; end selection uses
        // 102 without it. Both pass the current application city code.
        if (type == PAGE_START) {
            ShareManager.countPcEvent(activity, "event_01_01_01");
            ARouter.getInstance().build("/other/SelectStationActivity").withInt("index_select_station_type", 101)
                    .withBoolean("is_support_qr_code_ticket", isSupport)
                    .withString("cityCode", MApplication.getInstance().getCityCode())
                    .withInt("pageType", pageType)
                    .navigation();
        } else if (type == PAGE_END) {
            ShareManager.countPcEvent(activity, "event_01_01_02");
            ARouter.getInstance().build("/other/SelectStationActivity")
                    .withString("cityCode", MApplication.getInstance().getCityCode())
                    .withInt("index_select_station_type", 102)
                    .withInt("pageType", pageType)
                    .navigation();
        }
    }

    private void swapStations(@NonNull HomeContract.HomeEventView view) {
        // The offset is one input height plus twice the end-station top margin; for instance, a 40
        // px input with an 8 px margin gives 56 px.
        int distanceY = getStationViewOffset();
        LogUtils.debug(TAG, "moveDistance = " + distanceY);

        EditText edtStart = (EditText) view.getStartStationInput();
        EditText edtEnd = (EditText) view.getEndStationInput();

        int[] startLocation = new int[2];
        int[] endLocation = new int[2];
        edtStart.getLocationOnScreen(startLocation);
        edtEnd.getLocationOnScreen(endLocation);

        LogUtils.debug(TAG, "startY = " + startLocation[1] + " endY = " + endLocation[1]);

        // Both branches swap the two station fields and flip isReversed; they differ in hint text
        // and animation direction. Entering the reversed state moves the start input down by the
        // offset and the end input up by the same amount, so the two trade places on screen.
        // Leaving it animates both from there back to zero.
        if (!isReversed) {// 逆向进行切换
            edtStart.setHint(getString(R.string.basicview_ticket_hint_select_end_station));
            edtEnd.setHint(getString(R.string.basicview_ticket_hint_select_start_station));
            isReversed = true;
            tempStation = startStation;
            startStation = endStation;
            endStation = tempStation;
            animateTranslationY(view.getStartStationInput(), 0, distanceY, ANIMATION_DURATION);
            animateTranslationY(view.getEndStationInput(), 0, -distanceY, ANIMATION_DURATION);
        } else {
            edtStart.setHint(getString(R.string.basicview_ticket_hint_select_start_station));
            edtEnd.setHint(getString(R.string.basicview_ticket_hint_select_end_station));
            isReversed = false;
            tempStation = startStation;
            startStation = endStation;
            endStation = tempStation;
            animateTranslationY(view.getStartStationInput(), distanceY, 0, ANIMATION_DURATION);
            animateTranslationY(view.getEndStationInput(), -distanceY, 0, ANIMATION_DURATION);
        }
    }

    private int getStationViewOffset() {
        // This must equal the on-screen distance between the two inputs, because swapStations and
        // resetStationViews translate each input by exactly this amount.
        return activity.getResources().getDimensionPixelOffset(R.dimen.basicview_ticket_select_station_view_edt_height)
                + activity.getResources().getDimensionPixelOffset(R.dimen.basicview_ticket_select_station_view_end_station_margin_top) * 2;
    }

    private void animateTranslationY(final View view, int start, int end, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
        // A null interpolator makes ObjectAnimator run linearly.
        animator.setInterpolator(null);
        animator.setDuration(duration);
        animator.start();
        // The listener only logs the view's final screen position when the animation ends; cancel
        // and repeat are ignored.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                LogUtils.debug(TAG, "after y  =" + loc[1]);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private String getString(int resId) {
        return activity.getString(resId);
    }

    /**
     * 用户选择站点的处理.
     */
    private void onStationPicked(int type, StationCode station) {
        // In start mode, a station with useYn "N" is refused with a toast only when the selector
        // page type is 2 and the service is "100008". Otherwise it must pass checkStationPair
        // against the current end station. When reversed, the start station is shown in the end
        // input, because the inputs have traded places.
        if (type == SELECT_START) {
            if ("N".equalsIgnoreCase(station.getUseYn()) && pageType == 2
                    && TextUtils.equals(serviceId, "100008")) {
                ToastUtils.showMessage(activity, getString(R.string.ticket_st_station_can_not_set_start_station));
            } else {
                if (checkStationPair(endStation, station)) {
                    startStation = station;
                    if (isReversed) {
                        //设置起点站
                        showEndStationInfo(station);
                    } else {
                        showStartStationInfo(station);
                    }
                }
            }
        } else if (type == SELECT_END) {
            // End picks skip the useYn test and only run the pair check against the current start.
            if (checkStationPair(startStation, station)) {
                endStation = station;
                if (isReversed) {
                    //设置终点站
                    showStartStationInfo(station);
                } else {
                    showEndStationInfo(station);
                }
            }
        }
    }

    /**
     * 校验起始站与目标站是否可组成行程，相同时提示错误.
     */
    private boolean checkStationPair(StationCode start, StationCode end) {
        // Returns false after an error message when the names match, otherwise defers to the
        // airport-line rule. A null on either side never matches by name.
        boolean valid;
        if (sameStationName(start, end)) {
            presenter.showErrorMessage(getString(R.string.ticket_st_slelect_different_station));
            valid = false;
        } else {
            valid = checkAirportLine(activity, start, end);
        }
        return valid;
    }

    public boolean checkAirportLine(Activity activity, StationCode startStation, StationCode endStation) {
        // A null start passes. Otherwise the result is true exactly when both stations or neither
        // have toAirportYn equal to "y" ignoring case, so swapping the arguments changes only
        // whose line is named in the dialog. The end station is read whenever the start is
        // non-null, so it must not be null then. If the line lookup returns null, false is still
        // returned but no dialog appears.
        if (startStation != null) {
            if ("y".equalsIgnoreCase(startStation.getToAirportYn())) {
                LineCode line = StationCodeHelper.findLineCode(startStation.getLineCode());
                if (!"Y".equalsIgnoreCase(endStation.getToAirportYn())) {
                    if (line != null) {
                        showErrorDialog(activity, String.format(activity.getString(R.string.ticket_start_station_must_belong_to_this_line), line.getLineNameZH()));
                    }
                    return false;
                }
            } else if ("y".equalsIgnoreCase(endStation.getToAirportYn())) {
                LineCode line = StationCodeHelper.findLineCode(endStation.getLineCode());
                if (line != null) {
                    showErrorDialog(activity, String.format(activity.getString(R.string.ticket_start_station_must_not_belong_to_this_line), line.getLineNameZH()));
                }
                return false;
            }
        }
        return true;
    }

    private void showErrorDialog(Activity activity, String message) {
        // Builds a one-button dialog; the second button text is left empty.
        NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonTexts(activity.getString(R.string.ticket_street_ticket_dialog_btn), "");
        dialog.showWithContent(message);
    }

    /**
     * 显示目标站所有信息，并调出确认信息窗口
     * 可以根据 isReversed 判断站点是逆向选择的还是正向
     */
    private void showEndStationInfo(@NonNull StationCode stationCode) {
        LogUtils.debug(TAG, "showEndStationInfo:" + stationCode.toString());

        // The name goes into the end input. The confirm activity opens only once both start and
        // end fields are set, which either show method can trigger.
        if (view != null) {
            view.setEndStationName(stationCode.getStationNameZH());
        }

        if (startStation != null && endStation != null) {
            LogUtils.debug(TAG, "mStartStation:" + startStation.toString());
            moveToConfirmView();
            return;
        }
    }

    /**
     * 显示起始站所有信息，并调出确认信息窗口.
     * 可以根据 isReversed 判断站点是逆向选择的还是正向
     */
    private void showStartStationInfo(StationCode station) {

        LogUtils.debug(TAG, "showStartStationInfo:" + station.toString());

        // Writes into the start input, then opens the confirm activity if both stations are now
        // known.
        if (view != null) {
            view.setStartStationName(station.getStationNameZH());
        }

        if (view != null && startStation != null) {

        }

        if (isReversed) {
            if (view != null && endStation != null) {
            }
        }

        if (endStation != null && startStation != null) {
            LogUtils.debug(TAG, "mEndStation:" + endStation.toString());
            moveToConfirmView();
            return;
        }
    }

    private void moveToConfirmView() {
        LogUtils.debug(TAG, "moveToConfirmView");
        LogUtils.debug(TAG, "moveToConfirmView KEY_SERVICE_ID:" + serviceId);
        // Passes the current fields as they stand, so in the reversed state startStation is still
        // the journey's start. key_is_buy_again is false here, unlike the reorder path.
        ARouter.getInstance().build("/prepayTicket/ConfirmInfoActivity")
                .withSerializable("key_start_station", startStation)
                .withSerializable("key_end_station", endStation)
                .withString("cityCode", MApplication.getInstance().getCityCode())
                .withString("serviceId", serviceId)
                .withBoolean("key_is_buy_again", false)
                .navigation();
    }

    /**
     * 判断目标站与起始站是否相同.
     */
    private boolean sameStationName(StationCode station1, StationCode station2) {
        // Names are compared after trimming, so " A" and "A" count as the same station.
        return station1 != null && station2 != null
                && station1.getStationNameZH().trim().equals(station2.getStationNameZH().trim());
    }

    public void onCancelConfirm() {
        LogUtils.debug(TAG, "onCancelConfirm");
        // When reversed, the inputs snap back to their normal order with no animation and the end
        // is cleared. The remaining start station's name is then written into the start input,
        // because before the reset it was shown in the end input. startStation must be non-null in
        // this branch. Either way, a ClearMetroMapMarker(2) event follows.
        if (isReversed) {
            resetStationViews();
            view.clearEndStation();
            endStation = null;
            if (view != null && !TextUtils.isEmpty(startStation.getStationNameZH())) {
                view.setStartStationName(startStation.getStationNameZH());
            }
        } else {
            endStation = null;
            view.clearEndStation();
        }
        EventBus.getDefault().post(new TicketEvent.ClearMetroMapMarker(2));
    }

    public void onClearAll() {
        LogUtils.debug(TAG, "onCancelConfirm");
        // Clears both stations and inputs and posts ClearMetroMapMarker(3), but leaves isReversed
        // and the input positions as they are.
        startStation = null;
        endStation = null;
        view.clearStartStation();
        view.clearEndStation();
        EventBus.getDefault().post(new TicketEvent.ClearMetroMapMarker(3));
    }

    private void resetStationViews() {
        // Restores the unreversed state at once: duration 0 moves the inputs from their swapped
        // offsets straight to zero translation.
        isReversed = false;
        int distanceY = getStationViewOffset();
        EditText edtStart = (EditText) view.getStartStationInput();
        EditText edtEnd = (EditText) view.getEndStationInput();
        edtStart.setHint(getString(R.string.basicview_ticket_hint_select_start_station));
        edtEnd.setHint(getString(R.string.basicview_ticket_hint_select_end_station));
        animateTranslationY(view.getStartStationInput(), distanceY, 0, 0);
        animateTranslationY(view.getEndStationInput(), -distanceY, 0, 0);
    }

    public void locateNearestStation(@NonNull AMapLocation location) {
        // The first list entry is treated as the nearest station and the rest as fallback
        // candidates. Nothing happens when that first entry is farther than 1000 or the list is
        // empty.
        MetroMapHelper.getInstance(activity).getNearestStations(location.getLongitude(),
                location.getLatitude(), new MetroMapHelper.NearestStationCallback() {
                    @Override
                    public void onStationsFound(List<MetroMapHelper.NearbyStation> stationList) {
                        if (stationList != null && stationList.size() != 0) {
                            MetroMapHelper.NearbyStation nearbyStation = stationList.get(0);
                            final StationCode station = nearbyStation.station;
                            LogUtils.debug(TAG, "getNearestStation success:: " + station.toString());

                            int distance = nearbyStation.distance;
                            LogUtils.debug(TAG, "The distance between my position and target station is::" + distance);
                            if (distance <= 1000) {
                                // The availability lookup is posted to the handler. Its Boolean
                                // result overwrites the QR flag and service id through
                                // setQrCodeTicket; the error and raw-result callbacks do nothing.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
                                            @Override
                                            public void onServiceReady(ITicketService ticketService) {
                                                ticketService.checkAvailability(activity, BizApplication.getInstance().getCityCode(),
                                                        AppUtils2.getChannelCode(activity), new HttpResultCallback<Boolean>() {
                                                            @Override
                                                            public void onFinish() {
                                                            }

                                                            @Override
                                                            public void onData(Boolean result) {
                                                                setQrCodeTicket(result);
                                                                // With QR tickets, the nearest station is used
                                                                // whatever its useYn; otherwise it must have useYn
                                                                // "Y". The first distance test allows exactly 1000,
                                                                // while the fallback scan requires under 1000. For
                                                                // example, [A 300 "N", B 700 "Y", C 900 "Y"] without
                                                                // QR picks B.
                                                                if (isQrCodeTicket) {
                                                                    //已经支持二维码车票，则支持所有定位站点
                                                                    printNearestStationInfo(station);
                                                                } else {
                                                                    if ("Y".equalsIgnoreCase(station.getUseYn())) {
                                                                        //定位后，最近的站点支持买票
                                                                        printNearestStationInfo(station);
                                                                    } else {
                                                                        //定位后，最近的站点不支持买票，则遍历查找1公里内支持买票的站点
                                                                        StationCode findstation = null;
                                                                        // Keeps the first entry in list order with distance
                                                                        // under 1000 and useYn "y". If none matches, no
                                                                        // station is picked.
                                                                        for (MetroMapHelper.NearbyStation nearbyStation : stationList) {
                                                                            if (nearbyStation.distance < 1000 && "y".equalsIgnoreCase(nearbyStation.station.getUseYn())) {
                                                                                findstation = nearbyStation.station;
                                                                                break;
                                                                            }
                                                                        }
                                                                        // When no station qualifies, the location sets no
                                                                        // start station.
                                                                        if (findstation != null) {
                                                                            printNearestStationInfo(findstation);
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onErrorCode(int statusCode, @Nullable String msg) {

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
     * Posts the pick so it runs as an ordinary start selection through onStationPicked, with the
     * useYn and pair checks. It may open the confirm activity when an end station is already set.
     */
    private void printNearestStationInfo(final StationCode station) {
        LogUtils.debug(TAG, "printNearestStationInfo " + station);
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStationPicked(SELECT_START, station);
            }
        });
    }

    /**
     * Only sends a local broadcast with this action; no state in this class changes.
     */
    public void onLocationIconClick() {
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_CLICK_LOCATION_ICON"));
    }

    public void onOrderReorder(UniversalOrder order) {
        // Rebuilds the journey from a past order using new local StationCode objects that shadow
        // the fields, so the current selection is untouched. Category "DCP_QR" maps to "100030",
        // "DCP" to "100008", and any other value sends a null service id. The city comes from the
        // order rather than the application, and key_is_buy_again is true. A null sjtOrder does
        // nothing.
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

            String serviceIdtemp = null;
            if (TextUtils.equals(categoryCode, "DCP_QR")) { // 二维码
                serviceIdtemp = "100030";
            } else if (TextUtils.equals(categoryCode, "DCP")) {
                serviceIdtemp = "100008";
            }

            LogUtils.debug(TAG, "moveToConfirmView KEY_SERVICE_ID:" + serviceIdtemp);

            ARouter.getInstance().build("/prepayTicket/ConfirmInfoActivity")
                    .withSerializable("key_start_station", startStation)
                    .withSerializable("key_end_station", endStation)
                    .withString("cityCode", sjtOrder.cityCode)
                    .withString("serviceId", serviceIdtemp)
                    .withBoolean("key_is_buy_again", true)
                    .navigation();
        }
    }

    public void onReset() {
        // Clears the inputs and stations like onClearAll, but posts no map event and leaves
        // isReversed unchanged.
        view.clearEndStation();
        view.clearStartStation();
        endStation = null;
        startStation = null;
    }
}
