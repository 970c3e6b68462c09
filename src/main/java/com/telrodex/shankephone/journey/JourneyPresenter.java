/*
 * Drives a journey screen that lists the user's orders and reacts to taps on them. loadOrders
 * fetches the order rows through the order service. When ticket rows carry coordinates, it asks
 * the FengMai service for store goods near the last ticket's get-off station and appends one
 * BaoPinGoodsItem before passing the shared orderList to the view. The other entry points branch
 * on category code, button type and order status, then fetch details, refund, open a QR code
 * screen, or start payment; refunds and cancels end by reloading the list. onStart must run before
 * any method that uses the three gateways, because it creates them, and onDestroy nulls the view
 * and disposes them, so late callbacks check isViewAttached or view first.
 */
package com.telrodex.shankephone.journey;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.component.ticket.mvp.StationCodeHelper;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.order.IOrderService;
import com.telrodex.shankephone.componentservice.order.model.CssLatLong;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.NfcOrder;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.order.model.SjtOrder;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.RefundOrderRs;
import com.telrodex.shankephone.gateway.model.RequestCancelOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.GetHotSaleGoodsRs;
import com.telrodex.shankephone.gateway.model.coffee.GetOfficeByCodeRs;
import com.telrodex.shankephone.gateway.model.order.GetNfcOrderDetailRs;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.home.card.CardUtils;
import com.telrodex.shankephone.home.order.BaoPinGoodsItem;
import com.telrodex.shankephone.home.order.HotSaleItem;
import com.telrodex.shankephone.home.order.adapter.CardFooterItem;
import com.telrodex.shankephone.home.order.adapter.CardHeaderItem;
import com.telrodex.shankephone.home.order.adapter.NfcDetailItem;
import com.telrodex.shankephone.home.order.adapter.PlaceholderItem;
import com.telrodex.shankephone.home.order.adapter.SjtDetailItem;
import com.telrodex.shankephone.home.order.adapter.SjtItem;
import com.telrodex.shankephone.home.order.adapter.SjtTransferItem;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.home.ticket.common.STGetTicketActivity;
import com.telrodex.shankephone.home.ticket.zhmtr.QrCodeTicketZhuHaiByCarActivity;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter behind JourneyContract.JourneyView. It keeps the activity for requests and navigation,
 * the gateways for direct HTTP calls, and one list instance that every refresh fills and hands to
 * the view.
 */
public class JourneyPresenter extends BaseBizPresenter implements JourneyContract.Presenter {

    private static final String TAG = "JourneryPresenter";

    /**
     * onDestroy sets this to null, so callbacks that can fire after the screen is gone test it, or
     * isViewAttached, before calling into it.
     */
    private JourneyContract.JourneyView view;

    private Activity activity;

    /**
     * Null until onStart builds it. onDestroy disposes it, so cancelSjtOrder and
     * onOrderDetailRequest depend on onStart having run.
     */
    private GatewayClient orderGateway;

    /**
     * Used only by loadNfcOrderDetail. It follows the same onStart-to-onDestroy lifetime as the
     * other gateways.
     */
    private SpServiceGateway ticketGateway;

    /**
     * Used for coffee refunds, office lookup and hot-sale goods. It follows the same
     * onStart-to-onDestroy lifetime as the other gateways.
     */
    private CoffeeGateway coffeeGateway;

    /**
     * The one list passed to view.showOrderList on every refresh. loadOrders clears and refills
     * it, while the goods and hot-sale paths append rows at its end.
     */
    private ArrayList<MultiItemEntity> orderList;

    /**
     * City chosen when the presenter was built. refundOrder sends this value with its request and
     * also tests it against "5190" to pick the detail row type.
     */
    private CityCode cityCode;

    /**
     * Timestamps taken at the start and at each finish point of loadOrders, used only for
     * elapsed-time debug logs.
     */
    private long startTime;
    private long endTime;

    /**
     * The list starts empty, so the view gets nothing until a load completes.
     */
    public JourneyPresenter(Activity activity, JourneyContract.JourneyView view, CityCode cityCode) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        this.cityCode = cityCode;
        orderList = new ArrayList<>();
    }

    /**
     * Reloads the whole list. It is called on first display, on logout or cancel in onResume, and
     * after cancels and refunds.
     */
    @Override
    public void loadOrders() {
        // Stamped before the asynchronous calls, so the logged durations include waiting for the
        // service lookups and network.
        startTime = System.currentTimeMillis();
        ServiceLocator.getOrderService(new ServiceLocator.ServiceCallback<IOrderService>() {
            @Override
            public void onServiceReady(IOrderService orderService) {
                // The service returns ready-made list rows. The error paths below only show
                // messages and never call showOrderList, so the previous list stays on screen when
                // a reload fails.
                orderService.queryCoupons(activity, ServiceLocator.getLoginService().getUserId(activity),"0", new HttpResultCallback<ArrayList<MultiItemEntity>>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(ArrayList<MultiItemEntity> response) {
                        // Responses that arrive after the view has detached are dropped without
                        // touching orderList.
                        if (isViewAttached()) {
                            LogUtils.debug(TAG, "response:" + response.size());
                            LogUtils.debug(TAG, "response:" + response.toString());

                            // Cleared before refilling, so repeated reloads after a refund or
                            // cancel do not duplicate rows.
                            orderList.clear();

                            endTime = System.currentTimeMillis();

                            LogUtils.debug(TAG , "onSuccess 用时间是多少：" + (endTime - startTime));
                            // Four outcomes: an empty response shows an empty list; orders without
                            // ticket rows show as fetched; ticket rows without a coordinate list
                            // show as fetched; ticket rows with coordinates trigger the store
                            // query first.
                            if(response.size()>0){
                                orderList.addAll(response);
                                final List<SjtItem> ticketItems = TicketHelper.filterSjtItems(orderList);
                                if(ticketItems!=null&&ticketItems.size()>0){
                                    if(TicketHelper.getLatLongList(ticketItems)!=null){
                                        // Copied into a new list. Only the first entry's latitude,
                                        // longitude and city code feed the store query.
                                        final List<CssLatLong> cssLatLongList = new ArrayList<>(TicketHelper.getLatLongList(ticketItems));
                                        LogUtils.debug(TAG , "cssLatLongList:"+cssLatLongList.size());

                                        final double latitude = cssLatLongList.get(0).latitude;
                                        final double longitude = cssLatLongList.get(0).longitude;
                                        LogUtils.debug(TAG , ""+cssLatLongList.get(0).cityCode);

                                        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
                                            @Override
                                            public void onServiceReady(IFengMaiService fengMaiService) {
                                                // The get-off station comes from the last ticket
                                                // row. With three ticket rows, index 2 supplies
                                                // GETOFF_STATION_NAME_ZH and GETOFF_STATION_CODE.
                                                OrderBigData orderBigData = ticketItems.get(ticketItems.size()-1).universalOrder.orderBigData;
                                                fengMaiService.queryStoresListByFilter(activity, cssLatLongList.get(0).cityCode, String.valueOf(longitude),String.valueOf(latitude),orderBigData.GETOFF_STATION_NAME_ZH,orderBigData.GETOFF_STATION_CODE, ServiceLocator.getLoginService().getUserId(activity), new BaoPinStoresListCallback() {

                                                    @Override
                                                    public void onSuccess(List<BaoPinStores> baoPinStoresList) {
                                                        // Only a non-empty store list adds the goods row; a
                                                        // null or empty list still shows the orders, just
                                                        // without that row.
                                                        if(baoPinStoresList!=null&&baoPinStoresList.size()>0){
                                                            LogUtils.debug(TAG,  " baopin response  :"+baoPinStoresList.size()  );
                                                            List<UniversalOrder> baopinOrderList = new ArrayList<>();
                                                            BaoPinGoodsItem itemBaoPinItem = new BaoPinGoodsItem();

                                                            List<MallGoods> mallGoodsList = new ArrayList<>();
                                                            // Stores whose getMallGoods is null are skipped, so
                                                            // the goods list can be shorter than the store list.
                                                            // For example, three stores with one missing goods
                                                            // entry yield two goods.
                                                            for (BaoPinStores baoPinStores:baoPinStoresList){
                                                                if(baoPinStores.getMallGoods()!=null){
                                                                    mallGoodsList.add(baoPinStores.getMallGoods());
                                                                }
                                                            }
                                                            itemBaoPinItem.mallGoodsList = mallGoodsList;
                                                            if(baoPinStoresList.size()>0){
                                                                OrderBigData orderBigData = ticketItems.get(ticketItems.size()-1).universalOrder.orderBigData;
                                                                // The station code is built from the same last
                                                                // ticket order used for the query, joining its
                                                                // CITY_CODE and GETOFF_STATION_CODE through
                                                                // StationCodeHelper.
                                                                itemBaoPinItem.stationCode = StationCodeHelper.buildStationCode(orderBigData.CITY_CODE,orderBigData.GETOFF_STATION_CODE);
                                                            }

                                                            LogUtils.debug(TAG,  " item.itemBaoPinItem:"+baoPinStoresList.size()  );
                                                            LogUtils.debug(TAG,  " itemBaoPinItem.:"+itemBaoPinItem  );
                                                            if(itemBaoPinItem!=null){
                                                                // The goods row is appended after all fetched
                                                                // orders, so it always sits at the end of the list.
                                                                orderList.add(itemBaoPinItem);
                                                            }
                                                            LogUtils.debug(TAG,  "mOrderList.sizes:"+orderList.size()  );


                                                            endTime = System.currentTimeMillis();
                                                            LogUtils.debug(TAG , "用时间是多少：" + (endTime - startTime));
                                                            if (view != null) {
                                                                view.showOrderList(orderList);
                                                            }
                                                        }else{
                                                            if (view != null) {
                                                                view.showOrderList(orderList);
                                                            }
                                                            LogUtils.debug(TAG,  ""    );
                                                        }




                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        // A failed store query still shows the orders
                                                        // already collected, so the user sees their tickets
                                                        // without the goods row.
                                                        if (view != null) {
                                                            view.showOrderList(orderList);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }else{
                                        // Reached when the ticket rows yield no coordinate list;
                                        // the orders show without any store query.
                                        view.showOrderList(orderList);
                                    }
                                }else{

                                    endTime = System.currentTimeMillis();
                                    LogUtils.debug(TAG , "else 1 用时间是多少：" + (endTime - startTime));
                                    // No ticket rows among the orders, so there is no station to
                                    // query stores for.
                                    view.showOrderList(orderList);
                                }

                            }else{
                                endTime = System.currentTimeMillis();
                                LogUtils.debug(TAG , "else 3用时间是多少：" + (endTime - startTime));
                                // An empty response leaves orderList empty after the clear above,
                                // and the view is told to show that empty list.
                                view.showOrderList(orderList);
                            }

                        }
                    }

                    @Override
                    public void onErrorCode(int errCode, @Nullable String errMsg) {
                        // The toast is skipped when the message is null or empty.
                        if(!TextUtils.isEmpty(errMsg)){
                            ToastUtils.showToast(errMsg);
                        }
                    }

                    @Override
                    public void onResult(HttpResult result) {
                        // A result error is shown only when the result, its nested result and that
                        // result's message are all non-null.
                        if(result!=null&&result.getResult()!=null&&result.getResult().getMessage()!=null){
                            ToastUtils.showResultError(activity, result.getResult());
                        }
                    }
                });
            }
        });
    }

    public void handleLatLongList(List<CssLatLong> cssLatLongList){

    }

    /**
     * Cancels a ticket order through orderGateway, then reloads the list on success. It uses the
     * application-wide city code from MApplication rather than the presenter's cityCode field.
     */
    public void cancelSjtOrder(SjtOrder sjtOrder) {
        ShareManager.countPcEvent(activity, "event_03_01_02");
        view.onLoadingStart("");
        orderGateway.requestCancelOrder(sjtOrder.orderNo, MApplication.getInstance().getCityCode(), new HttpCallback<RequestCancelOrderRs>() {
            @Override
            public void onFailed(HttpResult result) {
                // On failure, handleHttpError deals with the response; onLoadingFinished is called
                // only on the success path.
                handleHttpError(activity, view, result);
            }

            @Override
            public void onSuccess(RequestCancelOrderRs response) {
                if (isViewAttached()) {
                    view.onLoadingFinished();
                    LogUtils.debug(TAG, "cancelSJTOrder");
                    // The full reload replaces the list rather than removing one row, so the
                    // cancelled order's new state comes from the server.
                    loadOrders();
                }
            }
        });
    }

    /**
     * Only logs the city; the stored cityCode field is left unchanged.
     */
    public void onSetCity(CityCode cityCode) {
        LogUtils.debug(TAG, "onSetCity = " + cityCode.toString());
    }

    /**
     * Chooses what to insert when a row is expanded, by category code. Ticket categories load
     * order info through refundOrder, and COFFEE adds a header row. The item and position are
     * passed on to view.onOrderRemoved together with the new row.
     */
    @Override
    public void onOrderExpandChanged(boolean expanded, int position, MultiItemEntity item, UniversalOrder universalOrder) {
        String categoryCode = universalOrder.categoryCode ;
        LogUtils.debug(TAG, "categoryCode:"+categoryCode);
        // Checked first, so ticket categories never reach the branches below.
        if(TicketHelper.isTicketCategory(categoryCode)){
            refundOrder(universalOrder.sjtOrder.orderNo,universalOrder.sjtOrder.cityCode,item,position,universalOrder);
        }else if(CardUtils.isBlankText(categoryCode)){
            NfcOrder nfcOrder = universalOrder.nfcOrder;

        }else if(categoryCode.equals("COFFEE")){
            // The header row carries the category and the full order so the view can render it
            // without another request.
            CardHeaderItem cardHeaderItem = new CardHeaderItem();
            cardHeaderItem.categoryCode = universalOrder.categoryCode;
            cardHeaderItem.universalOrder =  universalOrder;

            view.onOrderRemoved(item,position,universalOrder,cardHeaderItem);

        }else if (categoryCode.equals("")){
            loadNfcOrderDetail("",universalOrder.nfcOrder.orderNo,universalOrder,position,item);
        }else if(categoryCode.equals("")){
            loadNfcOrderDetail("",universalOrder.nfcOrder.orderNo,universalOrder,position,item);
        }else if(categoryCode.equals("")){
            // The footer row carries the same two fields as the coffee header, built the same way.
            CardFooterItem cardFooterItem = new CardFooterItem();
            cardFooterItem.categoryCode = universalOrder.categoryCode;
            cardFooterItem.universalOrder =  universalOrder;

            view.onOrderRemoved(item,position,universalOrder,cardFooterItem);
        }
    }

    /**
     * Despite its name, this calls orderGateway.refundOrder with the given service and order id.
     * On success it shows a one-button confirmation dialog and then notifies the view.
     */
    @Override
    public void onOrderDetailRequest(String service, String orderId) {
        showLoadingMessage("");
        orderGateway.refundOrder(service, orderId, new HttpCallback<RefundOrderRs>() {
            @Override
            public void onFailed(HttpResult result) {
                // Loading is hidden on both paths before anything else, so the spinner never
                // outlives the request.
                hideLoading();
                handleHttpError(activity, view, result);
            }

            @Override
            public void onSuccess(RefundOrderRs response) {
                hideLoading();
                // The dialog appears only for a non-null response, but onRefundOrderComplete is
                // called in either case.
                if (response != null) {
                    NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
                    dialog.setButtonTexts(activity.getString(R.string.basiclib_ok), "");
                    dialog.showWithContent(activity.getString(R.string.st_order_refund_success));
                }

                view.onRefundOrderComplete();
            }
        });
    }

    /**
     * Builds a new instance of each gateway on every call. Methods that use the gateways need this
     * to have run first, or they hit a null field.
     */
    @Override
    public void onStart() {
        orderGateway = new GatewayClient(activity);
        ticketGateway = new SpServiceGateway(activity);
        coffeeGateway = new CoffeeGateway(activity);
    }

    /**
     * Registers a login listener each time the screen resumes. Logout and cancel reload the list;
     * login, register and exit do nothing here.
     */
    @Override
    public void onResume() {
        ServiceLocator.getLoginService(null).loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLogout() {
                loadOrders();
            }

            @Override
            public void onCancel() {
                loadOrders();
            }

            @Override
            public void onRegister() {

            }

            @Override
            public void onExit() {

            }
        });
    }


    /**
     * The view is cleared first, so callbacks that test view or isViewAttached stop updating the
     * screen. Each gateway is disposed only if onStart created it.
     */
    @Override
    public void onDestroy() {
        view = null;
        if (orderGateway != null) {
            orderGateway.dispose();
        }
        if (ticketGateway != null) {
            ticketGateway.dispose();
        }
        if (coffeeGateway != null) {
            coffeeGateway.dispose();
        }
    }

    /**
     * Fetches a QR code for a ticket order, then opens one of three screens depending on the
     * ticket type. btnType comes from the order status when this is called from handleOrderButton.
     */
    @Override
    public void onEntryStationSelected(final String ticketType, final String orderId, final String cityCode, final String categoryCode, final int btnType) {
        ServiceLocator.getOrderService(new ServiceLocator.ServiceCallback<IOrderService>() {
            @Override
            public void onServiceReady(IOrderService orderService) {
                orderService.getQrCode(activity, ticketType, orderId,cityCode, new HttpResultCallback<GetQrCodeSjtRs>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(GetQrCodeSjtRs response) {
                        // Pass-gate ticket types go through ARouter with a gate status. Status 1
                        // is the default, and btnType 10 or 14 change it to 2. For example,
                        // btnType 14 sends gate_status 2 without logging a share event, while
                        // btnType 2 logs "04_02" and keeps 1.
                        if (TicketHelper.isPassGateService(ticketType)) {
                            // 二维码票种
                            int gateStatus = 1;
                            switch (btnType) {
                                case 2:
                                    ShareManager.sharePcEvent(activity,"04_02", "07");
                                    break;
                                case 10:
                                    ShareManager.sharePcEvent(activity,"04_12", "07");
                                    gateStatus = 2;
                                    break;
                                case 14:
                                    gateStatus = 2;
                                    break;
                                default:
                                    break;
                            }

                            // The route receives the QR token, order id, category, city and gate
                            // status as string and int extras, plus the sjt id from the response.
                            ARouter.getInstance().build("/other/QRCodeTicketPassGateActivity")
                                    .withString("qr_code_token", response.getQrCodeData())
                                    .withString("orderId", orderId)
                                    .withString("categorycode", categoryCode)
                                    .withString("cityCode", cityCode)
                                    .withInt("gate_status", gateStatus)
                                    .withInt("", response.getSjtId())
                                    .navigation();
                        } else if (ticketType != "" && ticketType != ""){
                            // The two non-pass-gate branches put the same four extras on explicit
                            // intents and differ only in the target activity and the logged event.
                            ShareManager.sharePcEvent(activity,"04_01", "07");
                            Intent intent = new Intent(activity, STGetTicketActivity.class);
                            intent.putExtra("qr_code_token", response.getQrCodeData());
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("categorycode", categoryCode);
                            intent.putExtra("cityCode", cityCode);
                            activity.startActivity(intent);
                        }else{
                            ShareManager.sharePcEvent(activity,"04_16", "07");
                            Intent intent = new Intent(activity, QrCodeTicketZhuHaiByCarActivity.class);
                            intent.putExtra("qr_code_token", response.getQrCodeData());
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("categorycode", categoryCode);
                            intent.putExtra("cityCode", cityCode);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onErrorCode(int errCode, @Nullable String errMsg) {
                        // Unlike loadOrders, the message is passed to the toast without an
                        // emptiness check.
                        ToastUtils.showToast(errMsg);
                    }

                    @Override
                    public void onResult(HttpResult result) {
                        // Result-level errors are passed to ExceptionManager together with the
                        // activity and the view.
                        ExceptionManager.showHttpError(activity, view, result);
                    }
                });
            }
        });
    }


    /**
     * Despite its name, this loads ticket order info and inserts a detail row for the expanded
     * order. It shows loading first, and onData, onErrorCode and onResult each hide it; onFinish
     * does nothing.
     */
    @Override
    public void refundOrder(final String orderId, String orderCityCode, final MultiItemEntity item, final int position, final UniversalOrder order) {
        showLoadingMessage("");
        ServiceLocator.getOrderService(new ServiceLocator.ServiceCallback<IOrderService>() {
            @Override
            public void onServiceReady(IOrderService orderService) {
                // The request uses the presenter's cityCode field, not the orderCityCode argument.
                orderService.getTicketOrderInfo(activity, orderId, cityCode.getCityCode(), new HttpResultCallback<GetTicketOrderInfoRs>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(GetTicketOrderInfoRs response) {
                        hideLoading();
                        // The city code picks the row type. "5190" gets an SjtTransferItem and
                        // every other city an SjtDetailItem, both filled with the category and the
                        // purchase order.
                        if (cityCode.getCityCode().equals("5190")){
                            SjtTransferItem detailItem = new SjtTransferItem();
                            detailItem.setCategoryCode(order.categoryCode);
                            detailItem.setPurchaseOrder(response.getPurchaseOrder());
                            view.onOrderRemoved(item, position, order, detailItem);
                        }else {
                            SjtDetailItem detailItem = new SjtDetailItem();
                            detailItem.setCategoryCode(order.categoryCode);
                            detailItem.setPurchaseOrder(response.getPurchaseOrder());
                            view.onOrderRemoved(item, position, order, detailItem);
                        }
                    }

                    @Override
                    public void onErrorCode(int errCode, @Nullable String errMsg) {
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
     * Chooses a follow-up screen after a coffee payment by orderType. Type "7" first looks up the
     * office, then opens the takeaway goods screen. Types "1" and "4" open the goods list with the
     * same arguments, and any other type does nothing.
     */
    @Override
    public void notifyCoffeePaySuccess(TTasteOrder coffeeOrder) {
        if(TextUtils.equals(coffeeOrder.orderType, "7")){
            LogUtils.debug(TAG, "COFFEE_ORDER_TYPE_7");

            showCoffeeOffice(coffeeOrder.officeCode,coffeeOrder);
        }else if(TextUtils.equals(coffeeOrder.orderType, "1")){

            ActivityNavigator.navigateToCoffeeGoodsList(activity, coffeeOrder.officeCode, coffeeOrder.deptName, false, coffeeOrder.startTime, coffeeOrder.endTime, 1);

        }else if(TextUtils.equals(coffeeOrder.orderType, "4")){
            ActivityNavigator.navigateToCoffeeGoodsList(activity, coffeeOrder.officeCode, coffeeOrder.deptName, false, coffeeOrder.startTime, coffeeOrder.endTime, 1);

        }
    }

    /**
     * Opens the store screen through ARouter, passing the order number as a serializable extra
     * under the key "key_baopin_store".
     */
    @Override
    public void onOrderAction(String orderNo) {
        ARouter.getInstance().build("/fengmai/BaoPinStoreActivity")
                .withSerializable("key_baopin_store",orderNo)
                .navigation();
    }

    /**
     * Row button taps all go through handleOrderButton.
     */
    @Override
    public void onOrderItemClick(int btnType, UniversalOrder item) {

        handleOrderButton(btnType,item);

    }

    /**
     * Sends COFFEE orders to the coffee handler and the next category to the FengMai handler.
     * Everything else is treated as a ticket: btnType 2 opens the QR code flow and any other
     * btnType starts payment.
     */
    private void handleOrderButton(int btnType, UniversalOrder item){
        String categoryCode = item.categoryCode ;
        LogUtils.debug(TAG, "categoryCode:"+categoryCode+"btnType:"+btnType);
        if(categoryCode.equals("COFFEE")){

            handleCoffeeButton(btnType,item);

        }else if(categoryCode.equals("")){
            handleFengMaiButton(btnType ,item);

        }else{
            if(btnType== 2){

                // Stays null when the category matches none of the listed codes, and is passed on
                // to onEntryStationSelected as it stands.
                String ticketServiceCode=null;
                if(item.categoryCode.equals("EMP_TICKET")){
                    ticketServiceCode = "";
                }else if(item.categoryCode.equals("ZH_RAIL")){
                    ticketServiceCode = "";
                }else if(item.categoryCode.equals("")){
                    ticketServiceCode = "";
                }else if(item.categoryCode.equals("")){
                    ticketServiceCode = "";
                }else if(item.categoryCode.equals("")){
                    ticketServiceCode = "";
                }


                // ORDER_STATUS is parsed into the btnType argument, so a status of "10" leads to
                // gate_status 2 on the pass-gate screen. A non-numeric status throws
                // NumberFormatException here.
                onEntryStationSelected(ticketServiceCode ,item.orderBigData.ORDER_NO ,item.orderBigData.CITY_CODE, item.categoryCode,Integer.parseInt(item.orderBigData.ORDER_STATUS));

            }else{   // 去支付
                // Pays the adjustment: ADJUST_AMOUNT is a whole number in cents that startPay
                // parses, and ADJUST_ORDER_NO identifies the payment while ORDER_NO is kept for
                // the order detail screen.
                startPay( item.orderBigData.ADJUST_ORDER_NO,item.orderBigData.PARTNER_NO,item.orderBigData.ADJUST_AMOUNT,"",item.orderBigData.ORDER_NO,item.orderBigData.CATEGORY_CODE,item.orderBigData.CITY_CODE);
            }
        }

    }

    /**
     * The left button (1) acts on ORDER_STATUS: "2" refunds and "3" opens the pick-up code using
     * OFFICE_CODE. The right button (2) opens the pick-up code for status "2" or "3" using
     * OFFICE_ID. Button 3 opens the refund detail screen.
     */
    private void handleFengMaiButton(int btnType ,UniversalOrder order){
        OrderBigData orderBigData = order.orderBigData;
        if(btnType== 1){
            switch (orderBigData.ORDER_STATUS) {
                case "1":
                    break;

                case "2":
                    LogUtils.debug(TAG, "fengmai left 退款");
                    refundFengMaiOrder(orderBigData.ORDER_NO);
                    break;

                case "3":
                    //getFood
                    LogUtils.debug(TAG, "fengmai left 取餐");
                    // This path calls the view without the null check that the right-button cases
                    // use.
                    view.openGoodCode(orderBigData.GOOD_CODE, orderBigData.OFFICE_NAME, orderBigData.OFFICE_CODE,orderBigData.ORDER_NO);

                    break;

                default:

                    break;
            }

        }else if(btnType==2){

            switch (orderBigData.ORDER_STATUS) {
                case "2":

                    // The share event is logged only for status "2", before the pick-up code
                    // opens.
                    ShareManager.sharePcEventFull(activity, "04_30", "07",
                            order.categoryCode, BizApplication.getInstance().getCityCode(),
                            "", "", "");
                    LogUtils.debug(TAG, "fengmai right 取餐");
                    if(view!=null){
                        view.openGoodCode(orderBigData.GOOD_CODE, orderBigData.OFFICE_NAME, orderBigData.OFFICE_ID,orderBigData.ORDER_NO);
                    }

                    break;

                case "3":
                    LogUtils.debug(TAG, "" );
                    if(view!=null){
                        view.openGoodCode(orderBigData.GOOD_CODE, orderBigData.OFFICE_NAME, orderBigData.OFFICE_ID,orderBigData.ORDER_NO);
                    }
                    break;
                default:
                    break;
            }
        }else if(btnType==3){
            // The route gets the order number and a token extra, then navigates immediately.
            ARouter.getInstance().build("/fengmai/RefundDetailActivity")
                    .withString("orderNo",orderBigData.ORDER_NO)
                    .withString("token","").navigation();
        }
    }


    // 蜂麦

    private void refundFengMaiOrder(String orderNo){
        // Logs two analytics events, shows loading, then submits the refund through the FengMai
        // service. On success it hides loading, reloads the list and shows the refund message; on
        // error it toasts the exception text.
        ShareManager.sharePcEventFull(activity, "04_27", "07",
                "" , BizApplication.getInstance().getCityCode(),
                "", "" , "");
        ShareManager.countPcEvent(activity, "event_03_01_03");
        showLoadingMessage("");
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService fengMaiService) {
                fengMaiService.queryObjectResult(activity, orderNo, "", new ObjectCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtils.debug(TAG, "refundOrderSuccess:");
                        hideLoading();
                        // The reload starts before showRefundSuccess, so the message appears while
                        // the new list is still being fetched.
                        reloadJourneys();
                        view.showRefundSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug(TAG, "refundOrderFail:");

                        // Appending an empty string turns a null exception message into the text
                        // "null" instead of passing null to the toast.
                        ToastUtils.showToast(activity,e.getMessage()+"");
                        hideLoading();

                    }
                });
            }
        });
    }
    /**
     * Public entry point that simply runs a full loadOrders.
     */
    public void reloadJourneys() {
        loadOrders();
    }

    /**
     * The left button (1) refunds only when orderState is 2. The right button (2) shows the coffee
     * order for states 2 and 4 and logs a share event. Other buttons and states do nothing.
     */
    private void handleCoffeeButton(int btnType, UniversalOrder item){
        TTasteOrder order = item.coffeeOrder;
        if(btnType== 1){
            switch (order.orderState) {
                case 2:
                    LogUtils.debug(TAG, "coffee ITEM_BTN_LEFT 退款");

                    refundCoffeeOrder(order.orderId);
                    break;

                default:
                    break;
            }

        }else if(btnType==2){

            switch (order.orderState) {
                case 2:
                case 4:
                    LogUtils.debug(TAG, "coffee ITEM_BTN_RIGHT 取餐");
                    ShareManager.sharePcEvent(activity, "04_30", "07");
                    view.showCoffeeOrder(item);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Logs the same two events as the FengMai refund, with "COFFEE" as the category, then refunds
     * through coffeeGateway. Success is handled only while the view is attached, and then reloads
     * and shows the refund message.
     */
    private void refundCoffeeOrder(String orderId){
        ShareManager.sharePcEventFull(
                activity,
                "04_27",
                "07",
                "COFFEE",
                BizApplication.getInstance().getCityCode(),
                "",
                "",
                "");
        ShareManager.countPcEvent(activity, "event_03_01_03");
        showLoadingMessage("");
        // The response type is fully qualified because the order gateway's RefundOrderRs is
        // already imported under the same simple name.
        coffeeGateway.refundOrder(orderId, new HttpCallback<com.telrodex.shankephone.gateway.model.coffee.RefundOrderRs>() {
            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, view, result);
            }

            @Override
            public void onSuccess(com.telrodex.shankephone.gateway.model.coffee.RefundOrderRs response) {
                if(isViewAttached()){
                    hideLoading();
                    reloadJourneys();

                    view.showRefundSuccess();

                }
            }
        });
    }

    /**
     * Looks up the office by code, then opens the takeaway goods screen with that office and the
     * order's address, receipt name, phone and gender. A failed lookup is only logged, so the user
     * stays on the current screen.
     */
    public void showCoffeeOffice(String officeCode, final TTasteOrder order){

        coffeeGateway.getOfficeByCode(officeCode, new HttpCallback<GetOfficeByCodeRs>() {
            @Override
            public void onFailed(HttpResult result) {

                LogUtils.debug(TAG, "getCoffeeOfficeByCode onFailed");
            }

            @Override
            public void onSuccess(GetOfficeByCodeRs response) {
                LogUtils.debug(TAG, "getCoffeeOfficeByCode success");
                ActivityNavigator.navigateToTakeAwayGoods(
                        activity,
                        response.office,
                        order.address,
                        order.receiptName,
                        order.telephoneNumber,
                        order.gender);

            }
        });

    }

    /**
     * Appends a hot-sale row to orderList and shows the list. When the list is empty, a
     * placeholder row is added first so the hot-sale row is not the only item.
     */
    private void loadHotSaleGoods(final boolean needFilter) {
        coffeeGateway.getHotSaleGoods(MApplication.getInstance().getCityCode(), "", new HttpCallback<GetHotSaleGoodsRs>() {
            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, view, result);
            }

            @Override
            public void onSuccess(GetHotSaleGoodsRs response) {
                if (isViewAttached()) {
                    if(orderList.size()==0){
                        PlaceholderItem placeholderItem = new PlaceholderItem();
                        orderList.add(placeholderItem);
                    }

                    HotSaleItem item = new HotSaleItem();
                    // With needFilter, a list of more than two goods is cut to its first two; five
                    // goods give two, while two or fewer are kept whole. Without needFilter, the
                    // full list is used.
                    if(needFilter){
                        // 只保留前两个热销商品
                        ArrayList goodsLists = new ArrayList<>();
                        List list = response.goodsList;
                        if(list!=null&&list.size()>2){
                            goodsLists.add(list.get(0));
                            goodsLists.add(list.get(1));
                            item.hotSaleList = goodsLists;

                        }else{
                            item.hotSaleList = response.goodsList;
                        }
                    }else{
                        item.hotSaleList = response.goodsList;

                    }

                    orderList.add(item);
                    if (view != null) {
                        view.showOrderList(orderList);
                    }
                }
            }
        });
    }

    /**
     * Fetches NFC order details and inserts a detail row for the expanded order. The card number
     * and dates come from the response, while the status comes from the order's own nfcOrder.
     */
    private void loadNfcOrderDetail(String service, final String orderNo,final UniversalOrder order, final int position, final MultiItemEntity item){
        showLoadingMessage("");
        ticketGateway.getNfcOrderDetail(service, orderNo, new HttpCallback<GetNfcOrderDetailRs>() {
            @Override
            public void onFailed(HttpResult result) {
                // Failure goes to handleHttpError; hideLoading here is called only on the success
                // path.
                handleHttpError(activity, view, result);
            }

            @Override
            public void onSuccess(GetNfcOrderDetailRs response) {
                // The loading spinner is hidden and the row inserted only while the view is
                // attached.
                if(isViewAttached()){
                    hideLoading();
                    NfcDetailItem detailItem = new NfcDetailItem();
                    detailItem.categoryCode = order.categoryCode;
                    detailItem.orderNo = orderNo;

                    detailItem.logicCardNum = response.logicCardNum;
                    detailItem.refundDate = response.refundDate;
                    detailItem.payDate = response.payDate;
                    detailItem.status = order.nfcOrder.orderStatus;

                    view.onOrderRemoved(item,position,order,detailItem);
                }
            }
        });

    }


    // 支付.
    public void  startPay(final String adjustOrderNo, final String partnerNo, final String amount,
                          final String extra, final String orderNo,final String categoryCode,final String cityCode) {
        // Opens the payment options for an adjustment order. amount is a string of whole cents;
        // for example "1250" parses to 1250, and dividing by 100.0 gives 12.5, which
        // MoneyFormatter then formats. A non-numeric amount throws NumberFormatException before
        // the payment screen opens.
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(final IPayService payService) {
                payService.openPayWays(activity, adjustOrderNo, partnerNo,
                        MoneyFormatter.format(Integer.parseInt(amount) / 100.0),
                        extra, cityCode, new PayStringCallback() {
                            @Override
                            public void onResult(String result, String message) {
                                // A generic result navigates to the ticket order detail for
                                // orderNo in cityCode.
                                hideLoading();
                                ActivityNavigator.navigateToSjtOrderDetail(orderNo,cityCode);

                            }

                            @Override
                            public void onSuccess(String data) {
                                // Success hands the returned data to the pay service's own result
                                // screen.
                                hideLoading();
                                payService.showPayResult(activity, data);
                            }

                            @Override
                            public void onError(String message) {
                                // Errors toast the message. Each of the three callbacks hides
                                // loading, even though startPay does not show it.
                                hideLoading();
                                ToastUtils.showToast(message);
                            }
                        });
            }
        });

    }

}
