/*
 * Declares an ARouter provider for home-page ticket payments: querying and checking order status,
 * paying an order, and creating an order from line, station, ticket, amount and start year and
 * month. Each method reports its result asynchronously through a PayCallback whose type is
 * specific to that method.
 */
package com.telrodex.shankephone.componentservice.prepay;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

public interface ITicketForHomePageService extends IProvider {

    void queryOrderStatus(Context context, String description, String orderId, PayCallback<Integer> callback);

    void payOrder(Context context, String description, String amount, String camcardNumber, String orderNum, PayCallback<Integer> callback);

    void createGarnonixOrder(Context context, String lineName, String startStationCode, String DisplayArriveStationName, String ticketCode, String ticketCount, String amount, int startedYear, int startedMonth, PayCallback<GarnonixPayInfo> callback);

    void checkOrder(Context context, String orderId, PayCallback<Boolean> callback);

}
