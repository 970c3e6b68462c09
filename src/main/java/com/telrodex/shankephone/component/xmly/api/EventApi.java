/*
 * Fetches the events of one type for a city. queryEventsByType fills a GetEventByTypeIdRq with the
 * type id, the city code and the wallet id held by MApplication, then sends it through
 * EventService. The call is retried according to the inherited retryHandler. Its outcome reaches
 * the caller's ErrorCallback through handleCallback on success, or through the consumer from
 * createErrorConsumer on error.
 */
package com.telrodex.shankephone.component.xmly.api;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.shankephone.componentservice.BaseGateway;
import com.telrodex.shankephone.componentservice.xmly.model.GetEventByTypeIdRq;
import com.telrodex.shankephone.componentservice.xmly.model.GetEventByTypeIdRs;

import io.reactivex.functions.Consumer;

public class EventApi extends BaseGateway {

    private Context context;
    public static final String EMPTY = "";

    public EventApi(Context context) {
        super(context);
        this.context = context;
    }

    public void queryEventsByType(String typeId, String cityCode, final ErrorCallback<GetEventByTypeIdRs> callback) {
        GetEventByTypeIdRq getEventByTypeIdRq = new GetEventByTypeIdRq();
        getEventByTypeIdRq.typeId = typeId;
        getEventByTypeIdRq.cityCode = cityCode;
        getEventByTypeIdRq.walletId = MApplication.getInstance().getWalletId();

        // The subscription is registered with addDisposable so the gateway can dispose it; success
        // and failure both end at the same callback.
        addDisposable(EventService.getEventByTypeId(getEventByTypeIdRq).retryWhen(retryHandler).subscribe(new Consumer<GetEventByTypeIdRs>() {
            @Override
            public void accept(GetEventByTypeIdRs response) throws Exception {
                handleCallback(callback, response);
            }
        }, createErrorConsumer(callback)));
    }
}
