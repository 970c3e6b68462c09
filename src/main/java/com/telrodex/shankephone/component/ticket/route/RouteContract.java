/*
 * Pairs a view and a presenter interface for the route screen. The presenter side loads a route,
 * from an Intent or directly, and is started and stopped. The view side receives the title, info
 * text, list items, markers, a polyline and camera moves.
 */
package com.telrodex.shankephone.component.ticket.route;

import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;

import java.util.List;

public interface RouteContract {
    interface View2 extends BaseView {
        void setPathTitle(String picName);

        void showRoutes(List<com.chad.library.adapter.base.entity.MultiItemEntity> routePaths);

        void onMetroMapClicked();

        void setEntryGateButton(String text, boolean enabled);

        void setPathInfo(String pathInfo);

        void centerOn(LatLng latLng);

        void addMarkers(MarkerOptions markerFrom, MarkerOptions markerTo);

        /**
         * The LatLng is where the camera is placed; RoutActivity centres on it at zoom 13.
         */
        void drawRoute(PolylineOptions lineOptions, LatLng latLng);
    }

    interface Presenter extends BasePresenter {

        void loadRouteFromIntent(Intent intent);

        void start();

        void loadRoute();

        void stop();
    }
}
