/*
 * Adapts two gateway clients to the typed ApiCallback of the order screens. Top-up and order calls
 * pass straight to SpServiceGateway, while the two category calls ask GatewayClient for a city's
 * products and rebuild the answer as the response type the screen expects. Every call wraps its
 * callback through GatewayCallbacks.wrap, which fires onStart at once and later one outcome hook
 * followed by onFinish.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.gateway.GatewayCallbacks.ApiCallback;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.gateway.model.myorder.GetProductCategoryRs;
import com.telrodex.shankephone.gateway.model.order.GetDefaultProductCategoryCodeRs;
import com.telrodex.shankephone.gateway.model.order.GetProductByCityCodeRs;
import com.telrodex.shankephone.gateway.model.spservice.CheckEligibilityRs;
import com.telrodex.shankephone.gateway.model.spservice.DeleteCustomerOrderRs;
import com.telrodex.shankephone.gateway.model.spservice.GetTopupRecordListRs;
import com.telrodex.shankephone.gateway.model.spservice.NotiTopupReslutRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestRefundTopupRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestSynTopupReslutRs;

import java.util.List;

/**
 * Product categories and top-up orders of the order screens, answered through ApiCallback. The
 * categories come from the city's product list; its first category is the default one.
 */
public class CategoryGateway {
    private final SpServiceGateway spServiceGateway;
    private final GatewayClient gatewayClient;

    /**
     * Each instance builds its own pair of clients from the context, so no client is shared with
     * another CategoryGateway.
     */
    public CategoryGateway(Context context) {
        spServiceGateway = new SpServiceGateway(context);
        gatewayClient = new GatewayClient(context);
    }

    /**
     * Cancels the requests still pending, so no answer reaches a screen that is gone.
     */
    public void dispose() {
        spServiceGateway.dispose();
        gatewayClient.dispose();
    }

    public void getTopupRecordList(String categoryCode, int orderStatus, int pageSize, int pageNumber,
                                   ApiCallback<GetTopupRecordListRs> callback) {
        // wrap runs callback.onStart before the request is even handed to the client, so a screen
        // sees onStart even when the call then fails at once.
        spServiceGateway.getTopupRecordList(categoryCode, orderStatus, pageSize, pageNumber, GatewayCallbacks.wrap(callback));
    }

    public void deleteCustomerOrder(String orderId, ApiCallback<DeleteCustomerOrderRs> callback) {
        spServiceGateway.deleteCustomerOrder(orderId, GatewayCallbacks.wrap(callback));
    }

    /**
     * No SE id is known here, so it is sent empty.
     */
    public void checkEligibility(String serviceId, ApiCallback<CheckEligibilityRs> callback) {
        spServiceGateway.checkEligibility(serviceId, "", GatewayCallbacks.wrap(callback));
    }

    public void requestRefundTopup(String orderNo, ApiCallback<RequestRefundTopupRs> callback) {
        spServiceGateway.requestRefundTopup(orderNo, GatewayCallbacks.wrap(callback));
    }

    public void requestSynTopupResult(String orderId, ApiCallback<RequestSynTopupReslutRs> callback) {
        spServiceGateway.requestSyncTopupResult(orderId, GatewayCallbacks.wrap(callback));
    }

    public void notiTopupResult(String orderId, int topupStatus, String transDate, ApiCallback<NotiTopupReslutRs> callback) {
        spServiceGateway.notifyTopupResult(orderId, topupStatus, transDate, GatewayCallbacks.wrap(callback));
    }

    public void getProductCategory(ApiCallback<GetProductCategoryRs> callback) {
        // Wrapping first fires onStart before the city lookup starts. The answer is then fed by
        // hand from the adapter below, which is why it is kept as a plain HttpCallback.
        final HttpCallback<GetProductCategoryRs> answer = GatewayCallbacks.wrap(callback);
        // The city comes from the application at call time, unlike getDefaultProductCategoryCode,
        // which takes it as an argument.
        gatewayClient.getProductByCityCode(MApplication.getInstance().getCityCode(), new HttpCallback<GetProductByCityCodeRs>() {
            @Override
            public void onSuccess(GetProductByCityCodeRs data) {
                GetProductCategoryRs response = new GetProductCategoryRs();
                // The server's Result is carried over so the screen's success handler sees it
                // along with the list. The list itself is passed on unchecked and may be null.
                response.setResult(data.getResult());
                response.setProductCategoryList(data.productCategoryList);
                answer.onSuccess(response);
            }

            @Override
            public void onFailed(HttpResult result) {
                // A failure is passed on as it came, so GatewayCallbacks sorts it into the same
                // no-network, session, HTTP or server hook as any other call.
                answer.onFailed(result);
            }
        });
    }

    /**
     * The city's first product category; empty code and name when the city has none.
     */
    public void getDefaultProductCategoryCode(String cityCode, ApiCallback<GetDefaultProductCategoryCodeRs> callback) {
        final HttpCallback<GetDefaultProductCategoryCodeRs> answer = GatewayCallbacks.wrap(callback);
        gatewayClient.getProductByCityCode(cityCode, new HttpCallback<GetProductByCityCodeRs>() {
            @Override
            public void onSuccess(GetProductByCityCodeRs data) {
                GetDefaultProductCategoryCodeRs response = new GetDefaultProductCategoryCodeRs();
                response.setResult(data.getResult());
                List<ProductCategory> categories = data.productCategoryList;
                // A null list and an empty list both count as none: either one gives empty strings
                // with onSuccess, not a failure. With two categories, the first one's code and
                // name are taken and the second is ignored.
                boolean any = categories != null && !categories.isEmpty();
                response.setCategoryCode(any ? categories.get(0).getCategoryCode() : "");
                response.setCategoryName(any ? categories.get(0).getCategoryName() : "");
                answer.onSuccess(response);
            }

            @Override
            public void onFailed(HttpResult result) {
                answer.onFailed(result);
            }
        });
    }
}
