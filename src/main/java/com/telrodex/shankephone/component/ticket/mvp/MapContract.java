/*
 * Declares the contracts between map presenters and map views. MapPresenter drives map setup,
 * station selection, marker switching and locating. MapView2 is the shared view surface: dialogs,
 * titles, toolbar, state saving, overlays and camera moves. MetroMapView and StoreMapView each
 * extend it, so a MapView2 reference must be checked with instanceof before their methods can be
 * called.
 */
package com.telrodex.shankephone.component.ticket.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.componentservice.prepay.model.TicketEvent;

import java.util.ArrayList;
import java.util.List;

public interface MapContract {

    /**
     * Presenter side of the map screen; selectStation and deselectStation, and attachFragment and
     * detachFragment, come as pairs taking the same argument type.
     */
    interface MapPresenter extends BasePresenter {

        void init();

        void onMapReady();

        void onMapClick();

        void onClickJourney();

        void attachFragment(Fragment fragment);

        void detachFragment(Fragment fragment);

        void registerActionReceiver();

        void initMetroMapInfo();

        /**
         * The loading flag is passed with the selection event.
         */
        void applyFilter(EventModels.SelectStationEvent event, boolean loading);

        void locate();

        void refresh();

        void reload();

        void handleEvent(Object event);

        boolean isLocating();

        void selectStation(StationCode station);

        void deselectStation(StationCode station);

        void onSwitchMarkers(TicketEvent.SwitchMetroMapMarker event);

        void onClearMarkers(TicketEvent.ClearMetroMapMarker event);

        boolean isReady();

        void removeEvent(Object o);

        void focusStation(StationCode code);
    }

    /**
     * Base view contract; FengMaiManager receives this type and casts to StoreMapView only after
     * an instanceof check.
     */
    interface MapView2  extends BaseView {

        void showDialog(Object dialog, String title, int style, boolean cancella);

        void setTabIndex(int index);

        void setProgress(int progress);

        void showRange(int begin, int end, boolean step);

        void clearEndStationView();

        void setSubtitle(String subtitle);

        void setTitle(String title);

        void setTextColor(int color);

        void setVisible(boolean visible);

        View getToolbar();

        void saveState();

        void restoreState();

        void refreshMap();

        void onLowMemory();

        View getMapView();

        View getLocationButton();

        View getCenterMarker();

	    void clearOverlays();

        /**
         * Takes latitude before longitude.
         */
        void panTo(double lat, double lon, boolean animated);

        void centerOn(LatLng latLng);
    }

    /**
     * Metro-line variant of the map view with statistics, station markers and coin markers.
     */
    interface MetroMapView extends MapView2 {

        void showStatistics(CurrencyStatisticsRs statistics);

        /**
         * All three lists are marked non-null, so pass empty lists rather than null.
         */
        void showMarkers(@NonNull List<Object> clones, @NonNull List<String> statistics, @NonNull List<String> stationInfo);

        void clearMetroMap();

        /**
         * Marked nullable, so implementations must accept a null map.
         */
        void showMetroMap(@Nullable MetroMap metroMap);

        void showLegend();

        void resetView();

        void enableGestures();

        void disableGestures();

	    /**
	     * Latitude comes first, as in moveCameraAnimated.
	     */
	    void moveCamera(double latitude, double longitude);

	    void moveCameraAnimated(double latitude, double longitude, boolean animated);

        void clearStartMarker();

        void showDelButton(int type);

        void resetTicketView();

        void showLoading(String msg);

        void hideLoading();

        void addCoinMarkers();

        void clearCoinMarkers();
    }

    /**
     * Store variant of the map view; loadStoreList in FengMaiManager calls showStores on it.
     */
    interface StoreMapView extends MapView2 {

        /**
         * Redeclares the inherited centerOn with the same signature, so the contract is unchanged.
         */
        @Override
        void centerOn(LatLng latLng);

        void moveToLocation(LatLng latlng);

        void clearStores();

        void hideStores();

        void refreshStationView();

        void showStoreStatistics(CurrencyStatisticsRs statistics);

        void selectStoreIndex(int index);

        /**
         * Receives a marker list together with the store records from the area query.
         */
        void showStores(ArrayList<MarkerOptions> data, List<BaoPinStores> stores);
    }
}
