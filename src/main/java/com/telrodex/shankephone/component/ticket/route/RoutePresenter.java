/*
 * Drives the route screen of the ticket component. It reads the trip from the launching Intent,
 * resolves the start and end station names to coordinates through two chained station-detail
 * requests, then asks for a bus route between them and renders the first returned path. That
 * path's steps become list rows for the view, plus a polyline and two markers on the map. The
 * fields are shared state filled in order: startStation, then endStation, then the route query, so
 * the route methods rely on both lookups having succeeded. stop() later reuses the same Intent
 * fields to report an event and either open the ticket QR page or close the activity.
 */
package com.telrodex.shankephone.component.ticket.route;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.GetStationDetailRs;
import com.telrodex.shankephone.component.ticket.gateway.model.route.BusRoutSearchRs;
import com.telrodex.shankephone.component.ticket.gateway.model.route.CssSchemeBusStep;
import com.telrodex.shankephone.component.ticket.gateway.model.route.Lv0BusPath;
import com.telrodex.shankephone.component.ticket.gateway.model.route.Lv0End;
import com.telrodex.shankephone.component.ticket.gateway.model.route.Lv0Start;
import com.telrodex.shankephone.component.ticket.gateway.model.route.Lv0Transfer;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpBusPath;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpBusStep;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpLatLonPoint;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpRouteBusLineItem;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.IOrderService;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements RouteContract.Presenter; most lifecycle hooks are empty, and the work happens in
 * loadRouteFromIntent, the callbacks it chains, and stop.
 */
public class RoutePresenter extends BaseBizPresenter implements RouteContract.Presenter {

    private static final String logTag = "RoutePresenter";
    private Activity activity;
    private RouteContract.View2 view;
    private StationCode startStation;
    private StationCode endStation;
    /**
     * Fare in hundredths as read from the Intent, or -1 when the extra is absent; formatYuan
     * divides it by 100 for display.
     */
    private int mTotalAmount;
    /**
     * Ordered rows handed to view.showRoutes: a start row, bus-path rows with transfer rows
     * between them, and an end row.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> routeItems = new ArrayList<>();
    private TicketGatewayClient gatewayService;
    /**
     * Holds only the chosen path's steps that carry bus line items, each flagged as a bus step.
     */
    private List<CssSchemeBusStep> busSteps = new ArrayList<>();
    private int mGateStatus;//过闸状态
    /**
     * Shared across every drawPolyline call, so points from each drawn step accumulate into one
     * line.
     */
    private PolylineOptions polylineOptions = new PolylineOptions();
    /**
     * Keeps at least one integer digit and exactly two decimals, so 3.5 becomes 3.50 and 0.05
     * stays 0.05.
     */
    private java.text.DecimalFormat amountFormat = new java.text.DecimalFormat("######0.00");
    private String serviceId;
    private String orderId;
    private String categoryCode;
    private String cityCode;
    private boolean isJourneyToRoute;//从行程页过来的标记

    public RoutePresenter(RouteContract.View2 view, Activity activity) {
        super(activity, view);
        this.activity = activity;
        gatewayService = new TicketGatewayClient(this.activity);
        this.view = view;
    }

    @Override
    public void loadRoute() {

    }

    @Override
    public void loadRouteFromIntent(Intent intent) {
        String startName = intent.getStringExtra("key_start_station");
        String endName = intent.getStringExtra("key_end_station");
        // Amount and gate status both default to -1, so a missing extra matches none of the
        // gate-status cases below.
        mTotalAmount = intent.getIntExtra("key_amount", -1);
        mGateStatus = intent.getIntExtra("gate_status", -1);
        serviceId = intent.getStringExtra("serviceId");
        isJourneyToRoute = intent.getBooleanExtra("key_is_journey_to_rout", false);
        cityCode = intent.getStringExtra("cityCode");
        // Category code and order id are only needed by the QR page that stop() opens, so they are
        // read only for the journey case.
        if (isJourneyToRoute) {
            categoryCode = intent.getStringExtra("categorycode");
            orderId = intent.getStringExtra("orderId");
            LogUtils.debug(logTag, "mCategoryCode:" + categoryCode + "===mOrderNo:" + orderId + "====mCityCode:" + cityCode);
        }
        LogUtils.debug(logTag, "serviceId=" + serviceId + " mTotalAmount=" + mTotalAmount + "gateStatus:" + mGateStatus);
        // Button setup depends on serviceId. For "100008", the take-ticket label is enabled only
        // at gate status 2. For "100030", status 1 shows the entry label, status 2 the exit label,
        // and any other status an empty disabled button. Any other id leaves the button untouched.
        if (TextUtils.equals(serviceId, "100008")) {
            if (mGateStatus == 2) {
                view.setEntryGateButton(activity.getString(R.string.ticket_take_ticket), true);
            } else {
                view.setEntryGateButton(activity.getString(R.string.ticket_take_ticket), false);
            }
        } else if (TextUtils.equals(serviceId, "100030")) {
            if (mGateStatus == 1) {
                view.setEntryGateButton(activity.getString(R.string.ticket_entry_gate), true);
            } else if (mGateStatus == 2) {
                view.setEntryGateButton(activity.getString(R.string.ticket_exit_gate), true);
            } else {
                view.setEntryGateButton("", false);
            }
        }

        // Without both names no lookup starts, and the button state set above stays in effect.
        if (TextUtils.isEmpty(startName) || TextUtils.isEmpty(endName)) {
            LogUtils.debug(logTag, "station info is null");
            return;
        }
        // Captured by the anonymous callback and passed down the chain, so both the end-station
        // lookup and the route search use the city read here.
        final String cityCode = this.cityCode;

        // The loading indicator shown here is hidden in the route result handler, after both
        // station lookups and the route search have succeeded.
        showLoadingMessage("");
        // First of three chained requests: start station, then fetchEndStation, then
        // queryBusRoute. Each one starts only from the previous one's success callback.
        gatewayService.getStationDetail(cityCode, startName, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleStationDetail((GetStationDetailRs) data);
            }

            public void handleStationDetail(GetStationDetailRs rs) {
                startStation = rs.getStationCode();
                fetchEndStation(cityCode, endName);
            }

            @Override
            public void onFailed(HttpResult error) {
                ExceptionManager.showHttpError(activity, view, error);
            }

        });
        LogUtils.debug(logTag, "cityCode= " + cityCode);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        LogUtils.debug(logTag, "handleEntrystation" + isJourneyToRoute);
        // Event codes depend on the gate case. For entry-gate services, statuses 1 and 2 send
        // different codes and any other status sends nothing. Every other service sends one fixed
        // code.
        if (isEntryGate(serviceId)) {
            if (mGateStatus == 1) {
                ShareManager.sharePcEvent(activity, "04_02", "09");
            } else if (mGateStatus == 2) {
                ShareManager.sharePcEvent(activity, "04_12", "09");
            }
        } else {
            ShareManager.sharePcEvent(activity, "04_01", "09");
        }


        // Journey launches go on to the QR ticket page instead of finishing the activity here.
        if (isJourneyToRoute) {
            openTicketPage();
        } else {
            activity.finish();
        }

    }

    private void openTicketPage() {
        // The order service arrives asynchronously, so the QR request is made only inside its
        // ready callback.
        ServiceLocator.getOrderService(new ServiceLocator.ServiceCallback<IOrderService>() {
            @Override
            public void onServiceReady(IOrderService orderService) {
                orderService.getQrCode(activity, serviceId, orderId, cityCode, new HttpResultCallback<GetQrCodeSjtRs>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(GetQrCodeSjtRs rs) {
                        // Entry-gate services go to the pass-gate page, which also receives the
                        // gate status and the sjt id. Other services go to the get-ticket page and
                        // count an extra event.
                        if (isEntryGate(serviceId)) {
                            ARouter.getInstance().build("/other/QRCodeTicketPassGateActivity")
                                    .withString("qr_code_token", rs.getQrCodeData())
                                    .withString("orderId", orderId)
                                    .withString("categorycode", categoryCode)
                                    .withString("cityCode", cityCode)
                                    .withInt("gate_status", mGateStatus)
                                    .withInt("sjt_id", rs.getSjtId())
                                    .navigation();

                        } else {
                            ARouter.getInstance().build("/other/STGetTicketActivity")
                                    .withString("qr_code_token", rs.getQrCodeData())
                                    .withString("orderId", orderId)
                                    .withString("categorycode", categoryCode)
                                    .withString("cityCode", cityCode).navigation();
                            ShareManager.countPcEvent(activity, "event_08_01_04");
                        }
                    }

                    @Override
                    public void onResult(HttpResult result) {

                    }

                    // Errors surface only as a toast of the returned message; onFinish and
                    // onResult do nothing.
                    @Override
                    public void onErrorCode(int errorCode, @Nullable String message) {
                        ToastUtils.showMessage(activity, message);
                    }
                });
            }
        });
    }

    /**
     * True only for the exact id "100030". A null or empty id gives false before equals is
     * reached.
     */
    public static boolean isEntryGate(String serviceId) {
        return (!TextUtils.isEmpty(serviceId) && serviceId.equals("100030"));
    }

    /**
     * Relies on startStation and endStation having been set by the two lookups; their coordinates
     * are sent as strings.
     */
    private void queryBusRoute(String cityCode) {
        SkpLatLonPoint from = new SkpLatLonPoint();
        SkpLatLonPoint to = new SkpLatLonPoint();
        from.setLatitude(String.valueOf(startStation.getStationLat()));
        from.setLongitude(String.valueOf(startStation.getStationLong()));
        to.setLatitude(String.valueOf(endStation.getStationLat()));
        to.setLongitude(String.valueOf(endStation.getStationLong()));

        gatewayService.searchBusRoute(cityCode, from, to, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleRouteResult((BusRoutSearchRs) data);
            }

            // hideLoading runs before the emptiness check, so an empty path list ends the
            // indicator with nothing rendered.
            public void handleRouteResult(BusRoutSearchRs rs) {
                hideLoading();
                List<SkpBusPath> busPath = rs.getBusPathList();
                if (busPath != null && busPath.size() > 0) {
                    LogUtils.debug(logTag, "PATH SIZE = " + busPath.size());
                    showRoute(busPath);
                } else {
                    LogUtils.debug(logTag, "PATH DATA IS INVALID");
                }

            }

            @Override
            public void onFailed(HttpResult error) {
                handleHttpError(activity, view, error);
            }
        });
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Second lookup. Its success stores endStation and then triggers the route search with the
     * same city.
     */
    private void fetchEndStation(final String cityCode, String stationName) {
        gatewayService.getStationDetail(cityCode, stationName, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleStationDetail((GetStationDetailRs) data);
            }

            public void handleStationDetail(GetStationDetailRs rs) {
                endStation = rs.getStationCode();
                queryBusRoute(cityCode);
            }

            @Override
            public void onFailed(HttpResult error) {
                ExceptionManager.showHttpError(activity, view, error);
            }
        });
    }

    /**
     * Uses only the first path. Header text goes to the view first; then the path's bus steps are
     * turned into list rows and map drawing.
     */
    private void showRoute(List<SkpBusPath> busPath) {
        SkpBusPath path = busPath.get(0);
        LogUtils.debug(logTag, "busPath.getDuration:" + path.getDuration());
        if (view != null) {
            String title = RouteUtils.getRouteTitle(path);
            String duration = RouteUtils.formatDuration((int) path.getDuration());
            LogUtils.debug(logTag, "title =" + title + " duration = " + duration + " amount = " + mTotalAmount);
            StringBuilder builder = new StringBuilder();
            String startStationName = startStation.getStationNameZH();
            // Example: an amount of 350 shows as 3.50, together with the formatted duration and
            // the start station's Chinese name.
            String finalPathInfo = String.format(activity.getString(R.string.ticket_route_total_info), formatYuan(mTotalAmount), duration, startStationName);
            LogUtils.debug(logTag, "finalPathInfo = " + finalPathInfo);
            if (!TextUtils.isEmpty(title)) {
                view.setPathTitle(title);
            }
            if (!TextUtils.isEmpty(finalPathInfo)) {
                view.setPathInfo(finalPathInfo);
            }
        }

        // Steps whose bus line list is null or empty are skipped, so busSteps holds only ride
        // segments.
        for (SkpBusStep skpBusStep : path.getBusStep()) {
            if (skpBusStep.getBusLineItemList() != null && skpBusStep.getBusLineItemList().size() > 0) {
                CssSchemeBusStep step = new CssSchemeBusStep(skpBusStep);
                step.setBus(true);
                busSteps.add(step);
            }
        }

        long start = System.currentTimeMillis();
        if (busSteps.size() < 1) {
            LogUtils.debug(logTag, "path list is null");
        } else {
            // If the first ride's first line has a type other than the metro-line label, the view
            // is told to run its metro-map action. In that case no route rows, polyline or markers
            // are produced.
            List<SkpRouteBusLineItem> items = busSteps.get(0).getBusLineItemList();
            if (items != null && items.size() > 0) {
                SkpRouteBusLineItem routeBusLineItem = items.get(0);
                if (!TextUtils.equals(routeBusLineItem.getBusLineType(), "地铁线路")) {
                    LogUtils.debug(logTag, "busLineType = " + routeBusLineItem.getBusLineType());
                    if (view != null) {
                        view.onMetroMapClicked();
                    }
                    return;
                }
            }

            // With several rides, the list becomes a start row, then one bus-path row per ride,
            // each ride after the first preceded by a transfer row, then an end row from the last
            // ride. For example, three rides give start, path, transfer, path, transfer, path,
            // end.
            if (busSteps.size() > 1) {
                routeItems.add(createStart(busSteps.get(0)));
                //bus
                for (int i = 0; i < busSteps.size(); i++) {
                    CssSchemeBusStep step = busSteps.get(i);
                    List<SkpRouteBusLineItem> lineItems = step.getBusLineItemList();
                    drawPolyline(step);
                    Log.d(logTag, "-------------公交---------------");

                    if (lineItems != null) {
                        if (i == 0) {
                            routeItems.add(createBusPath(step));
                        } else if (i % 2 == 0) {
                            routeItems.add(createTransfer(step));
                            routeItems.add(createBusPath(step));
                        } else {
                            routeItems.add(createTransfer(step));
                            routeItems.add(createBusPath(step));
                        }
                    }
                }

                routeItems.add(createEnd(busSteps.get(busSteps.size() - 1)));
            } else {//单segment
                // With one ride, the same step supplies the start, path and end rows.
                CssSchemeBusStep cssSchemeBusStep = busSteps.get(0);

                drawPolyline(cssSchemeBusStep);

                routeItems.add(createStart(cssSchemeBusStep));
                routeItems.add(createBusPath(cssSchemeBusStep));
                routeItems.add(createEnd(cssSchemeBusStep));
            }
            Log.d(logTag, "处理数据所花时间 = " + (System.currentTimeMillis() - start));
            // Rows reach the view before the markers are added.
            view.showRoutes(routeItems);
            showMarkers();
        }
    }


    /**
     * Markers are skipped entirely when any coordinate of either station is null. Anchor (0.5, 1)
     * pins the icon's bottom centre on the station.
     */
    private void showMarkers() {
        Double startLat = startStation.getStationLat();
        Double startLong = startStation.getStationLong();

        Double endLat = endStation.getStationLat();
        Double endLong = endStation.getStationLong();
        if (startLat == null || startLong == null || endLat == null || endLong == null) {
            return;
        }
        LatLng startLatLng = new LatLng(startLat, startLong);
        LatLng endLatLng = new LatLng(endLat, endLong);

        MarkerOptions options1 = new MarkerOptions();
        options1.anchor(0.5f, 1).position(startLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ticker_start_marker));
        MarkerOptions options2 = new MarkerOptions();
        options2.anchor(0.5f, 1).position(endLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ticker_end_marker));

        view.addMarkers(options1, options2);
    }

    /**
     * For each line item, every polyline point is parsed from strings to doubles and appended to
     * the shared options. The view is asked to draw after each point, using the departure station
     * of the step's first line item as the centre point. A non-numeric coordinate string makes
     * parsing throw NumberFormatException.
     */
    private void drawPolyline(CssSchemeBusStep step) {
        List<SkpRouteBusLineItem> lineItems = step.getBusLineItemList();
        for (SkpRouteBusLineItem item : lineItems) {


            SkpLatLonPoint middleLatLonPoint = lineItems.get(0).getDepartureBusStation().getLatLonPoint();
            LatLng middleLatlng = new LatLng(Double.parseDouble(middleLatLonPoint.getLatitude()), Double.parseDouble(middleLatLonPoint.getLongitude()));


            for (SkpLatLonPoint p : item.getPolylineList()) {
                Double latitude = Double.valueOf(p.getLatitude());
                Double longtitude = Double.valueOf(p.getLongitude());
                LatLng latLng = new LatLng(latitude, longtitude);
                polylineOptions.add(latLng);
                polylineOptions.color(activity.getResources().getColor(R.color.ticket_marker_polyline));
                polylineOptions.width(activity.getResources().getDimension(R.dimen.ticket_marker_polyline_dimen));
                view.drawRoute(polylineOptions, middleLatlng);
            }
        }
    }

    /**
     * Each of the four factory methods wraps the given step in a different row type, so one step
     * can appear both as a transfer row and as a bus-path row.
     */
    private Lv0BusPath createBusPath(CssSchemeBusStep step) {
        Lv0BusPath lv0BusPath = new Lv0BusPath();
        lv0BusPath.setStep(step);
        return lv0BusPath;
    }

    private Lv0Transfer createTransfer(CssSchemeBusStep step) {
        Lv0Transfer lv0Transfer = new Lv0Transfer();
        lv0Transfer.setStep(step);
        return lv0Transfer;
    }

    private Lv0Start createStart(CssSchemeBusStep step) {
        Lv0Start lv0Start = new Lv0Start();
        lv0Start.setStep(step);
        return lv0Start;
    }

    private Lv0End createEnd(CssSchemeBusStep step) {
        Lv0End lv0End = new Lv0End();
        lv0End.setStep(step);
        return lv0End;
    }

    /**
     * Formats with amountFormat; for example 12 gives 12.00.
     */
    public String formatAmount(double amount) {
        return amountFormat.format(amount);
    }

    /**
     * Treats the amount as hundredths: 1250 becomes 12.50, and the -1 default from the Intent
     * becomes -0.01.
     */
    public String formatYuan(double amount) {
        return formatAmount(amount / 100);
    }
}
