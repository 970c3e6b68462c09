/*
 * Loads a user's orders from several gateways and turns them into typed rows for a multi-type
 * list; it also offers pass-through calls for ticket details, refunds, QR codes and nearby shops.
 * Most list loaders clear the shared items list when called and send a request. The response then
 * goes through convertUniversalOrders or convertAllOrders, which pick a row class from the
 * category code (ticket categories per TicketHelper, COFFEE, FMSC) and append it to items, and
 * callback.onData receives that same list. loadSearchOrders and countOrders first filter raw
 * OrderBigData by category and status, and only loadSearchOrders uses the pageIndex and
 * totalPageCount paging state. Each public loader calls callback.onFinish before sending its
 * request; data arrives later through onData, and the public HttpCallback-based calls route
 * failures to onResult.
 */
package com.telrodex.shankephone.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.common.ResultNotifier;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderBean;
import com.telrodex.shankephone.componentservice.order.model.CssLatLong;
import com.telrodex.shankephone.componentservice.order.model.FengMai;
import com.telrodex.shankephone.componentservice.order.model.GetNearbyShopListRs;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.NfcOrder;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.order.model.RequestRefundTicketRs;
import com.telrodex.shankephone.componentservice.order.model.SjtOrder;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.OrderGateway;
import com.telrodex.shankephone.gateway.model.SearchOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.GetOrdersRs;
import com.telrodex.shankephone.gateway.model.order.AllOrder;
import com.telrodex.shankephone.gateway.model.order.FindOrdersListRs;
import com.telrodex.shankephone.gateway.model.order.GetAllProductOrderListRs;
import com.telrodex.shankephone.gateway.model.order.GetOrdersListByDayRs;
import com.telrodex.shankephone.home.order.adapter.CoffeeItem;
import com.telrodex.shankephone.home.order.adapter.CoffeeOrderItem;
import com.telrodex.shankephone.home.order.adapter.NfcItem;
import com.telrodex.shankephone.home.order.adapter.SjtOrderItem;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取订单的数据
 *
 */
public class OrderManager extends ResultNotifier {
    private static final String TAG = "OrderManager";
    /**
     * Row limits sent with page 1 requests. SMALL_PAGE_SIZE is used by loadProductOrderList;
     * LARGE_PAGE_SIZE is used by loadProductOrders and by the coffee request in loadCoffeeOrders.
     */
    private static final int SMALL_PAGE_SIZE = 50;
    private static final int LARGE_PAGE_SIZE = 200;

    /**
     * orderGateway serves the product, by-day, find, ticket info, refund, QR code and nearby-shop
     * requests. searchGateway serves the two searchOrder calls, and coffeeGateway serves only
     * loadCoffeeOrders.
     */
    private GatewayClient orderGateway;
    private OrderGateway searchGateway;
    private CoffeeGateway coffeeGateway;

    /**
     * Shared result list that the list loaders fill and hand to callbacks by reference. The next
     * load clears it, so a list a caller kept changes under it. Overlapping loads also mix: each
     * call clears items when it is issued, but every response that arrives afterwards appends to
     * the same list.
     */
    private ArrayList<MultiItemEntity> items = new ArrayList<>();
    private Context context;

    /**
     * 查询订单的总页数
     */
    private int totalPageCount;
    /**
     * 订单的页码
     */
    private int pageIndex;

    /**
     * All three gateways are built from the same context, which is also kept for the login-service
     * user id and string resources.
     */
    public OrderManager(Context context) {
        this.context = context;
        orderGateway = new GatewayClient(context);
        searchGateway = new OrderGateway(context);
        coffeeGateway = new CoffeeGateway(context);
    }

    /**
     * Cities "4401" and "5190" get "ALL" and every other code gets "DCP". TextUtils.equals accepts
     * null, so a null cityCode also yields "DCP".
     */
    public String resolveOrderType(String cityCode) {
        String orderType = "DCP";
        if (TextUtils.equals(cityCode, "4401")
                || TextUtils.equals(cityCode, "5190")) {
            orderType = "ALL";
        }
        return orderType;
    }

    /**
     * Fetches one page of product orders and returns them as rows, keeping only the categories and
     * statuses that convertUniversalOrders accepts.
     */
    public void loadProductOrders(String notifyIcon, final String cityCode, @NonNull final HttpResultCallback<ArrayList<MultiItemEntity>> callback) {
        callback.onFinish();
        // Cleared when the request is issued rather than when it answers, so rows from a previous
        // load are gone even if this request fails.
        items.clear();
        // Always asks for page 1 with up to LARGE_PAGE_SIZE rows; the order type comes from
        // resolveOrderType, so city "4401" asks for "ALL".
        orderGateway.getAllProductOrderList(cityCode, 2, resolveOrderType(cityCode), 1, LARGE_PAGE_SIZE, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((GetAllProductOrderListRs) o);
            }

            public void handleResult(GetAllProductOrderListRs rs) {
                List<UniversalOrder> orderList = rs.orderList;
                // Ticket orders outside ZH_RAIL, EMP_TICKET and CR_ST are kept only with status 2,
                // 10 or 14, and categories other than ticket ones and FMSC are dropped.
                convertUniversalOrders(orderList, cityCode);

                // The callback gets the shared items list itself, not a snapshot.
                callback.onData(items);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });

    }


    /**
     * Fetches the orders for one day and converts them with convertAllOrders. Unlike the product
     * loader, that path applies no status filter and turns every order into a row.
     */
    public void loadOrdersByDay(final FengMai fengMai, final String day, final String cityCode, @NonNull final HttpResultCallback<ArrayList<MultiItemEntity>> callback) {
        callback.onFinish();
        items.clear();
        orderGateway.getOrdersListByDay(fengMai, String.valueOf(2), String.valueOf(2), "2,3", day, cityCode, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((GetOrdersListByDayRs) o);
            }

            public void handleResult(GetOrdersListByDayRs rs) {
                List<AllOrder> orderList = rs.orderList;
                // A null or empty orderList adds nothing, so the callback then receives an empty
                // list.
                convertAllOrders(orderList, cityCode);
                callback.onData(items);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * Paged search. A page of 1 resets pageIndex and clears items. Any other value appends, and
     * requests the stored pageIndex rather than page. pageIndex advances up to one past pageCount.
     * With pageCount 3, successive calls request pages 1, 2, 3, 4, 4, and the pages past the last
     * add nothing.
     */
    public void loadSearchOrders(int page, final String cityCode, @NonNull final HttpResultCallback<ArrayList<MultiItemEntity>> callback) {
        // onFinish runs before the request is sent, not after the response.
        callback.onFinish();
        if (page == 1) {
            pageIndex = 1;
            items.clear();
        }

        // Only the stored pageIndex is sent as the page, as text; the other three query values are
        // fixed for every call.
        searchGateway.searchOrder(ServiceLocator.getLoginService().getUserId(context), cityCode, "0", "20", "2", pageIndex + "", new ErrorCallback<SearchOrderRs>() {
            @Override
            public void onSuccess(SearchOrderRs searchOrderRs) {
                // Integer.parseInt throws NumberFormatException if pageCount is null or not a
                // plain integer, and then nothing is delivered to the callback.
                totalPageCount = Integer.parseInt(searchOrderRs.pageCount);
                if (totalPageCount >= pageIndex) {
                    pageIndex++;
                }

                LogUtils.debug(TAG, "searchOrderRs:" + (searchOrderRs.reSponseJson == null ? 0 : searchOrderRs.reSponseJson.size()));
                List<UniversalOrder> orderList = new ArrayList<>();
                // Filters the raw records before conversion. ZH_RAIL, EMP_TICKET, other ticket
                // categories and FMSC need status "2"; DCP_QR accepts "2", "10" or "14"; CR_ST is
                // never listed here; and categories that are neither ticket categories nor FMSC
                // are skipped.
                if (searchOrderRs.reSponseJson != null && searchOrderRs.reSponseJson.size() > 0) {
                    orderList.clear();
                    for (OrderBigData orderBigData : searchOrderRs.reSponseJson) {
                        String categoryCode = orderBigData.CATEGORY_CODE;
                        LogUtils.debug(TAG, "CATEGORY_CODE:" + orderBigData.CATEGORY_CODE);
                        if (TicketHelper.isTicketCategory(categoryCode)) {
                            if (categoryCode.equals("ZH_RAIL") || categoryCode.equals("EMP_TICKET")) {
                                // The ticket branches call equals on ORDER_STATUS, so a null
                                // status throws NullPointerException there, while the FMSC branch
                                // compares as "2".equals and simply skips a null status.
                                if (orderBigData.ORDER_STATUS.equals("2")) {
                                    UniversalOrder universalOrder = new UniversalOrder();
                                    universalOrder.categoryCode = orderBigData.CATEGORY_CODE;
                                    universalOrder.categoryName = orderBigData.CATEGORY_NAME;
                                    universalOrder.orderBigData = orderBigData;
                                    orderList.add(universalOrder);
                                }
                            } else if (categoryCode.equals("CR_ST")) {
                                // CR_ST 订单不在此列出
                            } else if (orderBigData.CATEGORY_CODE.equals("DCP_QR")) {
                                // DCP_QR is the only ticket category that also accepts statuses 10
                                // and 14 in this filter.
                                if (orderBigData.ORDER_STATUS.equals("2") || orderBigData.ORDER_STATUS.equals("10") || orderBigData.ORDER_STATUS.equals("14")) {
                                    UniversalOrder universalOrder = new UniversalOrder();
                                    universalOrder.categoryCode = orderBigData.CATEGORY_CODE;
                                    universalOrder.categoryName = orderBigData.CATEGORY_NAME;
                                    universalOrder.orderBigData = orderBigData;
                                    orderList.add(universalOrder);

                                }
                            } else {
                                if (orderBigData.ORDER_STATUS.equals("2")) {
                                    UniversalOrder universalOrder = new UniversalOrder();
                                    universalOrder.categoryCode = orderBigData.CATEGORY_CODE;
                                    universalOrder.categoryName = orderBigData.CATEGORY_NAME;
                                    universalOrder.orderBigData = orderBigData;
                                    orderList.add(universalOrder);
                                }
                            }
                        } else if ("FMSC".equals(categoryCode)) {
                            if ("2".equals(orderBigData.ORDER_STATUS)) {
                                LogUtils.debug(TAG, "category fengmai:" + categoryCode);
                                UniversalOrder universalOrder = new UniversalOrder();
                                universalOrder.categoryCode = orderBigData.CATEGORY_CODE;
                                universalOrder.categoryName = orderBigData.CATEGORY_NAME;
                                universalOrder.orderBigData = orderBigData;
                                orderList.add(universalOrder);
                            }

                        }

                    }
                }

                // Rows are appended after those of earlier pages, because items is cleared only
                // when page is 1.
                convertUniversalOrders(orderList, cityCode);
                callback.onData(items);

            }

            @Override
            public void onError(String type, String message) {
                LogUtils.debug(TAG, "onFailed");
            }
        });
    }

    /**
     * Fetches orders for the given date through findOrdersList and converts them with
     * convertAllOrders, so every returned order becomes a row.
     */
    public void findOrders(FengMai fengMai, String date, String notifyIcon, final String cityCode, @NonNull final HttpResultCallback<ArrayList<MultiItemEntity>> callback) {
        callback.onFinish();
        items.clear();
        orderGateway.findOrdersList(cityCode, date, fengMai, notifyIcon, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((FindOrdersListRs) o);
            }

            public void handleResult(FindOrdersListRs rs) {
                List<AllOrder> orderList = rs.orderList;
                convertAllOrders(orderList, cityCode);
                callback.onData(items);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * Counts qualifying orders from the first search page and reports the number, not the rows.
     */
    public void countOrders(FengMai fengMai, String date, final String cityCode, @NonNull final HttpResultCallback<Integer> callback) {
        callback.onFinish();
        LogUtils.debug(TAG, " cityCode:" + cityCode);
        // Empties the shared items list as well, so a list handed out by an earlier load becomes
        // empty. The count itself is built from the local orders list.
        items.clear();
        // The page is always "1", so the count covers only what that first page returns.
        searchGateway.searchOrder(ServiceLocator.getLoginService().getUserId(context), cityCode, "0", "20", "2",
                "1", new ErrorCallback<SearchOrderRs>() {
                    @Override
                    public void onSuccess(SearchOrderRs searchOrderRs) {
                        List<OrderBigData> orders = new ArrayList<>();
                        // The loop needs reSponseJson to be non-null; an empty list yields a count
                        // of 0.
                        for (OrderBigData orderBigData : searchOrderRs.reSponseJson) {
                            String categoryCode = orderBigData.CATEGORY_CODE;
                            if (TicketHelper.isTicketCategory(categoryCode)) {
                                // In city "5190", ticket orders count only with status "2". In
                                // other cities CR_ST counts at any status, which loadSearchOrders
                                // never lists, and other ticket categories need "2", "10" or "14".
                                if (cityCode.equals("5190")) {
                                    if (orderBigData.ORDER_STATUS.equals("2")) {
                                        orders.add(orderBigData);
                                    }
                                } else {
                                    if (categoryCode.equals("CR_ST")) {
                                        orders.add(orderBigData);
                                    } else {
                                        if ("2".equals(orderBigData.ORDER_STATUS) || "10".equals(orderBigData.ORDER_STATUS) || "14".equals(orderBigData.ORDER_STATUS)) {
                                            orders.add(orderBigData);
                                        }
                                    }
                                }
                            } else if (categoryCode.equals("FMSC")) {
                                if ("2".equals(orderBigData.ORDER_STATUS)) {
                                    orders.add(orderBigData);
                                }
                            }
                        }
                        // For example, one FMSC order with status "2" and one with status "3" give
                        // a count of 1.
                        callback.onData(orders.size());
                    }

                    @Override
                    public void onError(String type, String message) {
                        LogUtils.debug(TAG, "onFailed");
                    }
                });
    }

    /**
     * Maps each UniversalOrder to a row class and appends it to items without clearing, so callers
     * clear items first. ZH_RAIL and EMP_TICKET become SjtTicketItem, CR_ST becomes SjtOrderItem,
     * other ticket categories become SjtItem, FMSC becomes CoffeeOrderItem, and every other
     * category is dropped.
     */
    private void convertUniversalOrders(List<UniversalOrder> orderList, final String cityCode) {
        if (orderList != null && orderList.size() > 0) {
            LogUtils.debug(TAG, "Common OrderSize = " + orderList.size());
            for (UniversalOrder universalOrder : orderList) {
                String categoryCode = universalOrder.categoryCode;
                if (TicketHelper.isTicketCategory(categoryCode)) {
                    if (categoryCode.equals("ZH_RAIL") || categoryCode.equals("EMP_TICKET")) {
                        com.telrodex.shankephone.home.order.adapter.SjtTicketItem newOrderItem = new com.telrodex.shankephone.home.order.adapter.SjtTicketItem();
                        newOrderItem.universalOrder = universalOrder;
                        items.add(newOrderItem);
                    } else if (categoryCode.equals("CR_ST")) {
                        SjtOrderItem sjtOrderItem = new SjtOrderItem();
                        sjtOrderItem.universalOrder = universalOrder;
                        items.add(sjtOrderItem);
                    } else {
                        // This branch reads orderBigData, so it requires that field to be set. An
                        // order with status "3" is dropped here while a ZH_RAIL order at the same
                        // status would still be listed.
                        if ("2".equals(universalOrder.orderBigData.ORDER_STATUS) || "10".equals(universalOrder.orderBigData.ORDER_STATUS) || "14".equals(universalOrder.orderBigData.ORDER_STATUS)) {
                            com.telrodex.shankephone.home.order.adapter.SjtItem newOrderItem = new com.telrodex.shankephone.home.order.adapter.SjtItem();
                            newOrderItem.universalOrder = universalOrder;
                            items.add(newOrderItem);
                        }
                    }
                } else if ("FMSC".equals(categoryCode)) {
                    // FMSC orders use CoffeeOrderItem, while COFFEE orders from addCoffeeOrders
                    // and convertAllOrders use CoffeeItem.
                    CoffeeOrderItem newOrderItem = new CoffeeOrderItem();
                    newOrderItem.universalOrder = universalOrder;
                    items.add(newOrderItem);
                }
            }
        }
    }

    /**
     * Wraps each coffee order in a UniversalOrder tagged "COFFEE" and appends it to items as a
     * CoffeeItem, after whatever rows are already there.
     */
    private void addCoffeeOrders(List<TTasteOrder> orderList) {
        if (orderList != null && orderList.size() > 0) {
            LogUtils.debug(TAG, "CoffeeOrderSize = " + orderList.size());
            for (TTasteOrder tTasteOrder : orderList) {
                //增加到统一订单模型中
                UniversalOrder universalOrder = new UniversalOrder();
                universalOrder.coffeeOrder = tTasteOrder;
                universalOrder.categoryCode = "COFFEE";
                // The category name is read from app resources through the stored context, not
                // taken from the server.
                universalOrder.categoryName = context.getResources().getString(R.string.order_coffee);
                universalOrder.garnonixPayInfo = tTasteOrder.payInfo;

                CoffeeItem newOrderItem = new CoffeeItem();
                newOrderItem.universalOrder = universalOrder;
                items.add(newOrderItem);

            }
        }
    }

    /**
     * Two passes: the first decodes each order's data into the model that matches its category,
     * and the second picks a row class and appends it to items. Every decoded order yields exactly
     * one row, because the final else catches all remaining categories.
     */
    private void convertAllOrders(List<AllOrder> orderList, final String cityCode) {
        if (orderList != null && orderList.size() > 0) {
            List<UniversalOrder> universalOrders = new ArrayList<>();
            for (AllOrder allOrder : orderList) {
                // Plain Gson for the order data; only the pay info goes through the
                // Double-adjusting instance.
                Gson gson = new Gson();
                // The COFFEE and FMSC branches parse this text, which is whatever toString of data
                // returns, while the NFC and default branches serialize data with toJson before
                // parsing.
                String s = String.valueOf(allOrder.data);
                LogUtils.debug(TAG, "data:" + s);
                UniversalOrder universalOrder = new UniversalOrder();
                if (TextUtils.equals(allOrder.categoryCode, "COFFEE")) {
                    universalOrder.coffeeOrder = gson.fromJson(s, TTasteOrder.class);
                    // The pay info is taken from the decoded coffee order, not from
                    // allOrder.garnonixPayInfo.
                    universalOrder.garnonixPayInfo = universalOrder.coffeeOrder.payInfo;
                } else if (TextUtils.equals(allOrder.categoryCode, "FMSC")) {
                    universalOrder.orderBeans = gson.fromJson(s, OrderBean.class);
                } else if (TextUtils.equals(allOrder.categoryCode, "CSDT")
                        || TextUtils.equals(allOrder.categoryCode, "CSSH")) {
                    // Serializing data with toJson and parsing the result turns whatever type data
                    // was decoded into (typically a generic map) into a typed NfcOrder.
                    NfcOrder nfcOrder = gson.fromJson(gson.toJson(allOrder.data), NfcOrder.class);
                    // Writes whole-valued Doubles as integers, so 12.0 round-trips as 12 while
                    // 12.5 stays 12.5. Only garnonixPayInfo goes through this Gson; the order data
                    // uses the plain one.
                    Gson payInfoGson = new GsonBuilder().registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                        @Override
                        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                            // The long is widened back to double for the comparison: 12.0 gives
                            // 12L and 12.0, which are equal, so 12 is written; 12.5 gives 12L and
                            // 12.0, which differ, so 12.5 stays. A value beyond the long range
                            // saturates at Long.MAX_VALUE, fails the test and stays a double.
                            if (src == src.longValue()) {
                                return new JsonPrimitive(src.longValue());
                            }
                            return new JsonPrimitive(src);
                        }
                    }).create();
                    // Pay info is written to JSON and read back as GarnonixPayInfo, so a pay
                    // amount of 5.0 crosses as 5 before it is parsed.
                    universalOrder.garnonixPayInfo = payInfoGson.fromJson(payInfoGson.toJson(allOrder.garnonixPayInfo), GarnonixPayInfo.class);
                    universalOrder.nfcOrder = nfcOrder;
                } else {
                    // Every category not matched above, ticket categories included, is decoded as
                    // an SjtOrder.
                    SjtOrder sjtOrder = gson.fromJson(gson.toJson(allOrder.data), SjtOrder.class);
                    // Same whole-number Double writer as the NFC branch, applied to the pay info
                    // of SjtOrder-based orders.
                    Gson payInfoGson = new GsonBuilder().registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                        @Override
                        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                            if (src == src.longValue()) {
                                return new JsonPrimitive(src.longValue());
                            }
                            return new JsonPrimitive(src);
                        }
                    }).create();
                    GarnonixPayInfo garnonixPayInfo = payInfoGson.fromJson(payInfoGson.toJson(allOrder.garnonixPayInfo), GarnonixPayInfo.class);
                    universalOrder.sjtOrder = sjtOrder;
                    universalOrder.garnonixPayInfo = garnonixPayInfo;
                    LogUtils.debug(TAG, "garnonixPayInfo:" + garnonixPayInfo);
                }
                // The category code and name are copied from the server after the branch, and the
                // second pass chooses the row class by this code.
                universalOrder.categoryCode = allOrder.categoryCode;
                universalOrder.categoryName = allOrder.categoryName;
                universalOrders.add(universalOrder);
            }

            LogUtils.debug(TAG, "Common OrderSize = " + universalOrders.size());
            // No status check here: every ticket order becomes a row.
            for (UniversalOrder universalOrder : universalOrders) {
                String categoryCode = universalOrder.categoryCode;
                if (TicketHelper.isTicketCategory(categoryCode)) {
                    // In city "5190" every ticket order becomes SjtTicketItem. Elsewhere CR_ST
                    // becomes SjtOrderItem and other ticket categories become SjtItem; cityCode
                    // must be non-null once a ticket order appears.
                    if (cityCode.equals("5190")) {
                        com.telrodex.shankephone.home.order.adapter.SjtTicketItem newOrderItem = new com.telrodex.shankephone.home.order.adapter.SjtTicketItem();
                        newOrderItem.universalOrder = universalOrder;
                        items.add(newOrderItem);
                    } else {
                        if (categoryCode.equals("CR_ST")) {
                            SjtOrderItem sjtOrderItem = new SjtOrderItem();
                            sjtOrderItem.universalOrder = universalOrder;
                            items.add(sjtOrderItem);
                        } else {
                            com.telrodex.shankephone.home.order.adapter.SjtItem newOrderItem = new com.telrodex.shankephone.home.order.adapter.SjtItem();
                            newOrderItem.universalOrder = universalOrder;
                            items.add(newOrderItem);
                        }
                    }
                } else if (categoryCode.equals("COFFEE")) {
                    CoffeeItem newOrderItem = new CoffeeItem();
                    newOrderItem.universalOrder = universalOrder;
                    items.add(newOrderItem);
                } else if (categoryCode.equals("FMSC")) {
                    CoffeeOrderItem newOrderItem = new CoffeeOrderItem();
                    newOrderItem.universalOrder = universalOrder;
                    items.add(newOrderItem);
                } else {
                    // CSDT, CSSH and any category not matched above become NfcItem.
                    NfcItem nfcItem = new NfcItem();
                    nfcItem.universalOrder = universalOrder;
                    items.add(nfcItem);
                }

            }
        }
    }

    /**
     * Appends one page of coffee orders to items and reports the new row count, without clearing
     * items or calling onFinish.
     */
    private void loadCoffeeOrders(String notifyIcon, final int page, final HttpResultCallback<Integer> callback) {

        // An empty or null notifyIcon sends no request and reports the current items size at once.
        if (TextUtils.isEmpty(notifyIcon)) {
            callback.onData(items.size());
        } else {
            // The given page is passed through with LARGE_PAGE_SIZE as the row limit.
            coffeeGateway.getOrders(notifyIcon, page, 1, LARGE_PAGE_SIZE, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((GetOrdersRs) o);
                }

                public void handleResult(GetOrdersRs rs) {
                    List<TTasteOrder> orderList = rs.orderList;
                    addCoffeeOrders(orderList);
                    // Reports the size after appending, so 4 existing rows plus 3 coffee orders
                    // report 7.
                    callback.onData(items.size());
                }

                @Override
                public void onFailed(HttpResult result) {
                }
            });
        }
    }

    /**
     * Passes the ticket order info response to the callback unchanged.
     */
    public void loadTicketOrderInfo(String productType, String productCode, @NonNull final HttpResultCallback<GetTicketOrderInfoRs> callback) {
        callback.onFinish();

        orderGateway.getTicketOrderInfo(productType, productCode, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((GetTicketOrderInfoRs) o);
            }

            public void handleResult(GetTicketOrderInfoRs rs) {
                callback.onData(rs);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });

    }

    /**
     * Requests a refund for one order, with both numeric arguments fixed at 0.
     */
    public void refundTicket(String productType, String orderId, @NonNull final HttpResultCallback<Boolean> callback) {
        callback.onFinish();

        orderGateway.requestRefundTicket(productType, 0, 0, orderId, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((RequestRefundTicketRs) o);
            }

            public void handleResult(RequestRefundTicketRs requestRefundTicketRs) {
                // Any successful response reports true; the body of RequestRefundTicketRs is not
                // read.
                callback.onData(true);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });

    }

    //获取qrCode
    public void loadQrCode(String outTicketNo, String orderNo, String productType, @NonNull final HttpResultCallback<GetQrCodeSjtRs> callback) {
        // Passes the QR code response to the callback unchanged.
        callback.onFinish();

        // The gateway takes the arguments in reverse order: productType, orderNo, then
        // outTicketNo.
        orderGateway.getQrCodeSjt(productType, orderNo, outTicketNo, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((GetQrCodeSjtRs) o);
            }

            public void handleResult(GetQrCodeSjtRs rs) {
                callback.onData(rs);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });

    }


    /**
     * Returns the server's UniversalOrder list as received, without row conversion and without
     * touching items.
     */
    public void loadProductOrderList(String cityCode, @NonNull final HttpResultCallback<List<UniversalOrder>> callback) {
        callback.onFinish();
        // Asks for page 1 with up to SMALL_PAGE_SIZE orders and a second argument of 3, where
        // loadProductOrders sends 2.
        orderGateway.getAllProductOrderList(cityCode, 3, resolveOrderType(cityCode), 1, SMALL_PAGE_SIZE, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((GetAllProductOrderListRs) o);
            }

            public void handleResult(GetAllProductOrderListRs rs) {
                List<UniversalOrder> orderList = rs.orderList;
                // Passed straight through, so the callback sees null if the response carries no
                // orderList.
                callback.onData(orderList);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * Sends the coordinate list and goods id unchanged and passes the shop list response to the
     * callback unchanged.
     */
    public void loadNearbyShops(List<CssLatLong> cssLatLon, String goodsId, @NonNull final HttpResultCallback<GetNearbyShopListRs> callback) {
        callback.onFinish();

        orderGateway.getNearbyShopList(cssLatLon, goodsId, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((GetNearbyShopListRs) o);
            }

            public void handleResult(GetNearbyShopListRs rs) {
                callback.onData(rs);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });
    }
}
