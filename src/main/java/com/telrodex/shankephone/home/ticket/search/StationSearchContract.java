/*
 * Pairs the station search screen with its presenter: the view receives typed-search and
 * nearby-station result lists, and the presenter runs both lookups.
 */
package com.telrodex.shankephone.home.ticket.search;

import com.amap.api.services.core.LatLonPoint;
import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

import java.util.List;

public class StationSearchContract {

    interface StationSearchView extends BaseView {

        void showSearchResults(List<com.chad.library.adapter.base.entity.MultiItemEntity> stationItems);

        void showLocationResults(List<com.chad.library.adapter.base.entity.MultiItemEntity> stationItems);

    }

    interface StationSearchPresenter extends BasePresenter {

        /**
         * Takes the caller's full station list plus stationType and the QR-ticket flag; the
         * activity expects the answer in showLocationResults.
         */
        void searchNearbyStations(LatLonPoint point, List<StationCode> stationCodes, int stationType, boolean isSupportQrCode);

        void searchStations(String inputText, String cityName);

    }

}
