/*
 * Shows the user's single-ticket orders in a paged, expandable list and runs each order's actions:
 * loading detail, ticket pickup, paying, cancelling and refunding. loadOrders fetches pages of
 * PurchaseOrder records for the "DCP" category, filtered by cityCode and orderStatus, and wraps
 * each one in an OrderGroupItem inside orderList. Expanding a group calls loadOrderDetail, which
 * attaches a fresh OrderDetailItem and stores the response's pay info in garnonixPayInfo. The pay
 * action, requestGarnonixToken and queryPayResult later read that shared field. After a successful
 * pay, cancel or refund, resetOrderStatus sets the status to 0 and the list reloads from page 1.
 */
package com.telrodex.shankephone.home.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.app.event.OrderUpdateEvent;
import com.telrodex.shankephone.dialog.ConfirmDialog;
import com.telrodex.shankephone.gateway.CategoryGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.OrderGateway;
import com.telrodex.shankephone.gateway.PaymentApi;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.singleticket.CancelOrderRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetRefundAmountRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketOrderInfoRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketOrderListRs;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.gateway.model.singleticket.RequestRefundTicketRs;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.gateway.model.wallet.GetGarnonixTokenRs;
import com.telrodex.shankephone.home.card.CardOrderHelper;
import com.telrodex.shankephone.home.order.adapter.OrderDetailItem;
import com.telrodex.shankephone.home.order.adapter.OrderGroupItem;
import com.telrodex.shankephone.home.order.adapter.OrderListAdapter;
import com.telrodex.shankephone.home.ticket.STHomeActivity;
import com.telrodex.shankephone.home.ticket.TicketOrderHelper;
import com.telrodex.shankephone.home.ticket.common.STGetTicketActivity;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.framework.storage.PreferenceUtil;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 车票订单
 */
public class SingleTicketOrderFragment extends BaseFragment implements CardOrderHelper.CardTopupListener{

    private static final String logTag = "SingleTicketOrderFragment";
    /**
     * Any loadMode other than 1 appends the page held in currentPage. This constant is the value
     * the load-more listener passes.
     */
    private static final int loadMoreMode = 2;
    /**
     * Number of orders asked for in each page request.
     */
    private static final int pageSize = 10;

    private View rootView;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private View emptyView;
    private OrderListAdapter orderAdapter;

    private CategoryGateway fareGateway;
    private OrderGateway orderGateway;
    private PaymentApi tokenGateway;
    private CardOrderHelper cardHelper;
    private TicketOrderHelper ticketHelper;
    private STHomeActivity activity;

    /**
     * In load-more mode, the next page to request. It is set from the page just loaded and
     * advanced by one while more pages remain.
     */
    private int currentPage = 1;
    /**
     * Page count from the last PageInfo received. A response without PageInfo leaves the previous
     * value in place.
     */
    private int totalPages = 1;
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * This is the list handed to the adapter when it is built. loadOrders clears or appends to it,
     * and loadOrderDetail replaces single entries in it.
     */
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> orderList = new ArrayList<>();
    /**
     * Pay info from the most recently loaded order detail. Expanding a different order overwrites
     * it, so payment always uses the last detail loaded, not necessarily the order whose button
     * was tapped.
     */
    private GarnonixPayInfo garnonixPayInfo;
    private String ticketToken;

    /**
     * Status filter sent with each list request. resetOrderStatus sets it back to 0 together with
     * the st_all label.
     */
    private int orderStatus =0;
    /**
     * City filter for list requests. It is set through setCityAndStatus, or read from the
     * "choiceCityCode" preference when still empty at view creation.
     */
    private String cityCode;

    public static SingleTicketOrderFragment newInstance() {
        SingleTicketOrderFragment fragment = new SingleTicketOrderFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(logTag, "onCreate");
        // The cast fails with ClassCastException unless the host is an STHomeActivity. Later code
        // calls showStatusError and onRequestError on that host.
        activity = (STHomeActivity)getActivity();
        fareGateway = new CategoryGateway(getActivity());
        orderGateway = new OrderGateway(getActivity());
        cardHelper = new CardOrderHelper(getActivity(), this);
        ticketHelper = new TicketOrderHelper(getActivity());
        tokenGateway = new PaymentApi(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug(logTag, "onCreateView");
        // The inflated view is cached across view recreation, so the adapter, list and listeners
        // survive a return from the back stack. onDestroyView detaches it from its old parent so
        // it can be returned again here.
        if (rootView == null) {
            Logger.debug(logTag, "newCreateView");
            rootView = inflater.inflate(R.layout.fragment_new_order, container, false);
            initViews(inflater, container);
        }
        // A city set beforehand through setCityAndStatus takes priority. The stored preference is
        // only a fallback for an empty value.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = PreferenceUtil.getString(BizApplication.getInstance(), "choiceCityCode");
        }
        Logger.debug(logTag, "cityCode = "+cityCode+" status = "+orderStatus );

        return rootView;
    }

    private void initViews(LayoutInflater inflater, ViewGroup container) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = inflater.inflate(R.layout.layout_empty_view, null);
        TextView tvErrorMsg = (TextView) emptyView.findViewById(R.id.tv_error_msg);
        // Text shown by the adapter's empty view when orderList has no entries.
        tvErrorMsg.setText(activity.getResources().getString(R.string.no_single_ticket));

        orderAdapter = new OrderListAdapter(getActivity(),orderList);
        orderAdapter.setEmptyView(emptyView);
        orderAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener(){
            @Override
            public void onLoadMoreRequested() {
                Logger.debug(logTag, "## onLoadMoreRequested");
                // Requests currentPage only while it is within the known page count.
                if (currentPage <= totalPages) {
                    loadOrders(cityCode, orderStatus, loadMoreMode);
                }
            }
        });
        orderAdapter.setItemExpandListener(new OrderListAdapter.ItemExpandListener(){
            @Override
            public void onExpandableItemClicked(boolean isExpand,int position,OrderGroupItem item) {
                Logger.debug(logTag, "## onnExPandableItemClicked = " + isExpand+"  position"+position);
                // Tapping a collapsed group fetches fresh detail before expanding it, instead of
                // expanding the cached sub item. Tapping an expanded group only collapses it.
                if (!isExpand) {
                    PurchaseOrder order = item.getPurchaseOrder();
                    if (order != null && !TextUtils.isEmpty(order.getOrderNo())) {
                        // This local shadows the field. The preference value only gates the
                        // request, while the request itself uses the order's own city code.
                        String cityCode = PreferenceUtil.getString(BizApplication.getInstance(), "choiceCityCode");
                        Logger.debug(logTag, "onnExPandableItemClicked cityCode = " + cityCode);
                        if (!TextUtils.isEmpty(cityCode)) {
                            loadOrderDetail(order.getOrderNo(), order.getCityCode(),item,position);
                        }
                    }
                } else {
                    orderAdapter.collapse(position);
                }
            }
        });
        orderAdapter.setOrderItemClickListener(new OrderListAdapter.OrderItemClickListener() {
            @Override
            public void onSingleTicketOrderItemClick(int actionId, OrderDetailItem detailItem) {
                PurchaseOrder order = detailItem.getPurchaseOrder();
                if (order == null) {
                    Logger.debug(logTag, "onSingleTicketOrderItemClick order info is null");
                } else {
                    // actionId selects the action. 2 asks for the refund amount, 3 pays using the
                    // loaded pay info, 1 opens the ticket pickup screen, 4 cancels and 5 hands the
                    // order to TicketOrderHelper.payOrder.
                    switch (actionId) {
                        case 2:
                            queryRefundAmount(order.getOrderNo(), order.getCityCode());
                            break;
                        case 3:
                            // With no token, payment continues in requestGarnonixToken's success
                            // callback. With a token but no detail loaded yet, nothing happens.
                            if (TextUtils.isEmpty(BizApplication.getInstance().getGarnonixToken())) {
                                requestGarnonixToken();
                            } else if (garnonixPayInfo != null) {
                                cardHelper.pay(garnonixPayInfo, BizApplication.getInstance().getGarnonixToken());
                            }
                            break;
                        case 1:
                            // Passes the pickup token, order number, category code and city code
                            // from the tapped order to the pickup screen as extras.
                            Intent getTicketIntent = new Intent(activity,STGetTicketActivity.class);
                            getTicketIntent.putExtra("st_get_ticket_token",order.getTakeTicketToken());
                            getTicketIntent.putExtra("single_ticket_orderId",order.getOrderNo());
                            getTicketIntent.putExtra("categorycode",order.getCategoryCode());
                            getTicketIntent.putExtra("cityCode",order.getCityCode());
                            startActivity(getTicketIntent);
                            break;
                        case 4:
                            cancelOrder(order);
                            break;
                        case 5:
                            ticketHelper.payOrder(order,activity);
                            break;
                    }
                }
            }
        });

        recyclerView.setAdapter(orderAdapter);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull gesture start only when the RecyclerView cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Logger.debug(logTag, "onRefresh Begin=======");
                // A pull-to-refresh always reloads from page 1 and replaces the list.
                loadOrders(cityCode, orderStatus, 1);
            }
        });
        BizApplication.getInstance().configPullToRefresh(refreshLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(logTag, "onResume");
        StatisticsUtil.onPageStart(getString(R.string.statistic_OrderFragment));
        // Reloads page 1 on every resume, so the list is current again after returning from the
        // payment or pickup screens.
        loadOrders(cityCode, orderStatus, 1);

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(logTag, "onPause");
        StatisticsUtil.onPageEnd(getString(R.string.statistic_OrderFragment));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag, "onDestroy");
        // Dropping the cached view makes a recreated fragment inflate a new one.
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup)rootView.getParent()).removeView(rootView);
        super.onDestroyView();
        Logger.debug(logTag, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> createPlaceholderList(){
        String[] items = {"Bob", "Andy", "Lily", "Brown", "Bruce"};
        Random random = new Random();
        ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> placeholderList = new ArrayList<>();
        return placeholderList;
    }
    /**
     * Fetches one page of orders. In mode 1 it requests page 1 and replaces orderList; in any
     * other mode it requests currentPage and appends. Example with totalPages 3: a refresh loads
     * page 1 and leaves currentPage at 2. Two load-mores then load pages 2 and 3, and the second
     * one calls loadMoreEnd.
     */
    public void loadOrders(String cityCode, int status,final int loadMode) {
        final int requestPage = loadMode == 1 ? 1 : currentPage;
        orderGateway.getTicketOrderList(status, requestPage, pageSize,cityCode, "DCP", new GatewayCallbacks.ApiCallback<GetTicketOrderListRs>() {
            @Override
            public void onFailed(Result result) {
                ErrorHandler.handleResult(activity, result);
                // Each failure path stops both the refresh spinner and the load-more footer, so
                // neither stays stuck after an error.
                refreshLayout.refreshComplete();
                orderAdapter.loadMoreComplete();
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                activity.showStatusError(statusCode);
                refreshLayout.refreshComplete();
                orderAdapter.loadMoreComplete();
            }

            @Override
            public void onSuccess(GetTicketOrderListRs rs) {
                List<PurchaseOrder> orderList4ST = rs.getPurchaseOrderList();
                // Clearing happens only once the response has arrived, so the old entries stay
                // visible while the refresh is in flight.
                if (loadMode == 1) {
                    orderList.clear();
                    refreshLayout.refreshComplete();
                }
                if (orderList4ST != null && orderList4ST.size() > 0) {
                    Logger.debug(logTag, "singleTicketOrderSize = "+ orderList4ST.size());
                    for (int i=0; i < orderList4ST.size(); i++) {
                        OrderGroupItem orderGroupItem = new OrderGroupItem();
                        orderGroupItem.setCategoryCode("DCP");
                        orderGroupItem.setPurchaseOrder(orderList4ST.get(i));
                        orderList.add(orderGroupItem);
                    }
                }
                PageInfo pageInfo = rs.getPageInfo();
                if (pageInfo != null) {
                    totalPages = pageInfo.getTotalPage();
                }
                // currentPage is first set to the page actually loaded, then advanced past it only
                // when more pages remain. If totalPages is smaller than the page loaded, such as
                // 0, neither branch runs and the load-more footer state is left unchanged.
                currentPage = requestPage;
                if (currentPage == totalPages) {
                    orderAdapter.loadMoreEnd();
                } else if (currentPage < totalPages) {
                    orderAdapter.loadMoreComplete();
                    currentPage++;
                }
                orderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetworkError() {
                ErrorHandler.showNetworkError(activity);
                refreshLayout.refreshComplete();
                orderAdapter.loadMoreComplete();
            }

            @Override
            public void onRetry() {
                // Retries with the same city, status and mode.
                loadOrders(cityCode, status, loadMode);
            }

            @Override
            public void onServiceError(Result result) {
                // Service errors and session expiry stop only the refresh spinner;
                // loadMoreComplete is not called on these paths.
                refreshLayout.refreshComplete();
            }

            @Override
            public void onSessionExpired() {
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Fetches one order's detail and shows it under its group. The group's old detail sub item is
     * replaced, any currently expanded entry is collapsed, and then this group is expanded.
     * position is used only to pass along on retry.
     */
    private void loadOrderDetail(String orderId, String cityCode, final OrderGroupItem orderItem, final int position) {
        showLoading("");
        orderGateway.getTicketOrderInfo(orderId, cityCode, new GatewayCallbacks.ApiCallback<GetTicketOrderInfoRs>() {
            @Override
            public void onFailed(Result result) {
                dismissLoading();
                ErrorHandler.handleResult(activity, result);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                dismissLoading();
                ErrorHandler.showHttpError(activity);
            }

            @Override
            public void onSuccess(GetTicketOrderInfoRs rs) {
                dismissLoading();
                // Stored before the null check, so even a response for a missing item updates the
                // pay info that the pay action reads.
                garnonixPayInfo = rs.getGarnonixPayInfo();
                if (orderItem == null) {
                    Logger.debug(logTag, "order is null");
                } else {
                    // The group is looked up by its object in orderList rather than by the clicked
                    // adapter position, because expanded sub items shift the adapter positions.
                    int itemIndex = orderList.indexOf(orderItem);
                    OrderGroupItem item = (OrderGroupItem) orderList.get(itemIndex);
                    Logger.debug(logTag, "### item index = " + itemIndex);
                    orderList.remove(item);
                    // Drops the detail item added by an earlier load, so the group holds only the
                    // newest detail.
                    item.removeSubItem(0);
                    OrderDetailItem detailItem = new OrderDetailItem();
                    detailItem.setCategoryCode("DCP");
                    detailItem.setPurchaseOrder(rs.getPurchaseOrder());
                    detailItem.setGarnonixPayInfo(rs.getGarnonixPayInfo());
                    item.addSubItem(detailItem);
                    // Re-inserts the group at the index it came from, keeping list order
                    // unchanged.
                    orderList.add(itemIndex, item);
                    List<com.chad.library.adapter.base.entity.MultiItemEntity> list = orderAdapter.getData();
                    if (list != null) {
                        // collapse the item that is currently expanded before expanding the new one
                        for (int i=0; i<list.size(); i++) {
                            com.chad.library.adapter.base.entity.MultiItemEntity entity = list.get(i);
                            if (entity instanceof  OrderGroupItem) {
                                if(((OrderGroupItem) entity).isExpanded()) {
                                    orderAdapter.collapse(i);
                                    break;
                                }
                            } else if (entity instanceof OrderDetailItem) {
                                if(((OrderDetailItem) entity).isExpanded()) {
                                    orderAdapter.collapse(i);
                                    break;
                                }
                            } else {
                                // Entities of any other type are collapsed too, and the loop keeps
                                // going. Only an expanded group or detail item stops the loop.
                                orderAdapter.collapse(i);
                            }
                        }
                        // The index is looked up again after collapsing, because collapsing
                        // removes sub items from the adapter data and shifts the later positions.
                        int entityIndex = list.indexOf(item);
                        orderAdapter.expand(entityIndex);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                dismissLoading();
                ErrorHandler.showNetworkError(activity);
            }

            @Override
            public void onRetry() {
                dismissLoading();
                loadOrderDetail(orderId, cityCode, orderItem, position);
            }

            @Override
            public void onServiceError(Result result) {
                dismissLoading();
            }

            @Override
            public void onSessionExpired() {
                dismissLoading();
            }
        });
    }

    /**
     * Schedules a pay-result query, resets the filter to status 0 and reloads page 1. The 0 passed
     * here matches the orderStatus that resetOrderStatus has just set.
     */
    @Override
    public void onPaySuccess(Message message,String orderNum){
        Logger.debug(logTag, "PaySuccess=" + message + " orderNum = "+orderNum);
        queryPayResult(999);
        resetOrderStatus();
        loadOrders(cityCode, 0, 1);
    }

    /**
     * Sets the filter to status 0 and posts an OrderUpdateEvent on the default EventBus with the
     * st_all label and that status.
     */
    private void resetOrderStatus() {
        String allOrderText = getString(R.string.st_all);
        orderStatus = 0;
        org.greenrobot.eventbus.EventBus.getDefault().post(new OrderUpdateEvent(allOrderText, orderStatus));
    }

    @Override
    public void onPayFailed(Message message){
        Logger.debug(logTag, "PayFailed="+message);
        // Failure handling is delegated to CardOrderHelper. onPayError below takes the same route.
        cardHelper.handlePayFailed(message);
    }

    @Override
    public void onSignatureInvalid(){
        Logger.debug(logTag, "SignatureInvalid");
        cardHelper.handleSignatureInvalid();
    }

    @Override
    public void onPayError(Message message,String orderNum){
        Logger.debug(logTag, "OrderStatusError");
        cardHelper.handlePayFailed(message);
    }

    /**
     * Reads the "memo" field from message.obj parsed as a JSON string. Any exception, such as a
     * non-String obj or a missing key, leaves memo null, and then the generic pay_failed toast is
     * shown instead.
     */
    public void showPayMemo(Message message) {
        String memo = null;
        try {
            JSONObject result = new JSONObject((String) message.obj);
            memo = result.getString("memo");
            Logger.debug(logTag, "pay result memo = "+memo);
        } catch(Exception ex) {
            Logger.error(logTag, "get pay result memo failed ", ex);
            ex.printStackTrace();
        }
        if(TextUtils.isEmpty(memo)) {
            Toast.makeText(activity, activity.getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, memo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs 300 ms later on a Handler for the calling thread's Looper. garnonixPayInfo is read when
     * the task runs, not when it is scheduled, and a null value skips the query.
     */
    private void queryPayResult(final int resultCode) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (garnonixPayInfo != null) {
                    ticketHelper.queryPayResult(resultCode, garnonixPayInfo.getOrderNo(), cityCode);
                }
            }
        }, 300);
    }

    /**
     * Cancels the order on the server. On success it resets the status filter to 0, reloads page 1
     * and shows a confirmation message. Error messages use the application context rather than the
     * activity.
     */
    private void cancelOrder(final PurchaseOrder order) {
        showLoading("");
        orderGateway.cancelOrder(order.getOrderNo(), order.getCityCode(), new GatewayCallbacks.ApiCallback<CancelOrderRs>() {

            @Override
            public void onFailed(Result result) {
                dismissLoading();
                ErrorHandler.handleResult(BizApplication.getInstance(), result);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                dismissLoading();
                ErrorHandler.showHttpError(BizApplication.getInstance());
            }

            @Override
            public void onSuccess(CancelOrderRs rs) {
                dismissLoading();
                Result result = rs.getResult();
                resetOrderStatus();
                // orderStatus is already 0 here, because resetOrderStatus ran on the line before.
                loadOrders(cityCode, orderStatus, 1);
                ErrorHandler.showMessage(BizApplication.getInstance(), getString(R.string.st_order_cancel_success));
            }

            @Override
            public void onNetworkError() {
                dismissLoading();
                ErrorHandler.showNetworkError(BizApplication.getInstance());
            }

            @Override
            public void onRetry() {
                dismissLoading();
                // Retrying re-runs the whole cancel call, including showing the loading indicator.
                cancelOrder(order);
            }

            @Override
            public void onServiceError(Result result) {
                dismissLoading();
            }

            @Override
            public void onSessionExpired() {
                dismissLoading();
            }
        });
    }

    /**
     * Fetches a payment token and then continues the pay action. Success is judged by whether
     * BizApplication now holds a non-empty token, not by reading the response. Payment goes ahead
     * only if some order's detail has already set garnonixPayInfo.
     */
    private void requestGarnonixToken() {
        showLoading("");
        tokenGateway.getGarnonixToken(new GatewayCallbacks.ApiCallback<GetGarnonixTokenRs>() {
            @Override
            public void onFailed(Result result) {
                dismissLoading();
                Toast.makeText(activity, getString(R.string.get_token_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                dismissLoading();
                activity.showStatusError(statusCode);
            }

            @Override
            public void onSuccess(GetGarnonixTokenRs rs) {
                dismissLoading();
                if (TextUtils.isEmpty(BizApplication.getInstance().getGarnonixToken())) {
                    ErrorHandler.showMessage(BizApplication.getInstance(), getString(R.string.get_token_failed));
                } else if (garnonixPayInfo != null) {
                    cardHelper.pay(garnonixPayInfo, BizApplication.getInstance().getGarnonixToken());
                }
            }

            @Override
            public void onNetworkError() {
                dismissLoading();
                ErrorHandler.showNetworkError(activity);
            }

            @Override
            public void onRetry() {
                dismissLoading();
                requestGarnonixToken();
            }

            @Override
            public void onServiceError(Result result) {
                dismissLoading();
                activity.onRequestError(result);
            }

            @Override
            public void onSessionExpired() {
                dismissLoading();
                // An expired session is reported to the host activity as status 401.
                activity.showStatusError(401);
            }
        });
    }

    /**
     * Asks the server for the refund amount and rate, then shows the refund confirmation dialog.
     * onRetry here only hides the loading indicator and does not send the request again.
     */
    private void queryRefundAmount(String orderNo, String cityCode) {
        showLoading("");
        orderGateway.getRefundAmount(orderNo, cityCode, new GatewayCallbacks.ApiCallback<GetRefundAmountRs>() {
            @Override
            public void onFailed(Result result) {
                dismissLoading();
                ErrorHandler.handleResult(BizApplication.getInstance(), result);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                dismissLoading();
                ErrorHandler.showHttpError(BizApplication.getInstance());
            }

            @Override
            public void onSuccess(GetRefundAmountRs rs) {
                dismissLoading();
                showRefundConfirm(rs);
            }

            @Override
            public void onNetworkError() {
                dismissLoading();
                ErrorHandler.showNetworkError(BizApplication.getInstance());
            }

            @Override
            public void onRetry() {
                dismissLoading();
            }

            @Override
            public void onServiceError(Result result) {
                dismissLoading();
            }

            @Override
            public void onSessionExpired() {
                dismissLoading();
                activity.showStatusError(401);
            }
        });
    }

    /**
     * The response must carry a PurchaseOrder, or getRefundRate throws a NullPointerException. The
     * rate is formatted into the st_refund_ticket_rule text, and the same string goes to
     * highlightText with the FD0001 colour. For example, a rate of 20 puts "20" into the rule, and
     * "20" is the text passed for highlighting.
     */
    private void showRefundConfirm(GetRefundAmountRs rs) {
        int color = activity.getResources().getColor(R.color.FD0001);
        final PurchaseOrder order = rs.getPurchaseOrder();
        String rateText = String.valueOf(order.getRefundRate());
        String content = String.format(activity.getString(R.string.st_refund_ticket_rule), rateText);
        SpannableString span = ticketHelper.highlightText(color, content, rateText);
        ConfirmDialog dialog = new ConfirmDialog(activity, 2);
        dialog.setButtonText(activity.getString(R.string.str_continue), activity.getString(R.string.cancel));
        dialog.setSpannableContent(span);
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                // The left button, labelled str_continue, sends the refund. It uses the order
                // number, ticket total, refund amount and city from the refund-amount response,
                // not from the tapped list item.
                requestRefund(order.getOrderNo(), order.getTicketTotalAmount(), order.getRefundAmount(), order.getCityCode());
            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Submits the refund. On success it resets the filter to status 0, reloads page 1 and shows a
     * one-button dialog with st_order_refund_success. onRetry only hides the loading indicator.
     */
    private void requestRefund(String orderId, int ticketAmount, int refundAmount, String cityCode) {
        showLoading("");
        orderGateway.requestRefundTicket(orderId, ticketAmount, refundAmount, cityCode, new GatewayCallbacks.ApiCallback<RequestRefundTicketRs>() {
            @Override
            public void onFailed(Result result) {
                dismissLoading();
                ErrorHandler.handleResult(activity, result);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                dismissLoading();
                ErrorHandler.showHttpError(activity);
            }

            @Override
            public void onSuccess(RequestRefundTicketRs rs) {
                dismissLoading();
                resetOrderStatus();
                // The field is named explicitly because this method's cityCode parameter, the
                // order's city, shadows it.
                loadOrders(SingleTicketOrderFragment.this.cityCode, orderStatus, 1);
                ConfirmDialog dialog = new ConfirmDialog(activity, 1);
                // Only the left button gets a label, ok. Both button handlers do nothing here.
                dialog.setButtonText(activity.getString(R.string.ok), "");
                dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onLeftButtonClicked(View v) {

                    }

                    @Override
                    public void onRightButtonClicked(View v) {

                    }
                });
                dialog.setMessage(activity.getString(R.string.st_order_refund_success));
                dialog.show();
            }

            @Override
            public void onNetworkError() {
                dismissLoading();
                ErrorHandler.showNetworkError(activity);
            }

            @Override
            public void onRetry() {
                dismissLoading();
            }

            @Override
            public void onServiceError(Result result) {
                dismissLoading();
            }

            @Override
            public void onSessionExpired() {
                dismissLoading();
            }
        });
    }

    /**
     * Only stores the filters; no reload happens here. The next loadOrders call, for example from
     * onResume, picks them up. A non-empty city set before the view is created also stops the
     * preference fallback in onCreateView.
     */
    public void setCityAndStatus(String cityCode, int orderStatus) {
        this.cityCode = cityCode;
        this.orderStatus = orderStatus;
    }

    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telrodex.shankephone.ACTION_UPDATE_SINGLE_TICKET_ORDER");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
    }

    private void unregisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(logTag, "action = " + action);
            if (!TextUtils.isEmpty(action)) {
                // When the single-ticket order update action arrives, the filter resets to status
                // 0 and page 1 reloads, the same as after a cancel or refund.
                if (action.equals("com.telrodex.shankephone.ACTION_UPDATE_SINGLE_TICKET_ORDER")) {
                    resetOrderStatus();
                    loadOrders(cityCode, orderStatus, 1);
                }
            }
        }
    };

}
