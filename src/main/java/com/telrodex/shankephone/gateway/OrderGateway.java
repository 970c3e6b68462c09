package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.componentservice.BaseGateway;
import com.telrodex.shankephone.gateway.model.GetPrefByOrderNoRq;
import com.telrodex.shankephone.gateway.model.GetPrefByOrderNoRs;
import com.telrodex.shankephone.gateway.model.SearchOrderRq;
import com.telrodex.shankephone.gateway.model.SearchOrderRs;

import io.reactivex.functions.Consumer;

/**
 * Order lookups. Unlike PostPayGateway, both calls apply retryWhen(retryHandler) before
 * subscribing. Errors therefore pass through that retry handling before
 * createErrorConsumer(callback) sees them.
 */
public class OrderGateway extends BaseGateway {

    private static final String tag = LoginGatewayClient.class.getSimpleName();
    private Context context21;

    public OrderGateway(Context context){
        super(context);
        this.context21 = context;
    }

    public void getPrefByOrderNo(String orderNo,String cityCode,final ErrorCallback<GetPrefByOrderNoRs> callback){
        GetPrefByOrderNoRq rq = new GetPrefByOrderNoRq();
        rq.cityCode = cityCode;
        rq.orderNo = orderNo;
        addDisposable(OrderGatewayService.getPrefByOrderNo(rq).retryWhen(retryHandler).subscribe(new Consumer<GetPrefByOrderNoRs>(){
            @Override
            public void accept(GetPrefByOrderNoRs rs) throws Exception {
                handleCallback(callback,rs);
            }
        },createErrorConsumer(callback)));
    }


    /**
     * Paging values arrive here as strings, unlike the int pair in
     * PostPayGateway.requestQueryTrans. They are sent without conversion or checks.
     */
    public void searchOrder(final String phoneNumber, String cityCode, String productType,
                            String pageSize, String orderStatus, String currentPage,
                            final ErrorCallback<SearchOrderRs> callback){
        SearchOrderRq rq = new SearchOrderRq();
        rq.currentPage = currentPage;
        rq.orderStatus = orderStatus;
        rq.pageSize = pageSize;
        rq.productType = productType;
        // The phoneNumber parameter is sent under the request field phoneNo.
        rq.phoneNo = phoneNumber;
        rq.cityCode = cityCode;
        addDisposable(OrderGatewayService.searchOrder(rq).retryWhen(retryHandler).subscribe(new Consumer<SearchOrderRs>() {
            @Override
            public void accept(SearchOrderRs rs) throws Exception {
                handleCallback(callback,rs);
            }
        },createErrorConsumer(callback)));
    }
}
