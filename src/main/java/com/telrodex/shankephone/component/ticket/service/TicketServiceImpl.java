/*
 * Implements the ticket service: init creates one TicketManager, and the order, price,
 * availability, count, metro-map and line/station calls pass their arguments to it unchanged. The
 * manager is null until init runs, so any of those calls made earlier throws NullPointerException.
 * The two city lookups do not use the manager; they scan a cached list of "&"-separated city
 * records and build a SkpCityInfo from the first one that matches.
 */
package com.telrodex.shankephone.component.ticket.service;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.mvp.TicketManager;
import com.telrodex.shankephone.componentservice.base.model.SkpCityInfo;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.prepay.ITicketService;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRs;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;

import java.util.List;

@Route(path = "/prepayTicket/service")
public class TicketServiceImpl implements ITicketService {
    private static final String TAG = "TicketServiceImpl";
    /**
     * Created in init and reused by every network call that follows.
     */
    private TicketManager presenter;

    @Override
    public void init(Context context) {
        presenter = new TicketManager(context);
    }

    @Override
    public void buyTicket(Context context, String orderType, String selectCity, String lineId, String ticketPrice, String adultCount, String childCount, int ticketCategory, int personalAttribute, HttpResultCallback<GarnonixPayInfo> responseCallback) {
        presenter.generateTicketOrder(context, orderType, selectCity, lineId, ticketPrice, adultCount, childCount, ticketCategory, personalAttribute, responseCallback);
    }

    @Override
    public void queryAmount(Context context, String orderType, String selectCity, String lineId, String adultCount, HttpResultCallback<Integer> responseCallback) {
        presenter.getTicketPrice(context, orderType, selectCity, lineId, adultCount, responseCallback);
    }

    @Override
    public void checkAvailability(Context context, String pid, String selectCity, HttpResultCallback<Boolean> callback) {
        presenter.checkSupportService(context, pid, selectCity, callback);
    }

    @Override
    public void queryCount(Context context, String walletId, String origPid, HttpResultCallback<Integer> callback) {
        presenter.getBuySingleTicketMaxNum(context, walletId, origPid, callback);
    }

    @Override
    public void checkStatus(Context context, HttpResultCallback<Boolean> callback) {
        presenter.checkSingleTicketSupport(context, callback);
    }

    @Override
    public void loadMetroMap(Context context, HttpResultCallback<MetroMap> callback) {
        presenter.getOperatingMetroMap(context, callback);
    }

    @Override
    public SkpCityInfo getCityInfo(Context context, String gaodeCityCode) {
        // Passing 1 matches the first record field, the gaode city code.
        return findCityInfo(context, 1, gaodeCityCode);
    }

    @Override
    public SkpCityInfo getCityInfoByCode(Context context, String cityCode) {
        // Any value other than 1 matches the second record field; -1 is simply a non-1 value.
        return findCityInfo(context, -1, cityCode);
    }

    @Override
    public void loadLineAndStations(Context context, String cityCode, HttpResultCallback<GetLineAndStationListRs> callback) {
        presenter.loadLineAndStationList(context, cityCode, callback);
    }

    /**
     * @param submit 1 查询gaodeCode 其他 查询cityCode
     */
    @Nullable
    private SkpCityInfo findCityInfo(Context context, int submit, String condition) {
        SkpCityInfo skpCityInfo = null;
        try {
            LogUtils.debug(TAG, "START-----------");
            // Each cached entry is expected as gaodeCode&cityCode&name&mapVersion&width&height.
            List<String> list = ClickUtils.readCacheList(context, "metro/mapinfos");
            LogUtils.debug(TAG, "START2-----------");
            LogUtils.debug(TAG, "LIST SIZE =" + list);
            for (String str : list) {
                String[] arrays = str.split("&");

                // Only the field chosen by submit is compared; with 1 a record always has index 0,
                // but any other value needs index 1 on every record scanned.
                if (TextUtils.equals((submit == 1 ? arrays[0] : arrays[1]), condition)) {
                    skpCityInfo = new SkpCityInfo();
                    skpCityInfo.setGaodeCityCode(arrays[0]);
                    skpCityInfo.setSkpCityCode(arrays[1]);
                    skpCityInfo.setSkpCityName(arrays[2]);
                    skpCityInfo.setSkpMapVersion(arrays[3]);
                    // A record "g&c&n&v&800&600" gives width 800 and height 600; a short record or
                    // a non-number here throws.
                    skpCityInfo.setSkpMapMapWidth(Integer.valueOf(arrays[4]));
                    skpCityInfo.setSkpMapMapHeight(Integer.valueOf(arrays[5]));
                    // The first match wins, so later records with the same code are never read.
                    break;
                }
            }
            LogUtils.debug(TAG, "END-----------");
        } catch (Exception e) {
            // Any failure, such as a missing list, a short record or a bad number, makes the whole
            // lookup return null, even if a later record would have matched; an empty list or no
            // match also returns null.
            skpCityInfo = null;
            LogUtils.debugWithThrowable(TAG, "parseGaoDeCityCode occur error", e);
        }
        return skpCityInfo;
    }
}
