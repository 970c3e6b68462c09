/*
 * Metro ticket contract that covers city lookup, service status, line and station lists, the metro
 * map, ticket password checks, ticket count and fare queries, and ticket purchase. Every method
 * takes a Context. buyTicket answers with GarnonixPayInfo, the same type that IPayService.pay and
 * payWithScene take as their payment input.
 */
package com.telrodex.shankephone.componentservice.prepay;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.telrodex.shankephone.componentservice.base.model.SkpCityInfo;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRs;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;

/**
 * ARouter provider for metro tickets. Only the two city lookups return directly; everything else
 * answers through HttpResultCallback. buyTicket takes ticketNumber as a String, but
 * ticketPrice and charge as ints.
 */
public interface ITicketService extends IProvider {

    /**
     * Returns SkpCityInfo synchronously for odCode, the same kind of code that loadLineAndStations
     * takes.
     */
    SkpCityInfo getCityInfo(Context context, String odCode);

    /**
     * Looks up by the String parameter called name rather than odCode, and returns synchronously
     * like getCityInfo.
     */
    SkpCityInfo getCityInfoByCode(Context context, String name);

    /**
     * Takes only a Context, so the Boolean it reports covers the service as a whole, not one city
     * or station.
     */
    void checkStatus(Context context, final HttpResultCallback<Boolean> callback);
    /**
     * 城市支持线路 首站、末站
     */
    void loadLineAndStations(Context context, final String odCode, final HttpResultCallback<GetLineAndStationListRs> callback);

    /**
     * Takes no city code, unlike loadLineAndStations.
     */
    void loadMetroMap(Context context, final HttpResultCallback<MetroMap> callback);
    /**
     * 校验购票密码
     */
    void checkAvailability(Context context, final String ticketNo, final String ticketPwd, final HttpResultCallback<Boolean> callback);

    /**
     * 计算购票张数
     */
    void queryCount(Context context, final String startStationCode, final String endStationCode, final HttpResultCallback<Integer> callback);


    /**
     * 获取票价
     */
    void queryAmount(Context context,
                        final String uid,
                        final String startStationCode,
                        final String endStationCode,
                        final String walletId,
                        final HttpResultCallback<Integer> callback);

    /**
     * 获取支付信息
     */
    void buyTicket(Context context, final String uid, final String userName, final String userNo, final String ticketNumber, final String startStationCode, final String endStationCode, int ticketPrice, int charge, final HttpResultCallback<GarnonixPayInfo> callback);
}
