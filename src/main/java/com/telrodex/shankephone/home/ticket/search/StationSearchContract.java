package com.telrodex.shankephone.home.ticket.search;

import com.amap.api.services.core.LatLonPoint;
import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

import java.util.List;

/**
 * Pairs the station search screen with its presenter.
 */
public class StationSearchContract {

    interface StationSearchView extends BaseView {

        void showSearchResults(List<com.d.a.a.a.c.c_2> stationItems);

        void showLocationResults(List<com.d.a.a.a.c.c_2> stationItems);

    }

    interface StationSearchPresenter extends BasePresenter {

        /**
         * stationType and isSupportQrCode come from the activity's intent extras.
         */
        void searchNearby(LatLonPoint point, List<StationCode> stationCodes, int stationType, boolean isSupportQrCode);

        void searchByName(String inputText, String cityName);

    }

}
