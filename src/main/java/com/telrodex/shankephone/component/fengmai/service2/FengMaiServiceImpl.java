/*
 * Exposes the store, order and promotion queries of IFengMaiService as one routed service, each
 * backed by a single StoreOrderApi call. Every method except init and startFengMai looks up
 * StoreOrderApi from AppComponentHolder by the caller's Application on each call, passes its
 * arguments to one endpoint and forwards the Callback2 outcome to the caller's typed callback.
 * Results pass through unchanged except in verifyPermission, which unwraps one field. The only
 * fields are static constants, so calls don't depend on each other and need no order, apart from
 * the Activity each one needs to reach its Application.
 */
package com.telrodex.shankephone.component.fengmai.service2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.fengmai.FengMaiPreloader;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.remote.datasource.StoreOrderApi;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinDetailsCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresGoodsCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.BooleanCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.CreateOrderCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.EventBuyTimesCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.NearbyStoreListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.NewerFengMaiListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderBeansCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderDetailCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderRefundListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.PlainObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ScareBuyingListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.SubwayAreaCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.SubwayBaopinCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinDetails;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStoresGoods;
import com.telrodex.shankephone.componentservice.fengmai.model.CreateOrderBean;
import com.telrodex.shankephone.componentservice.fengmai.model.EventBuyTimes;
import com.telrodex.shankephone.componentservice.fengmai.model.FirstOrderVerifyByPhone;
import com.telrodex.shankephone.componentservice.fengmai.model.NearbyStoreBean;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderBeans;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetailResult;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderRefundBean;
import com.telrodex.shankephone.componentservice.fengmai.model.ScareBuyingBean;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayBaopin;

import java.util.List;

/**
 * Registered under this ARouter path, so other components reach the implementation through the
 * router instead of referencing the class.
 */
@Route(path = "/fengmai/service")
public class FengMaiServiceImpl implements IFengMaiService {

    private static final String TAG = "FengMaiServiceImpl";
    /**
     * Tab types that queryOrders maps to the order-status strings it sends.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_SECOND = 2;
    private static final int TYPE_THIRD = 3;

    /**
     * Turns the type into a comma-separated order-status filter and queries one page of orders
     * from start with up to limit entries.
     */
    @Override
    public void queryOrders(Context context, int type, @NonNull int start, @NonNull int limit, @NonNull String accountId, String accessToken, final OrderBeansCallback callback) {
        // The Context is cast to Activity to reach its Application, so passing a Context that
        // isn't an Activity throws ClassCastException; the other Context-taking methods here do
        // the same.
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(((Activity) context).getApplication()).getStoreOrderApi();
        // A type other than 0 to 3, such as 5, leaves this empty, and the empty filter is still
        // sent.
        String orderStatus = "";
        if (type == TYPE_ALL) {
            orderStatus = "0";
        } else if (TYPE_FIRST == type) {
            orderStatus = "1";
        } else if (TYPE_SECOND == type) {
            // For example type 2 sends "2,3,7", so one tab covers three statuses.
            orderStatus = "2,3,7";
        } else if (TYPE_THIRD == type) {
            orderStatus = "4,6";
        }
        // The anonymous Callback2 captures the caller's callback, which is why that parameter is
        // final.
        storeOrderApi.queryOrders(orderStatus, start, limit, accountId, accessToken, new Callback2<OrderBeans>() {
            @Override
            public void onSuccess(OrderBeans result) {
                // The result and any Throwable reach the caller exactly as Callback2 delivered
                // them, with no mapping or retry; the other methods forward in the same way.
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    /**
     * Fetches the account's refund list with the access token and forwards the list as delivered.
     */
    @Override
    public void queryOrderRefunds(Context context, String accountId, @NonNull String accessToken, final OrderRefundListCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(((Activity) context).getApplication()).getStoreOrderApi();
        storeOrderApi.queryOrderRefunds(accountId, accessToken, new Callback2<List<OrderRefundBean>>() {
            @Override
            public void onSuccess(List<OrderRefundBean> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    /**
     * Calls the applyRefund endpoint with the account id and token and forwards its untyped Object
     * result to an ObjectCallback.
     */
    @Override
    public void queryObjectResult(Context context, String accountId, @NonNull String accessToken, final ObjectCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(((Activity) context).getApplication()).getStoreOrderApi();
        storeOrderApi.applyRefund(accountId, accessToken, new Callback2<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    /**
     * Calls the submitFeedback endpoint with the account id and token and forwards its untyped
     * result to a PlainObjectCallback.
     */
    @Override
    public void queryObjectData(Context context, String accountId, @NonNull String accessToken, final PlainObjectCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(((Activity) context).getApplication()).getStoreOrderApi();
        storeOrderApi.submitFeedback(accountId, accessToken, new Callback2<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    /**
     * Fetches one order's detail by id for the account, using the given token.
     */
    @Override
    public void queryOrderDetail(Context context, @NonNull String accountId, String token, String id, final OrderDetailCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(((Activity) context).getApplication()).getStoreOrderApi();
        storeOrderApi.getOrderDetail(accountId, token, id, new Callback2<OrderDetailResult>() {
            @Override
            public void onSuccess(OrderDetailResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    /**
     * Queries nearby stores, with longitude passed before latitude, both as text.
     */
    @Override
    public void queryNearbyStores(Context context, String lng, String lat, final NearbyStoreListCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(((Activity) context).getApplication()).getStoreOrderApi();
        storeOrderApi.queryNearbyStores(lng, lat, new Callback2<List<NearbyStoreBean>>() {
            @Override
            public void onSuccess(List<NearbyStoreBean> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    /**
     * Calls the createPrepaidOrder endpoint and returns the created order through
     * CreateOrderCallback.
     */
    @Override
    public void createOrder(Context context, String accountId, @NonNull String accessToken, final CreateOrderCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(((Activity) context).getApplication()).getStoreOrderApi();
        storeOrderApi.createPrepaidOrder(accountId, accessToken, new Callback2<CreateOrderBean>() {
            @Override
            public void onSuccess(CreateOrderBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Does nothing; the preload work is started by startFengMai instead.
     */
    @Override
    public void init(Context context) {
    
    }
    
    /**
     * Returns at once; the preload runs on the application's thread pool, and the caller gets no
     * signal when it finishes or fails.
     */
    @Override
    public void startFengMai(final Activity activity){
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The activity captured here is handed to FengMaiPreloader on the pool thread.
                FengMaiPreloader.getInstance(activity).preload();
            }
        });
    }
    
    /**
     * Takes an Activity directly, so no cast is needed; the area value is passed to
     * queryBaoPinStores as given.
     */
    @Override
    public void queryStoresListByArea(Activity context, String adCode, String lng, String lat, String area, final BaoPinStoresListCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.queryBaoPinStores(adCode, lng, lat,area, new Callback2<List<BaoPinStores>>() {
            @Override
            public void onSuccess(List<BaoPinStores> result) {
                callback.onSuccess(result);
            }
            
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Fetches details for one spuId near the given location.
     */
    @Override
    public void queryBaoPinDetails(Activity context, String adCode, String lng, String lat, String spuId, final BaoPinDetailsCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        // The user id comes from the login service at call time and goes first, ahead of the
        // location arguments.
        storeOrderApi.getBaoPinDetails(ServiceLocator.getLoginService().getUserId(context),adCode,lng,lat,spuId, new Callback2<BaoPinDetails>() {
            @Override
            public void onSuccess(BaoPinDetails result) {
                callback.onSuccess(result);
            }
            
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Fetches a single BaoPinStores object for the location, not a list.
     */
    @Override
    public void queryBaoPinStores(Activity context, String adCode, String lng, String lat, final BaoPinStoresCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.getBaoPinStore(adCode,lng,lat, new Callback2<BaoPinStores>() {
            @Override
            public void onSuccess(BaoPinStores result) {
                callback.onSuccess(result);
            }
            
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Fetches the goods of the stores at the given location as one BaoPinStoresGoods object.
     */
    @Override
    public void queryBaoPinStoresGoods(Activity context, String adCode, String lng, String lat, final BaoPinStoresGoodsCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.getBaoPinStoresGoods(lat,adCode,lng, new Callback2<BaoPinStoresGoods>() {
            @Override
            public void onSuccess(BaoPinStoresGoods result) {
                callback.onSuccess(result);
            }
        
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Uses the same endpoint as queryStoresListByArea with the area argument fixed to "5".
     */
    @Override
    public void queryStoresList(Activity context, String adCode, String lng, String lat, final BaoPinStoresListCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.queryBaoPinStores(adCode,lng,lat,"5", new Callback2<List<BaoPinStores>>() {
            @Override
            public void onSuccess(List<BaoPinStores> result) {
                callback.onSuccess(result);
            }
        
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Queries the buy-times count for a user and mobile number; the activity itself is also passed
     * to the API call.
     */
    @Override
    public void queryEventBuyTimes(Activity context, String userIdentify, String mobileNo, final EventBuyTimesCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.getEventBuyTimes(context,userIdentify,mobileNo, new Callback2<EventBuyTimes>() {
            @Override
            public void onSuccess(EventBuyTimes result) {
                callback.onSuccess(result);
            }
            
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Sends the keyword to queryBaoPinStoresByType and forwards the store list.
     */
    @Override
    public void queryStoresListByKeyword(Activity context, String adCode, String lng, String lat, String keyword, final BaoPinStoresListCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.queryBaoPinStoresByType(adCode,lng,lat,keyword, new Callback2<List<BaoPinStores>>() {
            @Override
            public void onSuccess(List<BaoPinStores> result) {
                callback.onSuccess(result);
            }
        
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Fetches the ScareBuyingBean list for the location.
     */
    @Override
    public void queryScareBuyingList(Activity context, String adCode, String lng, String lat, final ScareBuyingListCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.queryScareBuying(adCode, lng, lat, new Callback2<List<ScareBuyingBean>>() {
            @Override
            public void onSuccess(List<ScareBuyingBean> result) {
                callback.onSuccess(result);
            }
        
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * All filter, sort and range arguments are strings passed verbatim to
     * queryBaoPinStoresByLocation; no parsing or checks happen here.
     */
    @Override
    public void queryStoresNearby(Activity context, String adCode, String lng, String lat, String type, String sort,
                                  String start, String end, final BaoPinStoresListCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.queryBaoPinStoresByLocation(adCode, lng, lat, type, sort, start, end, new Callback2<List<BaoPinStores>>() {
            @Override
            public void onSuccess(List<BaoPinStores> result) {
                callback.onSuccess(result);
            }
            
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
                
            }
        });
    }
    
    /**
     * Sends the phone number to the queryAnnouncement endpoint and forwards its untyped result.
     */
    @Override
    public void loginWithPhone(Activity context, String phone, final ObjectCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.queryAnnouncement(phone, new Callback2<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }
            
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Fetches one SubwayArea object for the location, the same model type that SubwayAreaAdapter
     * binds per row.
     */
    @Override
    public void querySubwayArea(Activity context, String adCode, String lng, String lat, final SubwayAreaCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.getSubwayArea(adCode, lng, lat, new Callback2<SubwayArea>() {
            @Override
            public void onSuccess(SubwayArea result) {
                callback.onSuccess(result);
            }
            
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Pages through a station's items, with page and pageSize passed as text exactly as given.
     */
    @Override
    public void querySubwayBaopin(Activity context, String adCode, String lng, String lat, String stationId, String page, String pageSize, final SubwayBaopinCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.getSubwayBaopin(adCode, lng, lat, stationId,page,pageSize, new Callback2<SubwayBaopin>() {
            @Override
            public void onSuccess(SubwayBaopin result) {
                callback.onSuccess(result);
            }
            
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Passes the distance, sort and mjjq values together with the activity to
     * queryBaoPinStoresNearby.
     */
    @Override
    public void queryStoresListByFilter(Activity context, String adCode, String lng, String lat, String distance, String sort, String mjjq, final BaoPinStoresListCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.queryBaoPinStoresNearby(context, adCode, lng, lat, distance, sort,mjjq,new Callback2<List<BaoPinStores>>() {
            @Override
            public void onSuccess(List<BaoPinStores> result) {
                callback.onSuccess(result);
            }
        
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Passes startIndex, keywords and number as text, with the activity, to queryNewerFengMai and
     * forwards the list.
     */
    @Override
    public void queryNewerFengMai(Activity context, String adCode, String lng, String lat, String startIndex, String keywords, String number, final NewerFengMaiListCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(context.getApplication()).getStoreOrderApi();
        storeOrderApi.queryNewerFengMai(context, adCode, lng, lat, startIndex, keywords, number,new Callback2<List<NewerFengMai>>() {
            @Override
            public void onSuccess(List<NewerFengMai> result) {
                callback.onSuccess(result);
            }
        
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Checks the first-order verification for a user and reports it as a BooleanCallback result.
     */
    @Override
    public void verifyPermission(Activity activity, String userIdentify, final BooleanCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(activity.getApplication()).getStoreOrderApi();
        storeOrderApi.getFirstOrderVerify(activity, userIdentify, new Callback2<FirstOrderVerifyByPhone>() {
            @Override
            public void onSuccess(FirstOrderVerifyByPhone result) {
                // Only the firstOrderVerify field is forwarded; the rest of the response is
                // dropped.
                callback.onResult(result.firstOrderVerify);
            }
            
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Calls the fetchAppConfig endpoint with no arguments and forwards its untyped result.
     */
    @Override
    public void login(Activity activity, final ObjectCallback callback) {
        StoreOrderApi storeOrderApi = AppComponentHolder.getInstance(activity.getApplication()).getStoreOrderApi();
        storeOrderApi.fetchAppConfig(new Callback2<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }
        
            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
}
